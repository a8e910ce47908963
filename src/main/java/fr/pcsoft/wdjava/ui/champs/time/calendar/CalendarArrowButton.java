/*
 * Draws and drives one of the two month-step arrows of a WDCalendrier. It paints a frame taken
 * from the calendar's prev/next style, then either the calendar's icon or a filled chevron path.
 * Pressing the button starts the calendar's month-change timer, and releasing or cancelling stops
 * it. Enabled state depends on the displayed month versus the calendar's date bounds, and it also
 * stops the timer once a bound is reached. Drawing reuses the calendar's clipRect, path and paint,
 * which are overwritten on every call.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

class CalendarArrowButton extends View {
    /**
     * True for the button tested against dateMax in isEnabled and drawn with position 4; false for
     * the one tested against dateMin and drawn with position 8.
     */
    private boolean avant = false;
	final WDCalendrier cal;

    public CalendarArrowButton(WDCalendrier calendarView, Context context, boolean avant) {
        super(context);
        cal = calendarView;
        this.avant = avant;
    }

    void drawArrow(Canvas canvas, int margin, int color, boolean fPressed /*pressed*/, int pos) {
		// Only positions 4 and 8 are drawn; any other value leaves the button without an arrow.
		if (pos != 8 && pos != 4)
			return;
		final int w = getWidth();
		final int h = getHeight();
		cal.clipRect.set(0, 0, w, h);
        cal.clipRect.inset(margin, margin);
		// Shifting the whole box by one dip while pressed gives visible feedback;
		// dispatchSetPressed invalidates so this offset is repainted.
		if (isPressed())
        	cal.clipRect.offset(DisplayUtils.ONE_DIP, DisplayUtils.ONE_DIP);
		
		double w1 = cal.clipRect.width();
		double w2 = 6;
		double h1 = cal.clipRect.height();
		double h2 = 10;
		
		// The chevron is designed in a 6 x 10 unit box and scaled to fit. Example: a 30 x 40 px
		// box gives min(5, 4) = 4, so a 24 x 40 px shape with a stroke offset d = 4.
		double scale = Math.min((double) w1 / w2, (double) h1 / h2);
		if (scale < 0.2)
			return;
		
		final int wr = (int) (w2 * scale);
		final int hr = (int) (h2 * scale);
        // Centres the scaled box inside the inset area on both axes before the path points are
        // built from it.
        cal.clipRect.left += (cal.clipRect.width() - wr) /*center*/ / 2;
        cal.clipRect.right = cal.clipRect.left + wr;
        cal.clipRect.top += (cal.clipRect.height() - hr) /*center*/ / 2;
        cal.clipRect.bottom = cal.clipRect.top + hr;
        cal.path.reset();
		int d = (int) scale;
		// Six points form a chevron whose tip is at the right edge, mid-height, with its inner
		// notch 2*d left of the tip; for position 8 every x becomes w - x, mirroring it
		// horizontally.
		cal.path.moveTo(
				(pos == 8) ? w - cal.clipRect.right : cal.clipRect.right,
                cal.clipRect.top + cal.clipRect.height() / 2);

		cal.path.lineTo(
				(pos == 8) ? w - (cal.clipRect.left + d) : cal.clipRect.left + d,
                cal.clipRect.top);

		cal.path.lineTo(
				(pos == 8) ? w - cal.clipRect.left : cal.clipRect.left,
                cal.clipRect.top + d);

		cal.path.lineTo(
				(pos == 8) ? w - (cal.clipRect.right - 2 * d) : cal.clipRect.right - 2 * d,
                cal.clipRect.top + cal.clipRect.height() / 2);

		cal.path.lineTo(
				(pos == 8) ? w - cal.clipRect.left : cal.clipRect.left,
                cal.clipRect.bottom - d);

		cal.path.lineTo(
				(pos == 8) ? w - (cal.clipRect.left + d) : (float) (cal.clipRect.left + d),
                cal.clipRect.bottom);
		cal.path.close();
		
		cal.paint.setStyle(Paint.Style.FILL);
		cal.paint.setColor(color); 
		canvas.drawPath(cal.path, cal.paint);
    }

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Style property 1 is read as a Cadre frame and is drawn only when present.
		Cadre c = (Cadre) cal.prevNextStyle.getProperty(1, false);
		if (c != null)
			c.drawInViewWithPath(canvas, this, null);

		// An icon for this side takes precedence over the drawn arrow.
		if (avant && cal.prevIcon != null || !avant && cal.nextIcon != null) {
            cal.clipRect.set(0, 0, getWidth(), getHeight());
			ImageUtils.drawScaled(avant ? cal.prevIcon : cal.nextIcon, canvas, cal.clipRect, true);
		}
		else {
			// A disabled button draws the arrow in light grey; otherwise style property 2 supplies
			// the colour.
			int color = isEnabled() ? ((WDColor) cal.prevNextStyle.getProperty(2, true)).getValue() : Color.LTGRAY;
			int margin = DisplayUtils.FOUR_DIP;
			// The four-dip margin is halved when the width is at most three margins, leaving room
			// for the arrow.
			if ((getWidth() - margin * 2) <= margin)
				margin /= 2;
			drawArrow(canvas, margin, color, isPressed(), avant ? 4 /*left*/ : 8 /*right*/);
		}
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		super.dispatchSetPressed(pressed);
		invalidate();
	}

	/**
	 * Le bouton est désactivé lorsque la borne de date est atteinte ; le changement de mois par timer est alors arrêté.
	 */
	@Override
	public boolean isEnabled() {
		// Also requires the calendar state to be 0. The month test is strict, so the button turns
		// off while the displayed month equals the bound month.
		boolean result = super.isEnabled();

		MonthGrid monthGrid = cal.getModeleDonnees();
		if (avant) { //avant
            result = result && cal._getEtat() == 0 &&
                    (cal.dateMax == null || monthGrid.getYear() < cal.dateMax.getYear() || monthGrid.getYear() == cal.dateMax.getYear() && monthGrid.getMonth() < cal.dateMax.getMonth());
		}
		else {//apres
            result = result && cal._getEtat() == 0 &&
                    (cal.dateMin == null || monthGrid.getYear() > cal.dateMin.getYear() || monthGrid.getYear() == cal.dateMin.getYear() && monthGrid.getMonth() > cal.dateMin.getMonth());
		}

		// Because onDraw calls isEnabled, even a repaint at a bound stops a running month-change
		// timer.
		if (!result)
            cal.stoppperTimerChangementMois();

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventAction = event.getAction();

		switch (eventAction & MotionEvent.ACTION_MASK) {
			// The down event is consumed even when disabled, so the later up or cancel still
			// arrives and clears the pressed state.
			case MotionEvent.ACTION_DOWN:
                if (isEnabled()) {
					this.setPressed(true);
                    cal.changerMoisParTimer(avant);
				}
				return true;
			// Release paths clear the pressed state and stop the timer, then fall through to the
			// default handling.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				this.setPressed(false);
                cal.stoppperTimerChangementMois();
            default:
				break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The button is made square, using only the height spec's size for both sides.
		int r = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(r, r);
	}
}
