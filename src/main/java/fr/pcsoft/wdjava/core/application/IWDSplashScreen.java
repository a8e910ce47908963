/*
 * Supplies the content of the splash screen: identifiers for its texts, logo and images, its
 * colours, a gradient background, a display mode for the background image and an animation flag.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Description de l'écran de chargement (splash screen) affiché par le lanceur pendant le démarrage.
 */
public interface IWDSplashScreen
{
	int getIdNomApplication();

	int getIdMessageChargement();

	int getIdLogo();

	int getIdImageFond();

	boolean isAvecAnimationChargement();

	int getIdInfoVersion();

	IWDDegrade getFondDegrade();

	int getCouleurLibelle();

	int getCouleurFond();

	int getModeAffichageImageFond();
}
