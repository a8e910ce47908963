/*
 * Holds display overrides for one point of its owning series; the constructor starts the colors,
 * style and tooltip at null and the size at -1.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.render.PointStyle;
import fr.pcsoft.wdjava.ui.color.ColorSource;

public class PointSettings
{

	final WDChartSeries owner;
	ColorSource color;
	ColorSource fillColor;
	PointStyle pointStyle;
	String tooltip;
	int pointSize;

	public PointSettings( final WDChartSeries owner )
	{
		this.owner = owner;
		color = null;
		fillColor = null;
		tooltip = null;
		pointStyle = null;
		pointSize = -1;
	}

}
