package fr.pcsoft.wdjava.ui.champs.saisie;

import android.text.method.HideReturnsTransformationMethod;

import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

public class WDChampSaisieMultiLigne extends ChampSaisie {

	/**
	 * Configure ce champ pour la saisie multiline
	 */
	private final void configureInput() {
		editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}

	/**
	 * Modifie le nombre de ligne maximal que le champ peut avoir
	 *
	 * @param max
	 *            le nombre maximal de ligne
	 */
	public void setMaxLines(int max) {
		editText.setMaxLines(max);
	}

	/**
	 * Constructeur
	 *
	 * @param refTC
	 *            la tcol
	 */
	public WDChampSaisieMultiLigne(TableColumn2 refTC) {
		super(refTC);
		configureInput();
	}

	/**
	 * Constructeur
	 */
	public WDChampSaisieMultiLigne() {
		configureInput();
	}

	@Override
	public boolean isChampSaisieMultiLigne() {
		return true;
	}
}
