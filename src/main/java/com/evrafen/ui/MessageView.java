/*
 * Shows one received message as a single text item of the form name, says, colon, newline, text.
 * It also keeps the message object so ScreenManager can reply to its sender or remove it from the
 * pending list.
 */
package com.evrafen.ui;

import com.evrafen.Constants;
import com.evrafen.model.PresenceRequest;

import javax.microedition.lcdui.Form;

public class MessageView extends Form {

	PresenceRequest message;
	
    public MessageView() {
    	super(Constants.TITLE_INSTANT_MESSAGE);
        addCommand(ScreenManager.REPLY_COMMAND);
        addCommand(ScreenManager.CANCEL_COMMAND);
        
    }
    
    public void showMessage(PresenceRequest message) {
    	this.message = message;

    	// ScreenManager reuses a single instance, so the previous message's item is removed first.
    	while (size() > 0 ) {
    		delete(0);
    	}
    	
		// The name and text come from the PresenceRequest getters.
		StringBuffer text = new StringBuffer(message.getName());
		text.append(" ");
		text.append(Constants.WORD_SAYS);
		text.append(":\n");
		text.append(message.getMessage());

		this.append(text.toString());
    }
    
    public PresenceRequest getMessage() {
    	return message;
    }
}
