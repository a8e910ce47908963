package fr.pcsoft.wdjava.ui.champs.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.pcsoft.wdjava.api.WDAPIGraphe;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDVariant;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.champs.chart.render.CartesianRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrapheTest {

	/**
	 * A bar chart of the app's kind of window: values added to its declared series and to a new one (A/Graphe),
	 * drawn, and read back from the drawing: the image of the chart and what grInfoXY finds under a bar.
	 */
	static WDChampGraphe ouvrir() throws Exception {
		return ouvrir(false);
	}

	static WDChampGraphe ouvrir(boolean echelleTemporelle) throws Exception {
		AppStarter.start();
		GWDFFEN_Graphe fenetre = new GWDFFEN_Graphe();
		TestWindow.open(fenetre);
		// the window shown: the chart's view drawn once, as the screen draws it
		WDChampGraphe graphe = echelleTemporelle ? fenetre.mWD_GRF_Mesures : fenetre.mWD_GRF_Ventes;
		View vue = graphe.getChartView();
		vue.draw(new Canvas(Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888)));
		return graphe;
	}

	@Test
	public void seriesAddedDrawnAndReadBack() throws Exception {
		WDChampGraphe graphe = ouvrir();
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(10));
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(20));
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(30));
		WDAPIGraphe.grAjouteDonnee(graphe, 2, 2, new WDReel(15));
		WDAPIGraphe.grEtiquetteSerie(graphe, 2, "Objectif");
		WDAPIGraphe.grCouleurSerie(graphe, 2, 0x00FF00);
		WDAPIGraphe.grDessine(graphe);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, WDAPIGraphe.grType(graphe).getInt());
		assertEquals("Fév", WDAPIGraphe.grEtiquetteCategorie(graphe, 2).getString());
		assertEquals("Objectif", graphe.get(2).getProp(EWDPropriete.PROP_VALEUR).getString());

		// drawn: the image of the chart has each series' colour (WL BGR) in its bars
		WDObjet image = WDAPIGraphe.grSauveImage(graphe);
		CartesianRenderer rendu = (CartesianRenderer) graphe.getChartView().getRenderer();
		int milieu = rendu.yToPixel(5);
		int x1 = rendu.xToPixel(1) - 2, x2 = rendu.xToPixel(1) + 2; // series 1 then series 2 side by side in "Fév"
		assertEquals(0xFF0000, image.getProp(EWDPropriete.PROP_PIXEL).get(x1 + 1).get(milieu + 1).getInt());
		assertEquals(0x00FF00, image.getProp(EWDPropriete.PROP_PIXEL).get(x2 + 1).get(milieu + 1).getInt());

		// read back under the third bar of series 1: the series, the category, the value
		int x = rendu.xToPixel(2) - 2, y = rendu.yToPixel(25);
		assertEquals(1, WDAPIGraphe.grInfoXY(graphe, 0, x, y).getInt());
		assertEquals(3, WDAPIGraphe.grInfoXY(graphe, 1, x, y).getInt());
		assertEquals(30.0, WDAPIGraphe.grInfoXY(graphe, 2, x, y).getDouble(), 0.0);
		// above the bars, no series
		assertEquals(-1, WDAPIGraphe.grInfoXY(graphe, 0, x, rendu.yToPixel(31)).getInt());

		// series 2 stacked beside the bars of series 1: its stack stands in "Fév" where its bar stood
		WDAPIGraphe.grTypeSerie(graphe, 2, 9, 0);
		WDAPIGraphe.grDessine(graphe);
		WDAPIGraphe.grSauveImage(graphe);
		assertEquals(2, WDAPIGraphe.grInfoXY(graphe, 0, x2, milieu).getInt());
	}

	/** The value axis covers the stacked sums of a stacked bar chart, then the bounds grOrigine gives; a type the control
	 * doesn't know raises the WL error. */
	@Test
	public void valueAxisFollowsStackingAndOrigin() throws Exception {
		WDChampGraphe graphe = ouvrir();
		WDAPIGraphe.grType(graphe, 9);
		WDAPIGraphe.grAjouteDonnee(graphe, 1, 1, new WDReel(10));
		WDAPIGraphe.grAjouteDonnee(graphe, 1, 2, new WDReel(20));
		WDAPIGraphe.grAjouteDonnee(graphe, 2, 1, new WDReel(5));
		WDAPIGraphe.grAjouteDonnee(graphe, 2, 2, new WDReel(5));
		WDAPIGraphe.grDessine(graphe);
		WDAPIGraphe.grSauveImage(graphe);
		assertEquals(9, WDAPIGraphe.grType(graphe).getInt());
		assertEquals(25.0, graphe.getProp(EWDPropriete.PROP_AXEYMAX).getDouble(), 0.0);

		WDAPIGraphe.grOrigine(graphe, -10, 100, 0);
		WDAPIGraphe.grDessine(graphe);
		WDAPIGraphe.grSauveImage(graphe);
		assertEquals(-10.0, graphe.getProp(EWDPropriete.PROP_AXEYMIN).getDouble(), 0.0);
		assertEquals(100.0, graphe.getProp(EWDPropriete.PROP_AXEYMAX).getDouble(), 0.0);

		try {
			WDAPIGraphe.grType(graphe, 99);
			fail("no chart type 99");
		} catch (WDException e) {
			assertEquals(9, WDAPIGraphe.grType(graphe).getInt());
		}
	}

	/**
	 * A chart on a time scale draws only the values of its last interval: the one its generated code sets (20 minutes),
	 * then the one grTempsReelIntervalle gives (40 minutes). The first value drawn is read back at its place; the value
	 * before it, out of the interval, is not drawn.
	 */
	@Test
	public void timeScaleDrawsTheLastInterval() throws Exception {
		WDChampGraphe graphe = ouvrir(true);
		for (int i = 0; i < 6; i++) {
			WDAPIGraphe.grAjouteDonneeTemporelle(graphe, 1, new WDHeure(10, 10 * i, 0), 10 * (i + 1));
		}
		WDAPIGraphe.grDessine(graphe);
		WDAPIGraphe.grSauveImage(graphe);
		CartesianRenderer rendu = (CartesianRenderer) graphe.getChartView().getRenderer();
		// from 10:30 (the fourth value) to 10:50
		assertEquals(4, WDAPIGraphe.grInfoXY(graphe, 1, rendu.xToPixel(3), rendu.yToPixel(5)).getInt());
		assertEquals(-1, WDAPIGraphe.grInfoXY(graphe, 1, rendu.xToPixel(2), rendu.yToPixel(5)).getInt());

		WDAPIGraphe.grTempsReelIntervalle(graphe, new WDEntier4(40 * 60000));
		WDAPIGraphe.grDessine(graphe);
		WDAPIGraphe.grSauveImage(graphe);
		rendu = (CartesianRenderer) graphe.getChartView().getRenderer();
		// from 10:10 (the second value)
		assertEquals(2, WDAPIGraphe.grInfoXY(graphe, 1, rendu.xToPixel(1), rendu.yToPixel(5)).getInt());
		assertEquals(-1, WDAPIGraphe.grInfoXY(graphe, 1, rendu.xToPixel(0), rendu.yToPixel(5)).getInt());
	}

	/** The chart drawn again, as the screen draws it. */
	private static Bitmap dessin(WDChampGraphe graphe) {
		WDAPIGraphe.grDessine(graphe);
		View vue = graphe.getChartView();
		Bitmap image = Bitmap.createBitmap(vue.getWidth(), vue.getHeight(), Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(image));
		return image;
	}

	/** The values are written over the bars as the chart's value option says, with a mask or without. */
	@Test
	public void valuesShownAsTheOptionSays() throws Exception {
		WDChampGraphe graphe = ouvrir();
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(10));
		Bitmap sans = dessin(graphe);
		graphe.setParamValeurs("999", false);
		assertTrue(sans.sameAs(dessin(graphe)));
		graphe.setParamValeurs("", true);
		assertFalse(sans.sameAs(dessin(graphe)));
	}

	/** A series read from an array by grSourceSerie: its values are drawn, the value axis reaches the largest. */
	@Test
	public void seriesReadFromAnArray() throws Exception {
		WDChampGraphe graphe = ouvrir();
		WDTableauSimple valeurs = new WDTableauSimple(Arrays.asList(new WDReel(10), new WDReel(20), new WDReel(30)), 12);
		WDAPIGraphe.grSourceSerie(graphe, 1, 3, valeurs);
		dessin(graphe);
		assertEquals(30.0, graphe.getProp(EWDPropriete.PROP_AXEYMAX).getDouble(), 0.0);
	}

	/** A Null added to a series as its sources add values is no value: the value axis still starts at 0. */
	@Test
	public void nullValueLeavesTheAxis() throws Exception {
		WDChampGraphe graphe = ouvrir();
		((WDChartSeries) graphe.get(1)).add(new WDVariant(), true);
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(20));
		dessin(graphe);
		assertEquals(0.0, graphe.getProp(EWDPropriete.PROP_AXEYMIN).getDouble(), 0.0);
	}

	/** A chart with no series yet becomes a radar chart. */
	@Test
	public void radarWithoutSeries() throws Exception {
		WDChampGraphe graphe = ouvrir(true);
		WDAPIGraphe.grType(graphe, 25);
		dessin(graphe);
		assertEquals(25, WDAPIGraphe.grType(graphe).getInt());
	}
}
