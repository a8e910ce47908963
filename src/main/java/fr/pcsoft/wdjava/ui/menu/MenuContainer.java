/*
 * Read access to a container's options by index, and the window that owns it.
 */
package fr.pcsoft.wdjava.ui.menu;

import fr.pcsoft.wdjava.ui.champs.fenetre.WindowNode;

/**
 * Objet qui contient des options de menu (menu principal d'une fenêtre, sous-menu).
 */
public interface MenuContainer
{
	int getNbOptions();

	/**
	 * @param indice indice (à partir de 0) de l'option
	 */
	WDOptionMenu getOptionAt(int indice);

	WindowNode getFenetreMere();
}
