/*
 * Segment joins, converted to Paint joins by Stroke.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Jonctions entre les segments d'un trait.
 */
public enum LineJoin {
	ROUND, BEVEL, MITER
}
