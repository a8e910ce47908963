/*
 * Draws the platform sync icon centred in a width-by-height area. The icon sits over a rounded
 * rectangle painted by the RoundRectPaint parent, padded by DisplayUtils.DEFAULT_PADDING on every
 * side.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.RoundRectPaint;

final class LoadingOverlay
		extends RoundRectPaint
{
	/**
	 * Read once per instance from the application resources; when it is null, drawSyncIcon draws
	 * nothing.
	 */
	Drawable	syncIcon	= ApplicationManager.getInstance().getResources().getDrawable( android.R.drawable.ic_popup_sync );

	public final void drawSyncIcon( final Canvas canvas, final int width, final int height )
	{
		if( syncIcon != null )
		{
			final int hpadding = DisplayUtils.DEFAULT_PADDING;
			final int vpadding = hpadding;

			int rectWidth = syncIcon.getIntrinsicWidth() + 2 * hpadding;
			int rectHeight = syncIcon.getIntrinsicHeight() + 2 * vpadding;

			// If the padded box is wider or taller than the area, nothing is drawn. Example: a
			// 32x32 icon with padding 8 needs 48x48; in a 100x60 area the box sits at (26, 6) and
			// the icon at (34, 14).
			if( rectWidth <= width && rectHeight <= height )
			{
				// Compute the position where the rect will be draw
				int rectX = ( width - rectWidth ) / 2;
				int rectY = ( height - rectHeight ) / 2;

				// Draw the rect
				drawRoundRect( canvas, rectX, rectY, rectWidth, rectHeight );

				// Draw the spinner on top of the rect
				rectX += hpadding;
				rectY += vpadding;

				syncIcon.setBounds( rectX, rectY, rectX + syncIcon.getIntrinsicWidth(), rectY
						+ syncIcon.getIntrinsicHeight() );

				syncIcon.draw( canvas );
			}
		}
	}
}
