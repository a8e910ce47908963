package fr.pcsoft.wdjava.ui.champs.chart;

import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import fr.pcsoft.wdjava.api.WDAPIGraphe;
import fr.pcsoft.wdjava.core.types.WDReel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchP07Test {
	@Test
	public void pie() throws Exception {
		WDChampGraphe graphe = GrapheTest.ouvrir();
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(10));
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(20));
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(30));
		WDAPIGraphe.grType(graphe, 23);
		WDAPIGraphe.grDonutPourcentageTrou(graphe, 50);
		WDAPIGraphe.grDessine(graphe);
		WDAPIGraphe.grSauveImage(graphe);
		int w = graphe.getChartView().getWidth(), h = graphe.getChartView().getHeight();
		System.out.println("P07 size " + w + "x" + h + " renderer " + graphe.getChartView().getRenderer());
		for (int x = 0; x < w; x += w / 10) {
			StringBuilder sb = new StringBuilder();
			for (int y = 0; y < h; y += h / 10) sb.append(WDAPIGraphe.grInfoXY(graphe, 1, x, y).getInt()).append(' ');
			System.out.println("P07 " + sb);
		}
		WDAPIGraphe.grType(graphe, 2);
		WDAPIGraphe.grLissage(graphe, true);
		WDAPIGraphe.grDessine(graphe);
		WDAPIGraphe.grSauveImage(graphe);
		WDAPIGraphe.grType(graphe, 24);
		WDAPIGraphe.grDessine(graphe);
		WDAPIGraphe.grSauveImage(graphe);
		graphe.getChartView().setCursor(100, 100);
		graphe.getChartView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)));
	}
}
