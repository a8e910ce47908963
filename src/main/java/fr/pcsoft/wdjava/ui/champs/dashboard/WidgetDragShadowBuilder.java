/*
 * Builds the drag shadow of a widget cell: the shadow takes the cell's size, the touch anchor is
 * the touch point clamped to non-negative values, and drawing uses the field's edit-mode frame
 * when one exists.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

class WidgetDragShadowBuilder extends View.DragShadowBuilder {
    private final int touchY;
    private final int touchX;
    private final WidgetCell2 cell;

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outTouchAnchor) {
        outShadowSize.set(cell.getWidth(), cell.getHeight());
        // Negative coordinates are clamped to 0, so a touch at (-5, 12) gives an anchor of (0,
        // 12).
        outTouchAnchor.set((touchX < 0) ? 0 : touchX, (touchY < 0) ? 0 : touchY);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // Without an edit-mode frame, the base class draws the default shadow.
        Cadre cadre = cell.layout.champ.getCadreModeEdition();
        if(cadre != null) {
            View view = getView();
            if( view != null ) {
                // Reuses the layout's shared rectangle so each draw allocates nothing; the frame
                // is painted first and the view is drawn over it.
                cell.layout
                    .tmpRect
                    .set(0,0,view.getWidth(),view.getHeight());
                cadre.drawInRectWithPath(canvas, cell.layout.tmpRect,null);
                view.draw(canvas);
            } // View null -> rien à dessiner...
        } else {
            super.onDrawShadow(canvas);
        }
    }

    WidgetDragShadowBuilder(WidgetCell2 cell,View view, int touchX, int touchY) {
        super(view);

        this.cell   = cell;

        this.touchX = touchX;
        this.touchY = touchY;
    }
}
