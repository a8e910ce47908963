/*
 * Two values that choose whether displayed PDF pages scroll vertically or horizontally.
 */
package fr.pcsoft.wdjava.pdf;

/**
 * Sens de défilement des pages d'un document PDF affiché.
 */
public enum Orientation {
	VERTICAL, HORIZONTAL
}
