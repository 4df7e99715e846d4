/*
 * Shows one pending subscription request as a single line naming the requester. The address is
 * kept so ScreenManager can accept or deny it and remove the matching notice.
 */
package com.evrafen.ui;

import com.evrafen.Constants;

import javax.microedition.lcdui.Form;

public class SubscriptionForm extends Form {

    String requester;

    public SubscriptionForm() {
        super(Constants.TITLE_SUBSCRIPTION_REQUEST);
        addCommand(ScreenManager.ACCEPT_COMMAND);
        addCommand(ScreenManager.DENY_COMMAND);
    }

    public void setRequester(String requester) {
        this.requester = requester;

        // ScreenManager reuses a single instance, so the previous request's text is removed first.
        while (this.size() > 0) {
            this.delete(0);
        }
        // The requester's address, a space and MSG_SUBSCRIPTION_TEXT make up the line.
        StringBuffer request = new StringBuffer(requester);
        request.append(" ");
        request.append(Constants.MSG_SUBSCRIPTION_TEXT);
        this.append(request.toString());
    }

    public String getRequester() {
        return requester;
    }

}
