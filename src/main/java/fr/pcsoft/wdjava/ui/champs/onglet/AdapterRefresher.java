/*
 * On refresh, notifies the container's pager adapter that its data changed; skipped while no pager
 * exists.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

class AdapterRefresher implements Refreshable {
	final ViewPagerContainer container;

	@Override
	public void refresh() {
		if (container.pager != null) {
			container.pager.getAdapter().notifyDataSetChanged();
		}
	}

	AdapterRefresher(ViewPagerContainer viewPagerContainer) {
		container = viewPagerContainer;
	}
}
