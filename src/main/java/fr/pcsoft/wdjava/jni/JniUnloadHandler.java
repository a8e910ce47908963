/*
 * Passes application lifecycle events to the native layer through WDJNIHelper. When the
 * application finishes, it releases the native context of the current thread and then unloads the
 * native part. Status changes and messages are forwarded unchanged. The log texts come from
 * STRINGS, which decrypt and prepare build when the class loads.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

/**
 * Classe qui gére l'evenement de la fin de fonctionnement de l'application en libérant les ressources natives.
 */
final class JniUnloadHandler extends AppEventAdapter {

	private static final String[]	STRINGS	= {
		decrypt(prepare("")),
		decrypt(prepare("")),
		decrypt(prepare("")),
		};

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("nls")
	@Override
	public void onFinished() {
		// The outer catch covers an UnsatisfiedLinkError from either native call. An Exception
		// from the release is caught and logged by the inner catch, so jniUnload still runs
		// afterwards.
		try {
			// Libère le contexte du thread courant puis décharge la partie native
			try {
				WDJNIHelper.jniReleaseThreadContext(WDJNIHelper.getThreadContextId());
			}
			catch (Exception e) {
				DebugAsserts.logError(STRINGS[0], e);
			}
			WDJNIHelper.jniUnload();
		}
		catch (UnsatisfiedLinkError e) {
			DebugAsserts.logError(STRINGS[1], (Throwable) null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStatusChanged(int status) {
		WDJNIHelper.notifyStatusChanged(status);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMessage(String message) {
		try {
			WDJNIHelper.handleMessage(message);
		}
		catch (WDJNIException e) {
			DebugAsserts.logError(STRINGS[2], e);
		}
	}

	/**
	 * Each char is XORed in place with a key chosen by its index mod 5. For example, index 7 gives
	 * 7 % 5 = 2, so the key is 116. The array passed in is modified, and the result is interned.
	 */
	private static String decrypt(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			final char tmp = chars[i];
			switch (i % 5) {
				case 0: {
					chars[i] = (char) (tmp ^ 126);
					break;
				}
				case 1: {
					chars[i] = (char) (tmp ^ 100);
					break;
				}
				case 2: {
					chars[i] = (char) (tmp ^ 116);
					break;
				}
				case 3: {
					chars[i] = (char) (tmp ^ 124);
					break;
				}
				default: {
					chars[i] = (char) (tmp ^ 27);
					break;
				}
			}
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-char input is changed here, by XOR with 27, before decrypt runs over it.
	 */
	private static char[] prepare(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 27);
		}
		return chars;
	}
}
