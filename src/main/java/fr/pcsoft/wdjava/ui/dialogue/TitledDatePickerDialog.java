/*
 * Date picker dialog that can pin its title: when a title is given at construction, every setTitle
 * call shows that title instead of the requested one.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * DatePickerDialog avec gestion d'un titre
 */
class TitledDatePickerDialog extends DatePickerDialog {
	private final WDMsgBoxManagerImpl    owner;
	private final String strTitre;

	@Override
	public void setTitle(CharSequence title) {
		// A null pinned title keeps the normal behaviour and shows the title passed in.
		final CharSequence titre = this.strTitre != null ? this.strTitre : title;
		super.setTitle(titre);
   }

	TitledDatePickerDialog(final WDMsgBoxManagerImpl manager, Context context, OnDateSetListener onDateSetListener, int year,int month, int dayOfMonth,String titre) {
		super(context, onDateSetListener, year, month, dayOfMonth);
		this.owner=manager;
		this.strTitre=titre;
	}
}
