/*
 * A posted task that calls layoutCellsNow on its disposition when it runs, so the cell layout
 * happens later instead of immediately.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

/**
 * Disposition différée des cellules d'un champ disposition.
 */
class LayoutCellsRunnable implements Runnable
{
	private final WDChampDisposition disposition;

	LayoutCellsRunnable(WDChampDisposition disposition)
	{
		this.disposition = disposition;
	}

	@Override
	public void run()
	{
		disposition.layoutCellsNow();
	}
}
