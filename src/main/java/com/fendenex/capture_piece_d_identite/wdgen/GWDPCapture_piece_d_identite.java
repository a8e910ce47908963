/*
 * Declares the project to the runtime: its name, APK name, root package, label resource and splash
 * screen, plus the one window it registers. The constructor publishes the instance through a
 * static field that getInstance reads. It then registers the window object, built by the field
 * initializer, under its name.
 */
package com.fendenex.capture_piece_d_identite.wdgen;

import com.fendenex.capture_piece_d_identite.R;

import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDProjet;

/**
 * The project: one window, FEN_Permits_de_conduire, in French. The application creates it (its name is the APP setting)
 * and opens the first window named by the application meta-data.
 */
public class GWDPCapture_piece_d_identite extends WDProjet {

	/**
	 * Set by the constructor, so getInstance returns null until a project is constructed and the
	 * latest one afterwards.
	 */
	private static GWDPCapture_piece_d_identite ms_instance = null;

	public final GWDFFEN_Permits_de_conduire mWD_FEN_Permits_de_conduire = new GWDFFEN_Permits_de_conduire();

	public static GWDPCapture_piece_d_identite getInstance() {
		return ms_instance;
	}

	/**
	 * The window field is already built when this body runs, because field initializers run before
	 * it, so ajouterFenetre receives a non-null object.
	 */
	public GWDPCapture_piece_d_identite() {
		ms_instance = this;
		// French (5), code page 1252
		setLangues(new int[] { 5 }, new int[] { 1252 }, 5, false, false);
		ajouterFenetre("FEN_Permits_de_conduire", mWD_FEN_Permits_de_conduire);
	}

	@Override
	public String getNomProjet() {
		return "Capture_piece_d_identite";
	}

	@Override
	public int getIdNomApplication() {
		return R.string.app_name;
	}

	@Override
	public String getNomAPK() {
		return "Capture_piece_d_identite";
	}

	@Override
	public String getPackageRacine() {
		return "com.fendenex.capture_piece_d_identite";
	}

	@Override
	public IWDSplashScreen getSplashScreenApplication() {
		return new WDSplashScreenGen();
	}

	/**
	 * The launcher activity (manifest MAIN/LAUNCHER).
	 */
	public static class WDLanceur extends WDAbstractLanceur {
	}
}
