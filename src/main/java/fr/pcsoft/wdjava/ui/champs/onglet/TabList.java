package fr.pcsoft.wdjava.ui.champs.onglet;

import android.view.ViewParent;

import java.util.ArrayList;

import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;

/**
 * Ordered list of the {@link WDVoletOnglet} tabs of a tab container.
 *
 * <p>Extends {@link ArrayList} with tab-specific helpers: visible-count tracking, index mapping
 * between the full tab list and the visible subset, and reverse-lookup by panel view.
 */
public class TabList extends ArrayList<WDVoletOnglet> {

	/** Cached count of tabs that are currently visible. Updated by {@link #updateVisibleCount()}. */
	private int															visibleCount	= 0;

	/** Optional listener notified when the visible tab count changes. */
	private Refreshable													countListener	= null;

	/**
	 * Returns the absolute tab index (in the full list) corresponding to the
	 * {@code visibleIndex}-th visible tab. Returns {@code -1} if not found.
	 */
	public final int getTabIndexForVisible(int visibleIndex) {
		int index = -1;
		int nbTabs = getTabCount();
		for (int i = 0; i < nbTabs; ++i) {
			WDVoletOnglet volet = get(i);
			if (volet._isVisible()) {
				index++;
			}
			if (index == visibleIndex) {
				return volet.getIndiceVolet();
			}
		}
		return -1;
	}

	/** Drops the count listener and releases every tab of the list. */
	public void releaseAll() {
		countListener = null;
		if (!isEmpty()) {
			for (WDVoletOnglet volet : this) {
				volet.release();
			}
		}
	}

	/** Returns the tab whose panel is the parent of the container of {@code evtControl}, or {@code null} if not found. */
	public WDVoletOnglet findTabForPanel(ChampEvent evtControl) {
		ViewParent panel = ((Champ2) evtControl).getCompConteneur().getParent();
		int nbTabs = getTabCount();
		for (int i = 0; i < nbTabs; ++i) {
			WDVoletOnglet tab = get(i);
			if (panel == tab.getPanel()) {
				return tab;
			}
		}
		return null;
	}

	/**
	 * Returns the zero-based visible-position index of the tab at absolute {@code tabIndex},
	 * or {@code -1} if the tab is hidden or not found.
	 */
	public int getVisiblePosition(int tabIndex) {
		int index = -1;
		int nbTabs = getTabCount();
		for (int i = 0; i < nbTabs; ++i) {
			WDVoletOnglet volet = get(i);
			if (volet._isVisible()) {
				index++;
				if (tabIndex == volet.getIndiceVolet()) {
					return index;
				}
			}
		}
		return -1;
	}

	/** Recomputes {@link #visibleCount} from the current visibility flags of all tabs and notifies the listener. */
	public final void updateVisibleCount() {
		visibleCount = 0;
		int nbTabs = getTabCount();
		for (int i = 0; i < nbTabs; ++i) {
			if (get(i)._isVisible()) {
				visibleCount++;
			}
		}
		if (countListener != null) {
			countListener.refresh();
		}
	}

	/** Registers a {@link Refreshable} listener that will be called after {@link #updateVisibleCount()}. */
	public final void setCountListener(Refreshable propertyListener) {
		this.countListener = propertyListener;
	}

	/** Returns the total number of tabs in this list (visible or hidden). */
	public final int getTabCount() {
		return size();
	}

	/** Returns the number of tabs that are currently visible (updated by {@link #updateVisibleCount()}). */
	public final int getVisibleCount() {
		return visibleCount;
	}
}
