/*
 * Runs a ResultTask body and, if it throws OutOfMemoryError, asks ApplicationManager to release
 * memory, logs the error, requests garbage collection and runs the body once more. A second
 * OutOfMemoryError is reported through WDErreurManager with a message from Messages instead of
 * propagating.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

public abstract class MemorySafeTask<T> extends ResultTask<T> {

	/**
	 * strings[1] is the text logged with the first error, and strings[0] is the key looked up in
	 * Messages for the report.
	 */
	private static final String[] strings = { decode(toChars("")), decode(toChars("")) };

	@Override
	public void run() {
		try {
			super.run();
		} catch (OutOfMemoryError error) {
			ApplicationManager.getInstance().releaseMemory();
			DebugAsserts.logError(strings[1], error);
			System.gc();
			try {
				// runBody calls ResultTask.run directly, so the retry does not re-enter this
				// handler and cannot loop.
				runBody();
			} catch (OutOfMemoryError errorToo) {
				WDErreurManager.reportError(Messages.getMessage(strings[0]));
			}
		}
	}

	protected void runBody() {
		super.run();
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char current = chars[index];
			int key = 0;
			switch (index % 5) {
				case 0:
				case 1:
					key = 'b';
					break;
				case 2:
					key = 'W';
					break;
				case 3:
					key = 'P';
					break;
				default:
					key = 17;
					break;
			}
			chars[index] = (char) (current ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x11);
		}
		return chars;
	}
}
