package fr.pcsoft.wdjava.ui.champs.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.DragEvent;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;
import com.fendenex.capture_piece_d_identite.wdgen.GWDPCapture_piece_d_identite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import fr.pcsoft.wdjava.api.WDAPITdb;
import fr.pcsoft.wdjava.core.application.ProjectBase;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.font.FontInstance;

@RunWith(RobolectricTestRunner.class)
public class TableauDeBordTest {

	/**
	 * A dashboard of the app's kind of window: its widgets (internal windows of the project) laid out in the grid
	 * from the generated initial configuration, a hidden one shown, one moved, counted and its layout saved through
	 * A/Tdb.
	 */
	static GWDFFEN_TableauDeBord ouvrir() throws Exception {
		AppStarter.start();
		// the project declares its internal windows as the generated project does its windows
		Method ajouterFenetre = ProjectBase.class.getDeclaredMethod("ajouterFenetre", String.class, WDFenetreStatus.class);
		ajouterFenetre.setAccessible(true);
		GWDFFEN_TableauDeBord.GWDFIFI_Widget jauge = new GWDFFEN_TableauDeBord.GWDFIFI_Widget("FI_Jauge");
		GWDFFEN_TableauDeBord.GWDFIFI_Widget reglage = new GWDFFEN_TableauDeBord.GWDFIFI_Widget("FI_Reglage");
		ajouterFenetre.invoke(GWDPCapture_piece_d_identite.getInstance(), "FI_Jauge", jauge);
		ajouterFenetre.invoke(GWDPCapture_piece_d_identite.getInstance(), "FI_Reglage", reglage);

		GWDFFEN_TableauDeBord fenetre = new GWDFFEN_TableauDeBord();
		TestWindow.open(fenetre);
		return fenetre;
	}

	@Test
	public void widgetsShownMovedAndSaved() throws Exception {
		GWDFFEN_TableauDeBord fenetre = ouvrir();
		GWDFFEN_TableauDeBord.GWDFIFI_Widget jauge = (GWDFFEN_TableauDeBord.GWDFIFI_Widget) GWDPCapture_piece_d_identite.getInstance().getFenetre("FI_Jauge");
		GWDFFEN_TableauDeBord.GWDFIFI_Widget reglage = (GWDFFEN_TableauDeBord.GWDFIFI_Widget) GWDPCapture_piece_d_identite.getInstance().getFenetre("FI_Reglage");
		GWDFFEN_TableauDeBord.GWDTDB_Bord tdb = fenetre.mWD_TDB_Bord;
		assertEquals(2, WDAPITdb.tdbOccurrence(tdb, 1).getInt());
		assertEquals(1, WDAPITdb.tdbOccurrence(tdb, 3).getInt());

		// the visible widget: its internal window loaded and initialised in its cell, 2 columns wide
		DashboardGrid grille = tdb.m_layoutPrincipal.grid;
		assertEquals(1, grille.getChildCount());
		WidgetCell2 cellule = (WidgetCell2) grille.getChildAt(0);
		assertSame(jauge, cellule.getTag());
		assertSame(cellule, jauge.getCompConteneur().getParent());
		assertEquals(7, jauge.mWD_POT_Valeur.getValeur().getInt());
		assertEquals(310, cellule.getWidth());
		assertEquals(100, cellule.getHeight());

		// the hidden one shown (..Visible of TDB[2]), then moved to the second row
		tdb.get(2).setProp(EWDPropriete.PROP_VISIBLE, new WDBooleen(true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, WDAPITdb.tdbOccurrence(tdb, 3).getInt());
		assertEquals(2, grille.getChildCount());
		WidgetCell2 cellule2 = tdb.m_layoutPrincipal.findWidgetView(tdb.getModel().getWidget(1));
		assertSame(reglage, cellule2.getTag());
		WDAPITdb.tdbDeplaceWidget(tdb, 2, 1, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cellule2.getLeft() - grille.getChildAt(0).getLeft());
		assertEquals(110, cellule2.getTop() - grille.getChildAt(0).getTop());

		// the layout saved is the one shown (its records' separator is a hidden string: they come out joined)
		String configuration = WDAPITdb.tdbSauveConfiguration(tdb).getString();
		assertTrue(configuration, configuration.startsWith("FI_Jauge\t0\t0\t2\t1\t"));
		assertTrue(configuration, configuration.contains("FI_Reglage\t0\t1\t1\t1\t"));
	}

	/** A saved layout is loaded when its records name the dashboard's widgets in order; otherwise it is refused and the
	 * widgets keep their places. */
	@Test
	public void layoutLoadedOnlyWhenItMatchesTheWidgets() throws Exception {
		GWDFFEN_TableauDeBord.GWDTDB_Bord tdb = ouvrir().mWD_TDB_Bord;
		assertTrue(WDAPITdb.tdbChargeConfiguration(tdb, "FI_Jauge\t2\t1\t1\t1\t0\t1").getBoolean());
		shadowOf(Looper.getMainLooper()).idle();
		WidgetLayoutParams place = (WidgetLayoutParams) tdb.m_layoutPrincipal.grid.getChildAt(0).getLayoutParams();
		assertEquals(2, place.getColumn());
		assertEquals(1, place.getRow());
		assertEquals(1, place.getColumnSpan());

		assertFalse(WDAPITdb.tdbChargeConfiguration(tdb, "FI_Reglage\t0\t0\t1\t1\t0\t1").getBoolean());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tdb.getModel().getWidget(0).getColumn());
		assertEquals(2, place.getColumn());
	}

