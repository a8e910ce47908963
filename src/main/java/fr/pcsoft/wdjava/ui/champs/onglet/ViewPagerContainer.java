/*
 * Hosts the tabs in a ViewPager that has one page per visible tab, served by a TabPagerAdapter.
 * Callers pass absolute tab indices, which selectTab and getSelectedIndex map to and from pager
 * positions through the TabList. setTabList links the list's visible-count changes to the adapter.
 * buildLayout, run after that, picks one of three layouts from the flags: the pager alone, a title
 * strip inside the pager, or a TabStripView beside it.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Tab container rendered with a {@link ViewPager}.
 *
 * <p>Depending on the alignment flags, the tabs are shown with a {@link PagerTabStrip},
 * with a {@link TabStripView}, or not at all.
 */
public class ViewPagerContainer extends TabContainer {

	static final int												tabPaddingPx		= DisplayUtils.toPixelsDefault(16.0F, 2);

	ViewPager														pager;
	private static final String[]									messages					= { decodeChars(toCharBuffer("")), decodeChars(toCharBuffer("")) };

	final ViewPager getPager() {
		return pager;
	}

	public ViewPagerContainer(Context context) {
		super(context);
		// The adapter reads tabList lazily and reports zero pages while it is null, so the pager
		// can be built before setTabList is called.
		pager = new GatedViewPager(this, context);
		pager.setAdapter(new TabPagerAdapter(this));
		pager.setOnPageChangeListener(new PageChangeDispatcher(this));
	}

	@Override
	public void selectTab(int pos, boolean smooth) {
		// With tabs 0, 1 and 2 and tab 1 hidden, selecting tab 2 sets pager item 1.
		pos = tabList.getVisiblePosition(pos);
		pager.setCurrentItem(pos, smooth);
	}

	@Override
	public void setTabTitle(String title, int indexTo) {
		super.setTabTitle(title, indexTo);
		// Only the ALIGN_B title strip takes its captions from the adapter, so only that layout
		// needs the refresh.
		if ((flags & ALIGN_B) != 0) {
			pager.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public int getSelectedIndex() {
		return tabList.getTabIndexForVisible(pager.getCurrentItem());
	}

	@Override
	public void setTabVisible(boolean visible, int index) {
		super.setTabVisible(visible, index);
		// This runs after super has recounted the visible tabs. The adapter then reports hidden
		// tabs as POSITION_NONE, so the pager drops their pages.
		pager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void setTabList(TabList set) {
		super.setTabList(set);
		if (tabList != null) {
			tabList.setCountListener(new AdapterRefresher(this));
		}
	}

	@Override
	public void release() {
		super.release();
		// super.release has already cleared tabList and removed the views. Detaching the adapter
		// and listener stops them from reaching this container.
		if (pager != null) {
			pager.setAdapter(null);
			pager.setOnPageChangeListener(null);
			pager = null;
		}
	}

	@Override
	public final void buildLayout() {
		Activity activity = ActivityHelper.getCurrentActivity();
		if ((flags & ALIGN_C) != 0) {
			addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else if ((flags & ALIGN_B) != 0) {
			TabTitleStrip tabsView = new SizedTabTitleStrip(this, activity);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.gravity = (flags & SIZE_M) > 0 ? Gravity.BOTTOM : Gravity.TOP;
			params.height = LayoutParams.WRAP_CONTENT;
			params.width = LayoutParams.MATCH_PARENT;
			tabsView.setDrawFullUnderline(true);
			TabTitleStrip.setShowStrip(tabsView, false);
			// Without a title, the strip takes its indicator, separator and background colours
			// from the styles; with a title, its padding is removed instead.
			if (StringUtils.isEmpty(getTitle())) {
				if (textStyle != null) {
					tabsView.setTabIndicatorColor(((WDColor) textStyle.getProperty(2, false)).getValue());
					TabTitleStrip.setSeparatorPaint(tabsView, new Paint());
					TabTitleStrip.getSeparatorPaint(tabsView).setStyle(Paint.Style.FILL);
					TabTitleStrip.getSeparatorPaint(tabsView).setColor(((WDColor) textStyle.getProperty(3, false)).getValue());
				}
				if (backgroundStyle != null) {
					tabsView.setBackgroundColor(((WDColor) backgroundStyle.getProperty(3, false)).getValue());
				}
			} else {

				try {
					// Removes the strip's inner padding through reflection
					Field f = PagerTabStrip.class.getDeclaredField(messages[1]);
					f.setAccessible(true);
					f.set(tabsView, Integer.valueOf(0));
					tabsView.setPadding(tabsView.getPaddingLeft(), tabsView.getPaddingTop(), tabsView.getPaddingRight(), 0);
				} catch (Exception t) {
					// On failure the error is logged and the strip keeps its default padding.
					DebugAsserts.logError(messages[0], t);
				}
			}
			pager.addView(tabsView, params);
			addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			TabStripView tabsView = new TabStripView(activity, this);
			tabsView.rebuildTabs();
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			addView(pager, params);
			if ((flags & SIZE_M) > 0) {
				addView(tabsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				addView(tabsView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/** Decodes an encoded message in place. */
	private static String decodeChars(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			// The XOR key is picked by position modulo 5, so the key sequence repeats every five
			// characters.
			int mod = i % 5;
			chars[i] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 104 : 21 : 15 : 70 : 56));
		}
		return new String(chars).intern();
	}

	private static char[] toCharBuffer(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x68;
		}
		return cs;
	}
}
