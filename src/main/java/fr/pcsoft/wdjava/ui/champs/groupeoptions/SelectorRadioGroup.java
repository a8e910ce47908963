/*
 * Radio group for a selector that takes its width and height straight from its layout params and
 * never lays out its children. When it has no background, it draws the owner's internal frame
 * before dispatching to the children, so the frame sits behind them.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RadioGroup;

class SelectorRadioGroup extends RadioGroup {
    final WDSelecteur owner;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // intentionally empty: no layout pass for children
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getBackground() == null && owner.cadreInterne != null) {
            owner.cadreInterne.drawInViewWithPath(canvas, this, null);
        }

        super.dispatchDraw(canvas);
    }

    SelectorRadioGroup(WDSelecteur selecteur, Context context) {
        super(context);
        owner = selecteur;
    }
}
