package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Mode d'ouverture d'une fenêtre.
 */
public enum TypeOuverture
{
	/** Ouverture non modale (Utilise, premier affichage du projet). */
	NON_MODALE,
	/** Ouverture modale : l'appel attend la fermeture de la fenêtre (Ouvre). */
	MODALE,
	/** Ouverture d'une fenêtre fille, l'appel rend la main aussitôt (OuvreFille). */
	FILLE,
	/** Fenêtre d'un widget de l'écran d'accueil. */
	WIDGET
}
