/*
 * Search field shown as the custom view of an action bar. show installs the field, makes it
 * visible, sets showPending and posts a ShowSearchViewTask. hide clears that flag, drops focus and
 * turns off the custom view. User edits, submissions and closing are passed on to the
 * SearchViewListener.
 */
package fr.pcsoft.wdjava.ui.searchbar;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;

/**
 * Barre de recherche affichée dans la barre d'action d'une fenêtre.
 */
public class SearchBar
{
	SearchView searchView;
	/**
	 * Package-visible; set by show and cleared by hide.
	 */
	boolean showPending = false;
	final SearchViewListener callback;
	private final ActionBar actionBar;

	public SearchBar(Context context, ActionBar actionBar, SearchViewListener callback)
	{
		this.actionBar = actionBar;
		this.callback = callback;
		searchView = new SearchView(context);
		// Keeps the field expanded instead of showing it as an icon.
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				if (SearchBar.this.callback != null) {
					SearchBar.this.callback.onQuerySubmit(query);
				}
				// true marks the submission as handled, so SearchView takes no further action on
				// it.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String texte)
			{
				// Changes made while the field lacks focus are not reported as user edits.
				if ((SearchBar.this.callback != null) && searchView.hasFocus()) {
					SearchBar.this.callback.onQueryTextChangedFromUser();
				}
				// false leaves SearchView's own handling of the change in place.
				return false;
			}
		});
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose()
			{
				hide();
				if (SearchBar.this.callback != null) {
					SearchBar.this.callback.onSearchCancelled(true);
				}
				// true overrides SearchView's default close handling; this code hides the bar
				// itself and reports the search as cancelled.
				return true;
			}
		});
	}

	/**
	 * Vrai une fois la vue de recherche placée dans la barre d'action.
	 */
	boolean isReady()
	{
		// The field only has a parent once the action bar has placed it.
		return searchView.getParent() != null;
	}

	/**
	 * Affiche la barre de recherche avec son message d'aide ; elle prend le focus dès qu'elle est affichée.
	 */
	public void show(String messageAide)
	{
		searchView.setQueryHint(messageAide);
		searchView.setVisibility(View.VISIBLE);
		if (actionBar != null) {
			actionBar.setCustomView(searchView);
			actionBar.setDisplayShowCustomEnabled(true);
		}
		showPending = true;
		searchView.post(new ShowSearchViewTask(this));
	}

	public void hide()
	{
		showPending = false;
		// Focus is cleared before the view is hidden, so the field stops taking input.
		searchView.clearFocus();
		searchView.setVisibility(View.GONE);
		if (actionBar != null) {
			actionBar.setDisplayShowCustomEnabled(false);
		}
	}

	public boolean isVisible()
	{
		return searchView.getVisibility() == View.VISIBLE;
	}

	public String getQuery()
	{
		return searchView.getQuery().toString();
	}
}
