/*
 * Line ends, converted to Paint caps by Stroke.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Extrémités d'un trait.
 */
public enum LineCap {
	BUTT, SQUARE, ROUNDED
}
