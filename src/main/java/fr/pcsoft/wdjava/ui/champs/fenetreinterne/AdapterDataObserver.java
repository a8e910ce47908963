/*
 * Relays both adapter notifications, change and invalidation, to the same pager view callback, so
 * each gets identical handling.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
	final PagerView pagerView;

	AdapterDataObserver(final PagerView view) {
		this.pagerView = view;
	}

	@Override
	public void onInvalidated() {
		pagerView.onDataChanged();
	}

	@Override
	public void onChanged() {
		pagerView.onDataChanged();
	}
}
