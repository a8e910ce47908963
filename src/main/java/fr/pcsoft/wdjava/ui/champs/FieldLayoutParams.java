/*
 * Layout params read by FieldContainer2: minWidth is a floor on the child's width, and expandable
 * stretches the child over the rest of its row.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.ViewGroup;

/**
 * Placement d'une vue dans un {@link FieldContainer2} : sa taille, sa largeur minimale, et si elle s'étend sur le reste
 * de la ligne.
 */
public class FieldLayoutParams extends ViewGroup.LayoutParams
{
	public boolean expandable = false;
	public int minWidth = 0;

	public FieldLayoutParams(int largeur, int hauteur)
	{
		super(largeur, hauteur);
	}

	public FieldLayoutParams(ViewGroup.LayoutParams source)
	{
		super(source);
	}
}
