/*
 * Paints a rectangular frame: PaintCadre handles the background, and drawBorder strokes the
 * outline in the border color unless that color is transparent. The thickness starts at 1 and is
 * forwarded only when it changes.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class RectFrame extends PaintCadre
{
	protected int strokeColor = Color.TRANSPARENT;

	/**
	 * Permet de dessiner les contours d'un Cadre
	 */
	@Override
	public void drawBorder( Canvas canvas, int left, int top, int right, int bottom )
	{
		if( strokeColor!=Color.TRANSPARENT )
		{
			paint.setStyle( Paint.Style.STROKE );
			paint.setColor( strokeColor );
			paint.setAlpha( alpha );
			double w2 = paint.getStrokeWidth() / 2.0;
			// The stroke is centred on its path, so the rectangle is inset by half the width to
			// stay inside the box; with width 3, w2 is 1.5, so the left and top edges move in by 1
			// and the right and bottom edges by 2.
			canvas.drawRect( left + (int) Math.floor( w2 ), top + (int) Math.floor(w2), left + right - (int) Math.ceil( w2 ), top + bottom - (int) Math.ceil( w2 ), paint );
		}
	}

	public RectFrame( int strokeColor, IWDDegrade degrade )
	{
		super(degrade);
		this.strokeColor = strokeColor;
	}

	public RectFrame( int strokeColor, int backgroundColor )
	{
		super(backgroundColor);
		this.strokeColor = strokeColor;
	}

	@Override
	public int getBorderColor()
	{
		return strokeColor;
	}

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
	public int getStyle() {
		return thickness;
	}


	private int thickness = 1;

}
