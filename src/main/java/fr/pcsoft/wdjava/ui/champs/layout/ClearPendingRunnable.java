/*
 * Runnable that, when run, clears the animation reference of the WDCellule it captured.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

class ClearPendingRunnable implements Runnable
	{
		final WDCellule cellule;

		
		ClearPendingRunnable(WDCellule pa_cellule)
		{
			this.cellule = pa_cellule;
		}
		
		@Override
		public void run()
		{
			cellule.animation = null;
		}
	}
