/*
 * Answers one fixed question about action bar height, always true; the class holds no state and
 * cannot be instantiated.
 */
package fr.pcsoft.wdjava.ui;

/**
 * Hauteur de la barre d'action des fenêtres (ThemeHelper choisit le thème en conséquence).
 */
public final class AvancementCreator
{
	private AvancementCreator()
	{
	}

	/**
	 * @return vrai : les fenêtres utilisent la hauteur standard de la barre d'action, aucune hauteur personnalisée
	 *         n'étant déclarée par le projet.
	 */
	public static boolean isStandardActionBarHeight()
	{
		return true;
	}
}
