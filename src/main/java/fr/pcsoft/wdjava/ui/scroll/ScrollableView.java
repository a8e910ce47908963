/*
 * Common contract of the scroll views: fill mode, release, and a default styling step.
 */
package fr.pcsoft.wdjava.ui.scroll;

/**
 * Vue défilante qui contient le contenu d'un champ.
 */
public interface ScrollableView
{
	void setFillViewport(boolean remplir);

	void release();

	/**
	 * Applique le style du champ (son cadre, dessiné en fond) à la vue défilante.
	 */
	default void applyStyle(fr.pcsoft.wdjava.ui.style.CellStyle style)
	{
		// Property 1 is the style's border. It becomes the background only when it is a Cadre and
		// this object is an Android View; otherwise nothing changes.
		final Object cadre = style.getProperty(1);
		if ((cadre instanceof fr.pcsoft.wdjava.ui.cadre.Cadre) && (this instanceof android.view.View)) {
			((android.view.View) this).setBackground(new fr.pcsoft.wdjava.ui.cadre.CadreDrawable((fr.pcsoft.wdjava.ui.cadre.Cadre) cadre, true));
		}
	}
}
