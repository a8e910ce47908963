/*
 * Break header drawn inside a cell view, which paints the break's container and its frame
 * depending on the renderer's transition state and uses the cell's index as its break index.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

public class RuptureView extends RuptureLayout
{
	final ZoneRepeteeCellView cellView;

	public RuptureView(ZoneRepeteeCellView iCellView,Context iContext,WDRuptureZR iRuptureZR)
	{
		super(iCellView.renderer,iContext,iRuptureZR);
		cellView = iCellView;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The container is looked up by break name in the renderer's map, so each break name needs
		// an entry there.
		ZoneContainer container = (ZoneContainer) cellView.renderer.ruptureContainers.get(rupture.getName());
		// With no transition everything is drawn; during an active transition only the container
		// is drawn; with an inactive transition the frame, separator and children are drawn but
		// not the container.
		boolean drawRuptureContent = cellView.renderer.transition == null || !cellView.renderer.transition.isActive();

		
		Cadre cadre = rupture.getCadre();
		if (drawRuptureContent && cadre != null)
		{
			cadre.fillInView(canvas,container,null);
		}
		if (cellView.renderer.transition == null || cellView.renderer.transition.isActive())
		{
			container.draw(canvas);
		}

		if (drawRuptureContent)
		{
			cellView.renderer.drawSeparator(canvas,container.getWidth(),container.getHeight());
			super.dispatchDraw(canvas);
		}
	}

	@Override
	public int getRuptureIndex()
	{
		return cellView.index;
	}

}
