/*
 * Case numbers indexed by ChartType ordinal, filled once in the static block. Lines, scatter and
 * share charts share case 3, and radar, pie and donut get their own cases. Any type missing from
 * the block would read 0.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;

// Cas du switch de ChartModel.rebuildAxes par type de graphe : 1 à 4 graphes cartésiens, 5 radar, 6 et 7 secteurs
class ChartTypeSwitchMap
{
	static final int[] CASES = new int[ChartType.values().length];
	static {
		CASES[ChartType.BAR.ordinal()] = 1;
		CASES[ChartType.STACKED_BAR.ordinal()] = 2;
		CASES[ChartType.LINE.ordinal()] = 3;
		CASES[ChartType.AREA.ordinal()] = 4;
		CASES[ChartType.SCATTERR.ordinal()] = 3;
		CASES[ChartType.SHARE.ordinal()] = 3;
		CASES[ChartType.RADAR.ordinal()] = 5;
		CASES[ChartType.PIE.ordinal()] = 6;
		CASES[ChartType.DONUT.ordinal()] = 7;
	}
}
