/*
 * One entry of a list or combo field: its displayed text, its stored value, and an optional sparse
 * table of the entry's own style values, keyed by property number.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.util.SparseArray;

/**
 * Élément d'un champ liste ou combo : le texte affiché, la valeur mémorisée, et son style propre (mêmes numéros que le
 * style du champ : 2 couleur du texte, 3 couleur de fond, 4 police, 10 hauteur de ligne ; null : celui du champ).
 */
public class ElementListe
{
	final AbstractChampListe champ;
	private String libelle;
	private String valeur;
	/**
	 * This table is created on the first setValeur, so an entry with no style of its own has no
	 * table and getValeur returns null for it.
	 */
	private SparseArray<Object> style = null;

	public ElementListe(AbstractChampListe champ, String libelle, String valeur)
	{
		this.champ = champ;
		this.libelle = libelle != null ? libelle : "";
		// Without a stored value, the entry stores its text: ("Paris", null) keeps "Paris" for
		// both. A null text becomes "".
		this.valeur = valeur != null ? valeur : this.libelle;
	}

	/**
	 * @param brut vrai pour le texte tel qu'il a été donné, faux pour le texte affiché
	 */
	public String getTexte(boolean brut)
	{
		return libelle;
	}

	public void setTexte(String libelle)
	{
		this.libelle = libelle != null ? libelle : "";
	}

	public String getValeurMemorisee()
	{
		return valeur;
	}

	public Object getValeur(int propriete)
	{
		return style != null ? style.get(propriete) : null;
	}

	public void setValeur(int propriete, Object valeur)
	{
		if (style == null) {
			style = new SparseArray<Object>();
		}
		style.put(propriete, valeur);
	}

	@Override
	public String toString()
	{
		return libelle;
	}
}
