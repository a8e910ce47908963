/*
 * Runnable that, when run, puts a WDCellule into a captured end state: it sets visibility, clears
 * the animating flag, refreshes visibility, drops the animation, then applies the stored minimum
 * height and width.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

class CelluleUpdateRunnable implements Runnable
	{
		final int minHeight;

		
		final boolean visible;

		
		final int minWidth;
		final WDCellule cellule;
		
		@Override
		public void run()
		{
			cellule.visible = visible;
			cellule.animating = false;
			cellule.refreshVisibility();
			cellule.animation = null;
			cellule.setHauteurMin(minHeight);
			cellule.setLargeurMin(minWidth);

		}
		
		CelluleUpdateRunnable(WDCellule pa_cellule, boolean pa_visible, int pa_minHeight, int pa_minWidth)
		{
			this.cellule = pa_cellule;
			visible = pa_visible;
			minHeight = pa_minHeight;
			minWidth = pa_minWidth;
		}
	}
