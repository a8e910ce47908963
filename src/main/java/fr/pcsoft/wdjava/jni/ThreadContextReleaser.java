/*
 * A Cancellable that, when cancelled, frees the native thread context whose id was given at
 * construction. It then removes the WDJNIHelper.threadContext entry, and logs any Exception
 * instead of rethrowing it.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.thread.Cancellable;

final class ThreadContextReleaser implements Cancellable {

	private static final String STRING = decrypt(prepare(""));

	final long lIdContext;

	ThreadContextReleaser(long pIdContext) {
		lIdContext = pIdContext;
	}

	@Override
	public void cancel() {
		try {
			// The release runs first. If it throws, remove is skipped and the threadContext entry
			// stays in place.
			WDJNIHelper.jniReleaseThreadContext(lIdContext);
			WDJNIHelper.threadContext.remove();
		}
		catch (Exception e) {
			DebugAsserts.logError(STRING, e);
		}
	}

	/**
	 * XORs each char in place with a key picked by index mod 5, then interns the result.
	 */
	private static String decrypt(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			final char tmp = chars[i];
			switch (i % 5) {
				case 0: {
					chars[i] = (char) (tmp ^ 110);
					break;
				}
				case 1: {
					chars[i] = (char) (tmp ^ 121);
					break;
				}
				case 2: {
					chars[i] = (char) (tmp ^ 24);
					break;
				}
				case 3: {
					chars[i] = (char) (tmp ^ 100);
					break;
				}
				default: {
					chars[i] = (char) (tmp ^ 109);
					break;
				}
			}
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 109);
		}
		return chars;
	}

} /* class */
