/*
 * Describes a test window holding two chart controls, built in the generated style. GRF_Ventes is
 * a bar chart with three category labels, styled fonts and one declared series. GRF_Mesures is a
 * bar chart on a time scale with no category labels. creerChamps creates and registers both, in
 * order. Each control's initialiserObjet sets its parameters, adds any series and calls
 * terminerInitialisation last.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with a bar chart of three
 * categories and one declared series, and a bar chart on a time scale that shows its last 20 minutes.
 */
public class GWDFFEN_Graphe extends TestWindow {

	/**
	 * The chart GrapheTest uses for its category, series and stacking checks.
	 */
	public GWDGRF_Ventes mWD_GRF_Ventes;
	/**
	 * The chart GrapheTest uses for its time-scale checks.
	 */
	public GWDGRF_Mesures mWD_GRF_Mesures;

	public class GWDGRF_Mesures extends WDChampGraphe {
		@Override
		public void initialiserObjet() {
			super.setQuid(502L);
			super.setNom("GRF_Mesures");
			super.setPositionInitiale(10, 320);
			super.setTailleInitiale(400, 300);
			super.setTypeGraphe(1);
			super.setParamLegende(false, false, false, 2, null);
			super.setParamAxeX("", -2E9, -2E9, -2E9, 0, 4, true);
			super.setParamAxeY("", -2E9, -2E9, -2E9, 0, "");
			// The interval is 20 * 60000 = 1,200,000 ms, which is twenty minutes. GrapheTest
			// relies on it to draw only the values from 10:30 to 10:50.
			super.setParamEchelleTemporelle(0, 20 * 60000, false);
			super.setEtiquettesCategories();
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	public class GWDGRF_Ventes extends WDChampGraphe {
		public class GWDSerie1 extends WDChartSeries {
			@Override
			public void initialiserObjet() {
				super.setParamSerie("Ventes", false);
				// 0xFF0000 is the colour GrapheTest reads back from the saved image inside series
				// 1's bar.
				super.setStyleSerie(2, 0xFF0000, 0, -1, 0);
			}
		}

		@Override
		public void initialiserObjet() {
			super.setQuid(501L);
			super.setNom("GRF_Ventes");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(400, 300);
			super.setTypeGraphe(1);
			super.setParamTitre("Ventes", 3, null);
			super.setParamLegende(false, false, false, 2, null);
			super.setStyleGraphe(creerPolice_GEN("Roboto", 10, 0), 0x000000, creerPolice_GEN("Roboto", 8, 0), 0x000000,
					creerPolice_GEN("Roboto", 8, 0), 0x000000, 0xFFFFFF, 0xFFFFFF);
			super.setStyleQuadrillage(0xC0C0C0, 0, 0);
			super.setParamAxeX("", -2E9, -2E9, -2E9, 0, 4, false);
			super.setParamAxeY("", -2E9, -2E9, -2E9, 0, "");
			// Three categories. The API counts them from 1, so grEtiquetteCategorie with 2 gives
			// "Fév", while the renderer's xToPixel uses 1 for that same category.
			super.setEtiquettesCategories("Jan", "Fév", "Mar");
			// The series is initialised before ajouterSerie, so it enters the chart as series 1
			// with its label and colour already set.
			GWDSerie1 serie = new GWDSerie1();
			serie.initialiserObjet();
			super.ajouterSerie(serie);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(500L);
		super.setNom("FEN_Graphe");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(650, 650);
		super.setTitre("Graphe");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		mWD_GRF_Ventes = new GWDGRF_Ventes();
		mWD_GRF_Ventes.initialiserObjet();
		super.ajouter("GRF_Ventes", mWD_GRF_Ventes);
		// Both charts exist in the open window; each test picks one by its field.
		mWD_GRF_Mesures = new GWDGRF_Mesures();
		mWD_GRF_Mesures.initialiserObjet();
		super.ajouter("GRF_Mesures", mWD_GRF_Mesures);
	}

	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			return instance;
		}
	}
}
