/*
 * Collects a new contact's address and optional nickname for ScreenManager. ScreenManager can
 * prefill both fields through setValues, and its Add handler reads them back with getJid and
 * getNick.
 */
package com.evrafen.ui;

import com.evrafen.Constants;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class AddBuddyForm extends Form {

    private TextField jidField;

    private TextField nickField;

    public AddBuddyForm() {
        super(Constants.TITLE_ADD_BUDDY);

        // Both fields hold at most 32 characters. The EMAILADDR constraint lets the device offer
        // address-style input for the Jabber ID.
        jidField = new TextField(Constants.LABEL_JABBER_ID, null,
                32, TextField.EMAILADDR);
        nickField = new TextField(Constants.LABEL_NICK, null,
                32, TextField.ANY);

        this.append(jidField);
        this.append(nickField);

        addCommand(ScreenManager.ADD_COMMAND);
        addCommand(ScreenManager.CANCEL_COMMAND);
    }

    public String getJid() {
        return jidField.getString();
    }

    public String getNick() {
        return nickField.getString();
    }

    /**
     * ScreenManager passes empty texts for the Add Buddy command, and a requester's bare address
     * and display name after a subscription is accepted from an unknown address.
     */
    public void setValues(String jid, String nick) {
        jidField.setString(jid);
        nickField.setString(nick);
    }
}
