/*
 * Tab button text view styled from a CellStyle, with its icon placed on the side chosen by the
 * container's effect code. With blank text it draws only its first icon, centred. Its width can be
 * capped by the tab strip's selectedIndex. Its background image comes from the container's title
 * when that title is non-empty.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * <p>
 * La classe représentant un bouton dans la barre de navigation des onglets
 * </p>
 *
 */
final class TabLabel extends TextView {

	final TabStripView tabStrip;

	final void applyStyle(final CellStyle style) {
		setTextColor(((WDColor) style.getProperty(2, false)).getValue());
		((FontInstance) style.getProperty(4, true)).applyTo(this);
		Drawable background = getBackground();
		// Only a missing or plain colour background is replaced by the style colour, so an image
		// background set in the constructor survives restyling.
		if ((background == null) || (background instanceof ColorDrawable)) {
			setBackgroundColor(((WDColor) style.getProperty(3, false)).getValue());
		}
		ViewUtils.setHorizontalGravity(this, (Integer) style.getProperty(6, false));
	}

	final void setTabDrawable(final Drawable drawable) {
		// Effect codes 16384, 32768 and 8192 put the icon on the left, right and bottom; any other
		// value puts it on top. Bottom and top icons get FOUR_DIP padding on that side.
		// TabTitleWatcher uses the same mapping, so keep the two in step.
		switch (tabStrip.container.getEffect()) {
			case 16384:
				setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				break;
			case 32768:
				setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				break;
			case 8192:
				setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
				setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), DisplayUtils.FOUR_DIP);
				break;
			default:
				setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				setPadding(getPaddingLeft(), DisplayUtils.FOUR_DIP, getPaddingRight(), getPaddingBottom());
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Sans texte, seule la première icône est dessinée, centrée
		if (StringUtils.isEmpty(getText().toString().trim())) {
			int height, width, top, left, drawablesCount;
			Drawable drawable;
			Drawable[] ad;
			drawablesCount = 0;
			ad = getCompoundDrawables();
			drawablesCount = ad != null ? ad.length : drawablesCount;
			for (int drawablecount = 0; drawablecount < drawablesCount; drawablecount++) {
				drawable = ad[drawablecount];
				if (drawable != null) {
					width = drawable.getIntrinsicWidth();
					height = drawable.getIntrinsicHeight();
					// The icon is centred at its intrinsic size: a 24-pixel icon in a
					// 100-pixel-wide label gets left = (100 - 24) / 2 = 38. The break stops after
					// the first non-null drawable.
					left = (getWidth() - width) / 2;
					top = (getHeight() - height) / 2;
					drawable.setBounds(left, top, left + width, top + height);
					drawable.draw(canvas);
					break;
				}
			}
		} else {
			super.onDraw(canvas);
		}
	}

	public TabLabel(TabStripView tabStripView, Context context) {
		super(context);
		tabStrip = tabStripView;
		setGravity(Gravity.CENTER);
		String s = tabStripView.container.getTitle();
		if (!StringUtils.isEmpty(s)) {
			setBackgroundDrawable(BitmapLoader.loadDrawable(s));
		}
		setPadding(DisplayUtils.FIVE_DIP, 0, DisplayUtils.FIVE_DIP, 0);
	}

	@Override
	public void onMeasure(int w, int h) {
		super.onMeasure(w, h);
		// selectedIndex acts here as a pixel width cap: a measured width of 180 with selectedIndex
		// 120 is re-measured at exactly 120, and 0 or less leaves the width alone.
		if (tabStrip.selectedIndex > 0 && getMeasuredWidth() > tabStrip.selectedIndex) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(tabStrip.selectedIndex, MeasureSpec.EXACTLY), h);
		}
	}
}
