/*
 * Checks typed text against the MaskEditor mask, starting at the given offset. Each character must
 * fit the mask code it lands on, and literal mask characters are appended as they are passed. Any
 * misfit, or an offset past the mask end, rejects the whole input as an empty string.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

class PatternMaskFilter implements MaskFilter
{
	/**
	 * Constructeur positionne l'editeur associe au filtre.
	 * 
	 * @param editor
	 *            editeur associe.
	 */
	PatternMaskFilter(MaskEditor editor)
	{
		this.editor = editor;
	}

	final MaskEditor editor;

	@Override
	public String apply(String s, int offset, ChampBase champ)
	{
		if (StringUtils.isEmpty(s)) {
			return s;
		} else if (offset >= editor.maskLength) {
			return "";
		}

		// Typed characters keep their indices and are only case-adjusted through setCharAt, while
		// literals are appended after them, so typing 5 where the next mask position is a literal
		// dash returns 5-.
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0, len = s.length(); len > i; ++i) {
			char c;
			for (c = editor.mask.charAt(offset); !editor.isMaskChar(c); c = editor.mask.charAt(offset)) {
				sb.append(c);
				++offset;
				if (offset >= editor.maskLength) {
					break;
				}
			}

			char e = s.charAt(i);
			boolean b;
			switch (c) {
				case '9':
					b = Character.isDigit(e);
					break;

				case'?':
					b = true;
					break;

				case'a':
					e = Character.toLowerCase(e);
					b = (Character.isLetterOrDigit(e)) || (32 == e);
					break;

				case'A':
					e = Character.toUpperCase(e);
					b = (Character.isLetterOrDigit(e)) || (32 == e);
					break;

				case'C':
					b = Character.isDigit(e) || (32 == e);
					break;

				case'l':
					e = Character.toLowerCase(e);
					b = Character.isLetter(e);
					break;

				case'L':
					e = Character.toUpperCase(e);
					b = Character.isLetter(e);
					break;

				default:
					b = false;
					break;
			}

			if (b) {
				sb.setCharAt(i, e);
				++offset;
				if (offset < editor.maskLength) {
					for (c = editor.mask.charAt(offset); !editor.isMaskChar(c); c = editor.mask.charAt(offset)) {
						sb.append(c);
						++offset;
						if (offset >= editor.maskLength) {
							break;
						}
					}
				}
				// Characters left over once the mask is used up stay in the result unchecked.
				if (offset >= editor.maskLength) {
					break;
				}
			} else {
				return "";
			}
		}

		return sb.toString();
	}

}
