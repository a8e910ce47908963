/*
 * Builds a test window holding a single map control, in the same way generated windows are built.
 * ouvrir lets a test start the app and open the window in one call: AppStarter.start() runs first,
 * then the inherited open. creerChamps fills mWD_CARTE_Plan, which the tests then use as the map
 * control.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with a map control.
 */
public class GWDFFEN_Carte extends TestWindow {

	/** Starts the app as Android does, then opens this window as the app does and creates the activity it starts. */
	public static GWDFFEN_Carte ouvrir() throws Exception {
		com.fendenex.capture_piece_d_identite.wdgen.AppStarter.start();
		GWDFFEN_Carte fenetre = new GWDFFEN_Carte();
		// open is inherited from TestWindow. Once it returns, creerChamps has run and
		// mWD_CARTE_Plan is set.
		open(fenetre);
		return fenetre;
	}

	/**
	 * Read by CarteTest as the control that the WDAPICarte functions act on.
	 */
	public GWDCARTE_Plan mWD_CARTE_Plan;

	public class GWDCARTE_Plan extends WDChampCarteV2 {
		@Override
		public void initialiserObjet() {
			super.setQuid(301L);
			super.setNom("CARTE_Plan");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(300, 200);
			super.setVisibleInitial(true);
			// Called last, after the name, position, size and visibility are set.
			super.terminerInitialisation();
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(300L);
		super.setNom("FEN_Carte");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(340, 470);
		super.setTitre("Carte");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		mWD_CARTE_Plan = new GWDCARTE_Plan();
		mWD_CARTE_Plan.initialiserObjet();
		super.ajouter("CARTE_Plan", mWD_CARTE_Plan);
	}

	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			// Hands the activity the window held in the inherited instance field.
			return instance;
		}
	}
}
