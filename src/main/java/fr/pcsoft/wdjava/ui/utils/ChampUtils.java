/*
 * Resolves a WLangage parameter to a control, window or report. An object that already is of the
 * wanted type is returned as is; otherwise its string value is looked up as a name, first among
 * the current window's children and then among the project's windows. Depending on the method, a
 * failed lookup either raises an exception or yields null.
 */
package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

/**
 * Retrouve les éléments (champs, fenêtres, états) qu'un paramètre WLangage désigne : l'élément lui-même ou son nom.
 */
public class ChampUtils
{
	private static final String NOT_FOUND = "";

	/**
	 * Élément nommé : cherché dans la fenêtre en cours (nom éventuellement de la forme 'FENETRE.CHAMP'), puis parmi
	 * les fenêtres du projet.
	 */
	private static UIComponent findComponent(String nom)
	{
		final WDContexte contexte = WDAppelContexte.getContexte();
		final WDFenetreStatus courante = contexte.getCurrentWindow();
		// The whole name is first tried as a child of the current window.
		UIComponent element = courante instanceof UIComponent ? ((UIComponent) courante).getFils(nom) : null;
		final WDProjet projet = contexte.getProjet();
		if (element == null && projet != null)
		{
			// Otherwise the name is split at its first dot: "WIN.CTRL" looks up window WIN in the
			// project and then its child CTRL. A name without a dot, or one starting with a dot,
			// designates a window by its whole name.
			final int point = nom.indexOf('.');
			final WDFenetreStatus fenetre = projet.getFenetre(point > 0 ? nom.substring(0, point) : nom);
			if (fenetre instanceof UIComponent)
			{
				element = point > 0 ? ((UIComponent) fenetre).getFils(nom.substring(point + 1)) : (UIComponent) fenetre;
			}
		}
		return element;
	}

	/**
	 * @return l'élément du type demandé que l'objet désigne
	 * @throws ObjectException  si aucun élément ne porte ce nom
	 * @throws MessageException si l'élément n'est pas du type demandé
	 */
	public static <T> T getChamp(WDObjet objet, Class<T> type) throws ObjectException, MessageException
	{
		// There are three paths: the object is itself of the wanted type, it is a component of
		// another type, or it is a name to look up; only the name path can raise ObjectException.
		T champ = objet.checkType(type);
		if (champ != null)
		{
			return champ;
		}
		UIComponent element = objet.checkType(UIComponent.class);
		if (element == null)
		{
			element = findComponent(objet.getString());
			if (element == null)
			{
				throw new ObjectException(objet);
			}
		}
		// A component that is found but of another type raises MessageException with that
		// component's name.
		champ = element.checkType(type);
		if (champ == null)
		{
			throw new MessageException(Messages.getMessage(NOT_FOUND, element.getName()));
		}
		return champ;
	}

	/**
	 * @return l'élément du type demandé qui porte ce nom, ou null
	 */
	public static <T> T findElement(WDObjet nom, Class<T> type)
	{
		// Unlike getChamp, this never checks whether the object itself is the element, and it
		// returns null instead of throwing.
		final UIComponent element = findComponent(nom.getString());
		return element != null ? element.checkType(type) : null;
	}

	/**
	 * @param erreurSiAbsente vrai pour signaler une fenêtre introuvable
	 * @param courante        vrai pour rendre la fenêtre en cours quand le nom est vide
	 * @return la fenêtre que l'objet désigne (la fenêtre elle-même ou son nom ; pas d'objet : comme un nom vide)
	 */
	public static WDFenetreStatus findWindow(WDObjet objet, boolean erreurSiAbsente, boolean courante) throws MessageException
	{
		// A null object is handled as an empty name.
		WDFenetreStatus fenetre = objet != null ? objet.checkType(WDFenetreStatus.class) : null;
		if (fenetre == null)
		{
			final String nom = objet != null ? objet.getString() : "";
			final WDContexte contexte = WDAppelContexte.getContexte();
			// An empty name gives the current window only when courante is true; otherwise the
			// result stays null and can raise the error below.
			if (nom.isEmpty())
			{
				fenetre = courante ? contexte.getCurrentWindow() : null;
			}
			else if (contexte.getProjet() != null)
			{
				fenetre = contexte.getProjet().getFenetre(nom);
			}
			// A window object passed directly never reaches this check.
			if (fenetre == null && erreurSiAbsente)
			{
				throw new MessageException(Messages.getMessage(NOT_FOUND, nom));
			}
		}
		return fenetre;
	}

	/**
	 * @return l'état que l'objet désigne
	 */
	public static IWDEtat trouverEtat(WDObjet objet) throws MessageException
	{
		// There is no name lookup here: the object must itself be a report, and its string value
		// serves only in the error message.
		final IWDEtat etat = objet.checkType(IWDEtat.class);
		if (etat == null)
		{
			throw new MessageException(Messages.getMessage(NOT_FOUND, objet.getString()));
		}
		return etat;
	}
}
