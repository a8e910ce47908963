/*
 * Stores the time chosen in a TimePickerDialog as a WDHeure with zero seconds in the first slot of
 * a caller-owned array.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import fr.pcsoft.wdjava.core.types.WDHeure;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	final WDMsgBoxManagerImpl manager;
	final WDHeure[] resultat;

	TimeSetListener(WDMsgBoxManagerImpl manager, WDHeure[] resultat)
	{
		this.manager = manager;
		this.resultat = resultat;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		// Overwrites any earlier value; the array needs at least one slot.
		resultat[0]=new WDHeure(hourOfDay, minute, 0);
	}
}
