/*
 * Shows the roster as an implicit MIDP list with one entry per contact, carrying an icon and a
 * presence or pending marker. updateBuddies rebuilds the whole list from a Vector of Contact
 * objects, keeps the previous selection position where it still fits, and offers the write and
 * delete commands only while the list has entries. setBuddyListTitle puts a suffix after the fixed
 * "Buddies" title.
 */
package com.evrafen.ui;

import com.evrafen.model.Contact;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The Buddy List Screen.
 */
public class BuddyList extends List {

    private Image onIcon;
    private Image offIcon;
    private Image pendingIcon;

    public BuddyList() {
        super("Buddies", Choice.IMPLICIT);
        // A failed load stops at that icon, so it and any later icons stay null and their entries
        // appear without an image.
        try {
            onIcon = Image.createImage("/icons/on.png");
            offIcon = Image.createImage("/icons/off.png");
            pendingIcon = Image.createImage("/icons/pend.png");
        } catch (Exception e) {
        }
        // Add commands
        addCommand(ScreenManager.EXIT_COMMAND);
        addCommand(ScreenManager.SETTINGS_COMMAND);
        addCommand(ScreenManager.PRESENCE_COMMAND);
        addCommand(ScreenManager.ADD_BUDDY_COMMAND);
    }

    /**
     * Refill buddy list with supplied vector content
     */
    public void updateBuddies(Vector buddies) {
        // Read before the clear, which drops the selection; -1 means nothing was selected.
        int index = getSelectedIndex();
        // Empty current list
        while (size() > 0) {
            delete(0);
        }
        // Rebuild buddy list
        if (!buddies.isEmpty()) {
            Enumeration en = buddies.elements();

            while (en.hasMoreElements()) {
                Contact contact = (Contact) en.nextElement();
                StringBuffer buddy = new StringBuffer(contact.getDisplayName());
                buddy.append(" ");
                // Only "both" and "to" subscriptions show presence; any other subscription is
                // listed with "---" and the pending icon.
                if (contact.getSubscription().equals("both")
                        || contact.getSubscription().equals("to")) {
                    buddy.append(contact.getShowText());
                    // Only online and chat count as available; away, xa, dnd and offline get the
                    // off icon.
                    if (contact.getShow() == Contact.SHOW_ONLINE
                            || contact.getShow() == Contact.SHOW_CHAT) {
                        append(buddy.toString(), onIcon);
                    } else {
                        append(buddy.toString(), offIcon);
                    }
                } else {
                    buddy.append("---");
                    append(buddy.toString(), pendingIcon);
                }
            }
        }
        if (size() > 0) {
            // Adding a command already on the screen has no effect, so repeated refreshes do not
            // duplicate these.
            addCommand(ScreenManager.WRITE_COMMAND);
            addCommand(ScreenManager.DELETE_BUDDY_COMMAND);
            if (index < 0) {
                index = 0;
            }
            // Clamp to the new size: a previous index 4 with three entries selects 2, and -1
            // becomes 0.
            if (index > size() - 1) {
                index = size() - 1;
            }
            setSelectedIndex(index, true);
        } else {
            removeCommand(ScreenManager.WRITE_COMMAND);
            removeCommand(ScreenManager.DELETE_BUDDY_COMMAND);
        }
    }

    /**
     * Append the given text to the screen title
     */
    public void setBuddyListTitle(String title) {
        StringBuffer t = new StringBuffer("Buddies");
        t.append(" ");
        t.append(title);
        setTitle(t.toString());
    }
}
