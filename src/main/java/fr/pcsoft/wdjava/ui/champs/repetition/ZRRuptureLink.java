/*
 * Marks group boundaries in a repeated zone by comparing one attribute's value between
 * neighbouring rows. matchStart looks back one row and matchEnd looks ahead one row, both through
 * memeValeur.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Liaison d'une rupture avec un attribut : un groupe commence quand la valeur de l'attribut change d'une ligne à la
 * précédente, et finit quand elle change de la ligne à la suivante.
 */
public class ZRRuptureLink extends LiaisonRupture
{
	/**
	 * Attribute whose value is compared. Its items list is also the row list used for positions
	 * and neighbours.
	 */
	private final WDAttributZR attribut;

	public ZRRuptureLink(WDRuptureZR rupture, WDAttributZR attribut)
	{
		super(rupture, rupture, null);
		this.attribut = attribut;
	}

	/**
	 * Indice (à partir de 0) de l'attribut de la rupture.
	 */
	public final int getAttributeIndex()
	{
		return attribut.getIndiceAttribut();
	}

	@Override
	public boolean matchStart(CellColorProvider ligne, int position, boolean filtre)
	{
		// Caller must pass the row at position. With values A, A, B, position 2 starts a group
		// because B differs from the A before it.
		return position == 0 || !memeValeur(ligne, attribut.items.getItemAt(position - 1));
	}

	@Override
	public boolean matchEnd(CellColorProvider ligne, int position, boolean filtre)
	{
		// The last row always ends a group. Otherwise a group ends when the next row's value
		// differs; with A, A, B, position 1 ends one.
		return position == attribut.items.getItemCount() - 1 || !memeValeur(ligne, attribut.items.getItemAt(position + 1));
	}

	private boolean memeValeur(CellColorProvider a, CellColorProvider b)
	{
		final WDObjet va = attribut.getValeurAttribut(a);
		final WDObjet vb = attribut.getValeurAttribut(b);
		// A missing value equals only another missing value. If only one side is null it counts as
		// a change and never reaches opEgal.
		if (va == null || vb == null) {
			return va == vb;
		}
		return va.opEgal(vb);
	}
}
