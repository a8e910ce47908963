/*
 * Paints a fill color or gradient and then draws an image resource stretched over the same area,
 * with no stroked border. The image is loaded on first use and cached, and a failed load clears
 * the resource name so later calls do not retry. The extra size serves as the stroke width and is
 * added to every inset, which enlarges the space reserved around the content.
 */
package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class DrawableCadre extends PaintCadre {
    private Drawable cachedDrawable;
    private String resourceName;
    private int stateIndex;
    private int extraSize;
    /**
     * etat picks a child of a StateListDrawable image (see loadDrawable); the factory passes
     * taille already converted with toPixelsDefault.
     */
    public DrawableCadre(String nomImage,int color, int etat, int taille)
    {
        super(color);
        cachedDrawable = null;
        stateIndex = 0;

        extraSize = 0;
        resourceName = nomImage;
        stateIndex = etat;
        extraSize = taille;
    }
    public DrawableCadre(String nomImage, IWDDegrade deg, int etat, int taille)
    {
        super(deg);
        cachedDrawable = null;
        stateIndex = 0;

        extraSize = 0;
        resourceName = nomImage;
        stateIndex = etat;
        extraSize = taille;
    }
    @Override
    public boolean hasBorder()
    {
        return false;
    }

    @Override
    public void fillShape(Canvas canvas, int x, int y, int width, int height, Path path) {
        // The background is filled first so the image lands on top of it, and the image uses the
        // frame's alpha.
        super.fillShape(canvas, x, y, width, height, path);
        final Drawable drawable=getDrawable();
        if( drawable != null ){
            drawable.setBounds(x, y, x+width, y+height);
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
        }
    }

    @Override
    public void drawBorder(Canvas canvas, int x, int y, int width, int height) {
    }

    /**
     * This value does not create padding, because computePadding also requires hasBorder, which is
     * false for this class.
     */
    @Override
    public int getStrokeWidth() {
        return getExtraSize();
    }

    public final int getExtraSize()
    {
        return extraSize;
    }

    public final String getResourceName()
    {
        return resourceName;
    }

    public final Drawable getDrawable()
    {
        // A load happens only while nothing is cached and a name remains. A null result clears the
        // name, so no further attempt is made until setResourceName is called.
        if(cachedDrawable == null && !StringUtils.isEmpty(resourceName))
        {
            cachedDrawable = loadDrawable(resourceName, stateIndex);
            if(cachedDrawable == null)
                resourceName = null;
        }
        return cachedDrawable;
    }

    private static final Drawable loadDrawable( String resourceName, int aIndex ){
        Drawable drawable = BitmapLoader.loadDrawable(resourceName);
        // Only a StateListDrawable with an index above 1 is changed. The selected child is the
        // index minus one, capped at 3, so 2 picks child 1, 3 picks child 2, and 5 picks child 3.
        if (drawable != null && aIndex > 1 && (drawable instanceof StateListDrawable)){
            final int r=Math.min(3,aIndex-1);
            ((StateListDrawable)drawable).selectDrawable(r);
            return drawable;
        }
        return drawable;
    }

    public final void setResourceName( String nomImage )
    {
        cachedDrawable = null;
        resourceName = nomImage;
    }
    @Override
    public void setStyle(int borderStyle) {
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public Cadre copy() {
        final DrawableCadre dc = (DrawableCadre)super.copy();
        // fillShape changes the Drawable's bounds and alpha, so the copy drops the shared instance
        // and loads its own on first use.
        dc.cachedDrawable=null;
        return dc;
    }
    @Override
    public void release() {
        cachedDrawable=null;
    }

    @Override
    public int getTop() {
        // Each inset grows by the extra size; for example, an inset of 4 with an extra size of 6
        // gives 10.
        return super.getTop()+getExtraSize();
    }

    @Override
    public int getLeft() {
        return super.getLeft()+getExtraSize();
    }

    @Override
    public int getBottom() {
        return super.getBottom()+getExtraSize();
    }

    @Override
    public int getRight() {
        return super.getRight()+getExtraSize();
    }

    @Override
    public int getBorderColor() {
        return 0;
    }
}
