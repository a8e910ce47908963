/*
 * Hands the incoming text to StringUtils.substitute, giving the second string of a static pair
 * before the first. The pair is decoded when the class is initialised.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class TertiarySubstitutionFilter implements MaskFilter
{
	/**
	 * Constructeur positionne l'editeur associe au filtre.
	 * 
	 * @param editor
	 *        editeur associe.
	 */
	TertiarySubstitutionFilter(MaskEditor editor)
	{
		this.editor = editor;
	}

	final MaskEditor editor;

	private static final String[] replacementPair = new String[] {
		decode(toKeyChars("")),
		decode(toKeyChars(""))
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String apply(String incoming, int pos, ChampBase champ)
	{
		return StringUtils.substitute(incoming, replacementPair[1], replacementPair[0]);
	}

	private static String decode(final char[] incoming) {
		char[] key = incoming;
		for (int i = 0, len = key.length; len > i; ++i) {
			// incoming and key name the same array, so each read here sees the char before this
			// step overwrites it.
			char c = incoming[i];
			int e;
			switch (i % 5) {
				case 0:
					e = 0x67;
					break;
				case 1:
					e = 0x48;
					break;
				case 2:
					e = 0x03;
					break;
				case 3:
					e = 0x75;
					break;
				default:
					e = 0x72;
			}
			key[i] = (char)(c ^ e);
		}
		return new String(key).intern();
	}

	private static char[] toKeyChars(String in) {
		// A single-character input is XORed with the fifth key value first; other lengths pass
		// through untouched.
		char[] chars = in.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x72;
		}
		return chars;
	}
}
