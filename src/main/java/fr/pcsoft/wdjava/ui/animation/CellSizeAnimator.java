/*
 * Animates a layout cell's width or height from the cell view's current size to a target value.
 * The layout mode of the cell's disposition decides which dimension changes. It can also re-adapt
 * the disposition at each step and report visibility progress.
 */
package fr.pcsoft.wdjava.ui.animation;

import fr.pcsoft.wdjava.ui.champs.layout.WDCellule;
import fr.pcsoft.wdjava.ui.champs.layout.WDChampDisposition;

public class CellSizeAnimator extends AbstractAnimator
{
	private final boolean animated;
	private WDCellule cell;
	private boolean adaptOnResize = false;

	@Override protected void applyProgress(int progress)
	{
		WDChampDisposition disposition = cell.getChampDisposition();

		// Layout mode 0 animates the width and keeps the height; any other mode animates the
		// height and keeps the width.
		if (disposition.getLayoutMode() == 0)
		{
			cell.setSize(progress, cell.getHeight(), 0);
		}
		else
		{
			cell.setSize(cell.getWidth(), progress, 0);
		}

		if (adaptOnResize)
		{
			disposition.adaptSize();
		}

		if (animated)
		{
			// This is a fraction of maxValue; for example, progress 150 with a maxValue of 300
			// gives 0.5.
			cell.setAnimationVisibilityProgress((float) progress * 1.0f / (float) maxValue);
		}
	}

	public CellSizeAnimator(WDCellule cell, int toValue, Runnable runnable, boolean animated,
			int duration)
	{
		super(
				cell.getCellView(),
				duration,
				cell.getChampDisposition().getLayoutMode() == 0 ?
						cell.getCellView().getWidth() :
						cell.getCellView().getHeight(),
				toValue, runnable);
		this.animated = animated;
		this.cell = cell;
	}

	public void enableAdaptOnResize()
	{
		this.adaptOnResize = true;
	}

	public final boolean isAnimated()
	{
		return animated;
	}

	@Override public final void release()
	{
		super.release();
		// applyProgress must not run after release, because it reads the cell field, which is now
		// null.
		this.cell = null;
	}
}
