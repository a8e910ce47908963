/*
 * Time picker dialog with a pinned title. Every setTitle call, including any the framework makes
 * on the dialog, is replaced by the title given at construction, unless that title is null.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.TimePickerDialog;
import android.content.Context;

class TitledTimePickerDialog extends TimePickerDialog {
    private final WDMsgBoxManagerImpl owner;
    private final String forcedTitle;

    TitledTimePickerDialog(WDMsgBoxManagerImpl wdMsgBoxManagerImpl, Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView, String title) {
        super(context, listener, hourOfDay, minute, is24HourView);
        this.owner = wdMsgBoxManagerImpl;
        this.forcedTitle = title;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null forced title keeps the normal title behaviour.
        if (this.forcedTitle != null) {
            title = this.forcedTitle;
        }
        super.setTitle(title);
    }
}
