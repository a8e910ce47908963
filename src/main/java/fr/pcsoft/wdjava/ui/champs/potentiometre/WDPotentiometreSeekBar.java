/*
 * SeekBar used by WDPotentiometreNatif. On a resize it centres the thumb vertically with top and
 * bottom padding, and it ignores touches unless the owning field's state is 0.
 */
package fr.pcsoft.wdjava.ui.champs.potentiometre;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.SeekBar;

class WDPotentiometreSeekBar extends SeekBar {
	final WDPotentiometreNatif owner;
	@Override
	protected void onSizeChanged(int wS,int hS,int oW,int oH) {
		// Height 60 with thumbHeight 40 gives 10 of padding above and below. Any height that is
		// not larger resets both to 0. The padding is set before super handles the new size.
		if (hS > owner.thumbHeight) {
			final int delta = (hS - owner.thumbHeight) / 2;
			owner.seekBar.setPadding(owner.seekBar.getPaddingLeft(),delta,owner.seekBar.getPaddingRight(),delta);
		} else {
			owner.seekBar.setPadding(owner.seekBar.getPaddingLeft(),0,owner.seekBar.getPaddingRight(),0);
		}
		super.onSizeChanged(wS, hS, oW, oH);
	}
	WDPotentiometreSeekBar(WDPotentiometreNatif owner,Context context) {
		super(context);
		this.owner = owner;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (owner._getEtat() == 0) {
			return super.onTouchEvent(event);
		}
		// Returning false leaves the touch unconsumed, so the thumb does not move.
		return false;
	}
}