	/** TdbAffiche of one widget then of another, in the same process: each widget runs its refresh process. */
	@Test
	public void eachWidgetAskedIsRefreshed() throws Exception {
		GWDFFEN_TableauDeBord.GWDTDB_Bord tdb = ouvrir().mWD_TDB_Bord;
		GWDFFEN_TableauDeBord.GWDFIFI_Widget jauge = (GWDFFEN_TableauDeBord.GWDFIFI_Widget) GWDPCapture_piece_d_identite.getInstance().getFenetre("FI_Jauge");
		GWDFFEN_TableauDeBord.GWDFIFI_Widget reglage = (GWDFFEN_TableauDeBord.GWDFIFI_Widget) GWDPCapture_piece_d_identite.getInstance().getFenetre("FI_Reglage");
		tdb.get(2).setProp(EWDPropriete.PROP_VISIBLE, new WDBooleen(true));
		shadowOf(Looper.getMainLooper()).idle();
		int avantJauge = jauge.nbRafraichissements, avantReglage = reglage.nbRafraichissements;

		WDAPITdb.tdbAffiche(tdb, new WDChaine("FI_Jauge"));
		WDAPITdb.tdbAffiche(tdb, new WDChaine("FI_Reglage"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, jauge.nbRafraichissements - avantJauge);
		assertEquals(1, reglage.nbRafraichissements - avantReglage);
	}

	/** A drag started elsewhere (it carries no widget) passing over the grid while editing is allowed leaves it as it is. */
	@Test
	public void dragFromElsewhereOverTheGrid() throws Exception {
		GWDFFEN_TableauDeBord.GWDTDB_Bord tdb = ouvrir().mWD_TDB_Bord;
		DashboardGrid grille = tdb.m_layoutPrincipal.grid;
		assertTrue(grille.onDrag(grille, DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0f, 0f, 0f, 0f, 0, null, null, null, null, null, false)));
		assertTrue(grille.onDrag(grille, DragEvent.obtain(DragEvent.ACTION_DRAG_LOCATION, 200f, 120f, 0f, 0f, 0, null, null, null, null, null, false)));
		WidgetLayoutParams place = (WidgetLayoutParams) grille.getChildAt(0).getLayoutParams();
		assertEquals(0, place.getColumn());
		assertEquals(0, place.getRow());
	}

	/** A widget's cell away from the grid's corner, whose frame is thinner than the edit mode's, fills its own area. */
	@Test
	public void cellFrameDrawnInTheCell() throws Exception {
		GWDFFEN_TableauDeBord.GWDTDB_Bord tdb = ouvrir().mWD_TDB_Bord;
		tdb.setStyleWidgetModeEdition(WDCadreFactory.creerCadre_GEN(2, 0x0000FF, 0x0000FF, 0xFFFFFF, 0, 0, 3, Cadre.STYLE_SOLID), 0xFFFFFF, 0x000000, new FontInstance("Roboto", 10, 0));
		tdb.get(2).setProp(EWDPropriete.PROP_VISIBLE, new WDBooleen(true));
		shadowOf(Looper.getMainLooper()).idle();
		WidgetCell2 cellule = tdb.m_layoutPrincipal.findWidgetView(tdb.getModel().getWidget(1));
		assertTrue(cellule.getLeft() > 0);
		final RectF rempli = new RectF();
		Canvas canvas = new Canvas(Bitmap.createBitmap(cellule.getWidth(), cellule.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				if (rempli.isEmpty()) {
					rempli.set(left, top, right, bottom);
				}
				super.drawRect(left, top, right, bottom, paint);
			}
		};
		cellule.draw(canvas);
		// the frame's background (drawn before the widget's content), inside the part of the margin that its stroke leaves
		int retrait = cellule.getCellInset() - tdb.getCadre().getStrokeWidth();
		assertEquals(new RectF(retrait, retrait, cellule.getWidth() - retrait, cellule.getHeight() - retrait), rempli);
	}
}
