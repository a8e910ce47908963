/*
 * Dash styles; INVISIBLE makes Stroke skip the outline.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Styles de trait.
 */
public enum LineDash {
	CONTINUOUS, DASH, DOTTED, DOT_AND_DASH, DASH_AND_DOUBLE_DOT, INVISIBLE
}
