package fr.pcsoft.wdjava.ui.champs.chart.model;

public interface ChartModelListener
{
	/**
	 * Appelée lorsque le jeu de données a été modifié.
	 */
	void onDataSetChanged();

	/**
	 * Appelée lorsque le type du graphique a été modifié.
	 */
	void onChartTypeChanged();
}
