/*
 * Application-side view of a window's state: its name and title, opening and closing, returned
 * value, night mode, touch blocking and window listeners. WindowNode implements it, so callers can
 * drive any window without knowing its display support.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;

/**
 * Etat d'une fenêtre vu de l'application : son nom, son ouverture et sa fermeture, ses écouteurs.
 * @see WindowNode
 */
public interface WDFenetreStatus
{
	String getNomFenetre();

	/**
	 * Ouvre la fenêtre.
	 * @param mode mode d'ouverture.
	 * @param parametres paramètres passés à la déclaration globale de la fenêtre.
	 */
	void ouvre(TypeOuverture mode, WDObjet... parametres);

	/**
	 * Ferme la fenêtre.
	 * @param bForce true pour fermer sans exécuter le code de fermeture.
	 * @param bAutoriserConfirmation true pour fermer aussi une fenêtre persistante.
	 * @param exception erreur ayant provoqué la fermeture (ou null).
	 * @return true si la fenêtre a été fermée.
	 */
	boolean ferme(boolean bForce, boolean bAutoriserConfirmation, WDException exception);

	/**
	 * In WindowNode, true from a successful ouvre until ferme; estOuverteEtAffichee further
	 * requires the fields to have been created.
	 */
	boolean estOuverte();

	boolean estOuverteEtAffichee();

	void afficherPremierPlan();

	void setNightMode(boolean bNightMode);

	/**
	 * @return la valeur renvoyée par la fenêtre à sa fermeture.
	 */
	WDObjet getValeurRenvoyee();

	String getTitreFenetre();

	/**
	 * @return vrai une fois les champs de la fenêtre créés sur son support.
	 */
	boolean isFenetreCree();

	/**
	 * @return l'unité d'affichage des tailles de la fenêtre (pixels ou unités logiques).
	 */
	int getDisplayUnit();

	/**
	 * Bloque (ou débloque) le toucher sur la fenêtre, le temps d'un traitement.
	 */
	void setBloqueTouchEvent(boolean bloque);

	boolean isBloqueTouchEvent();

	/**
	 * WindowNode ignores a listener that is already registered, and notifies listeners on opening,
	 * activation and closing.
	 */
	void ajouterEcouteurFenetre(WindowListener ecouteur);

	void supprimerEcouteurFenetre(WindowListener ecouteur);
}
