package com.evrafen.ui;

import com.evrafen.Constants;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public class AboutForm extends Form {

    public AboutForm() {
        super(Constants.APP_TITLE);

        this.addCommand(ScreenManager.EXIT_COMMAND);

        // If the image cannot be created, the exception is caught and the form shows only its text
        // lines.
        try {
            this.append(new ImageItem(null, Image
                    .createImage(Constants.ICON_START),
                    ImageItem.LAYOUT_CENTER, Constants.APP_TITLE));
        } catch (Exception e) {
        }
        this.append(Constants.MSG_WELCOME);
        this.append(Constants.MSG_VERSION);
        this.append(Constants.MSG_COPYRIGHT);
    }

    /**
     * Choosing OK on this form makes ScreenManager call the controller's startLogin.
     */
    public void addOkCommand() {
        this.addCommand(ScreenManager.OK_COMMAND);
    }
}
