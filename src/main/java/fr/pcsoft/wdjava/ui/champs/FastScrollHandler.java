/*
 * Builds the fast-scroll sections once, when the object is created: each is the uppercased first
 * letter of an item's displayed text, together with the position where that letter starts. Changes
 * made to the items afterwards do not reach the sections. Items with empty text fall into a ""
 * section.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.widget.SectionIndexer;

import java.util.ArrayList;

/**
 * Sections du défilement rapide d'une liste : la première lettre de ses éléments.
 */
public class FastScrollHandler implements SectionIndexer
{
	final AbstractChampListe champ;
	private final ArrayList<String> sections = new ArrayList<String>();
	private final ArrayList<Integer> positions = new ArrayList<Integer>();

	public FastScrollHandler(AbstractChampListe champ)
	{
		this.champ = champ;
		for (int i = 0, n = champ.getItemCount(); i < n; i++) {
			final String texte = champ.getElement(i).getTexte(false);
			final String lettre = texte.length() > 0 ? texte.substring(0, 1).toUpperCase() : "";
			// Only a change from the previous item's letter opens a section, so unsorted texts
			// repeat letters: Ant, Bee, Ape give the sections A, B, A.
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(lettre)) {
				sections.add(lettre);
				positions.add(i);
			}
		}
	}

	@Override
	public Object[] getSections()
	{
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section)
	{
		return positions.isEmpty() ? 0 : positions.get(Math.max(0, Math.min(section, positions.size() - 1)));
	}

	@Override
	public int getSectionForPosition(int position)
	{
		int section = 0;
		// Returns the last section that starts at or before the position: with starts 0, 3 and 7,
		// position 5 gives section 1.
		for (int i = 0; i < positions.size() && positions.get(i) <= position; i++) {
			section = i;
		}
		return section;
	}
}
