/*
 * Builds the list of field names under a window or container by visiting it once at construction.
 * One shared instance is kept so that successive indices read the same snapshot. create reuses
 * that instance unless a new enumeration is requested or the container or filter differs, so
 * fields added in the meantime are not seen until the enumeration restarts.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;

import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Enumération des champs d'une fenêtre ou d'un champ conteneur (EnumèreChamp). L'énumération est construite au premier
 * indice puis relue pour les indices suivants.
 */
public class ChampEnumerator implements ChampListener
{
	/**
	 * Shared by all callers; create replaces it whenever the request does not match.
	 */
	private static ChampEnumerator current = null;

	private final UIComponent conteneur;
	private final int filtre;
	private final ArrayList<String> noms = new ArrayList<String>();

	/**
	 * @param conteneur fenêtre ou champ dont les champs sont énumérés
	 * @param filtre 0 pour les champs de tous les niveaux, sinon les champs du premier niveau seulement
	 * @param nouvelle vrai pour recommencer l'énumération (premier indice)
	 */
	public static ChampEnumerator create(UIComponent conteneur, int filtre, boolean nouvelle)
	{
		// The container is compared by reference, so a distinct container object always starts a
		// new enumeration.
		if (nouvelle || (current == null) || (current.conteneur != conteneur) || (current.filtre != filtre)) {
			current = new ChampEnumerator(conteneur, filtre);
		}
		return current;
	}

	private ChampEnumerator(UIComponent conteneur, int filtre)
	{
		this.conteneur = conteneur;
		this.filtre = filtre;
		conteneur.parcourirChamp(this, filtre == 0);
	}

	public int getCount()
	{
		return noms.size();
	}

	/**
	 * @param indice indice (à partir de 0) du champ
	 * @throws IndexOutOfBoundsException si l'indice dépasse le nombre de champs
	 */
	public String getNomChamp(int indice)
	{
		return noms.get(indice);
	}

	@Override
	public boolean visitChamp(Champ champ)
	{
		noms.add(champ.getName());
		// Returning true keeps the traversal going so that every field is collected.
		return true;
	}

	@Override
	public boolean visitElement(UIComponent element)
	{
		// Non-field elements are not recorded but still let the traversal continue.
		return true;
	}
}
