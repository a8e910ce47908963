/*
 * Provides three two-factor authentication functions. Each opens a WDContexte named by an entry of
 * encodedStrings, hands its arguments to the CallbackBridge singleton and releases the context in
 * finally. Nothing is computed here, and whatever the bridge returns is passed straight back.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.bridge.CallbackBridge;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;

/**
 * Double authentication (2FA) functions.
 */
public class WDAPIDoubleAuth
{
	/**
	 * Built when the class loads through toChars and decrypt. Entries 0 to 2 name the contexts of
	 * doubleAuthGenereLien, doubleAuthGenereCleTOTP and doubleAuthVerifieCode.
	 */
	private final static String[] encodedStrings = {
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars(""))
	};

	public static WDObjet doubleAuthGenereCleTOTP(String sSecret)
	{
		WDContexte contexte = ContextManager.createDefault(encodedStrings[1]);
		try {
			return CallbackBridge.getInstance().objetVersBuffer(sSecret);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet doubleAuthVerifieCode(int piVerifTotp, WDObjet psCode)
	{
		WDContexte contexte = ContextManager.createDefault(encodedStrings[2]);
		try {
			// The integer and the code are forwarded unchanged, and the bridge's result is
			// returned as the verification outcome.
			return CallbackBridge.getInstance().executerAvecIndex(piVerifTotp, psCode);
		} finally {
			contexte.release();
		}
	}

	public static WDObjet doubleAuthGenereLien(WDObjet sSecret, WDObjet sNomUtilisateur, WDObjet sNomSite)
	{
		WDContexte contexte = ContextManager.createDefault(encodedStrings[0]);
		try {
			return CallbackBridge.getInstance().appelerService(sSecret, sNomUtilisateur, sNomSite);
		} finally {
			contexte.release();
		}
	}
	
	// Decrypt the XOR string
	private static String decrypt(final char[] ca) {
		final int n = ca.length;
		for (int i = 0; n > i; i++) {
			final char c = ca[i];
			int k;
			// Same five-position key cycle as in WDAPIDiversSTD_Commun, but with keys 3, 119, 76,
			// 54 and 107.
			final int mod = i % 5;
			if (mod != 0) {
				if (mod != 1) {
					if (mod != 2) {
						if (mod != 3)
							k = 107;
						else
							k = 54;
					} else {
						k = 76;
					}
				} else {
					k = 119;
				}
			} else {
				k = 3;
			}
			ca[i] = (char) (c ^ k);
		}
		return new String(ca).intern();
	}

	// Single-character strings are XORed once more with the last key
	private static char[] toChars(String s) {
		final char[] ca = s.toCharArray();
		if (ca.length == 1)
			ca[0] ^= 107;
		return ca;
	}
}
