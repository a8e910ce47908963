/*
 * Paint preset as a semi-transparent grey fill that draws rounded rectangles with five-dip
 * corners, skipping any rectangle whose right or bottom edge goes past the canvas.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectPaint extends Paint
{

	public RoundRectPaint()
	{
		super();
		this.setColor(0xff888888);
		// setAlpha after setColor replaces the colour's full alpha with 80 out of 255.
		this.setAlpha(80);
		this.setStyle(Style.FILL);
	}

	private RectF	recto	= new RectF();

	public final void drawRoundRect(Canvas canvas, int x, int y, int width, int height)
	{
		// On ne dessine pas si c'est hors écran :
		int outerWidth = x + width;
		if(outerWidth <= canvas.getWidth())
		{
			int outerHeight = y + height;

			if(outerHeight <= canvas.getHeight())
			{
				recto.set(x, y, outerWidth, outerHeight);
				canvas.drawRoundRect(recto, DisplayUtils.FIVE_DIP, DisplayUtils.FIVE_DIP, this);
			}
		}
	}
}
