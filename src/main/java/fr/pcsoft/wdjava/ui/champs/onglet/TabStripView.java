package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Horizontal strip of tab labels used by the tab containers.
 *
 * <p>Holds one {@link TabLabel} per tab in a horizontal linear layout wrapped in a
 * horizontal scroll view so it can scroll when the tab labels exceed the available width.
 * Implements {@link SelectionListener} to refresh the selected tab when selection changes,
 * and scrolls the selected tab into view.
 */
public class TabStripView extends HorizontalScrollView implements View.OnClickListener, SelectionListener {

	/** Back-reference to the enclosing tab container. */
	TabContainer	container;

	/** Linear layout holding the tab labels, one per tab. */
	private LinearLayout										tabLayout;

	/** Maximum tab width computed in onMeasure, or -1 when fewer than two tabs are visible. */
	int													selectedIndex	= -1;

	/** Task scheduled to scroll the selected tab into view. */
	Runnable												pendingScroll	= null;

	public TabStripView(Context context, TabContainer parent) {
		super(context);
		container = parent;
		container.addSelectionListener(this, 0);
		tabLayout = new LinearLayout(context);
		setHorizontalScrollBarEnabled(false);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Releases all references and cancels pending scroll callbacks. */
	public final void release() {
		if (container != null) {
			container.removeSelectionListener(this);
			container = null;
		}
		tabLayout = null;
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
			pendingScroll = null;
		}
		removeAllViews();
	}

	/** Clears and recreates all {@link TabLabel} children from the current tab list. */
	public final void rebuildTabs() {
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
			pendingScroll = null;
		}
		tabLayout.removeAllViews();

		TabList tabList = container.getTabList();
		int len = tabList.getTabCount();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

		for (int i = 0; i < len; ++i) {
			TabLabel textView = new TabLabel(this, ActivityHelper.getCurrentActivity());
			textView.setFocusable(true);
			textView.setOnClickListener(this);
			textView.applyStyle(container.getBackgroundStyle());
			WDVoletOnglet volet = tabList.get(i);
			ViewUtils.setEnabledWithShadow(textView, volet._getEtat() != 4);
			MarkupTextView.setMarkupText(textView, volet._getLibelle());
			Drawable dr = volet.getDrawable();
			if (dr != null) {
				textView.setTabDrawable(dr);
			}
			if (!volet._isVisible()) {
				textView.setVisibility(GONE);
			}
			tabLayout.addView(textView, params);
		}
		refreshSelection();
		requestLayout();
	}

	/** Schedules a smooth scroll so that the tab at {@code index} is centered in view. */
	private final void scheduleScroll(final int index) {
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
			pendingScroll = null;
		}
		if (index >= 0 && index < tabLayout.getChildCount()) {
			TabLabel tabTextView = (TabLabel) tabLayout.getChildAt(index);
			pendingScroll = new ScrollToTabTask(this, tabTextView);
			post(pendingScroll);
		}
	}

	/** Updates the visual selected/unselected state of all tab labels and scrolls to the selected one. */
	public void refreshSelection() {
		int index = container.getSelectedIndex();
		int tabCount = tabLayout.getChildCount();
		if (index >= 0 && index < tabCount) {
			for (int i = 0; i < tabCount; i++) {
				TabLabel tab = (TabLabel) tabLayout.getChildAt(i);
				boolean selected = (i == index);
				if (tab.isSelected() != selected) {
					CellStyle style = (selected) ? container.getTextStyle() : container.getBackgroundStyle();
					tab.applyStyle(style);
					tab.setSelected(selected);
				}
				if (selected) {
					scheduleScroll(index);
				}
			}
		}
	}

	/** Returns the {@link TextView} for tab {@code index}, or {@code null} if out of range. */
	public final TextView getTabView(int index) {
		return (index >= 0 && index < getTabCount()) ? (TextView) tabLayout.getChildAt(index) : null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setFillViewport(true);

		int nbTabs = tabLayout.getChildCount();
		for (int i = nbTabs - 1; i >= 0; --i) {
			if (tabLayout.getChildAt(i).getVisibility() != View.VISIBLE)
				--nbTabs;
		}
		selectedIndex = -1;
		if (nbTabs > 1) {
			selectedIndex = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.9f);
		}
		int currentWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(container.getWidthLimit(), MeasureSpec.EXACTLY));
		int measuredWidth = getMeasuredWidth();
		if (currentWidth != measuredWidth) {
			scheduleScroll(this.container.getSelectedIndex());
		}
	}

	@Override
	public void onClick(View v) {
		int index = tabLayout.indexOfChild(v);
		if (index != container.getSelectedIndex()) {
			WDVoletOnglet volet = container.getTabList().get(index);
			if (volet != null && volet._getEtat() == 0) {
				container.selectTab(index, true);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pendingScroll != null) {
			post(pendingScroll);
		}
	}

	@Override
	public void onSelectionVolet(int voletSelected) {
		refreshSelection();
	}

	public final int getTabCount() {
		return tabLayout.getChildCount();
	}

	public final void setTabDrawable(Drawable icon, int index) {
		if (index >= 0 && index < tabLayout.getChildCount()) {
			((TabLabel) tabLayout.getChildAt(index)).setTabDrawable(icon);
		}
	}
}
