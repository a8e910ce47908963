/*
 * Frame that lets the enclosing cell view paint its content onto the canvas first, so the frame's
 * children are always drawn on top of it.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

final class LayerFrame extends FrameLayout implements LayerHost
{
	final ZoneRepeteeCellView outer;

	LayerFrame(ZoneRepeteeCellView outer, Context context) {
		super(context);
		this.outer = outer;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		outer.drawContent(canvas,this);
		super.dispatchDraw(canvas);
	}
}
