/*
 * Pane layout that paints the owning tab control's outer frame under its children, and blocks
 * their touches while that control's state is non-zero.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;

class VoletOngletLayout extends ChampContainer3 {	final WDVoletOnglet volet;
	@Override
	protected void dispatchDraw(final Canvas canvas) {
		// Filled before super.dispatchDraw, so the frame lies beneath the children.
		Cadre cadre = volet.onglet.getCadreExterieur();
		if (cadre != null) {
			cadre.fillInView(canvas, this, null);
		}
		super.dispatchDraw(canvas);
	}	VoletOngletLayout(final WDVoletOnglet voletOnglet, final Context context) {
		super(context);
		volet = voletOnglet;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		boolean b = false;
		// Reads the owning onglet's state, not the pane's own; intercepting sends every event to
		// this layout instead of its children.
		if (volet.onglet._getEtat() != 0) {
			b = true;
		} else {
			b = super.onInterceptTouchEvent(event);
		}
		return b;
	}}
