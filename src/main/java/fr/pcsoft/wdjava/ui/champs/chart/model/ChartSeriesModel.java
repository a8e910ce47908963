/*
 * Contract for one chart series: values are appended from WDObjet items and read back by index
 * with their minimum, maximum and decimal check, tied to an axis and a data source, then released.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDObjet;

public interface ChartSeriesModel
{
	void add(WDObjet pObject,boolean pIsHorizontal);

	double getMinValue();

	double getMaxValue();

	void setAxis(ChartAxis pAxis);

	ChartAxis getAxis();

	boolean isUpdateDataBeforeDrawing();

	void release();

	int getNbValues();

	double getValueAt(int pIndex);

	boolean isOnSecondaryAxis();

	boolean isContainDecimalValues();

	void clearData();

	ChartDataSource getBinder();

	void setBinder(ChartDataSource pBinder);

	void setUpdateDataBeforeDrawing(boolean pUpdateDataBeforeDrawing);
}
