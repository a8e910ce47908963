/*
 * Supplies the splash screen's settings as fixed values. The title, loading message and version
 * text come from string resources, while the logo and background image ids are 0 and the gradient
 * is null. Labels are white on a fixed background colour, with the loading animation on.
 */
package com.fendenex.capture_piece_d_identite.wdgen;

import com.fendenex.capture_piece_d_identite.R;

import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class WDSplashScreenGen implements IWDSplashScreen {

	@Override
	public int getIdNomApplication() {
		return R.string.splashscreen_title;
	}

	@Override
	public int getIdMessageChargement() {
		return R.string.splashscreen_message;
	}

	@Override
	public int getIdLogo() {
		return 0;
	}

	@Override
	public int getIdImageFond() {
		return 0;
	}

	@Override
	public boolean isAvecAnimationChargement() {
		return true;
	}

	@Override
	public int getIdInfoVersion() {
		return R.string.splashscreen_version;
	}

	@Override
	public IWDDegrade getFondDegrade() {
		return null;
	}

	@Override
	public int getCouleurLibelle() {
		return 0xFFFFFF;
	}

	@Override
	public int getCouleurFond() {
		return 0xC94440;
	}

	@Override
	public int getModeAffichageImageFond() {
		return 0;
	}
}
