/*
 * Vets one typed character at a time for a field shown as dash-separated digit groups. The number
 * of dashes already shown picks the group being filled, and a digit typed into a full group
 * returns an empty string. A digit that completes a group gets a dash appended and moves the
 * MaskEditor selection past the added text.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class DashedCheckDigitFilter implements MaskFilter
{
	/**
	 * Constructeur positionne l'editeur associe au filtre.
	 * 
	 * @param editor
	 *            editeur associe.
	 */
	DashedCheckDigitFilter(MaskEditor editor)
	{
		this.editor = editor;
	}

	final MaskEditor editor;

	@Override
	public String apply(String in, int pos, ChampBase champ)
	{
		if (1 != in.length()) {
			return in;
		}

		int n, m, k, l;
		String s, s1, s2;
		char c = in.charAt(0);

		if (!Character.isDigit(c) && ('-' != c)) {
			return in;
		}

		s = champ.getTexteAffiche();
		// The -1 limit keeps a trailing empty group, so text ending in a dash gives a last group
		// of length 0.
		String[] a = s.split("-", -1);
		l = a[(k = a.length - 1)].length();

		switch (k) {
			case 0:
				if ((5 == l) && ('-' != c)) {
					return "";
				} else if (Character.isDigit(c) && (4 == l)) {
					in = in + "-";
					editor.selectionStart = s.length() + 2;
					editor.selectionEnd = s.length() + 2;
				}
				break;

			case 1:
				if ((8 - a[0].length()) == l) {
					if ('-' != c) {
						return "";
					}
				} else if (Character.isDigit(c) && ((7 - a[0].length()) == l)) {
					in = in + "-";
					editor.selectionStart = s.length() + 2;
					editor.selectionEnd = s.length() + 2;
				}
				break;

			case 2:
				if ((9 - (a[0].length() + a[1].length())) == l) {
					if ('-' != c)
						return "";
					return in;
				} else if (Character.isDigit(c) && ((8 - (a[0].length() + a[1].length())) == l)) {
					s1 = in + "-";
				} else {
					return in;
				}
				// chiffre de controle modulo 11 calcule sur le texte sans tirets
				s2 = StringUtils.replace(s.substring(0, pos) + s1 + s.substring(pos), "-", "");
				final int len = s2.length();
				for (n = 0, m = 0; len > n; ++n) {
					m += (10 - n) * Character.digit(s2.charAt(n), 10);
				}
				// Weights run from 10 downward over the dash-free digits. For 000000001 the sum is
				// 2, so 9 is appended after the dash, while a result of 10 appends no digit at
				// all.
				m = 11 - (m % 11);
				if (11 == m) {
					m = 0;
				}
				s2 = (10 == m) ? (s1 + "") : (s1 + m);
				editor.selectionStart = s.length() + s2.length();
				editor.selectionEnd = s.length() + s2.length();
				return s2;

			case 3:
				if (!Character.isDigit(c) && ('X' != c)) {
					return "";
				}
				break;
		}

		return in;
	}
}
