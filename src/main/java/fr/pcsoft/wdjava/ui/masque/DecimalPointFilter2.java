/*
 * Filters single keystrokes that are digits or '.', refusing a second point typed at the end right
 * after a trailing one. On platforms other than Android it swaps certain keystrokes for fixed
 * strings and sets the MaskEditor selection. The four strings are built once, at class load, by
 * toKeyChars then decode.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class DecimalPointFilter2 implements MaskFilter
{
	/**
	 * Constructeur positionne l'editeur associe au filtre.
	 * 
	 * @param editor
	 *            editeur associe.
	 */
	DecimalPointFilter2(MaskEditor editor)
	{
		this.editor = editor;
	}

	final MaskEditor editor;

	private static final String[] decimalKeys = { decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")) };

	@Override
	public String apply(String in, int pos, ChampBase champ)
	{
		if (1 != in.length()) {
			return in;
		}

		char c = in.charAt(0);
		if (!Character.isDigit(c) && ('.' != c)) {
			return in;
		}

		String s = champ.getTexteAffiche();
		final int len = s.length();
		// Only a caret with no selection, sitting at the very end, counts here, so a point typed
		// mid-text or over a selection still passes.
		if (('.' == c) && (0 < len) && ('.' == s.charAt(len - 1)) && (champ.getDebutSelection() == champ.getFinSelection())
				&& (champ.getFinSelection() == len)) {
			return "";
		}

		if (DeviceUtils.getPlatform() != Platform.ANDROID) {
			if (s.equals(decimalKeys[2]) && ('7' == c)) {
				in = decimalKeys[0];
				editor.selectionStart = 3;
				editor.selectionEnd = 9;
			} else if (s.equals(decimalKeys[3]) && ('2' == c)) {
				in = decimalKeys[1];
				editor.selectionStart = 3;
				editor.selectionEnd = 8;
			}
		}

		return in;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the result.
	 */
	private static String decode(final char[] incoming) {
		char[] key = incoming;
		for (int i = 0, len = key.length; len > i; ++i) {
			char c = key[i];
			int e;
			switch (i % 5) {
				case 0:
					e = 0x35;
					break;
				case 1:
					e = 0x03;
					break;
				case 2:
					e = 0x6A;
					break;
				case 3:
					e = 0x29;
					break;
				default:
					e = 0x76;
			}
			key[i] = (char)(c ^ e);
		}
		return new String(key).intern();
	}

	private static char[] toKeyChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x76;
		}
		return chars;
	}
}
