package fr.pcsoft.wdjava.ui.scroll;

/**
 * Vue défilante qui contient le contenu d'un champ.
 */
public interface ScrollableView
{
	void setFillViewport(boolean remplir);

	void release();
}
