/*
 * Visitor handed to UIComponent.parcourirChamp, as ChampEnumerator does to collect field names.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Visiteur des objets d'un conteneur : une méthode par champ et une par objet graphique.
 * Un retour à faux arrête le parcours.
 */
public interface ChampListener
{
	boolean visitChamp(Champ champ);

	boolean visitElement(UIComponent element);
}
