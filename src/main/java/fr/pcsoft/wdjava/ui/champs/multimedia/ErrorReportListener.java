/*
 * Reports a media player playback error to the owning controller and then releases that
 * controller. Errors that arrive after release are ignored. The message key is built once, when
 * the class loads.
 */
package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.media.MediaPlayer;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.media.CodeBarreException;

class ErrorReportListener implements MediaPlayer.OnErrorListener {

	private static final String	cle	= decodeXor(toXorChars(""));
	final MediaPlayerController	owner;

	/**
	 * @param controller
	 */
	ErrorReportListener(final MediaPlayerController controller) {
		owner = controller;
	}

	/**
	 * Callback de gestion d'erreur de lecture : signale l'erreur puis libère le lecteur.
	 */
	@Override
	public boolean onError(final MediaPlayer mp, final int what, final int extra) {
		// A released controller has nothing left to notify or free. Returning true marks the error
		// as handled, so MediaPlayer does not go on to call its completion listener.
		if (owner.isReleased()) {
			return true;
		}
		owner.notifyError(new CodeBarreException(Messages.getMessage(cle), what));
		owner.release();
		return true;
	}

	/**
	 * Each char is XORed with one of five fixed values, picked by its index modulo 5, and the
	 * result is interned.
	 */
	private static String decodeXor(final char[] c) {
		for (int i = 0, nLength = c.length; nLength > i; i += 1) {
			c[i] ^= (i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 74 : 109 : 123 : 36 : 71;
		}
		return new String(c).intern();
	}

	private static char[] toXorChars(final String passStr) {
		final char[] tabChar = passStr.toCharArray();
		if (tabChar.length == 1)
			tabChar[0] = (char) (74 ^ tabChar[0]);
		return tabChar;
	}

}
