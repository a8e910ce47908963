/*
 * Callbacks a search bar sends on cancel, on query submit, on text edits made by the user, and
 * when its search view is shown.
 */
package fr.pcsoft.wdjava.ui.searchbar;

public interface SearchViewListener {
	void onSearchCancelled(boolean action);
	
	void onQuerySubmit(String query);

	void onQueryTextChangedFromUser();
	
	void onSearchViewShown();
}
