/*
 * Frame with a background but no border: the color or gradient goes to PaintCadre, drawBorder and
 * setStyle do nothing, and the getters report style 0, a transparent border and no border.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Color;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class EmptyFrame extends PaintCadre
{
	public EmptyFrame( int backgroundColor )
	{
		super(backgroundColor);
	}

	public EmptyFrame( IWDDegrade backgroundDegrade)
	{
		super(backgroundDegrade);
	}

	@Override
	public void setStyle(int thickness) {}

	@Override
	public void drawBorder( Canvas canvas, int left, int top, int right, int bottom ){}

	@Override
	public int getStyle()
	{
		return 0;
	}

	@Override
	public int getBorderColor()
	{
		return Color.TRANSPARENT;
	}

	@Override
	public boolean hasBorder(){
		return false;
	}
}
