/*
 * Ties a window to the action bar of its AppCompat activity. The activity's menu is filled from
 * the window's main menu, option selections arriving as activity events go back to that menu, and
 * a search bar is created on demand. Both menu paths do nothing unless the main menu is a
 * WDOptionMenu. Submitted search queries are saved to the search history together with the
 * window's name; the other search callbacks are ignored.
 */
package fr.pcsoft.wdjava.ui.actionbar;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import fr.pcsoft.wdjava.ui.activite.ActivityEventAdapter;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.menu.MenuContainer;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;
import fr.pcsoft.wdjava.ui.searchbar.SearchBar;
import fr.pcsoft.wdjava.ui.searchbar.SearchViewListener;
import fr.pcsoft.wdjava.ui.searchbar.WDSearchHistory;

/**
 * Barre d'action d'une fenêtre : elle affiche le menu principal de la fenêtre et sa barre de recherche. Elle écoute
 * l'activité de la fenêtre pour exécuter les options choisies.
 */
public class WindowActionBar extends ActivityEventAdapter implements SearchViewListener
{
	private final WDFenetre fenetre;
	private final AppCompatActivity activite;
	/**
	 * Null until the first display, then reused for every later show and hide.
	 */
	private SearchBar searchBar = null;

	public WindowActionBar(WDFenetre fenetre, AppCompatActivity activite)
	{
		this.fenetre = fenetre;
		this.activite = activite;
	}

	public final ActionBar getSupportActionBar()
	{
		return activite.getSupportActionBar();
	}

	/**
	 * Affiche ou masque la barre de recherche de la fenêtre.
	 */
	public void setSearchBarVisible(boolean visible, String messageAide)
	{
		if (visible) {
			if (searchBar == null) {
				// Built lazily against the current support action bar, with this object as its
				// listener.
				searchBar = new SearchBar(activite, getSupportActionBar(), this);
			}
			searchBar.show(messageAide);
		}
		else if (searchBar != null) {
			// Hiding does nothing if the bar was never shown.
			searchBar.hide();
		}
	}

	public boolean isSearchBarVisible()
	{
		// False when the bar was never created.
		return (searchBar != null) && searchBar.isVisible();
	}

	/**
	 * Remplit le menu de l'activité avec les options du menu principal de la fenêtre.
	 */
	public void onCreateOptionsMenu(Menu menu)
	{
		final MenuContainer menuPrincipal = fenetre.getMenuPrincipal();
		if (menuPrincipal instanceof WDOptionMenu) {
			((WDOptionMenu) menuPrincipal).remplirMenu(menu);
		}
	}

	@Override
	public void onSelectOption(Activity activity, MenuItem item)
	{
		final MenuContainer menuPrincipal = fenetre.getMenuPrincipal();
		if (menuPrincipal instanceof WDOptionMenu) {
			((WDOptionMenu) menuPrincipal).onSelectOption(item);
		}
	}

	// SearchViewListener

	@Override
	public void onQuerySubmit(String requete)
	{
		// The window name is passed as the history key along with the query text.
		WDSearchHistory.saveQuery(fenetre.getNomFenetre(), requete);
	}

	@Override
	public void onSearchCancelled(boolean action)
	{
	}

	@Override
	public void onQueryTextChangedFromUser()
	{
	}

	@Override
	public void onSearchViewShown()
	{
	}
}
