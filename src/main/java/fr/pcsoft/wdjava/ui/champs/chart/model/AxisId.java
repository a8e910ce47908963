/*
 * Identifiers of the chart axes: X, secondary X, Y, secondary Y and radar.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

/**
 * Identifiant d'un axe du graphe : abscisses, ordonnées, axes secondaires et axe des graphes radar.
 */
public enum AxisId
{
	X, X2, Y, Y2, RADAR
}
