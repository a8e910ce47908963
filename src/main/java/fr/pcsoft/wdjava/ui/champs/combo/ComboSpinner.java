/*
 * Dropdown spinner that paints the combo's border, button frame and arrow itself and tells a
 * PopupListener when its popup opens and closes. performClick marks a pending popup and reports
 * the opening; the window regaining focus then ends that popup and reports the closing. Drawing
 * reads the combo's frames, colour and paint, so the combo must set them before layout.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.DrawableCadre;
import fr.pcsoft.wdjava.ui.champs.ChampAdapter;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

/* package-private */
final class ComboSpinner
	extends Spinner
{
	final WDCombo combo;
	/**
	 * True between a performClick that opened a non-empty list and the next regain of window
	 * focus.
	 */
	private boolean clickPending = false;
	private PopupListener listener;

	ComboSpinner(final WDCombo combo,final Context context) {
		super(context,Spinner.MODE_DROPDOWN);
		this.combo = combo;
	}
	
	@Override
	protected void dispatchDraw (Canvas canvas) {
		final Cadre bN = combo.buttonFrame;
		// The button and arrow are drawn only with a button frame, and not when the border is a
		// drawable frame.
		boolean mustDraw = bN!=null;
		// Gère le cas de la bordure si nécessaire 
		if (getBackground()==null && combo.borderFrame!=null) {
			combo.borderFrame.fillInView(canvas,this,null);
			if (combo.borderFrame instanceof DrawableCadre) {
				mustDraw = false;
			}
		}
		super.dispatchDraw(canvas);
		if (mustDraw){
			int w = WDCombo.ARROW_WIDTH;
			int x = 0, y = 0, h = getHeight();
			// The button sits on the right edge; with a width of 300, a stroke of 2 and a height
			// of 80, it starts at x = 300 - w - 2, y = 2, with height 76, inside the border.
			x  = getWidth() - w;
			// Gestion d'une bordure sur le côté
			if (combo.borderFrame!=null) {
				final int sc = combo.borderFrame.getStrokeWidth();
				x -= sc;
				y += sc;
				h -=(sc*2);
			}

			bN.drawBorderWithPath(canvas, x, y, w, h,null);

			// Ajoute la flèche
			final int x1 = x + (int)Math.ceil((w-WDCombo.ARROW_THICKNESS)/2d);
			// Centres the arrow square in the button: half the free space, rounded up.
			final int y1 = y + (int)Math.ceil((h-WDCombo.ARROW_THICKNESS)/2d);

			if (combo.arrowPaint ==null) {
				// Created on first draw and reused; the combo drops it on release.
				combo.arrowPaint =new Paint();
			}
			ImageUtils.drawHatch(canvas, x1,y1, WDCombo.ARROW_THICKNESS,2,combo.buttonColor, combo.arrowPaint);
		}
	}

	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The popup takes focus from the window, so focus coming back with a click pending means
		// it has closed.
		if(clickPending && hasWindowFocus) {
			// Notifie l'appli que le popup s'est refermée
			clickPending = false;
			if (listener!=null) {
				listener.onPopupClosed(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In combo mode 1 touches are ignored and the spinner cannot be opened by touch.
		if (combo.mode==1) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		SpinnerAdapter a = getAdapter();
		// Routes item clicks in the popup to the combo only when the combo has a click listener.
		if(combo.clickListener!=null && a instanceof ChampAdapter) {
			((ChampAdapter)a).setClickHandler(combo);
		}

		// The open is reported only in state 0 and when there is at least one item to show.
		if(combo._getEtat() == 0 && combo.listeAdapter.getCount()>0) {
			clickPending = true;
			if (listener!=null) {
				listener.onPopupOpened(this);
			}
		}
		return super.performClick();
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		super.onClick(dialog, which);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		final boolean oldEnabled = isEnabled();
		super.setEnabled(enabled);
		// Si l'état a changé, force le recalcul de la vue de la liste
		if (oldEnabled!=isEnabled()) {
			// Item views depend on the enabled state, so they are rebuilt, but only while the
			// parent window is open and displayed.
			if (combo.getFenetreMere()!=null && combo.getFenetreMere().estOuverteEtAffichee()) {
				combo.notifyDataSetChanged();
			}
		}
	}

	final void setListener(final PopupListener listener) {
		this.listener = listener;
	}
}
