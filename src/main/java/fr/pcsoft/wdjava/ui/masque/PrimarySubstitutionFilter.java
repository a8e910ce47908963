/*
 * Hands text to StringUtils.substitute with a fixed pair of strings in their stored order, first
 * then second. The pair is built once, when the class loads.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class PrimarySubstitutionFilter implements MaskFilter
{
	/**
	 * Couple des chaines servant de base a la substitution.
	 */
	private static final String[] replacementPair = new String[] {
			toChars(toKeyChars("")),
			toChars(toKeyChars(""))
	};

	/**
	 * Constructeur positionne l'editeur associe au filtre.
	 * 
	 * @param editor
	 *            editeur associe.
	 */
	PrimarySubstitutionFilter(MaskEditor editor)
	{
		this.editor = editor;
	}

	final MaskEditor editor;

	@Override
	public String apply(String s, int pos, ChampBase champ)
	{
		return StringUtils.substitute(s, replacementPair[0], replacementPair[1]);
	}

	/**
	 * Transforms the array in place, XORing each char with a key picked by its index modulo 5,
	 * then interns the resulting string.
	 */
	private static String toChars(final char[] incoming) {
		char[] key = incoming;
		for (int i = 0, len = key.length; len > i; ++i) {
			char c = key[i];
			int e;
			switch (i % 5) {
				case 0:
					e = 0x11;
					break;
				case 1:
					e = 0x42;
					break;
				case 2:
					e = 0x55;
					break;
				case 3:
					e = 0xA;
					break;
				default:
					e = 0x4E;
			}
			key[i] = (char)(c ^ e);
		}
		return new String(key).intern();
	}

	/**
	 * Only a one-character string is altered, XORed with the value the fifth key slot uses; longer
	 * strings come back as plain char arrays.
	 */
	private static char[] toKeyChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4E;
		}
		return chars;
	}
}
