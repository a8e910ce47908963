/*
 * Hands incoming text to StringUtils.substitute, passing the second string of a fixed pair before
 * the first. The pair is decoded once, at class load, and is shared by all instances.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class InverseSubstitutionFilter implements MaskFilter
{
	private static final String[] replacementPair = new String[] { decode(toKeyChars("")), decode(toKeyChars("")) };

	/**
	 * Constructeur positionne l'editeur associe au filtre.
	 * 
	 * @param editor
	 *            editeur associe.
	 */
	InverseSubstitutionFilter(MaskEditor editor)
	{
		this.editor = editor;
	}

	final MaskEditor editor;

	@Override
	public String apply(String incoming, int pos, ChampBase champ)
	{
		return StringUtils.substitute(incoming, replacementPair[1], replacementPair[0]);
	}

	/**
	 * Each char is XORed in place with one of five key values chosen by its index modulo 5;
	 * toKeyChars pre-XORs a single-character input with the fifth of them.
	 */
	private static String decode(final char[] incoming) {
		char[] key = incoming;
		for (int i = 0, len = key.length; len > i; ++i) {
			char c = key[i];
			int e;
			switch (i % 5) {
				case 0:
					e = 0x1A;
					break;
				case 1:
					e = 0x6C;
					break;
				case 2:
					e = 0x3B;
					break;
				case 3:
					e = 0xC;
					break;
				default:
					e = 0x4C;
			}
			key[i] = (char)(c ^ e);
		}
		return new String(key).intern();
	}

	private static char[] toKeyChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4C;
		}
		return chars;
	}
}
