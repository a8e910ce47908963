/*
 * Paints extra content over a scrolled content view.
 */
package fr.pcsoft.wdjava.ui.scroll;

import android.graphics.Canvas;
import android.view.View;

/**
 * Dessin ajouté par dessus le contenu d'une vue défilante.
 */
public interface ScrollDecorator
{
	void dessiner(Canvas canvas, View contenu);
}
