package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

public final class WidgetCell2 extends FrameLayout implements View.OnTouchListener {

    private WidgetItem widget;

    private int touchX=0;

    private int touchY=0;

    private int cellInset=0;
    final DashboardLayout layout;

    /**
     * Specify the layout parameter instance to use for this widget container.
     *
     * @param attrs The layout parameters.
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams attrs) {
        FrameLayout.LayoutParams layoutParams=(LayoutParams) super.generateLayoutParams(attrs);
        // On applique les marges au placement
        if (cellInset!=0) {
            layoutParams.setMargins(cellInset, cellInset, cellInset, cellInset);
        }
        return layoutParams;
    }

    /**
     * Generate a new {@link android.widget.FrameLayout.LayoutParams} object.
     */
    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // On applique les marges au placement
        if (cellInset!=0) {
            layoutParams.setMargins(cellInset, cellInset, cellInset, cellInset);
        }
        return layoutParams;
    }

    public final int getTouchX() {
        return touchX;
    }

    public WidgetCell2(DashboardLayout dashboardLayout,Context context, WidgetItem widget) {
        super(context);
        layout=dashboardLayout;

        this.widget=widget;

        setWillNotDraw(false);

        // Intercepte les touchers pour obtenir la position du doigt
        // lors du démarrage du drag
        setOnTouchListener(this);

        // Inset for the cell
        Cadre cadre = layout.champ.getCadre();

        // Retrieve the insets of the current cell for exclusion
        // We also take into account the border drawn in edit mode
        // to take whichever is the biggest
        cellInset = Math.max(cadre.getStrokeWidth(),layout.champ.getCadreModeEdition().getStrokeWidth());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the cell decoration
        // Fetch the relevant cadre depending on the edit mode
        Cadre c = layout.expanded?layout.champ.getCadreModeEdition():layout.champ.getCadre();
        if(null!=c) {
            // If the stroke is thinner than the margin used for positioning, draw inside the reduced drawing rect
            if (c.getStrokeWidth()<cellInset) {
                getDrawingRect(layout.tmpRect);
                // Remove the part of the margin not covered by the stroke
                int inset=cellInset-c.getStrokeWidth();
                layout.tmpRect.inset(inset, inset);
                c.fillInRect(canvas,layout.tmpRect,null);
            } else {
                c.fillInView(canvas, this, null);
            }
        }
    }

    /**
     * Initiates the drag operation for this widget of the grid.
     * @param posX La position en X du doigt au début du drag&drop
     * @param posY La position en Y du doigt au début du drag&drop
     */
    public void beginDrag(int posX,int posY) {
        // Drag only allowed when flag 1 or flag 2 of the layout is set
        if( (layout.windowFlags & (1 | 2))!=0) {
            final View.DragShadowBuilder myShadow = new WidgetDragShadowBuilder(this,this,posX,posY);
            DragState state=new DragState(this);
            state.startX=posX;
            state.startY=posY;
            this.startDrag(null,myShadow, state, 0);
            setVisibility(View.GONE);
        }
    }

    public final WDChampTDB getChampTDB(){
        return layout.champ;
    }

    public final void clearWidget() {
        if(null!=widget) {
            widget.clearContent();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:{
                touchX= (int) event.getX();
                touchY= (int) event.getY();
            }
        }
        return false;
    }

    public final WidgetItem getWidgetItem() {
        return widget;
    }

    public final int getTouchY() {
        return touchY;
    }

    public final int getCellInset() {
        return cellInset;
    }
}
