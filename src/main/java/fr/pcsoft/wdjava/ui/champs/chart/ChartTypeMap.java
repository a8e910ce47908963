/*
 * Maps each ChartType ordinal to a case number from 1 to 7 for use in switch statements. Types not
 * listed here map to 0.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

// Maps ChartType ordinals to switch case indexes
class ChartTypeMap
{
	/**
	 * The array is sized to the number of enum values at runtime and Java fills it with zeros.
	 * Each catch lets the class still load if a listed constant is absent from the enum.
	 */
	static final int[] caseByOrdinal = new int[ChartType.values().length];
	static {
		try {caseByOrdinal[ChartType.PIE.ordinal()] = 1;} catch (NoSuchFieldError e) {}
		try {caseByOrdinal[ChartType.BAR.ordinal()] = 2;} catch (NoSuchFieldError e) {}
		try {caseByOrdinal[ChartType.STACKED_BAR.ordinal()] = 3;} catch (NoSuchFieldError e) {}
		try {caseByOrdinal[ChartType.LINE.ordinal()] = 4;} catch (NoSuchFieldError e) {}
		try {caseByOrdinal[ChartType.DONUT.ordinal()] = 5;} catch (NoSuchFieldError e) {}
		try {caseByOrdinal[ChartType.AREA.ordinal()] = 6;} catch (NoSuchFieldError e) {}
		try {caseByOrdinal[ChartType.RADAR.ordinal()] = 7;} catch (NoSuchFieldError e) {}
	}
}
