/*
 * Paints a container's children only when the zone's cached double-buffered rendering has no
 * pending cache work. Otherwise that frame skips the children entirely. The rendering mode and the
 * renderer are read again from the enclosing editor's zone on every draw.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.cache.SlidingCache;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;
import fr.pcsoft.wdjava.ui.champs.RenderingMode;

class CachedDrawView extends ChampContainer3
{
	final ContainerEditor outer;
	CachedDrawView(ContainerEditor outer, Context context) {
		super(context);
		this.outer = outer;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		boolean doDraw = true;
		WDAbstractZRRenderer zr = outer.zone.getRenderer();
		// Only cache-backed double buffering with a CellRenderer can suppress drawing. Any other
		// mode or renderer always draws, and so does a missing cache.
		if (outer.zone.getRenderingMode() == RenderingMode.DOUBLE_BUFFERING_WITH_CACHE && zr instanceof CellRenderer)
		{
			SlidingCache cache = ((CellRenderer)zr).getSlidingCache();
			if (cache != null && cache.hasPending())
				doDraw  = false;
		}
		
		if (doDraw)
			super.dispatchDraw(canvas);
	}
}
