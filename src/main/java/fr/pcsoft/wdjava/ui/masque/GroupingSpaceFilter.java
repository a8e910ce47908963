/*
 * Rebuilds the incoming text with a space after each run of three characters counted from its
 * start, so 1234567 becomes 123 456 7; position, field and editor are unused.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

class GroupingSpaceFilter implements MaskFilter
{
	/**
	 * Constructeur positionne l'editeur associe au filtre.
	 * 
	 * @param editor
	 *            editeur associe.
	 */
	GroupingSpaceFilter(MaskEditor editor)
	{
		this.editor = editor;
	}

	final MaskEditor editor;

	@Override
	public String apply(String incoming, int pos, ChampBase champ)
	{
		final int len = incoming.length();
		StringBuffer sb = new StringBuffer(len + 2);
		char c;
		for (int i = 0, nc = 0; len > i; ++i) {
			c = incoming.charAt(i);
			if ((0 < nc) && (0 == (nc % 3))) {
				sb.append(' ');
			}
			sb.append(c);
			++nc;
		}
		return sb.toString();
	}
}
