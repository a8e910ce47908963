/*
 * Fills the box with a top-to-bottom GradientDrawable that runs from white to the given color, and
 * has no border or stroke. fillShape applies the frame alpha and can also add the same rectangle
 * to a caller's path, for example for a clip. The style, stroke and background setters are
 * ignored, and their getters report 0 or transparent.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;

public class GradientFrame extends BaseCadre
{
	private GradientDrawable gradient;

	public Cadre asCadre()
	{
		return this;
	}

	@Override
	public Cadre copy()
	{
		GradientFrame c = (GradientFrame)super.copy();
		// A new drawable is built from the constant state, so the copy holds its own drawable
		// object rather than the same reference.
		c.gradient = this.gradient!=null?(GradientDrawable)gradient.getConstantState().newDrawable():null;
		return c;
	}

	public GradientFrame(int color)
	{
		super();
		gradient = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ Color.WHITE, color } );
	}

	@Override
	public void drawBorder(Canvas canvas, int left, int top, int right, int bottom) {
		// Comme c'est un dégradé, on ne dessine pas de bordure particulière
	}

	@Override
	public int getColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public void setColorFilter(ColorFilter filter)
	{
		if( gradient!=null )
			gradient.setColorFilter(filter);
	}


	@Override
	public void fillShape( Canvas canvas, int left, int top, int right, int bottom, Path path )
	{
		// right and bottom are the width and height here, so the bounds end at left+right and
		// top+bottom.
		gradient.setBounds( left, top, right + left, bottom + top);
		gradient.setAlpha( alpha);
		gradient.draw( canvas );
		if( path != null)
			path.addRect((float)left, (float)top, right + left, bottom + top, Path.Direction.CW);
	}

	@Override
	public void setStyle(int thickness) {}

	@Override
	public int getStyle() {
		return 0;
	}

	@Override
	public void setStrokeWidth(int stroke) {

	}

	@Override
	public int getStrokeWidth() {
		return 0;
	}

	@Override
	public void setBackgroundColor( int backgroundColor) {

	}

	@Override
	public int getBorderColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public boolean hasBorder() {
		return false;
	}

	@Override
	public void release() {
		this.gradient = null;
	}
}
