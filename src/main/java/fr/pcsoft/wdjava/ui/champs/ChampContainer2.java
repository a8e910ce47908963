package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.UIComponent;

import java.util.Iterator;

public interface ChampContainer2
{
	void removeObjAPCode(UIComponent objet);
	/**
	 * Retourne l'objet contenu portant l'identifiant fourni en paramètre.
	 * 
	 * @param _identifiant
	 *           Identifiant de l'objet demandé.
	 */
	UIComponent getFils(long _identifiant);
	/**
	 * Retourne l'objet contenu portant le nom fourni en paramètre.
	 * 
	 * @param _nomObjet
	 *           Nom de l'objet demandé.
	 */
	UIComponent getFils(String _nomObjet);
	/**
	 * Retourne le sous objet graphique contenu par cet objet graphique dont le nom est spécifié en paramètre.
	 * 
	 * @param _nomObjet
	 *           Nom de l'objet demandé.
	 */
	UIComponent getFilsDirect(String _nomObjet);
	/**
	 * Retourne la liste des objets contenus.
	 */
	Iterator getLstFils();
	/**
	 * Détermine si l'objet fourni en paramètre est contenu par ce conteneur.
	 * 
	 * @param _champConteneur
	 *           Objet dont on souhaite savoir s'il est contenu par ce conteneur.
	 * @return <code>boolean</code> vrai (<code>true</code>) si l'objet fourni est contenu par l'objet courant sinon faux (<code>false</code>).
	 */
	boolean contains(UIComponent _champConteneur);
}
