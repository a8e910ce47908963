/*
 * Shows one tab panel at a time in a ViewFlipper, with an optional TabStripView above or below it
 * chosen from the flags. buildLayout must run after the tab list is set, because the strip reads
 * that list. selectTab switches the flipper's displayed child and notifies the registered
 * listeners, including the strip.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Tab container rendered with a {@link ViewFlipper}.
 *
 * <p>Hosts a flipper showing one tab panel at a time and, unless the ALIGN_C flag is set,
 * a tab strip ({@link TabStripView}) above or below it.
 */
public class FlipperContainer extends TabContainer {

	private ViewFlipper				flipper;

	public FlipperContainer(Context context) {
		super(context);
		flipper = new ViewFlipper(context);
	}

	@Override
	public void buildLayout() {
		if ((flags & ALIGN_C) != 0) {
			addView(flipper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			TabStripView tabsView = new TabStripView(ActivityHelper.getCurrentActivity(), this);
			tabsView.rebuildTabs();
			// Every panel is added in list order, hidden ones too, so a flipper child index always
			// equals the tab index.
			for (WDVoletOnglet w : tabList) {
				flipper.addView(w.getPanel());
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			addView(flipper, params);
			// With SIZE_M the strip is appended below the flipper; otherwise it is inserted at
			// index 0, above it.
			if ((flags & SIZE_M) > 0) {
				addView(tabsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			} else {
				addView(tabsView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	public void selectTab(int indexTo, boolean smooth) {
		// Listeners fire only on a real change, and the smooth flag is not used here.
		if (indexTo != getSelectedIndex()) {
			flipper.setDisplayedChild(indexTo);
			if (selectionListeners != null && !selectionListeners.isEmpty()) {
				for (SelectionListener l : selectionListeners) {
					l.onSelectionVolet(indexTo);
				}
			}
		}
	}

	@Override
	public int getSelectedIndex() {
		return flipper.getDisplayedChild();
	}

}
