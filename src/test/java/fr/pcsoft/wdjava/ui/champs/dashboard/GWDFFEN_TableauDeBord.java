/*
 * Declares a test window laid out the way generated windows are: creerChamps builds each control,
 * calls its initialiserObjet, then adds it under its name. Each initialiserObjet sets properties
 * and ends with terminerInitialisation. The dashboard's initial configuration names two internal
 * windows, FI_Jauge and FI_Reglage, which the tests register in the project under those names
 * before opening the window. Each of these is a GWDFIFI_Widget holding a slider and counting the
 * runs of its refresh process. WDActiviteFenetre hands the activity the window kept in instance.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import com.fendenex.capture_piece_d_identite.wdgen.GWDPCapture_piece_d_identite;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.potentiometre.WDPotentiometreNatif;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with a dashboard whose
 * widgets are two internal windows of the project, FI_Jauge (shown) and FI_Reglage (hidden at first).
 */
public class GWDFFEN_TableauDeBord extends TestWindow {

	public GWDTDB_Bord mWD_TDB_Bord;

	public class GWDTDB_Bord extends WDChampTDB {
		@Override
		public void initialiserObjet() {
			super.setQuid(301L);
			super.setNom("TDB_Bord");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(500, 400);
			// fixed grid: 3 columns of 150 x 100 px cells, 10 px apart
			super.setParamAffichage(0, 3, 150, 100, 10, 10, false);
			super.setStyleWidget(WDCadreFactory.creerCadre_GEN(1, 1, 0x808080, 0xFFFFFF, 0, 0), 0xFFFFFF, 0x000000, creerPolice_GEN("Roboto", 10, 0));
			super.setStyleWidgetModeEdition(WDCadreFactory.creerCadre_GEN(1, 2, 0x0000FF, 0xFFFFFF, 0, 0), 0xFFFFFF, 0x000000, creerPolice_GEN("Roboto", 10, 0));
			// FI_Jauge starts visible, two columns wide: 2 × 150 + one 10 px gap = 310 px, the
			// width its cell gets. FI_Reglage starts hidden in the third column.
			super.ajouterWidgetConfigInitial("FI_Jauge", true, 1, 1, 2, 1, "Jauge");
			super.ajouterWidgetConfigInitial("FI_Reglage", false, 3, 1, 1, 1, "Réglage");
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	/** The internal windows shown as widgets. */
	public static class GWDFIFI_Widget extends WDFenetreInterne {
		/**
		 * Given to setNom, so it has to match the name the widget is registered under and the name
		 * in the dashboard's configuration.
		 */
		final String nom;
		public GWDPOT_Valeur mWD_POT_Valeur;
		/**
		 * Only ever grows; the tests compare it before and after TdbAffiche.
		 */
		int nbRafraichissements;

		public GWDFIFI_Widget(String nom) {
			this.nom = nom;
		}

		public class GWDPOT_Valeur extends WDPotentiometreNatif {
			@Override
			public void initialiserObjet() {
				super.setQuid(402L);
				super.setNom("POT_Valeur");
				super.setPositionInitiale(5, 5);
				super.setTailleInitiale(120, 40);
				super.setBorneMin(0);
				super.setBorneMax(10);
				super.setValeurInitiale(7);
				super.setVisibleInitial(true);
				super.terminerInitialisation();
			}
		}

		@Override
		public void initialiserObjet() {
			super.setQuid(401L);
			super.setNom(nom);
			super.setTailleInitiale(150, 100);
			super.terminerInitialisation();
		}

		@Override
		protected void creerChamps() {
			mWD_POT_Valeur = new GWDPOT_Valeur();
			mWD_POT_Valeur.initialiserObjet();
			super.ajouter("POT_Valeur", mWD_POT_Valeur);
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			// the widget's refresh process (TdbAffiche)
			if (code == 198) {
				// Process 198 is counted before super runs it, so the process itself still runs.
				nbRafraichissements++;
			}
			return super.executerTraitement(code);
		}

		@Override
		public WDProjet getProjet() {
			// Ties each widget to the app's project instance, the same one the tests register
			// FI_Jauge and FI_Reglage in.
			return GWDPCapture_piece_d_identite.getInstance();
		}

		@Override
		public String getNomGabarit() {
			return "250 PHOENIX#WM";
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(300L);
		super.setNom("FEN_TableauDeBord");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(650, 500);
		super.setTitre("Tableau de bord");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		mWD_TDB_Bord = new GWDTDB_Bord();
		mWD_TDB_Bord.initialiserObjet();
		super.ajouter("TDB_Bord", mWD_TDB_Bord);
	}

	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			return instance;
		}
	}
}
