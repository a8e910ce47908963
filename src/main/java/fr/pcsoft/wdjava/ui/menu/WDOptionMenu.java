/*
 * Tree of menu options. Each option keeps its children in order, can be found by name or by
 * caption, fills an Android menu with its visible subtree, and routes a chosen Android item back
 * to the matching option. Android item ids come from one counter shared by all menus, are given
 * the first time an option is shown and are kept afterwards, and they link each MenuItem to its
 * option.
 */
package fr.pcsoft.wdjava.ui.menu;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Option de menu d'une fenêtre. Une option qui contient d'autres options est un sous-menu ; le menu principal de la
 * fenêtre est l'option sans libellé qui contient les options du premier niveau. Choisir une option exécute son
 * traitement de sélection (code 18).
 */
public class WDOptionMenu extends MenuNode implements MenuContainer
{
	private final ArrayList<WDOptionMenu> options = new ArrayList<WDOptionMenu>();
	/**
	 * 0 means no Android id has been given yet.
	 */
	private int idItem = 0;
	/**
	 * Shared by every menu instance, so ids are never reused within the process.
	 */
	private static int idSuivant = Menu.FIRST;

	public void ajouterOption(WDOptionMenu option)
	{
		option.setPere(this);
		options.add(option);
	}

	@Override
	public int getNbOptions()
	{
		return options.size();
	}

	@Override
	public WDOptionMenu getOptionAt(int indice)
	{
		return options.get(indice);
	}

	@Override
	public UIComponent getFils(String nom)
	{
		// Depth first, with names compared without case: a child is tried before its own
		// descendants, then the next child.
		for (WDOptionMenu option : options) {
			if (option.getName().equalsIgnoreCase(nom)) {
				return option;
			}
			final UIComponent fils = option.getFils(nom);
			if (fils != null) {
				return fils;
			}
		}
		return null;
	}

	@Override
	public UIComponent getFilsDirect(String nom)
	{
		for (WDOptionMenu option : options) {
			if (option.getName().equalsIgnoreCase(nom)) {
				return option;
			}
		}
		return null;
	}

	@Override
	public boolean contains(UIComponent element)
	{
		for (WDOptionMenu option : options) {
			if (option.isOrContains(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Option (de tous les niveaux) dont le libellé est donné, null si aucune.
	 */
	public WDOptionMenu chercherOption(String libelle)
	{
		// Unlike getFils, captions are compared exactly, case included.
		for (WDOptionMenu option : options) {
			if (option.libelle.equals(libelle)) {
				return option;
			}
			final WDOptionMenu trouvee = option.chercherOption(libelle);
			if (trouvee != null) {
				return trouvee;
			}
		}
		return null;
	}

	/**
	 * Exécute le traitement de sélection de l'option.
	 */
	public WDObjet selectionner()
	{
		return appelPCode(18);
	}

	/**
	 * Ajoute les options visibles de ce menu au menu Android (barre d'action ou menu de l'activité).
	 */
	public void remplirMenu(Menu menu)
	{
		for (WDOptionMenu option : options) {
			// A hidden option also hides its whole subtree.
			if (!option.visible) {
				continue;
			}
			if (option.idItem == 0) {
				// The id is given only once, so filling the menu again reuses the same id.
				option.idItem = idSuivant++;
			}
			final MenuItem item;
			if (option.options.isEmpty()) {
				item = menu.add(Menu.NONE, option.idItem, Menu.NONE, option.libelle);
			}
			else {
				// An option with children becomes an Android submenu, filled recursively.
				final SubMenu sousMenu = menu.addSubMenu(Menu.NONE, option.idItem, Menu.NONE, option.libelle);
				option.remplirMenu(sousMenu);
				item = sousMenu.getItem();
			}
			item.setEnabled(option.actif);
			// Only checked options are made checkable; the others keep Android's default.
			if (option.coche) {
				item.setCheckable(true).setChecked(true);
			}
		}
	}

	/**
	 * L'élément du menu Android a été choisi : exécute l'option correspondante.
	 *
	 * @return vrai si l'élément correspond à une option de ce menu
	 */
	public boolean onSelectOption(MenuItem item)
	{
		for (WDOptionMenu option : options) {
			if (option.idItem == item.getItemId()) {
				// A submenu or a grayed option is still matched and consumed, but nothing runs.
				if (option.actif && option.options.isEmpty()) {
					option.selectionner();
				}
				return true;
			}
			if (option.onSelectOption(item)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void release()
	{
		// Children are released before the list is emptied and before this node.
		for (WDOptionMenu option : options) {
			option.release();
		}
		options.clear();
		super.release();
	}
}
