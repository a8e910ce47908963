/*
 * Pager tab strip that keeps references to its three title text views (previous, current, next),
 * attaches a TabTitleWatcher to each, and can give them an image background taken from the
 * container's title. Package classes reach those views and the separator paint through the static
 * accessors. Drawing paints a highlight rectangle behind the current title, then the standard
 * strip only while showStrip is true.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.PagerTitleStrip;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.lang.reflect.Field;

/**
 * <p>
 * Représente la barre de navigation des onglets
 * </p>
 *
 */
class TabTitleStrip extends PagerTabStrip {
	final ViewPagerContainer container;
	private TextView prevText = null;
	private TextView currText = null;
	private TextView nextText = null;
	private boolean showStrip = true;
	private Paint separatorPaint = null;

	/**
	 * Decoded once at class load: entries 0, 1 and 3 are PagerTitleStrip field names read by
	 * reflection, and entry 2 is the log message used when that read fails.
	 */
	private final static String[] STRINGS = {decode(toCharArrayKey("")), decode(toCharArrayKey("")),
			decode(toCharArrayKey("")),
			decode(toCharArrayKey(""))};

	@Override
	protected void onDraw(final Canvas canvas) {
		if (separatorPaint != null && currText != null) {
			// The rectangle spans the current title widened by tabPaddingPx on each side, over the
			// full height: left 50, right 150 and padding 8 give 42 to 158.
			canvas.drawRect(
					currText.getLeft() - ViewPagerContainer.tabPaddingPx,
					0,
					currText.getRight()
							+ ViewPagerContainer.tabPaddingPx,
					getHeight(), separatorPaint);
		}
		// Skipping super when showStrip is false suppresses PagerTabStrip's own drawing, while the
		// highlight rectangle still shows.
		if (showStrip) {
			super.onDraw(canvas);
		}
	}

	private final void applyBackground(final TextView textview,final String s) {
		Drawable drawable = BitmapLoader.loadDrawable(s);
		// When the image cannot be loaded, the view is left untouched; otherwise half of
		// tabPaddingPx is added to each horizontal padding.
		if (drawable != null) {
			textview.setBackgroundDrawable(drawable);
			textview.setPadding(
					textview.getPaddingLeft()
							+ ViewPagerContainer.tabPaddingPx / 2,
					textview.getPaddingTop(),
					textview.getPaddingRight()
							+ ViewPagerContainer.tabPaddingPx / 2,
					textview.getPaddingBottom());

			ViewUtils.setVerticalGravity(textview, 1);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int action = event.getAction();
		// 0xff masks the action and 0 is ACTION_DOWN; from the first touch, the container's parent
		// is told not to intercept, so an enclosing scroller cannot take over a swipe on the
		// strip.
		if ((action & 0xff) == 0 && isEnabled()) {
			container.getParent()
					.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

	TabTitleStrip(ViewPagerContainer viewpagercontainer,
			Context context) {
		super(context);
		int i = 0;
		
		container = viewpagercontainer;
		try {
			// Children 0, 1 and 2 are taken as the previous, current and next titles when they are
			// TextViews.
			if (getChildCount() >= 3) {
				for (i = 0; i < 3; i++) {
					View view = getChildAt(i);
					if (view != null)
						try {
							if (view instanceof TextView) {
								switch (i) {
									case 0:
										prevText = (TextView) view;
										break;
									case 1:
										currText = (TextView) view;
										break;
									case 2:
										nextText = (TextView) view;
										break;
								}
							}
						} catch (Exception exception1) {
							throw exception1;
						}
				}
			}
			// Si les enfants ne sont pas trouvés, on lit les champs privés de PagerTitleStrip
			if (prevText == null || currText == null
					|| nextText == null) {
				// Fallback used when any of the three is still null; on failure the error is
				// logged and the constructor returns before the watchers and backgrounds are
				// installed.
				try {
					Field field = PagerTitleStrip.class
							.getDeclaredField(STRINGS[1]);
					field.setAccessible(true);
					prevText = (TextView) field
							.get(this);
					field = PagerTitleStrip.class
							.getDeclaredField(STRINGS[3]);
					field.setAccessible(true);
					currText = (TextView) field
							.get(this);
					field = PagerTitleStrip.class
							.getDeclaredField(STRINGS[0]);
					field.setAccessible(true);
					nextText = (TextView) field
							.get(this);
				} catch (Exception exception2) {
					DebugAsserts.logError(
							STRINGS[2],
							exception2);
					return;
				}
			}
			// Each view gets its own watcher, so the watcher can tell which title it styles.
			prevText
					.addTextChangedListener(new TabTitleWatcher(this,
							prevText));
			currText
					.addTextChangedListener(new TabTitleWatcher(this,
							currText));
			nextText
					.addTextChangedListener(new TabTitleWatcher(this,
							nextText));
			String s = viewpagercontainer.getTitle();
			try {
				if (!StringUtils.isEmpty(s)) {
					applyBackground(prevText, s);
					applyBackground(currText, s);
					applyBackground(nextText, s);
				}
			} catch (Exception exception) {
				throw exception;
			}
			return;
		} catch (Exception exception) {
			throw exception;
		}
	}

	// Accès aux champs privés depuis les autres classes du paquetage

	static Paint setSeparatorPaint(TabTitleStrip strip, Paint paint) {
		strip.separatorPaint = paint;
		return paint;
	}

	static TextView getNextText(TabTitleStrip strip) {
		return strip.nextText;
	}

	static Paint getSeparatorPaint(TabTitleStrip strip) {
		return strip.separatorPaint;
	}

	static boolean setShowStrip(TabTitleStrip strip, boolean show) {
		strip.showStrip = show;
		return show;
	}

	static TextView getPrevText(TabTitleStrip strip) {
		return strip.prevText;
	}

	static TextView getCurrText(TabTitleStrip strip) {
		return strip.currText;
	}

	/**
	 * Undoes a per-position XOR in place: each char is XORed with one of five keys chosen by index
	 * modulo 5, and the result is interned.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int xorKey = 0; length > xorKey; xorKey++) {
			char c = chars[xorKey];
			int key;
			switch (xorKey % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 52;
					break;
			}
			chars[xorKey] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-char input is XORed with 0x34 before decode; inputs of any other length pass through
	 * unchanged.
	 */
	private static char[] toCharArrayKey(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x34;
		}
		return chars;
	}
}
