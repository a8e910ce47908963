/*
 * Deferred runnable that finishes showing a SearchBar's search view. When the bar is ready and the
 * view exists and is VISIBLE, it clears showPending, gives the view focus if it lacks it, and
 * notifies the callback.
 */
package fr.pcsoft.wdjava.ui.searchbar;

class ShowSearchViewTask implements Runnable {
	final private SearchBar searchBar;
	ShowSearchViewTask(SearchBar searchBar) {
		this.searchBar = searchBar;
	}
	@Override
	public void run() {
		// If any check fails, nothing changes, so showPending stays true and no callback is sent.
		if (searchBar.isReady() && searchBar.searchView != null && searchBar.searchView.getVisibility() == android.view.View.VISIBLE) {
			searchBar.showPending = false;
			if (!searchBar.searchView.hasFocus()) {
				searchBar.searchView.requestFocus();
			}
			if (searchBar.callback != null)
				searchBar.callback.onSearchViewShown();
		}
	}
}
