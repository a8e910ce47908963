/*
 * Callbacks a field fires when its value, position, size, preferred size or visibility changes;
 * only onPreferredSizeChanged returns a result.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Ecouteur des changements d'un champ.
 */
public interface ChampListener2
{
	void onModification(ChampEvent champ);

	void onPositionChanged(ChampEvent champ, int x, int y, int flags);

	void onSizeChanged(ChampEvent champ, int largeur, int hauteur, int flags);

	boolean onPreferredSizeChanged(ChampEvent champ, int largeur, int hauteur);

	void onVisibilityChanged(ChampEvent champ, boolean visible);
}
