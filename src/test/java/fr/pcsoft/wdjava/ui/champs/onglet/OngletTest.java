/*
 * Opens the tab window under Robolectric through ouvrir and checks the tab control two ways:
 * through its WL values and through the views it builds. Those views are a ViewPagerContainer
 * whose first child is the tab strip and whose pager holds the visible panes. WL values and ranks
 * are 1-based while the pager and the tab strip count from 0, so most checks pair the two
 * numberings.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPIDivers_Commun;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;

@RunWith(RobolectricTestRunner.class)
public class OngletTest {

	/**
	 * A tab control of the app's kind of window: its panes added by the generated code, shown in the pager with
	 * their captions in the tab strip; switched by the program (..Valeur) and by the user (a tab touched), each read
	 * back; a control of a pane found in it.
	 */
	static GWDFFEN_Onglets.GWDONG_Fiche ouvrir() throws Exception {
		AppStarter.start();
		GWDFFEN_Onglets fenetre = new GWDFFEN_Onglets();
		TestWindow.open(fenetre);
		return fenetre.mWD_ONG_Fiche;
	}

	@Test
	public void panesAddedSwitchedAndReadBack() throws Exception {
		GWDFFEN_Onglets.GWDONG_Fiche onglet = ouvrir();
		assertEquals(3, onglet.getOccurrence().getInt());
		assertEquals(1, onglet.getValeur().getInt());
		// get is 1-based: rank 2 is the second pane.
		assertEquals("Permis", ((WDVoletOnglet) onglet.get(2)).getLibelle().getString());

		ViewPagerContainer vue = (ViewPagerContainer) onglet.getCompPrincipal();
		ViewPager pager = vue.getPager();
		assertEquals(3, pager.getAdapter().getCount());
		TabStripView bandeau = (TabStripView) vue.getChildAt(0);
		// getTabView counts from 0: index 2 is the third tab.
		assertEquals("Photo", bandeau.getTabView(2).getText().toString());

		// by the program: no change event
		onglet.setValeur(new WDEntier4(2));
		// Idling lets the pager change posted on the main looper run before the pager is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, onglet.getValeur().getInt());
		// Value 2 is pager item 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0, onglet.nbModifications);
		// the slider of pane 2 is in the pane shown
		View vueNiveau = onglet.mWD_POT_Niveau.getCompConteneur();
		// The slider's outer view is a direct child of pane 2's panel.
		assertSame(onglet.mWD_Volet2.getPanel(), vueNiveau.getParent());
		assertEquals("ONG_Fiche", WDAPIDivers_Commun.ongletDuChamp(onglet.mWD_POT_Niveau).getString());

		// by the user: the third tab touched
		bandeau.getTabView(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, onglet.getValeur().getInt());
		assertEquals(2, pager.getCurrentItem());
		// The touch, unlike setValeur, ran code 17 once.
		assertEquals(1, onglet.nbModifications);
	}

	/** The selected pane hidden (..Visible), its neighbour is selected; a grayed pane (..Etat) can't be touched into. */
	@Test
	public void hiddenOrGrayedPanesAreLeft() throws Exception {
		GWDFFEN_Onglets.GWDONG_Fiche onglet = ouvrir();
		onglet.get(1).setProp(EWDPropriete.PROP_VISIBLE, new WDBooleen(false));
		shadowOf(Looper.getMainLooper()).idle();
		// Pane 1 was selected; once it is hidden, the selection moves to its neighbour, pane 2,
		// and the pager drops it, leaving 2 items.
		assertEquals(2, onglet.getValeur().getInt());
		ViewPagerContainer vue = (ViewPagerContainer) onglet.getCompPrincipal();
		assertEquals(2, vue.getPager().getAdapter().getCount());

		onglet.get(3).setProp(EWDPropriete.PROP_ETAT, new WDEntier4(4));
		((TabStripView) vue.getChildAt(0)).getTabView(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The touched tab is greyed, so the selection stays on pane 2.
		assertEquals(2, onglet.getValeur().getInt());
	}
}
