/*
 * Wraps another WDObjet as the target this proxy stands for, supplied by the constructor or by
 * setRefProxy. getRefProxy hands that target back, and raises an error through WDErreurManager
 * when no target has been set yet. release is empty, so releasing the proxy leaves its target in
 * place.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

public class WDObjetProxyGen extends WDAbstractObjet {

	private WDObjet refProxy = null;

	private static final String errorMessage = decrypt(stringToChars( //$NON-NLS-1$
			"")); //$NON-NLS-1$

	public final void setRefProxy(WDObjet _refProxy) {
		refProxy = _refProxy;
	}

	public WDObjetProxyGen(WDObjet _refProxy) {
		refProxy = _refProxy;
	}

	/**
	 * This constructor leaves refProxy null, so setRefProxy must be called before getRefProxy or
	 * that call reports an error.
	 */
	public WDObjetProxyGen() {
	}

	@Override
	public WDObjet getRefProxy() {
		if (refProxy == null)
			WDErreurManager.throwError(Messages.normalizeKey(errorMessage));
		return refProxy;
	}

	@Override
	public void release() {
	}

	private static char[] stringToChars(String s) {

		final char key = (char) 107;

		final char[] r = s.toCharArray();
		if (r.length == 1)
			r[0] = (char) ((int) r[0] ^ key);

		return r;
	}

	// Decodes an obfuscated string constant with a five-character XOR key
	private static String decrypt(char[] a) {

		final int ln = a.length;
		for (int i = 0; ln > i; i++)
			a[i] ^= ((i % 5) == 0 ? 78
					: ((i % 5) == 1 ? 58
							: ((i % 5) == 2 ? 27
									: ((i % 5) == 3 ? 115 : 107))));
		return new String(a).intern();

	}

}
