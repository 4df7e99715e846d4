/*
 * Lets the user choose one of three password options, whose index is stored by ScreenManager as
 * the session status. EvraFen sets the initial selection from the stored status after the screens
 * are built.
 */
package com.evrafen.ui;

import com.evrafen.Constants;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

public class SettingsForm extends Form {

    private ChoiceGroup rememberChoice;

    public SettingsForm() {
        super(Constants.TITLE_SETTINGS);
        addCommand(ScreenManager.OK_COMMAND);
        addCommand(ScreenManager.CANCEL_COMMAND);
        // An EXCLUSIVE group always has exactly one of its options selected.
        rememberChoice = new ChoiceGroup(Constants.LABEL_PASSWORD_COLON,
                Choice.EXCLUSIVE);
        rememberChoice.append(Constants.OPTION_NO_REMEMBER, null);
        rememberChoice.append(Constants.OPTION_REMEMBER, null);
        rememberChoice.append(Constants.OPTION_REMEMBER_AUTOLOGIN, null);
        this.append(rememberChoice);
    }

    /**
     * Indexes 0 to 2 are valid. Any other value makes setSelectedIndex throw
     * IndexOutOfBoundsException.
     */
    public void setRememberSelection(int value) {
        rememberChoice.setSelectedIndex(value, true);
    }

    /**
     * Returns 0, 1 or 2, in the order the options were appended.
     */
    public int getRememberSelection() {
        return rememberChoice.getSelectedIndex();
    }
}
