/*
 * Wraps a Cadre as an Android Drawable that fills and strokes the frame over the drawable's
 * bounds. Padding comes from the frame's stroke width when applyPadding was set. Alpha and the
 * color filter are forwarded to the wrapped frame.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CadreDrawable extends Drawable {
    private boolean applyPadding;
    private Cadre cadre = null;
    public CadreDrawable( Cadre cadre, boolean applyPadding )
    {
        this.cadre=cadre;
        // Turns off clamping, so corner radii of a rounded frame are not limited to half the
        // bounds.
        if(this.cadre instanceof RoundRectCadre){
            ((RoundRectCadre)this.cadre).setClampRadius(false);
        }
        this.applyPadding = applyPadding;
    }


    @Override
    public void draw( Canvas pCanvas ) {
        final Rect bounds=getBounds();
        // A null path means no outline is collected.
        cadre.fillInRect(pCanvas, bounds,null);
    }
    public final void release() {
        cadre=null;
    }
    @Override
    public void setColorFilter( ColorFilter pColorFilter ) {
        cadre.setColorFilter(pColorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding( Rect padding ) {
        if(this.applyPadding && cadre != null){
            return cadre.computePadding(padding);
        }
        padding.set(0,0,0,0);
        return false;
    }

    @Override
    public void setAlpha( int alpha ) {
        cadre.setAlpha(alpha);
    }
}
