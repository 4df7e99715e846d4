/*
 * Keeps session state in memory and saves the login settings in an MIDP record store. open opens
 * or creates the store and loads status, username, server, resource and, when remembered, the
 * password. close writes them back and then releases the store. Roster, request, notice, status
 * and show changes update fields or Vectors and then call the UiActions listener, so setListener
 * has to run before any of them. The roster and the two queues are not written to the store.
 */
package com.evrafen.model;

import com.evrafen.AppController;
import com.evrafen.ui.UiActions;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SessionStore implements Session {
    // Stored status values

    public static final int NO_REMEMBER = 0;
    /**
     * Status goes into the first byte of record 1; REMEMBER and REMEMBER_AUTOLOGIN are the values
     * that make load restore the password.
     */
    public static final int REMEMBER = 1;
    public static final int REMEMBER_AUTOLOGIN = 2;
    private int status = NO_REMEMBER;
    // Presence Show values
    public static final int SHOW_OFFLINE = 0;
    public static final int SHOW_ONLINE = 1;
    public static final int SHOW_CHAT = 2;
    public static final int SHOW_AWAY = 3;
    public static final int SHOW_XA = 4;
    public static final int SHOW_DND = 5;
    private int show = SHOW_OFFLINE;

    private Vector contacts = new Vector();
    private Vector pendingRequests = new Vector();
    /**
     * Created in the constructor, which also replaces the two Vectors made at their declarations.
     */
    private Vector notices;

    private String username = new String();
    private String password = new String();
    private String server = new String();
    private String resource = new String();

    /**
     * Null whenever the store could not be opened or has been closed; save, load and closeStore
     * check it before touching records.
     */
    private RecordStore recordStore;

    private AppController midlet;
    private UiActions listener;

    public SessionStore() {
        contacts = new Vector();
        pendingRequests = new Vector();
        notices = new Vector();
    }

    public void open() {
        // The store has to be open before load, otherwise load only applies the defaults.
        openStore();
        load();
    }

    public void close() {
        // save runs first because it writes nothing once closeStore has cleared the store
        // reference.
        save();
        closeStore();
    }

    public void setMidlet(final AppController midlet) {
        this.midlet = midlet;
    }

    public void setListener(UiActions l) {
        listener = l;
    }

    public Vector getContacts() {
        return this.contacts;
    }

    public Contact findContact(String jid) {
        // Remove resource
        if (jid != null && jid.indexOf("/") != -1) {
            jid = jid.substring(0, jid.indexOf("/"));
        }
        // Search for contact
        if (!contacts.isEmpty()) {
            Enumeration en = contacts.elements();
            while (en.hasMoreElements()) {
                Contact contact = (Contact) en.nextElement();
                if (contact.getBareJid().equals(jid)) {
                    return contact;
                }
            }
        }
        // Contact not found
        return null;
    }

    /**
     * Adds a new contact or, when the bare JID is already listed, updates only its display name
     * and subscription and leaves its show value alone; the listener is told either way.
     */
    public void addContact(final String jid, final String name,
            final String sub) {
        Contact c = findContact(jid);
        if (c == null) {
            contacts.addElement(new Contact(jid, name, sub));
            listener.updateRoster();
        } else {
            c.setDisplayName(name);
            c.setSubscription(sub);
            listener.updateRoster();
        }
    }

    /**
     * An unknown JID is ignored with no roster update; setContactShow behaves the same way.
     */
    public void removeContact(final String jid) {
        Contact c = findContact(jid);
        if (c != null) {
            contacts.removeElement(c);
            listener.updateRoster();
        }
    }

    public void setContactShow(final String jid, final int show) {
        Contact c = findContact(jid);
        if (c != null) {
            c.setShow(show);
            listener.updateRoster();
        }
    }

    public boolean hasPendingRequests() {
        return !pendingRequests.isEmpty();
    }

    public PresenceRequest nextPendingRequest() {
        // Queue order is arrival order: addPendingRequest appends and this reads the first element
        // without removing it; Vector.firstElement throws NoSuchElementException when the queue is
        // empty.
        return (PresenceRequest) pendingRequests.firstElement();
    }

    public void removePendingRequest(PresenceRequest req) {
        // PresenceRequest does not override equals, so only the same object returned by
        // nextPendingRequest is removed.
        pendingRequests.removeElement(req);
    }

    public void addPendingRequest(String from, String msg) {
        // The request is labelled with the contact's display name when the sender is already in
        // the roster, otherwise with the raw sender address.
        String name = from;
        Contact c = findContact(from);
        if (c != null) {
            name = c.getDisplayName();
        }
        pendingRequests.addElement(new PresenceRequest(from, name, msg));
        listener.onMessage();
    }

    public boolean hasNotices() {
        return !notices.isEmpty();
    }

    public String nextNotice() {
        return (String) notices.firstElement();
    }

    public void removeNotice(String notice) {
        notices.removeElement(notice);
    }

    public void addNotice(String notice) {
        notices.addElement(notice);
        listener.onSubscriptionRequest();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getServer() {
        return server;
    }

    public void setServer(final String server) {
        this.server = server;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(final String resource) {
        this.resource = resource;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
        // The listener mirrors the new status; setShow likewise pushes the new show value to it.
        listener.setRememberOption(status);
    }

    public int getShow() {
        return show;
    }

    public String getShowText() {
        String showText = "";
        // Chat, away, xa and dnd map to their presence show words; online, offline and any other
        // value give an empty string.
        switch (this.show) {
            case SHOW_CHAT:
                showText = "chat";
                break;
            case SHOW_AWAY:
                showText = "away";
                break;
            case SHOW_XA:
                showText = "xa";
                break;
            case SHOW_DND:
                showText = "dnd";
                break;
            case SHOW_ONLINE:
                showText = "";
                break;
			case SHOW_OFFLINE:
				showText = "";
				break;
        }
        return showText;
    }

    public void setShow(final int show) {
        this.show = show;
        listener.setPresenceShow(show);
    }

    public void save() {
        if (recordStore != null) {
            // Record layout by ID: 1 status in the first byte of a two-byte array, 2 username, 3
            // password, 4 server, 5 resource; the password is written whatever the status is.
            byte[] statusData = new byte[2];
            byte[] usernameData = username.getBytes();
            byte[] passwordData = password.getBytes();
            byte[] serverData = server.getBytes();
            byte[] resourceData = resource.getBytes();

            statusData[0] = (byte) status;

            try {
                // A fresh store hands out record IDs from 1, so the five addRecord calls create
                // IDs 1 to 5 in layout order; once five records exist they are overwritten in
                // place by ID.
                if (recordStore.getNumRecords() < 5) {
                    recordStore.addRecord(statusData, 0, statusData.length);
                    recordStore.addRecord(usernameData, 0, usernameData.length);
                    recordStore.addRecord(passwordData, 0, passwordData.length);
                    recordStore.addRecord(serverData, 0, serverData.length);
                    recordStore.addRecord(resourceData, 0, resourceData.length);

                } else {
                    recordStore.setRecord(1, statusData, 0, statusData.length);
                    recordStore.setRecord(2, usernameData, 0, usernameData.length);
                    recordStore.setRecord(3, passwordData, 0, passwordData.length);
                    recordStore.setRecord(4, serverData, 0, serverData.length);
                    recordStore.setRecord(5, resourceData, 0, resourceData.length);
                }
            } catch (RecordStoreException ex) {
            }
        }
    }

    /**
     * The password is restored only when the stored status is REMEMBER or REMEMBER_AUTOLOGIN. Any
     * read failure resets the status, server and resource to defaults while keeping the current
     * username.
     */
    public void load() {
        if (recordStore != null) {
            try {
                // A store with no records yet fails here on getRecord(1), so a first run ends in
                // the catch defaults.
                this.status = recordStore.getRecord(1)[0];
                this.username = new String(recordStore.getRecord(2));
                this.server = new String(recordStore.getRecord(4));
                this.resource = new String(recordStore.getRecord(5));
                if ((this.status == REMEMBER) || (this.status == REMEMBER_AUTOLOGIN)) {
                    this.password = new String(recordStore.getRecord(3));
                }
            } catch (Exception ex) {
                this.status = NO_REMEMBER;
                this.server = "jabber.org";
                this.resource = "mobile";
            }
        } else {
            this.status = NO_REMEMBER;
            this.server = "jabber.org";
            this.resource = "mobile";
        }
    }

    public void openStore() {
        try {
            // Opens the store under this name, creating it when absent; on failure the reference
            // stays null and the session runs on in-memory values only.
            this.recordStore = RecordStore.openRecordStore("com.evrafen", true);
        } catch (RecordStoreException ex) {
            this.recordStore = null;
        }
    }

    public void closeStore() {
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
                recordStore = null;
            } catch (javax.microedition.rms.RecordStoreException rse) {
            }
        }
    }
}
