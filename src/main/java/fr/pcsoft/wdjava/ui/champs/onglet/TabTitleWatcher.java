/*
 * Text watcher bound to one title view of a TabTitleStrip; only onTextChanged does any work. On
 * each change it looks up the icon of the pager's current visible page and shows or hides the
 * view. It applies the container's text style or background style, depending on whether the view
 * is the current title. It then places the icon according to the container's effect code.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;

/**
 * Met à jour l'icône, la couleur et la police d'un titre de la barre d'onglets lorsque son texte change.
 */
class TabTitleWatcher implements TextWatcher {

	private TextView titleView = null;
	final TabTitleStrip strip;

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		String tempText = text.toString();
		Drawable icon = null;
		if (!tempText.equals("")) {
			// Assumes the strip sits in a ViewPager whose adapter is a TabPagerAdapter. The
			// visible page is mapped through getTabIndexForVisible to its entry in the tab list,
			// and an out-of-range page leaves icon null.
			TabPagerAdapter pAdapter = (TabPagerAdapter) ((ViewPager) strip.getParent()).getAdapter();
			final int visiblePage = TabPagerAdapter.getPosition(pAdapter);
			if (visiblePage >= 0 & visiblePage < pAdapter.getCount()) {
				icon = strip.container.getTabList().get(strip.container.getTabList().getTabIndexForVisible(visiblePage)).getDrawable();
			}
			titleView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the view's space in the strip.
			titleView.setVisibility(View.INVISIBLE);
		}
		if (tempText.trim().equals("")) {
			// Blank or whitespace text gets only a left icon, with no styling; for empty text icon
			// is null, so the drawables are cleared.
			titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		} else {
			FontInstance sourceFont;
			// Side titles use backgroundStyle and are deselected, while the current title uses
			// textStyle and is selected; a null style leaves the colours and font unchanged.
			if (titleView == TabTitleStrip.getNextText(strip) | titleView == TabTitleStrip.getPrevText(strip)) {
				if (strip.container.backgroundStyle != null) {
					titleView.setTextColor(((WDColor) strip.container.backgroundStyle.getProperty(2, false)).getValue());
					sourceFont = (FontInstance) strip.container.backgroundStyle.getProperty(4, false);
					if (sourceFont != null) {
						sourceFont.applyTo(titleView);
					}
				}
				titleView.setSelected(false);
			} else if (titleView == TabTitleStrip.getCurrText(strip)) {
				if (strip.container.textStyle != null) {
					titleView.setTextColor(((WDColor) strip.container.textStyle.getProperty(2, false)).getValue());
					sourceFont = (FontInstance) strip.container.textStyle.getProperty(4, false);
					if (sourceFont != null) {
						sourceFont.applyTo(titleView);
					}
				}
				titleView.setSelected(true);
			}
			// Place l'icône selon la position des titres
			switch (strip.container.getEffect()) {
				case 8192:
					titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, icon);
					break;
				case 16384:
					titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
					break;
				case 32768:
					titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
					break;
				default:
					titleView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			}
		}
	}

	public TabTitleWatcher(TabTitleStrip tabTitleStrip, final TextView view) {
		strip = tabTitleStrip;
		titleView = view;
	}
}
