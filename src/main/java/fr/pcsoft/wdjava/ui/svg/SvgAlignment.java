/*
 * Alignment keywords of preserveAspectRatio, spelled as they are in SVG.
 */
package fr.pcsoft.wdjava.ui.svg;

/**
 * Alignement d'un contenu dans sa boîte (preserveAspectRatio).
 */
enum SvgAlignment {
	none, xMinYMin, xMidYMin, xMaxYMin, xMinYMid, xMidYMid, xMaxYMid, xMinYMax, xMidYMax, xMaxYMax
}
