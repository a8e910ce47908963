/*
 * Builds the window the way generated code does. creerChamps makes each top-level control, calls
 * its initialiserObjet, then adds it under its name. Each initialiserObjet sets its properties,
 * builds and adds its own children the same way, and calls terminerInitialisation last, so
 * children are fully set up before their parent is finished. The public mWD_ fields keep the
 * instances so ConteneursTest can reach cells, sliders and the native container directly, and
 * nbCreations records how often the native view's creation hook ran.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.natif.WDChampConteneurNatif;
import fr.pcsoft.wdjava.ui.champs.potentiometre.WDPotentiometreNatif;
import fr.pcsoft.wdjava.ui.champs.superchamp.WDSuperChamp;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with a framed layout
 * control of two cells (a slider in each), a super-control holding a slider anchored to its right side, and a native container.
 */
public class GWDFFEN_Conteneurs extends TestWindow {

	public GWDDISP_Liste mWD_DISP_Liste;
	public GWDSC_Groupe mWD_SC_Groupe;
	public GWDCN_Natif mWD_CN_Natif;

	public class GWDPOT_A extends WDPotentiometreNatif {
		@Override
		public void initialiserObjet() {
			super.setQuid(401L);
			super.setNom("POT_A");
			super.setPositionInitiale(0, 0);
			super.setTailleInitiale(200, 40);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	public class GWDPOT_B extends WDPotentiometreNatif {
		@Override
		public void initialiserObjet() {
			super.setQuid(402L);
			super.setNom("POT_B");
			super.setPositionInitiale(0, 0);
			super.setTailleInitiale(200, 40);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	/**
	 * Cells get no quid or position, only a name and a size; the layout control decides where they
	 * go and stacks them in the order they are added.
	 */
	public class GWDCELL_1 extends WDCellule {
		public GWDPOT_A mWD_POT_A;

		@Override
		public void initialiserObjet() {
			super.setNom("CELL_1");
			// Height 50: with the gap between cells, this puts CELL_2's top at 60 in the test.
			super.setTailleInitiale(300, 50);
			mWD_POT_A = new GWDPOT_A();
			mWD_POT_A.initialiserObjet();
			super.ajouterChamp(mWD_POT_A);
			super.terminerInitialisation();
		}
	}

	public class GWDCELL_2 extends WDCellule {
		public GWDPOT_B mWD_POT_B;

		@Override
		public void initialiserObjet() {
			super.setNom("CELL_2");
			super.setTailleInitiale(300, 60);
			mWD_POT_B = new GWDPOT_B();
			mWD_POT_B.initialiserObjet();
			super.ajouterChamp(mWD_POT_B);
			super.terminerInitialisation();
		}
	}

	public class GWDDISP_Liste extends WDChampDisposition {
		public GWDCELL_1 mWD_CELL_1;
		public GWDCELL_2 mWD_CELL_2;

		@Override
		public void initialiserObjet() {
			super.setQuid(400L);
			super.setNom("DISP_Liste");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(300, 200);
			super.setParamDisposition(1, 0, 3, 10, false);
			// This frame is what the test finds as a CadreDrawable background of the layout's
			// view.
			super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, 1, 0x808080, 0xE0E0E0, 0, 0));
			mWD_CELL_1 = new GWDCELL_1();
			mWD_CELL_1.initialiserObjet();
			super.ajouterCellule(mWD_CELL_1);
			mWD_CELL_2 = new GWDCELL_2();
			mWD_CELL_2.initialiserObjet();
			super.ajouterCellule(mWD_CELL_2);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	public class GWDPOT_C extends WDPotentiometreNatif {
		@Override
		public void initialiserObjet() {
			super.setQuid(411L);
			super.setNom("POT_C");
			super.setPositionInitiale(100, 10);
			super.setTailleInitiale(100, 40);
			// POT_C spans x 100 to 200, flush with the right side of the 200-wide super-control;
			// when the group widens to 300, the anchor moves it to x 200.
			super.setAncrageInitial(4, 0, 0, 1000, 0, 0);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	public class GWDSC_Groupe extends WDSuperChamp {
		public GWDPOT_C mWD_POT_C;

		@Override
		public void initialiserObjet() {
			super.setQuid(410L);
			super.setNom("SC_Groupe");
			super.setPositionInitiale(320, 10);
			super.setTailleInitiale(200, 60);
			mWD_POT_C = new GWDPOT_C();
			mWD_POT_C.initialiserObjet();
			// Registered under its name, which is how champExiste("POT_C") finds a field nested in
			// the super-control.
			super.ajouter("POT_C", mWD_POT_C);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	public class GWDCN_Natif extends WDChampConteneurNatif {
		/**
		 * Package-private so the test in this package can read it; it starts at 0 for each new
		 * window.
		 */
		int nbCreations = 0;

		@Override
		public void initialiserObjet() {
			super.setQuid(420L);
			super.setNom("CN_Natif");
			super.setPositionInitiale(320, 100);
			super.setTailleInitiale(200, 80);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		public void trtCreationVueNative() {
			nbCreations++;
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(399L);
		super.setNom("FEN_Conteneurs");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(650, 360);
		super.setTitre("Conteneurs");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		mWD_DISP_Liste = new GWDDISP_Liste();
		mWD_DISP_Liste.initialiserObjet();
		super.ajouter("DISP_Liste", mWD_DISP_Liste);
		mWD_SC_Groupe = new GWDSC_Groupe();
		mWD_SC_Groupe.initialiserObjet();
		super.ajouter("SC_Groupe", mWD_SC_Groupe);
		mWD_CN_Natif = new GWDCN_Natif();
		mWD_CN_Natif.initialiserObjet();
		super.ajouter("CN_Natif", mWD_CN_Natif);
	}

	/**
	 * Activity that hands back the window stored in instance, built the same way as the generated
	 * windows' activities.
	 */
	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			return instance;
		}
	}
}
