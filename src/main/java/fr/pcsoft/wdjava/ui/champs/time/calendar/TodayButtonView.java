/*
 * TextView used as the calendar's today button. It draws the frame from the owner's todayStyle
 * behind its text and, while pressed, a light overlay in a colour taken from selectedStyle. A
 * touch down either opens the current activity's context menu, when owner.menuConfig.getMode()
 * returns 2, or calls the owner's onClicBtnAjourdhui. Touch up or outside clears the pressed
 * state.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TextView;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.WDColor;

class TodayButtonView extends TextView
{
	final WDCalendrier owner;

	@Override
	protected void onDraw( Canvas canvas )
	{
		// The frame is drawn before super.onDraw so the text stays on top; with no frame only the
		// text is drawn.
		Cadre cadre = (Cadre) owner.todayStyle.getProperty( 1, false );
		if ( cadre != null )
			cadre.fillInView( canvas, this, null );

		super.onDraw( canvas );

		if ( isPressed() ) {
			if ( owner.selectedStyle != null ) {
				// paint belongs to the owner and is shared, so its alpha is saved and put back;
				// the colour and fill style stay changed. Alpha 40 out of 255 gives a faint wash.
				final int prevAlpha = owner.paint.getAlpha();
				owner.paint.setColor( ( (WDColor) owner.selectedStyle.getProperty( 3, true ) ).getValue() );
				owner.paint.setAlpha( 40 );
				owner.paint.setStyle( Paint.Style.FILL );

				canvas.drawRect( 0, 0, getWidth(), getHeight(), owner.paint );
				owner.paint.setAlpha( prevAlpha );
			}
		}

	}

	public TodayButtonView( WDCalendrier calendrier, Context context )
	{
		super( context );
		owner = calendrier;
		setClickable( true );
	}

	@Override
	protected void dispatchSetPressed( boolean pressed )
	{
		super.dispatchSetPressed( pressed );
		// Forces a redraw so the pressed overlay appears and disappears with the pressed state.
		invalidate();
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// Keeps only the action code, dropping the pointer-index bits.
		final int action = event.getAction() & 0x00ff;

		switch ( action ) {
			case MotionEvent.ACTION_DOWN: {
				setPressed( true );
				// The action fires on touch down, not on release; the event still reaches
				// super.onTouchEvent, so the TextView's own click handling runs too.
				if ( owner.menuConfig.getMode() == 2 ) {
					ActivityHelper.getCurrentActivity().openContextMenu( this );
				}
				else
					owner.onClicBtnAjourdhui();
			}
				break;
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP: {
				setPressed( false );
			}
		}

		return super.onTouchEvent( event );
	}

}
