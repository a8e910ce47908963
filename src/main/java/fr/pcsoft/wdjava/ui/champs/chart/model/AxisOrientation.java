/*
 * The two possible orientations of a chart axis.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

public enum AxisOrientation
{
	HORIZONTAL, VERTICAL
}
