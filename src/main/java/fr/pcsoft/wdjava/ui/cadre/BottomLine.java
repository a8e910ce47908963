/*
 * Paints a frame whose only border is a horizontal line along the bottom of the box, over the
 * background color or gradient that PaintCadre handles. The line uses the shared paint and alpha
 * from PaintCadre, and a transparent line color skips the border. setStyle keeps a thickness that
 * starts at 1 and forwards it only when it changes.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class BottomLine extends PaintCadre
{
	protected int lineColor = Color.TRANSPARENT;

	@Override
	public int getBorderColor()
	{
		return lineColor;
	}

	public BottomLine( int lineColor, int backgroundColor )
	{
		super(backgroundColor);
		this.lineColor = lineColor;
	}

	public BottomLine( int lineColor, IWDDegrade backgroundDegrade)
	{
		super(backgroundDegrade);
		this.lineColor = lineColor;
	}

	private int thickness = 1;

	@Override
	public void setStyle( int thickness )
	{
		if( thickness != this.thickness)
		{
			this.thickness = thickness;
			super.setStyle( this.thickness  );
		}
	}

	@Override
	public int getStyle()
	{
		return thickness;
	}

	@Override
	public void drawBorder( Canvas canvas, int left, int top, int right, int bottom )
	{
		if( lineColor!=Color.TRANSPARENT )
		{
			paint.setStyle( Paint.Style.STROKE );
			paint.setColor(lineColor);
			paint.setAlpha( alpha );
			// The stroke is centred on h, so h is raised by half the stroke width, rounded up, to
			// keep the line inside the box; with top 10, height 40 and width 3, ceil(1.5) is 2 and
			// h is 48.
			float h = top + bottom - (int) Math.ceil( paint.getStrokeWidth() / 2.0 );
			// The line runs from left to left+width (right is the width here).
			canvas.drawLine( left, h, left + right, h, paint );
		}
	}
}
