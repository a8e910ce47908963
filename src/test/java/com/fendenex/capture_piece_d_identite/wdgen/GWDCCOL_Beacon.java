/*
 * Records the last beacon zone event in two static fields that tests can read back: ZoneBeacon
 * stores its group and the event as an int, then returns null. evenement stays -1 until a call.
 */
package com.fendenex.capture_piece_d_identite.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;

/**
 * A collection of global procedures written as the generator writes the app's own (COL_Beacon, in the project's
 * package): ZoneBeacon receives the beacon zone events and keeps the last one.
 */
public class GWDCCOL_Beacon extends WDCollProc {

	public static WDObjet groupe = null;
	public static int evenement = -1;

	public static WDObjet ZoneBeacon(WDObjet groupe, WDObjet evenement) {
		GWDCCOL_Beacon.groupe = groupe;
		GWDCCOL_Beacon.evenement = evenement.getInt();
		return null;
	}

	@Override
	public String getName() {
		return "COL_Beacon";
	}

	@Override
	public WDProjet getProjet() {
		// The project comes from the ApplicationManager singleton, so it is whichever main project
		// is loaded.
		return ApplicationManager.getInstance().getMainProject();
	}
}
