package fr.pcsoft.wdjava.ui.scroll;

/**
 * Ecouteur de la position de défilement d'une vue.
 */
public interface ScrollChangeListener
{
	/**
	 * @param programme vrai si le défilement ne vient pas d'un geste de l'utilisateur
	 */
	void onScrollChanged(ScrollSource source, int x, int y, boolean programme);
}
