/*
 * Builds the tab window as generated code would. creerChamps creates ONG_Fiche, whose
 * initialiserObjet sets the tab styles and initial value and then creates the three panes. Each
 * pane is tied to the tab with setOnglet before it is initialised and added, and the slider goes
 * into pane 2 with ajouterFils. The panes only set a caption and visibility;
 * terminerInitialisation is called on the tab, not on them. executerTraitement is overridden to
 * count event 17 while passing every code on, and OngletTest reads that count as nbModifications.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.potentiometre.WDPotentiometreNatif;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with a tab control of
 * three panes; the second pane holds a slider.
 */
public class GWDFFEN_Onglets extends TestWindow {

	public GWDONG_Fiche mWD_ONG_Fiche;

	public class GWDONG_Fiche extends WDOnglet {
		public GWDVolet1 mWD_Volet1;
		public GWDVolet2 mWD_Volet2;
		public GWDVolet3 mWD_Volet3;
		public GWDPOT_Niveau mWD_POT_Niveau;
		/**
		 * Counts runs of code 17; package-private so OngletTest can read it.
		 */
		int nbModifications = 0;

		public class GWDVolet1 extends WDVoletOnglet {
			@Override
			public void initialiserObjet() {
				super.setLibelle("Identité");
				super.setVisibleInitial(true);
			}
		}

		public class GWDVolet2 extends WDVoletOnglet {
			@Override
			public void initialiserObjet() {
				super.setLibelle("Permis");
				super.setVisibleInitial(true);
			}
		}

		public class GWDVolet3 extends WDVoletOnglet {
			@Override
			public void initialiserObjet() {
				super.setLibelle("Photo");
				super.setVisibleInitial(true);
			}
		}

		public class GWDPOT_Niveau extends WDPotentiometreNatif {
			@Override
			public void initialiserObjet() {
				super.setQuid(202L);
				super.setNom("POT_Niveau");
				super.setPositionInitiale(10, 10);
				super.setTailleInitiale(200, 40);
				// The range is 0 to 10, with 4 as the starting position.
				super.setBorneMin(0);
				super.setBorneMax(10);
				super.setValeurInitiale(4);
				super.setVisibleInitial(true);
				super.terminerInitialisation();
			}
		}

		@Override
		public void initialiserObjet() {
			super.setQuid(201L);
			super.setNom("ONG_Fiche");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(400, 300);
			super.setParamTabs(40, 0, 0);
			super.setStyleVoletActif(0x000000, 0xC0C0C0, creerPolice_GEN("Roboto", 10, 1), 100, 0, 0);
			super.setStyleVoletInactif(0x808080, 0xC0C0C0, creerPolice_GEN("Roboto", 10, 0), 100, 0, 0);
			// Value 1 is the first pane, which is what OngletTest reads after opening.
			super.setValeurInitiale(1);
			mWD_Volet1 = new GWDVolet1();
			mWD_Volet1.setOnglet(this);
			mWD_Volet1.initialiserObjet();
			super.ajouterVolet(mWD_Volet1);
			mWD_Volet2 = new GWDVolet2();
			mWD_Volet2.setOnglet(this);
			mWD_Volet2.initialiserObjet();
			super.ajouterVolet(mWD_Volet2);
			mWD_Volet3 = new GWDVolet3();
			mWD_Volet3.setOnglet(this);
			mWD_Volet3.initialiserObjet();
			super.ajouterVolet(mWD_Volet3);
			mWD_POT_Niveau = new GWDPOT_Niveau();
			mWD_POT_Niveau.initialiserObjet();
			// Added to pane 2 rather than to the tab, so its view ends up inside that pane's
			// panel.
			mWD_Volet2.ajouterFils("POT_Niveau", mWD_POT_Niveau);
			super.setVisibleInitial(true);
			// the tab has a modification process
			super.activerEcouteurModification();
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			if (code == 17) {
				nbModifications++;
			}
			// Returns super's result for every code, so counting never changes what the event
			// does.
			return super.executerTraitement(code);
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(200L);
		super.setNom("FEN_Onglets");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(650, 400);
		super.setTitre("Onglets");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		mWD_ONG_Fiche = new GWDONG_Fiche();
		mWD_ONG_Fiche.initialiserObjet();
		super.ajouter("ONG_Fiche", mWD_ONG_Fiche);
	}

	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			return instance;
		}
	}
}
