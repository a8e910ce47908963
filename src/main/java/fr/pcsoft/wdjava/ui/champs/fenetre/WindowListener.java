package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Ecouteur des événements d'une fenêtre (ajouterEcouteurFenetre / supprimerEcouteurFenetre).
 */
public interface WindowListener
{
	/**
	 * La fenêtre vient d'être ouverte.
	 */
	void onWindowOpened(WDFenetreStatus fenetre);

	/**
	 * La fenêtre passe (ou repasse) au premier plan.
	 */
	void onWindowActivated(WDFenetreStatus fenetre);

	/**
	 * La fenêtre vient d'être fermée.
	 */
	void onWindowClosed(WDFenetreStatus fenetre);
}
