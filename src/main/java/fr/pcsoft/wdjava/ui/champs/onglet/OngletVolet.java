package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.ui.UiElement;
import fr.pcsoft.wdjava.ui.champs.Champ2;

/**
 * L'interface de base pour les volets d'onglets
 */
public interface OngletVolet extends UiElement {

	/**
	 * Renvoie la position du volet.
	 */
	int[] getPositionVolet();

	/**
	 * Permet d'ajouter un fils dans le volet de l'onglet.
	 *
	 * @param nom  nom du champ ajouté
	 * @param fils le champ ajouté
	 */
	void ajouterFils(final String nom,final Champ2 fils);

	/** Rang (0-based) du volet dans son onglet. */
	void setIndice(final int indice);

	boolean isVoletOnglet();
}
