/*
 * Page size and margins, in points, for a drawing surface.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Dimensions d'une page où l'on dessine (en points).
 */
public interface PageMetrics {

	double getWidth();

	double getHeight();

	double getTop();

	double getLeft();

	double getRight();

	double getBottom();
}
