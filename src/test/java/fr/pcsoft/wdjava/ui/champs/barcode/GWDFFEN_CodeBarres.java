/*
 * Declares a test window holding one barcode control, built the way generated windows are built.
 * creerChamps instantiates the control, runs its initialiserObjet and registers it under its name.
 * Each initialiserObjet sets its properties and ends with terminerInitialisation.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with a Code 128 barcode
 * control of 300 by 100.
 */
public class GWDFFEN_CodeBarres extends TestWindow {

	/**
	 * Filled by creerChamps; tests use it to reach the control once the window is open.
	 */
	public GWDCB_Permis mWD_CB_Permis;

	public class GWDCB_Permis extends WDChampCodeBarres {
		@Override
		public void initialiserObjet() {
			super.setQuid(601L);
			super.setNom("CB_Permis");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(300, 100);
			super.setParamCodeBarres(5, 0, 0);
			super.setValeurInitiale("PERMIS-2024-0042");
			super.setVisibleInitial(true);
			// Called only after every initial property is set.
			super.terminerInitialisation();
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(600L);
		super.setNom("FEN_CodeBarres");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(650, 360);
		super.setTitre("Code-barres");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		mWD_CB_Permis = new GWDCB_Permis();
		mWD_CB_Permis.initialiserObjet();
		super.ajouter("CB_Permis", mWD_CB_Permis);
	}

	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			// Hands the activity the window held in the inherited instance field.
			return instance;
		}
	}
}
