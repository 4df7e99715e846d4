package com.evrafen.ui;

import com.evrafen.Constants;
import com.evrafen.model.Contact;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class MessageComposer extends TextBox {

	private Contact buddy;
	
    public MessageComposer() {
    	// The text box holds at most MAX_LENGTH characters, with no input constraint.
    	super(Constants.TITLE_NEW_MESSAGE, null, Constants.MAX_LENGTH, TextField.ANY);
        addCommand(ScreenManager.SEND_COMMAND);
        addCommand(ScreenManager.CANCEL_COMMAND);
    }
    
    public void setBuddy(Contact buddy) {
        // Any earlier draft is cleared whenever a new buddy is set.
        delete(0, size());
        this.buddy = buddy;
        // A null buddy throws here.
        setTitle(buddy.getDisplayName());
    }
    
    public Contact getBuddy() {
        return buddy;
    }
}
