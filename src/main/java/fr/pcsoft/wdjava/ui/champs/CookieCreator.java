/*
 * Collects the fields whose input check reports INVALID or EMPTY. For a container, the fields are
 * visited recursively, and visitChamp adds each failing field. After a hit, visitChamp returns
 * false when only the first field is wanted. A field that is not a container is checked on its
 * own. The returned list is a copy, so the next search, which clears the shared list, leaves
 * earlier results unchanged.
 */
package fr.pcsoft.wdjava.ui.champs;

import java.util.ArrayList;
import java.util.Collection;

import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Recherche les champs dont la saisie est invalide (SaisieInvalideDétecte, SaisieInvalideListeChamp) : un champ dont le
 * contrôle de saisie est actif et dont le contenu est invalide, ou vide alors qu'il est obligatoire.
 */
public class CookieCreator implements ChampListener
{
	private final ArrayList<Champ2> invalides = new ArrayList<Champ2>();
	private boolean premierSeulement = false;

	/**
	 * @param conteneur fenêtre (ou champ conteneur) dont les champs sont vérifiés
	 * @param premierSeulement vrai pour s'arrêter au premier champ invalide
	 * @return les champs invalides, dans l'ordre des champs du conteneur
	 */
	public Collection<Champ2> findInvalidFields(Champ2 conteneur, boolean premierSeulement)
	{
		this.premierSeulement = premierSeulement;
		invalides.clear();
		if (conteneur instanceof FieldContainer) {
			((FieldContainer) conteneur).parcourirChamp(this, true);
		}
		else if (estInvalide(conteneur)) {
			invalides.add(conteneur);
		}
		return new ArrayList<Champ2>(invalides);
	}

	private static boolean estInvalide(Champ2 champ)
	{
		final ChampState controle = champ.getInputValidator();
		if (controle == null) {
			// A field with no input check is never counted as invalid, whatever its content.
			return false;
		}
		final ChampStatus etat = controle.checkState();
		return (etat == ChampStatus.INVALID) || (etat == ChampStatus.EMPTY);
	}

	@Override
	public boolean visitChamp(Champ champ)
	{
		if ((champ instanceof Champ2) && estInvalide((Champ2) champ)) {
			invalides.add((Champ2) champ);
			// The returned value tells the walk whether to go on: false after the first hit when
			// premierSeulement is true, true otherwise.
			return !premierSeulement;
		}
		return true;
	}

	@Override
	public boolean visitElement(UIComponent element)
	{
		return true;
	}
}
