package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.application.ApplicationManager;

/**
 * Sélection d'une valeur multi-langue selon la langue courante de l'application.
 */
public class WDChaineMultilangue {
	/**
	 * Retourne la valeur de la chaîne multi-langue dans la langue courante.
	 * 
	 * @param chaines Chaînes multi-langues.
	 * @return La valeur dans la bonne langue.
	 */
	public static String getString(String... chaines) {
		int langueCourante = WDConversions.toZeroBased( ApplicationManager.getInstance().getCurrentLanguageIndex() );
		if (langueCourante >=0 && langueCourante < chaines.length ) {
			return chaines[langueCourante];
		} else if (chaines.length > 0) {
			return chaines[0];
		} else {
			return "";
		}
	}
	
	/**
	 * Retourne la valeur de l'entier multi-langue dans la langue courante.
	 * 
	 * @param entier Entier multi-langues.
	 * @return La valeur dans la bonne langue.
	 */
	public static int getInt(int... entier) {
		int langueCourante = WDConversions.toZeroBased( ApplicationManager.getInstance().getCurrentLanguageIndex() );
		if (langueCourante >=0 && langueCourante < entier.length ) {
			return entier[langueCourante];
		} else if (entier.length > 0) {
			return entier[0];
		} else {
			return 0;
		}
	}
	
}
