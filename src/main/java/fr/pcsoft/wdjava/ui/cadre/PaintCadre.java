/*
 * Keeps one Paint for both fill and stroke. The shape is filled with a gradient shader when a
 * degrade is set, and otherwise with a plain color. initPaint runs from the constructor, and
 * hasBorder decides whether the stroke settings are prepared. Stroke width, dash style and the
 * color filter all live on that paint, so copy duplicates it.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public abstract class PaintCadre extends BaseCadre
{
	protected IWDDegrade degrade = null;
	protected int color = 0;
	protected Paint paint = null;
	public PaintCadre(IWDDegrade degrade)
	{
		this.degrade = degrade;
		initPaint();
	}
	public PaintCadre(int nColor)
	{
		this.color = nColor;
		initPaint();
	}
	/**
	 * Runs from the constructor before any subclass field initializers, so an override may rely
	 * only on fields of this class.
	 */
	protected void initPaint() {
		paint = new Paint();
		if( hasBorder() ){
			paint.setStrokeCap(Paint.Cap.BUTT);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setStrokeMiter(DisplayUtils.ONE_DIP);
			paint.setStrokeWidth(DisplayUtils.ONE_DIP);
		}
	}
	@Override
	public int getColor(){
		return (degrade !=null)?degrade.getFirstColor():color;
	}
	@Override
	public int getStrokeWidth() {
		// The float stroke width is truncated, so 1.5 is reported as 1.
		return hasBorder() ? (int)paint.getStrokeWidth() : 0;
	}

	@Override
	public void setStrokeWidth(int width){
		if( hasBorder() ){
			paint.setStrokeWidth(width);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorfilter) {
		if( paint != null ){
			paint.setColorFilter(colorfilter);
		}
	}

	@Override
	public void fillShape( Canvas canvas, int x, int y, int width, int height, Path path ) {
		final int right=x+width,bottom=y+height;
		boolean toDraw=true;
		// A gradient shader sized to width and height takes priority over the color. With no
		// gradient and color 0, nothing is filled, but the path still receives the rectangle.
		if( degrade != null ){
			paint.setAlpha(alpha);
			paint.setShader(degrade.createShader(width, height));
		}else{
			if( color !=0 ){
				paint.setShader(null);
				paint.setColor(color);
				paint.setAlpha(alpha);
			}else{
				toDraw=false;
			}
		}
		if( toDraw ){
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x,y,right,bottom, paint);
		}
		// Clears the shader so a later border stroke drawn with the same paint uses a plain color.
		if( degrade != null ){
			paint.setShader(null);
		}
		if( path != null ){
			path.addRect(x, y, right, bottom, Path.Direction.CW);
		}
	}
	@Override
	public void setStyle(int borderStyle) {
		if( hasBorder() ){
			// Dash lengths come from the current stroke width, so setStrokeWidth must be called
			// first. With width 2, dash gives {2,2}, long dash {6,2} and dot {6,2,2,2}. An unknown
			// style leaves the effect unchanged.
			final float gap = paint.getStrokeWidth();
			switch (borderStyle){
				case STYLE_DASH:
					paint.setPathEffect(new DashPathEffect(new float[]{gap,gap}, 0.0f));
					break;
				case STYLE_SOLID:
					paint.setPathEffect(null);
					break;
				case STYLE_LONG_DASH:
					paint.setPathEffect(new DashPathEffect(new float[]{3f*gap,gap}, 0.0f));
					break;
				case STYLE_DOT:
					paint.setPathEffect(new DashPathEffect(new float[]{3f*gap,gap,gap,gap}, 0.0f));
					break;
			}
		}

	}
	@Override
	public boolean hasBorder(){
		return true;
	}
	@Override
	public void setBackgroundColor( int color ) {
		// Setting a color drops the gradient, because fillShape prefers the gradient whenever one
		// is present.
		this.color = color;
		this.degrade = null;
	}
	public void setDegrade( IWDDegrade deg )
	{
		degrade = deg;
	}
	public IWDDegrade getDegrade()
	{
		return degrade;
	}
	@Override
	public Cadre copy() {
		PaintCadre copy = (PaintCadre)super.copy();
		// The paint and gradient are duplicated so that changing one frame's stroke or colors does
		// not alter the copy.
		copy.paint=(this.paint!=null)?new Paint(this.paint):null;
		copy.degrade=(this.degrade!=null)?this.degrade.copy():null;
		return copy;
	}
	@Override
	public void release() {
		// After release the paint is null, so the frame must not be drawn again.
		paint = null;
		if( degrade != null ){
			degrade.release();
			degrade = null;
		}
	}
}
