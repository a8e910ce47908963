/*
 * Handles clicks by opening a time or date picker, seeded from the field's DateTimeMask, and
 * storing any returned value in the field before signalling the change.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.view.View;

import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;
import fr.pcsoft.wdjava.ui.masque.DateTimeMask;

class PickerClickListener implements View.OnClickListener {

	/**
	 * Le champ qui hebberge la saisie
	 */
	final ChampSaisie owner;

	/**
	 * Constructeur
	 *
	 * @param owner
	 *            le champ de saisie
	 */
	PickerClickListener(ChampSaisie owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner._getEtat() == 0) {
			// inputType 3 selects the time picker and every other type gets the date picker;
			// either way maskFormat must be a DateTimeMask, or the cast throws ClassCastException.
			if (owner.inputType == 3) {
				WDHeure heure = DialogueManager.getInstance().showTimeDialog(((DateTimeMask) owner.maskFormat).getTime(), true, "");
				// A null result means nothing was chosen, so the field is left unchanged and no
				// change is signalled.
				if (heure != null) {
					owner.setValeur(heure);
					owner.notifyValueChanged();
				}
			} else {
				WDDate date = DialogueManager.getInstance().showDateDialog(((DateTimeMask) owner.maskFormat).getDate(), "");
				if (date != null) {
					owner.setValeur(date);
					owner.notifyValueChanged();
				}
			}
		}
	}
}
