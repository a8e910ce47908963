/*
 * Header strip above the month grid: a back arrow pinned to the left and a forward arrow pinned to
 * the right, both full height, with the month label drawn centred across the whole width. The
 * label and background come from the calendar's headerStyle, and setLabel triggers a repaint with
 * the new text.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.ui.color.WDColor;

class MonthHeaderLayout extends RelativeLayout {
    final WDCalendrier calendrier;

    private String label = "";

    public MonthHeaderLayout(WDCalendrier calendrier, Context context) {
        super(context);
        this.calendrier = calendrier;
        // A ViewGroup skips onDraw by default; this opt-in is what lets the label and background
        // be painted.
        setWillNotDraw(false);

        // Add arrows
        CalendarArrowButton back = new CalendarArrowButton(calendrier, context, false);
        // Full-height arrow buttons, so each button's tap area covers the header's whole height.
        LayoutParams mlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(back, mlp);

        CalendarArrowButton next = new CalendarArrowButton(calendrier, context, true);
        mlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(next, mlp);

    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (calendrier.headerStyle != null) {
            // Clear background
            WDColor bgColor = (WDColor) calendrier.headerStyle.getProperty(3, true);
            // A missing background, or a colour value of 0, leaves the background unpainted.
            int color = (bgColor != null ? bgColor.getValue() : 0);
            if (color != 0) {
                canvas.drawColor(color);
            }
            // The label is centred over the full header, so it can sit under the arrow buttons
            // when space is tight.
            calendrier.drawDayText(canvas, label, calendrier.headerStyle, 0, 0, getWidth(), getHeight());
        }
    }

}
