/*
 * Builds the express appointment inner window from its own title, time and image field classes.
 * Each field is created, initialised and registered under its name, in that order. The window
 * reports no template name and takes the application's main project as its project.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

/**
 * Fenêtre interne d'un rendez-vous (affichage express) : son titre, son horaire et son image. Un champ agenda ou planning
 * l'utilise pour afficher chaque rendez-vous (setFenetreInterneRDV).
 */
public class GWDFIFI_WinDevVueRDV_EXPRESS extends WDFenetreInterne
{
	ExpressTitleLabel mWD_Titre;
	ExpressTimeLabel mWD_Horaire;
	ExpressImageField mWD_Image;

	@Override
	protected void creerChamps()
	{
		// Initialisation comes before registration because ajouter takes the name from getName.
		mWD_Titre = new ExpressTitleLabel(this);
		mWD_Titre.initialiserObjet();
		super.ajouter(mWD_Titre.getName(), mWD_Titre);
		mWD_Horaire = new ExpressTimeLabel(this);
		mWD_Horaire.initialiserObjet();
		super.ajouter(mWD_Horaire.getName(), mWD_Horaire);
		mWD_Image = new ExpressImageField(this);
		mWD_Image.initialiserObjet();
		super.ajouter(mWD_Image.getName(), mWD_Image);
	}

	@Override
	public String getNomGabarit()
	{
		return "";
	}

	@Override
	public WDProjet getProjet()
	{
		return ApplicationManager.getInstance().getMainProject();
	}
}
