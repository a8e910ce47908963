/*
 * Builds the standard appointment inner window from a title field, a time field and an image
 * field. Each field is created, initialised and then registered under the name it reports. The
 * window has no template name and belongs to the application's main project.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

/**
 * Fenêtre interne d'un rendez-vous (affichage standard) : son titre, son horaire et son image. Un champ agenda ou planning
 * l'utilise pour afficher chaque rendez-vous (setFenetreInterneRDV).
 */
public class GWDFIFI_WinDevVueRDV extends WDFenetreInterne
{
	RdvTitleLabel mWD_Titre;
	RdvTimeLabel mWD_Horaire;
	RdvWindowImage mWD_Image;

	@Override
	protected void creerChamps()
	{
		// Each field must be initialised before ajouter registers it, since registration uses the
		// name the field reports.
		mWD_Titre = new RdvTitleLabel(this);
		mWD_Titre.initialiserObjet();
		super.ajouter(mWD_Titre.getName(), mWD_Titre);
		mWD_Horaire = new RdvTimeLabel(this);
		mWD_Horaire.initialiserObjet();
		super.ajouter(mWD_Horaire.getName(), mWD_Horaire);
		mWD_Image = new RdvWindowImage(this);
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
