/*
 * A single-line input field: both constructors call configureInput after the ChampSaisie setup,
 * which makes editText single-line and sets its vertical gravity.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public class WDChampSaisieSimple extends ChampSaisie implements SaisieCalendar {

	/**
	 * Constructeur
	 *
	 * @param refTC
	 *            la tcol
	 */
	public WDChampSaisieSimple(TableColumn2 refTC) {
		super(refTC);
		configureInput();
	}

	/**
	 * Constructeur
	 */
	public WDChampSaisieSimple() {
		configureInput();
	}

	// complété du constructeur
	private final void configureInput() {
		editText.setSingleLine();
		ViewUtils.setVerticalGravity(editText, 1);
	}

	/**
	 * The calendar popup request from SaisieCalendar is accepted but does nothing for this field.
	 */
	@Override
	public void afficherPopupCalendrier() {
	}
}
