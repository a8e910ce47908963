/*
 * Draws a rectangle or a rounded rectangle. fillShape paints the interior, with rounded corners
 * only when the rounded flag is set. drawBorder strokes a rounded outline in strokeColor when that
 * color is non-zero. Both methods reuse one RectF and clamp each radius to half the width or
 * height unless clamping is off. The paint is anti-aliased, and the last style applied is
 * remembered so repeated dash setup is skipped.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class RoundRectCadre extends PaintCadre {
    /**
     * Border color, stored from the couleurFond argument; 0 means drawBorder draws nothing.
     */
    protected int strokeColor = 0;
    private RectF bounds=new RectF();
    private int radiusX = 0;
    private int radiusY = 0;
    /**
     * Starts at 1, which is STYLE_SOLID.
     */
    private int style = 1;
    private boolean clampRadius = true;
    private boolean rounded;
    public RoundRectCadre(int couleurFond, IWDDegrade deg, int larger, int deeper, boolean rounded)
    {
        super(deg);
        strokeColor = 0;

        radiusX = 0;
        radiusY = 0;
        style = 1;

        this.strokeColor = couleurFond;
        this.radiusX = larger;
        this.radiusY = deeper;
        this.rounded = rounded;
    }
    public RoundRectCadre(int couleurFond, int couleur, int larger, int deeper, boolean rounded)
    {
        super(couleur);
        strokeColor = 0;

        radiusX = 0;
        radiusY = 0;
        style = 1;

        this.strokeColor = couleurFond;
        this.radiusX = larger;
        this.radiusY = deeper;
        this.rounded = rounded;
    }
    @Override
    public void setStyle( int borderStyle ) {
        // A style equal to the stored one is ignored, so a new stroke width under the same style
        // keeps the old dash intervals.
        if( style != borderStyle ){
            style = borderStyle;
            super.setStyle(this.style);
        }
    }
    @Override
    protected void initPaint() {
        super.initPaint();
        // This runs from the PaintCadre constructor, before this class's field initializers, so
        // only the paint is touched.
        paint.setAntiAlias(true);
    }
    @Override
    public boolean isRounded() {
        return this.rounded;
    }
    @Override
    public void drawBorder( Canvas canvas, int x, int y, int width, int height ){
        if( strokeColor != 0 ){
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor( strokeColor);
            paint.setAlpha(alpha);
            final float gap=paint.getStrokeWidth();
            // The bounds are inset by half the stroke width so the centered stroke stays inside
            // the area. A width of 3 moves the left and top edges by 1 and the right and bottom
            // edges by 2, so x 0 with width 100 gives 1 to 98.
            bounds.set(x+(int)Math.floor(gap/2d), y+(int)Math.floor(gap/2d), x+width-(int)Math.ceil(gap/2d), y+height-(int)Math.ceil(gap/2d));
            int rx=radiusX;
            int ry=radiusY;
            // With bounds 97 wide, a radius of 80 becomes 48 (half of 97, truncated).
            if( clampRadius ){
                rx=(int)Math.min(rx, bounds.width()/2f);
                ry=(int)Math.min(radiusY , bounds.height()/2f);

            }
            canvas.drawRoundRect(bounds, rx, ry, paint);
        }
    }
    public final void setClampRadius(boolean clamp) {
        this.clampRadius=clamp;
    }
    @Override
    public void fillShape( Canvas canvas, int x, int y, int width, int height,Path path ) {
        // Without the rounded flag, PaintCadre's plain rectangle fill is used and the radii are
        // ignored.
        if( !this.rounded ){
            super.fillShape(canvas, x, y, width, height,path);
        }else{
            bounds.set(x, y, x+width, y+height);
            int rx=radiusX;
            int ry=radiusY;
            if( clampRadius ){
                rx=(int)Math.min(rx, bounds.width()/2f);
                ry=(int)Math.min(radiusY , bounds.height()/2f);
            }
            paint.setAlpha(alpha);
            boolean toDraw=true;
            if( degrade != null ){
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
                canvas.drawRoundRect(bounds, rx, ry, paint);
            }
            if( degrade != null ){
                paint.setShader(null);
            }
            if( path != null ){
                // The path gets the same rounded outline that was filled, even when no color was
                // painted.
                path.addRoundRect(bounds, rx, ry, Path.Direction.CW);
            }
        }
    }
    @Override
    public int getBorderColor() {
        return strokeColor;
    }
    @Override
    public Cadre copy() {
        final RoundRectCadre copy = (RoundRectCadre)super.copy();
        // Each copy gets its own RectF, because drawing overwrites it.
        copy.bounds=((bounds != null) ? new RectF( bounds ) : null);
        return copy;
    }
    @Override
    public void release() {
        super.release();
        bounds = null;
    }
    @Override
    public int getStyle() {
        return style;
    }
}
