/*
 * Kind of value on an axis or data source: none, or a temporal kind.
 */
package fr.pcsoft.wdjava.ui.champs.chart.axis;

/**
 * Nature des valeurs portées par un axe ou une source de données du graphe (abscisses temporelles).
 */
public enum ValueType
{
	NONE, DATE, TIME, DATETIME, DURATION, REALTIME
}
