/*
 * Switches the device LED on and off through NotificationHelper. Each public call opens a context,
 * shows or cancels a notification, and releases the context in a finally block, so the context is
 * released even if the helper throws. The shorter ledAllume overloads only fill in defaults and
 * delegate to the three-argument version.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.notification.NotificationHelper;

/**
 * Classe utilisée pour les API de gestion des leds
 */
public class WDAPILed {
	
	private static final String[] encodedStrings = new String[] {
		decryptString(toDecryptBuffer("")),
		decryptString(toDecryptBuffer("")),
	};

	/**
	 * Allume la Led du terminal.
	 * 
	 * @param couleur Couleur du voyant
	 * @param duree Durée (en millisecondes par défaut)
	 */
	public static void ledAllume(final int couleur, final /*WDObjet*/WDObjet duree, final boolean couleurHexa) {
		// Entry 0 names the switch-on context and entry 1 names the switch-off one.
		final WDContexte contexte = ContextManager.createFor(encodedStrings[0], false);
		try 	{
			// Affiche la notification
			NotificationHelper.showNotification(couleur,WDConversions.objetToInt(duree,DateUnit.MILLISECOND),couleurHexa);
		} finally 	{
			contexte.release();
		}
	}

	/**
	 * couleurHexa defaults to false.
	 */
	public static void ledAllume(final int couleur, final /*WDObjet*/WDObjet duree) {
		ledAllume(couleur,duree,false);
	}

	public static void ledAllume(final int couleur) {
		// The default duration is 3000, read by objetToInt as milliseconds, so the LED stays on
		// for 3 seconds.
		ledAllume(couleur,new /*WDEntier*/WDEntier4(3000),false);
	}

	/**
	 * Eteint la Led du terminal.
	 */
	public static void ledEteint() {
		final WDContexte contexte = ContextManager.createFor(encodedStrings[1], false);
		try {
			// Supprime la notification
			NotificationHelper.cancelNotification();
		} finally {
			contexte.release();
		}
	}

	/**
	 * Each char is XORed with one of five constants picked by its index modulo 5; for example,
	 * index 7 uses the case-2 constant. The array is changed in place and the result is interned.
	 */
	private static String decryptString(final char[] p1) {
		final int len = p1.length;
		for (int i=0; i < len; i++) {
			switch (i%5) {
				case 0: p1[i] = (char)(p1[i] ^ 0x70);	break;
				case 1: p1[i] = (char)(p1[i] ^ 0x59);	break;
				case 2: p1[i] = (char)(p1[i] ^ 0x3e);	break;
				case 3: p1[i] = (char)(p1[i] ^ 0x6c);	break;
				case 4: p1[i] = (char)(p1[i] ^ 0x22);	break;
			}
		}
		return new String(p1).intern();
	}

	/**
	 * Only a one-character input gets an extra XOR with the case-4 constant before decryptString
	 * runs; empty or longer inputs pass through unchanged.
	 */
	private static char[] toDecryptBuffer(final String p1) {
		final char[] toDecrypt = p1.toCharArray();
		if (toDecrypt.length==1) {
			toDecrypt[0] = (char)(toDecrypt[0] ^ 0x22);
		}
		return toDecrypt;
	}
}
