/*
 * Lists the window names of the current project, by 1-based index or one after another. Every call
 * rebuilds the name list from the project. A static cursor keeps the last index asked for, so the
 * call with no argument returns the element after it.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;

import fr.pcsoft.wdjava.core.application.ProjectBase;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

/**
 * Enumération des éléments (fenêtres) du projet en cours (EnumèreElément) : par indice, ou l'un après l'autre.
 */
public final class ElementEnumerator
{
	private static int suivant = 0;

	private static ArrayList<String> getNoms()
	{
		final ArrayList<String> noms = new ArrayList<String>();
		final ProjectBase projet = WDAppelContexte.getContexte().getProjet();
		if (projet != null) {
			for (WDFenetreStatus fenetre : projet.getFenetres()) {
				noms.add(fenetre.getNomFenetre());
			}
		}
		return noms;
	}

	/**
	 * @param indice indice (à partir de 1) de l'élément
	 * @return le nom de l'élément, "" au delà du dernier
	 */
	public static String getElementName(int indice)
	{
		final ArrayList<String> noms = getNoms();
		// The cursor is stored even when the index is out of range: after asking for 0, which
		// gives "", the next call with no argument gives element 1.
		suivant = indice;
		return (indice >= 1 && indice <= noms.size()) ? noms.get(indice - 1) : "";
	}

	/**
	 * @return le nom de l'élément qui suit le dernier énuméré, "" au delà du dernier
	 */
	public static String getElementName()
	{
		return getElementName(suivant + 1);
	}

	private ElementEnumerator()
	{
	}
}
