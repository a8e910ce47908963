/*
 * Draws one month as a 7-column grid under a weekday header row, and turns taps into day
 * selections. onDraw paints the header labels, then shifts the canvas down one cell and paints 6
 * week rows taken from the MonthGrid model, each styled through the owning calendar. Before each
 * cell's style lookup, drawDay stores that day and row on the calendar, where the style classes
 * read them, and clears the day afterwards. onTouchEvent forwards every event to the calendar.
 * Only a press and release that never moves past the touch slop posts a DaySelectRunnable for the
 * cell under the finger.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

class DayGridView extends View {
    WDCalendrier calendrier;

    MonthGrid model = null;

    /**
     * Gesture state: DOWN after a press, SCROLL once the finger has moved past the slop, NONE
     * after release.
     */
    private TouchState touchState = TouchState.NONE;
    int downX = 0, downY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // The calendar sees every event first, including the moves and releases that this view
        // treats as scrolling.
        calendrier.onTouch(this, event);
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            touchState = TouchState.DOWN;
        } else if (action == MotionEvent.ACTION_UP) {
            // A release after the state became SCROLL selects nothing, so a swipe between months
            // does not also pick a day.
            if (touchState == TouchState.DOWN) {
                PackedDate clicked = getDayAt(x, y);

                ThreadUtils.execute(new DaySelectRunnable(this, clicked));
            }
            touchState = TouchState.NONE;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Detect scrolling
            float deltaX = (downX - x), deltaY = (downY - y);
            // Straight-line distance from the press point; moving 3 px across and 4 px down gives
            // 5.
            float d = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            if (d >= DisplayUtils.TOUCH_SLOP) {
                touchState = TouchState.SCROLL;
            }
        }
        // Returning true consumes the press, so the MOVE and UP events of the same gesture keep
        // arriving here.
        return true;
    }

    private void drawDay(Canvas canvas, PackedDate day, int rowIndex, int colIndex) {
        if (day == null) {
            return;
        }

        // Style lookups read currentDay and rowIndex from the calendar, so both must be set before
        // getStyle runs.
        calendrier.currentDay = day;
        calendrier.rowIndex = rowIndex;
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        int left = colIndex * cellWidth;
        int top = rowIndex * cellHeight;

        CellStyle style = calendrier.getStyle(day, rowIndex);
        // Leading and trailing cells that belong to the neighbouring months are skipped entirely
        // unless showOtherMonths is set.
        if (day.getMonth() != model.getMonth()) {
            if (calendrier.showOtherMonths) {
                // Other month

            } else {
                // Don't show..
                return;
            }
        }
        // Draw the contour
        Cadre contour = (Cadre) style.getProperty(1, true);
        if (contour != null) {
            // The background colour is pushed into the style's Cadre only for this draw; when the
            // contour is not empty it is reset to 0 right after, so the next cell that shares this
            // Cadre does not inherit it.
            WDColor bgColor = (WDColor) style.getProperty(3, true);
            if (bgColor != null) {
                contour.setBackgroundColor(bgColor.getValue());
            }
            contour.drawBorderWithPath(canvas, left, top, cellWidth, cellHeight, null);
            if (bgColor != null && !contour.isEmpty()) {
                contour.setBackgroundColor(0);
            }
        }

        // Draw the day number
        calendrier.drawDayText(canvas, String.valueOf(day.getDay()), style, left, top, cellWidth, cellHeight);

        // Cleared so that style lookups made outside a cell draw fall back to row parity styling.
        calendrier.currentDay = null;
    }

    int getCellHeight() {
        // The height is split into 7 equal rows: the weekday header plus 6 week rows; any
        // remainder pixels stay unused at the bottom.
        return getHeight() / 7;
    }

    /**
     * Dispose cached resources
     */
    public final void releaseModel() {
        // Only the grid contents are cleared; the model object stays attached to this view.
        if (model != null) {
            model.clearGrid();
        }
    }

    public DayGridView(WDCalendrier calendrier, Context context) {
        super(context);
        this.calendrier = calendrier;

        // Instantiate month grid model
        model = new MonthGrid(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw days of week
        for (int i = 0; i < 7; i++) {
            int dayOfWeek = calendrier.firstDayOfWeek + i;
            // Wraps day numbers past 7 back to the start of the week; with firstDayOfWeek 3 and i
            // 5 the sum 8 becomes 1.
            if (dayOfWeek > 7) {
                dayOfWeek = dayOfWeek % 7;
            }
            drawWeekdayLabel(canvas, dayOfWeek, i);
        }

        // Shift the canvas below the weekday header row
        canvas.translate(0.0f, getCellHeight());
        // Draw all days
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                drawDay(canvas, getModel().getDate(row, col), row, col);
            }
        }

    }

    private void drawWeekdayLabel(Canvas canvas, int num, int dayRelPos) {
        // Draw the day name
        int w = getCellWidth();
        int h = getCellHeight();
        int left = (dayRelPos * w);

        // Draw the contour
        Cadre contour = (Cadre) calendrier.titleStyle.getProperty(1, true);

        if (contour != null) {
            WDColor bgColor = (WDColor) calendrier.titleStyle.getProperty(3, true);
            if (bgColor != null) {
                contour.setBackgroundColor(bgColor.getValue());
            }
            contour.drawBorderWithPath(canvas, left, 0, w, h, null);
        }

        String txt;
        // The label is chosen by cell width, with a 10 px margin over each threshold: full day
        // name, then short name, then the upper-cased initial.
        if (w >= (calendrier.longLabelThreshold + 10)) {
            txt = DateTimeUtils.getDayName(num);
        } else if (w >= (calendrier.shortLabelThreshold + 10)) {
            txt = DateTimeUtils.getShortDayName(num, false);
        } else {
            txt = DateTimeUtils.getDayInitial(num).toUpperCase();
        }

        calendrier.drawDayText(canvas, txt, calendrier.titleStyle, left, 0, w, h);
    }

    private PackedDate getDayAt(int x, int y) {
        int cellHeight = getCellHeight();
        // One is subtracted because the top on-screen row is the header; with cellHeight 50, y 120
        // gives row 1 and y 30 gives -1.
        int rowIndex = (y / cellHeight) - 1;
        int columnIndex = (x / getCellWidth());
        // Define which day was selected
        return getModel().getDate(rowIndex, columnIndex);
    }

    final public void setModel(MonthGrid model) {
        this.model = model;
    }

    int getCellWidth() {
        // Width split into 7 equal columns; any remainder pixels stay unused on the right.
        return getWidth() / 7;
    }

    final public MonthGrid getModel() {
        return model;
    }
}
