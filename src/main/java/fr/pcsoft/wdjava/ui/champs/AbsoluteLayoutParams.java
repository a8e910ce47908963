/*
 * Layout params holding an absolute x, y position besides the width and height of
 * ViewGroup.LayoutParams. The copy constructor takes x and y only from another
 * AbsoluteLayoutParams and leaves them at 0 otherwise; setBounds changes all four values at once.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.view.ViewGroup;

/**
 * Paramètres de placement d'une vue dans un {@link ChampContainer3} : une position absolue (x, y) et une taille.
 */
public class AbsoluteLayoutParams extends ViewGroup.LayoutParams
{
	public int x;
	public int y;

	public AbsoluteLayoutParams(int x, int y, int largeur, int hauteur)
	{
		super(largeur, hauteur);
		this.x = x;
		this.y = y;
	}

	public AbsoluteLayoutParams(ViewGroup.LayoutParams source)
	{
		super(source);
		if (source instanceof AbsoluteLayoutParams) {
			x = ((AbsoluteLayoutParams) source).x;
			y = ((AbsoluteLayoutParams) source).y;
		}
	}

	public final void setBounds(int x, int y, int largeur, int hauteur)
	{
		this.x = x;
		this.y = y;
		width = largeur;
		height = hauteur;
	}
}
