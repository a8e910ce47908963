package fr.pcsoft.wdjava.ui.champs.onglet;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Adapter for {@link ViewPager} pages, bridging the {@link WDVoletOnglet}
 * model to the Android pager architecture.
 *
 * <p>Each visible tab corresponds to one pager page; hidden tabs have no page.
 */
class TabPagerAdapter extends PagerAdapter {

	/** Outer container that provides the tab list and the host pager. */
	final ViewPagerContainer		container;

	/** Last page position queried via {@link #getPageTitle(int)}. */
	private int						lastPosition	= -1;

	/** {@inheritDoc} Adds the tab's panel view to the host {@link ViewPager}. */
	@Override
	public Object instantiateItem(View pager, int position) {
		int realPagerPosition = (position >= getCount()) ? getCount() - 1 : position;
		int tabPosition = container.tabList.getTabIndexForVisible(realPagerPosition);
		final WDVoletOnglet tab = container.tabList.get(tabPosition);
		((ViewPager) pager).addView(tab.getPanel());
		return tab;
	}

	/** {@inheritDoc} Returns {@code true} if {@code pager} is the panel of {@code object}. */
	@Override
	public boolean isViewFromObject(View pager, Object object) {
		if (object instanceof WDVoletOnglet) {
			return ((WDVoletOnglet) object).getPanel() == pager;
		}
		return pager == object;
	}

	/** {@inheritDoc} Returns the caption of the tab at the given visible position. */
	@Override
	public CharSequence getPageTitle(int position) {
		lastPosition = position;
		String title = "";
		if (position >= 0 && position < container.tabList.getTabCount()) {
			int indice = container.tabList.getTabIndexForVisible(position);
			title = container.tabList.get(indice)._getLibelle();
			if (StringUtils.isEmpty(title)) {
				title = " ";
			}
		}
		return title;
	}

	/** {@inheritDoc} Returns the visible tab count so the pager only iterates visible tabs. */
	@Override
	public int getCount() {
		return (container.tabList != null) ? container.tabList.getVisibleCount() : 0;
	}

	/**
	 * {@inheritDoc}
	 * Returns {@link #POSITION_NONE} (triggering full rebuild) when the tab is hidden.
	 */
	@Override
	public int getItemPosition(Object object) {
		int position = -2;
		if (object instanceof WDVoletOnglet) {
			WDVoletOnglet tab = (WDVoletOnglet) object;
			if (tab._isVisible()) {
				position = container.getTabList().getVisiblePosition(tab.getIndiceVolet());
			}
		} else {
			position = super.getItemPosition(object);
		}
		return position;
	}

	/** {@inheritDoc} Removes the tab's panel view from the host {@link ViewPager}. */
	@Override
	public void destroyItem(View pager, int position, Object view) {
		if (view instanceof WDVoletOnglet) {
			((ViewPager) pager).removeView(((WDVoletOnglet) view).getPanel());
		}
	}

	/** Last page position queried for its title (read by {@link TabTitleWatcher}). */
	static int getPosition(TabPagerAdapter adapter) {
		return adapter.lastPosition;
	}

	TabPagerAdapter(ViewPagerContainer owner) {
		super();
		container = owner;
	}
}
