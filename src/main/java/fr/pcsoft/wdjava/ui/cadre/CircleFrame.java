package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class CircleFrame extends PaintCadre
{
	protected int strokeColor = Color.TRANSPARENT;
	/**
	 * Permet de dessiner le contour circulaire d'un cadre
	 */
	@Override
	public void drawBorder( Canvas canvas, int left, int top, int right, int bottom )
	{
		// The border is skipped when its colour is transparent or the stroke width is zero.
		if( strokeColor!=Color.TRANSPARENT && paint.getStrokeWidth()>0 )
		{
			paint.setStyle( Paint.Style.STROKE );
			paint.setColor( strokeColor );
			// Alpha is set after the colour because Paint.setColor also overwrites the alpha.
			paint.setAlpha( alpha );
			// right and bottom are the width and height. The radius is shrunk by half the stroke
			// so the stroke stays inside the box. For example, 100x60 with stroke 4 gives radius
			// 30-2=28.
			float w2 = right / 2f;
			float h2 = bottom / 2f;
			canvas.drawCircle(left + w2, top + h2, Math.min( w2, h2 ) - paint.getStrokeWidth() / 2, paint );
		}
	}

	public CircleFrame( int strokeColor, IWDDegrade degrade )
	{
		super(degrade);
		this.strokeColor = strokeColor;
	}

	public CircleFrame( int strokeColor, int backgroundColor )
	{
		super(backgroundColor);
		this.strokeColor = strokeColor;
	}

	@Override
	public int getBorderColor()
	{
		return strokeColor;
	}

	private int thickness = 1;

	/**
	 * Dessine le fond de la forme et renseigne le chemin correspondant, par exemple pour réaliser un clip.
	 * @param canvas Canvas de dessin
	 * @param left Position gauche de référence
	 * @param top Position haute de référence
	 * @param right Largeur de l'élément.
	 * @param bottom Hauteur de l'élément.
	 * @param path chemin à renseigner
	 */
	@Override
	public void fillShape(Canvas canvas, int left, int top, int right, int bottom, Path path )
	{
		float w2 = right / 2f;
		float baseX = left+w2;
		float h2 = bottom / 2f;
		float baseY = top+h2;
		float r = Math.min( w2, h2 );
		boolean dessineFond = false;
		if( degrade != null )
		{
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
			canvas.drawCircle( baseX, baseY, r, paint );
		}
		// The shader is cleared so that drawBorder, which shares this paint, does not stroke with
		// the gradient.
		if( degrade != null )
			paint.setShader( null );
		// The path gets the circle even when no background was drawn, so clipping still works.
		if( path != null )
			path.addCircle( baseX, baseY, r, Path.Direction.CW );
	}

	@Override
	public void setStyle( int thickness )
	{
		// The superclass is only called on a change. Since the field starts at 1, setStyle(1) on a
		// new instance never reaches it.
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

	@Override
	public boolean isRounded() {
		return true;
	}

	@Override
	public Cadre copy() {
		return (CircleFrame)super.copy();
	}

	@Override
	protected void initPaint()
	{
		super.initPaint();
		// Anti-aliasing smooths the curved edge.
		paint.setAntiAlias( true );
	}

	@Override
	public void release() {
		// Pas de release particulier à ce niveau
		super.release();
	}


}
