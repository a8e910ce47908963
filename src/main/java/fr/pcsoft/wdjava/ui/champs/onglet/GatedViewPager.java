/*
 * Gates the ViewPager's touch handling on two conditions checked on every event: the view must be
 * enabled, and the shared ViewPagerContainer must have bit 0x1 set in flags. When either fails,
 * interception returns false so the children still get the events, and onTouchEvent consumes
 * nothing, so swipes do not move the pager.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

/**
 * ViewPager dont la navigation tactile n'est active que si le bit 0x1 des options du conteneur est positionné.
 */
class GatedViewPager extends ViewPager {	final ViewPagerContainer container;


	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean isEnabled;
		boolean handled = false;
		try {
			isEnabled = isEnabled();
		} catch (IllegalArgumentException illegalargumentexception) {
			throw illegalargumentexception;
		}
		try {
			// Returning false without calling super leaves the event unconsumed, so it can bubble
			// up to the parent.
			if (isEnabled && (container.flags & 0x1) != 0) {
				handled = super.onTouchEvent(event);
			}
		} catch (IllegalArgumentException illegalargumentexception) {
			throw illegalargumentexception;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		boolean isEnabled;
		try {
			isEnabled = isEnabled();
		} catch (IllegalArgumentException illegalargumentexception1) {
			throw illegalargumentexception1;
		}
		try {
			if (isEnabled == false) {
				return false;
			}
			if ((0x1 & container.flags) == 0) {
				return false;
			}
		} catch (IllegalArgumentException illegalargumentexception2) {
			throw illegalargumentexception2;
		}
		// An IllegalArgumentException raised by ViewPager's own interception is logged and treated
		// as no interception, instead of breaking touch dispatch.
		try {
			return super
					.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException illegalargumentexception) {
			DebugAsserts.logThrowable(illegalargumentexception);
			return false;
		}
	}

	GatedViewPager(final ViewPagerContainer viewPagerContainer, final Context context) {
		super(context);
		container = viewPagerContainer;
	}}
