/*
 * Keeps one shared, flattened list of a menu's options, gathered depth-first so that each option
 * is followed by its own sub-options. create reuses the current holder while the same menu is
 * asked for. For any other menu it releases the current holder and builds a new one. When the menu
 * has a parent window, that window gets a listener tied to the holder.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;

import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;
import fr.pcsoft.wdjava.ui.menu.MenuContainer;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;

/**
 * Enumération des options d'un menu (EnumèreMenu), de tous les niveaux. L'énumération en cours est gardée tant que la
 * fenêtre du menu est ouverte.
 */
public class ChampWindowHolder
{
	static ChampWindowHolder current = null;

	private MenuContainer menu;
	private WindowNode fenetre;
	private final ArrayList<WDOptionMenu> options = new ArrayList<WDOptionMenu>();

	public static ChampWindowHolder create(MenuContainer menu)
	{
		// Menus are compared by reference. Releasing the old holder first drops its option list
		// and its references before it is replaced.
		if ((current == null) || (current.menu != menu)) {
			if (current != null) {
				current.release();
			}
			current = new ChampWindowHolder(menu);
		}
		return current;
	}

	private ChampWindowHolder(MenuContainer menu)
	{
		this.menu = menu;
		ajouterOptions(menu);
		fenetre = menu.getFenetreMere();
		if (fenetre != null) {
			fenetre.ajouterEcouteurFenetre(new WindowListenerAdapter(this));
		}
	}

	private void ajouterOptions(MenuContainer conteneur)
	{
		for (int i = 0; i < conteneur.getNbOptions(); i++) {
			final WDOptionMenu option = conteneur.getOptionAt(i);
			options.add(option);
			// Each option is also passed as a container, so its sub-options come right after it:
			// File with New and Open gives File, New, Open.
			ajouterOptions(option);
		}
	}

	public int getCount()
	{
		return options.size();
	}

	/**
	 * @param rang rang (à partir de 1) de l'option
	 * @throws IndexOutOfBoundsException si le rang dépasse le nombre d'options
	 */
	public WDOptionMenu getOption(int rang)
	{
		return options.get(rang - 1);
	}

	public void release()
	{
		options.clear();
		menu = null;
		fenetre = null;
	}
}
