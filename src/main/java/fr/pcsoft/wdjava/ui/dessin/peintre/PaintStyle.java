/*
 * Print line style: copy, nesting level, reset, and the operator written into page content.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Style de trait d'une impression : épaisseur, pointillés, extrémités et jointures, écrit dans la page imprimée.
 */
public interface PaintStyle extends Cloneable {

	PaintStyle copy();

	void setLevel(int lineLevel);

	void reset();

	int getAlpha();

	LineCap getCap();

	LineDash getDash();

	double getWidth();

	LineJoin getJoin();

	/**
	 * Ecrit le style de trait dans le contenu de la page.
	 */
	void writeOperator();
}
