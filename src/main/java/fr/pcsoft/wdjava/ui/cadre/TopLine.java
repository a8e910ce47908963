package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class TopLine extends PaintCadre
{
	protected int lineColor = Color.TRANSPARENT;

	public TopLine(int lineColor, IWDDegrade backgroundDegrade)
	{
		super(backgroundDegrade);
		this.lineColor = lineColor;
	}

	private int thickness = 1;

	@Override
	public void setStyle(int thickness)
	{
		// Only a changed thickness is forwarded. The field starts at 1.
		if( thickness != this.thickness )
		{
			this.thickness = thickness;
			super.setStyle(this.thickness);
		}
	}

	@Override
	public void drawBorder(Canvas canvas, int left, int top, int right, int bottom)
	{
		if( lineColor != Color.TRANSPARENT )
		{
			paint.setStyle( Paint.Style.STROKE );
			paint.setColor( lineColor );
			paint.setAlpha( alpha );
			// The line is centred on top, so half the stroke lies above the box. It runs from left
			// to left+width (right is the width here).
			canvas.drawLine( left, top, left + right, top, paint );
		}
	}

	public TopLine(int lineColor, int backgroundColor)
	{
		super(backgroundColor);
		this.lineColor = lineColor;
	}

	@Override
	public int getBorderColor()
	{
		return lineColor;
	}

	@Override
	public int getStyle()
	{
		return thickness;
	}

}
