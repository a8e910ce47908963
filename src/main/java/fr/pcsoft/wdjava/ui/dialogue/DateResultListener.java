/*
 * Receives the date chosen in an Android DatePickerDialog and stores it as a WDDate in slot 0 of a
 * caller-supplied one-element array. Any code holding that same array can then read the result.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import fr.pcsoft.wdjava.core.types.WDDate;

class DateResultListener implements DatePickerDialog.OnDateSetListener {
    private final WDMsgBoxManagerImpl owner;
    private final WDDate[] result;

    DateResultListener(WDMsgBoxManagerImpl wdMsgBoxManagerImpl, WDDate[] result) {
        this.owner = wdMsgBoxManagerImpl;
        this.result = result;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based
        this.result[0] = new WDDate(year, month + 1, dayOfMonth);
    }
}
