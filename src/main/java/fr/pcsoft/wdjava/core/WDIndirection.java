/*
 * Resolves a WL indirection string to a value. The text is split on dots, the first name is
 * searched in the current object, then the current window, then the project's global variables,
 * and each later name is looked up inside the previous result. get raises an error on failure,
 * while get2 returns null.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Opérateur d'indirection WL { nom, type } : retrouve un champ ou une variable par son nom, éventuellement complet
 * ("FEN_Fenetre.SAI_Champ").
 * <p>
 * Le premier nom est cherché dans l'objet courant, puis dans la fenêtre courante, puis parmi les variables globales
 * du projet ; les noms suivants sont cherchés dans l'élément trouvé (getElement).
 */
public final class WDIndirection
{
	/** un champ (indChamp) */
	public static final int TYPE_CHAMP = 4;

	// Clé du message d'erreur : élément inconnu
	private static final String ERREUR_INCONNU = "ERR_INDIRECTION";

	private WDIndirection()
	{
	}

	public static WDObjet get(String nom)
	{
		// The single-argument form passes 0 as the type.
		return get(nom, 0);
	}

	/**
	 * @return l'élément désigné ; erreur s'il n'existe pas
	 */
	public static WDObjet get(String nom, int type)
	{
		WDObjet element = get2(nom, type);
		if (element == null)
		{
			// If raiseError returns, the null lookup result is still returned.
			WDErreurManager.raiseError(Messages.getMessage(ERREUR_INCONNU, nom));
		}
		return element;
	}

	/**
	 * @return l'élément désigné, null s'il n'existe pas
	 */
	public static WDObjet get2(String nom, int type)
	{
		// " FEN_Fenetre.SAI_Champ " trims and splits into ["FEN_Fenetre", "SAI_Champ"]. An empty
		// string gives [""], and ".x" gives ["", "x"]; both stop on the empty first name and
		// return null.
		String[] noms = nom.trim().split("\\.");
		if (noms.length == 0 || noms[0].length() == 0)
		{
			return null;
		}
		WDObjet element = chercherPremier(noms[0]);
		for (int i = 1; element != null && i < noms.length; i++)
		{
			// Lookups pass creer false so a misspelt name never creates a member on a dynamic
			// object. The first missing name makes the result null.
			element = element.getElement(noms[i], false);
		}
		return element;
	}

	private static WDObjet chercherPremier(String nom)
	{
		WDContexte contexte = WDAppelContexte.getContexte();
		WDObjet courant = contexte.getObjetCourant();
		WDObjet element = chercherDans(courant, nom);
		// The instanceof test also rejects a null current window.
		if (element == null && contexte.getFenetreCourante() instanceof WDObjet)
		{
			element = chercherDans((WDObjet) contexte.getFenetreCourante(), nom);
		}
		if (element == null && contexte.getProjet() != null)
		{
			element = contexte.getProjet().findGlobalVar(nom);
		}
		return element;
	}

	/**
	 * @return l'objet lui-même s'il porte ce nom, sinon son élément de ce nom
	 */
	private static WDObjet chercherDans(WDObjet objet, String nom)
	{
		if (objet == null)
		{
			return null;
		}
		// The current object answers to its own name, compared ignoring case, before its members
		// are searched.
		if (objet instanceof UIComponent && nom.equalsIgnoreCase(((UIComponent) objet).getName()))
		{
			return objet;
		}
		return objet.getElement(nom, false);
	}
}
