/*
 * Opens the drop-down of a combo field. comboOuvre resolves the field with findChamp from
 * WDAPIListe_Commun, calls deroule on it, and always releases its context in a finally block.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.champs.combo.ComboContract;

public class WDAPIListe extends WDAPIListe_Commun {
	
	private static final String encodedString = decryptString(toDecryptBuffer(""));

	/**
	 * Ouvre la liste déroulante d'un champ combo.
	 * 
	 * @param champdeSaisie L'identifiant du champ combo.
	 */
	public static synchronized void comboOuvre(final /*WDObjet*/WDObjet champdeSaisie) {
		// The method is synchronized on the WDAPIListe class, so concurrent calls open combos one
		// at a time.
		final WDContexte contexte = ContextManager.create(encodedString, 12);
		try {
			// Obtient le champ combo
			ComboContract saisie=findChamp(champdeSaisie, 1, true, ComboContract.class);
			
			// Déroule la combo
			saisie.deroule();
		} finally {
			contexte.release();
		}
	}

	/**
	 * This uses the same cycling five-constant XOR as the other API classes, with its own
	 * constants.
	 */
	private static String decryptString(final char[] p1) {
		final int len = p1.length;
		for (int i=0; i < len; i++) {
			switch (i%5) {
				case 0: p1[i] = (char)(p1[i] ^ 0x2a);	break;
				case 1: p1[i] = (char)(p1[i] ^ 0x52);	break;
				case 2: p1[i] = (char)(p1[i] ^ 0x5d);	break;
				case 3: p1[i] = (char)(p1[i] ^ 0x13);	break;
				case 4: p1[i] = (char)(p1[i] ^ 0x13);	break;
			}
		}
		return new String(p1).intern();
	}

	private static char[] toDecryptBuffer(final String p1) {
		final char[] toDecrypt = p1.toCharArray();
		if (toDecrypt.length==1) {
			toDecrypt[0] = (char)(toDecrypt[0] ^ 0x13);
		}
		return toDecrypt;
	}
}
