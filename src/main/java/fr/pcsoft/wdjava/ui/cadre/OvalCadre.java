/*
 * Oval frame drawn in the rectangle given by left and top, with right and bottom used as its width
 * and height: fillShape paints the gradient, else the solid color unless transparent, and can add
 * the same oval to a path; drawBorder strokes the outline.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Cadre ovale : l'ellipse inscrite dans le rectangle du cadre, remplie du fond et tracée de la couleur du contour.
 */
public class OvalCadre extends CircleFrame
{
	public OvalCadre( int strokeColor, IWDDegrade degrade )
	{
		super( strokeColor, degrade );
	}

	public OvalCadre( int strokeColor, int backgroundColor )
	{
		super( strokeColor, backgroundColor );
	}

	@Override
	public void drawBorder( Canvas canvas, int left, int top, int right, int bottom )
	{
		if( strokeColor!=Color.TRANSPARENT && paint.getStrokeWidth()>0 )
		{
			paint.setStyle( Paint.Style.STROKE );
			paint.setColor( strokeColor );
			paint.setAlpha( alpha );
			// The stroke is centered on the edge, so the oval is inset by half its width to keep
			// the line inside; a 4 px stroke insets 2 px on each side.
			final float w2 = paint.getStrokeWidth() / 2;
			canvas.drawOval( new RectF( left + w2, top + w2, left + right - w2, top + bottom - w2 ), paint );
		}
	}

	@Override
	public void fillShape( Canvas canvas, int left, int top, int right, int bottom, Path path )
	{
		final RectF oval = new RectF( left, top, left + right, top + bottom );
		boolean dessineFond = false;
		if( degrade != null )
		{
			// The gradient shader is sized from the width and height.
			paint.setShader( degrade.createShader( right, bottom ) );
			dessineFond = true;
		}
		else if( color != Color.TRANSPARENT )
		{
			paint.setShader( null );
			paint.setColor( color );
			paint.setAlpha( alpha );
			dessineFond = true;
		}
		if( dessineFond )
		{
			paint.setStyle( Paint.Style.FILL );
			canvas.drawOval( oval, paint );
		}
		// Removing the gradient shader after filling lets the border stroke with its plain color.
		if( degrade != null )
			paint.setShader( null );
		if( path != null )
			path.addOval( oval, Path.Direction.CW );
	}
}
