/*
 * Implicit list of the five presence states that converts between row indexes 0 to 4 and show
 * values 1 to 5. ScreenManager reads the choice on OK and sets the highlighted row through
 * setPresenceShow.
 */
package com.evrafen.ui;

import com.evrafen.Constants;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;

public class PresenceList extends List {

    public PresenceList() {
        super(Constants.TITLE_PRESENCE, Choice.IMPLICIT);
        addCommand(ScreenManager.OK_COMMAND);
        addCommand(ScreenManager.CANCEL_COMMAND);
        this.append(Constants.STATUS_AVAILABLE, null);
        this.append(Constants.STATUS_FREE_FOR_CHAT, null);
        this.append(Constants.STATUS_AWAY, null);
        this.append(Constants.STATUS_EXTENDED_AWAY, null);
        this.append(Constants.STATUS_DND, null);
    }

    /**
     * The value is decremented before the check, so show value 1 selects row 0 and 3 selects row
     * 2. Values of 0 or below select row 0. A value above 5 gives an index past the last row,
     * which List.setSelectedIndex rejects with IndexOutOfBoundsException.
     */
    public void setPresenceSelection(int value) {
        if (--value < 0) {
            value = 0;
        }
        this.setSelectedIndex(value, true);
    }

    /**
     * Adds one to the row index, so choosing Away (row 2) returns show value 3.
     */
    public int getPresenceSelection() {
        return this.getSelectedIndex() + 1;
    }
}
