/*
 * Kinds of touch cursor: a plain bubble, crosshairs, or crosshairs on each series.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Style de la bulle (curseur) affichée au toucher du graphe : simple, réticule, réticule sur chaque série.
 */
public enum ChartRenderStyle
{
	SIMPLE, CROSSHAIRS, MULTIPLE_CROSSHAIRS
}
