/*
 * Opens a generated window of containers under Robolectric and checks, in one pass, three things:
 * how a layout control stacks and restacks its cells, how a super-control moves its anchored
 * slider when widened, and what a native container does once shown. Each check after a property
 * change first idles the main looper, so the relayout that the change posts has run before
 * positions are read.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPIDivers_Commun;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.cadre.CadreDrawable;

@RunWith(RobolectricTestRunner.class)
public class ConteneursTest {

	/**
	 * A layout control shows its frame, stacks its cells (spacing between them) and closes the gap of a cell made
	 * invisible; the fields of the cells and of a super-control are found by name; a super-control anchors its field
	 * when it grows; a native container runs its creation procedure once its view is shown, and gives its view's id as
	 * its value.
	 */
	@Test
	public void dispositionSuperChampConteneurNatif() throws Exception {
		AppStarter.start();
		GWDFFEN_Conteneurs fenetre = new GWDFFEN_Conteneurs();
		TestWindow.open(fenetre);

		GWDFFEN_Conteneurs.GWDDISP_Liste disposition = fenetre.mWD_DISP_Liste;
		assertEquals(2, disposition.getCellCount());
		assertTrue(disposition.getCompPrincipal().getBackground() instanceof CadreDrawable);
		// Cell 1 is 50 high and sits at the top, so cell 2 starts at 60: cell 1's 50 plus a 10
		// gap.
		assertEquals(0, disposition.mWD_CELL_1.getCellView().getTop());
		assertEquals(60, disposition.mWD_CELL_2.getCellView().getTop());
		assertTrue(WDAPIDivers_Commun.champExiste("POT_B").getBoolean());
		assertTrue(WDAPIDivers_Commun.champExiste("POT_C").getBoolean());

		disposition.mWD_CELL_1.setProp(EWDPropriete.PROP_VISIBLE, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, disposition.mWD_CELL_2.getCellView().getTop());

		// Widened from 200 to 300, the right-anchored slider keeps its right margin, so its x goes
		// from 100 to 200.
		fenetre.mWD_SC_Groupe.setProp(EWDPropriete.PROP_LARGEUR, new WDEntier4(300));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(200, fenetre.mWD_SC_Groupe.mWD_POT_C._getX());

		// The window's override only counts calls to the creation hook; exactly one has run after
		// opening.
		assertEquals(1, fenetre.mWD_CN_Natif.nbCreations);
		// its value is the id of its view, which the native code looks it up by
		assertSame(fenetre.mWD_CN_Natif.getCompPrincipal(), fenetre.getCompPrincipal().findViewById(fenetre.mWD_CN_Natif.getValeur().getInt()));
	}
}
