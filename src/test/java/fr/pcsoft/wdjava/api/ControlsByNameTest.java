/*
 * Tests name-based access to the controls of GWDFFEN_Controles, opened in the started app through
 * TestWindow. The first test covers lookup, reset, cloning and enumeration, then mandatory-input
 * checking, the activity's options menu and the action bar's search. The second sets and reads
 * properties and checks what the view does.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.MenuItem;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.WDChampWL;

@RunWith(RobolectricTestRunner.class)
public class ControlsByNameTest {

	/**
	 * Controls found, cloned, focused, reset and enumerated by name; invalid input detected; the window's menu option
	 * chosen from the activity's menu; the action bar's search bar shown.
	 */
	@Test
	public void controlsByName() throws Exception {
		AppStarter.start();
		GWDFFEN_Controles fenetre = new GWDFFEN_Controles();
		Activity activity = TestWindow.open(fenetre);

		// Only a name is passed; the control is looked up in the open window.
		assertTrue(WDAPIDivers_Commun.champExiste("POT_Volume").getBoolean());
		assertFalse(WDAPIDivers_Commun.champExiste("POT_Inconnu").getBoolean());

		fenetre.mWD_POT_Volume.setValeur(80);
		WDAPIDivers_Commun.raz();
		// Reset brings the slider back to 30 and drops the 80 set just before.
		assertEquals(30, fenetre.mWD_POT_Volume.getValeur().getInt());

		WDObjet clone = WDAPIDivers.champClone(fenetre.mWD_POT_Volume, "POT_Copie", 10, 110);
		assertTrue(WDAPIDivers_Commun.champExiste("POT_Copie").getBoolean());
		// The WL object the clone call returns wraps the control; getRefProxy reaches the Champ2
		// behind it, so its view can be read.
		Champ2 copie = (Champ2) ((WDChampWL) clone).getRefProxy();
		// The copy's view is added to the same container as the original's.
		assertSame(fenetre.getCompConteneur(), copie.getCompConteneur().getParent());
		assertEquals(30, copie.getValeur().getInt());

		// Enumeration is 1-based and in window order, with the clone after the declared controls;
		// one past the end gives an empty string.
		assertEquals("POT_Volume", WDAPIDivers_Commun.enumereChamp(fenetre, 1).getString());
		assertEquals("RAT_Note", WDAPIDivers_Commun.enumereChamp(fenetre, 2).getString());
		assertEquals("POT_Copie", WDAPIDivers_Commun.enumereChamp(fenetre, 3).getString());
		assertEquals("", WDAPIDivers_Commun.enumereChamp(fenetre, 4).getString());

		// the rating's input is mandatory and it is empty
		assertTrue(WDAPISaisieInvalide.saisieInvalideDetecte(fenetre).getBoolean());
		fenetre.mWD_RAT_Note.setValeur(3);
		assertFalse(WDAPISaisieInvalide.saisieInvalideDetecte(fenetre).getBoolean());

		// the main menu, shown by the activity, runs its option
		assertEquals("OPT_Ajouter", WDAPIDivers_Commun.enumereMenu(fenetre, 1).getString());
		// RoboMenu is a fake menu, so onCreateOptionsMenu can fill it without a real action bar.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals("Ajouter", item.getTitle().toString());
		// Selecting the item runs the option's code, whose effect the assertion reads through
		// nbAjouts.
		activity.onOptionsItemSelected(item);
		assertEquals(1, fenetre.nbAjouts);

		WDAPIActionBar.actionBarRechercheVisible(true, "Chercher");
		assertTrue(WDAPIActionBar.actionBarRechercheVisible().getBoolean());
		// The one-argument form hides the search bar; the text is passed only when it is shown.
		WDAPIActionBar.actionBarRechercheVisible(false);
		assertFalse(WDAPIActionBar.actionBarRechercheVisible().getBoolean());

		// focus given by name (DonneFocus also waits in MessageDispatcher, which the hidden names stop)
		WDAPIDivers_Commun.ecranPremier(fenetre.mWD_RAT_Note);
		assertEquals("RAT_Note", WDAPIDivers_Commun.champEnCours().getString());
	}

	/**
	 * ..Propriete on a control goes to the accessor of that name; a property the control doesn't have is a WL error.
	 */
	@Test
	public void propertiesByName() throws Exception {
		AppStarter.start();
		GWDFFEN_Controles fenetre = new GWDFFEN_Controles();
		TestWindow.open(fenetre);

		fenetre.mWD_POT_Volume.setProp(EWDPropriete.PROP_LARGEUR, 300);
		assertEquals(300, fenetre.mWD_POT_Volume.getProp(EWDPropriete.PROP_LARGEUR).getInt());
		// The width set as a property also reaches the view's layout parameters: 300 in both.
		assertEquals(300, fenetre.mWD_POT_Volume.getCompConteneur().getLayoutParams().width);
		fenetre.mWD_POT_Volume.setProp(EWDPropriete.PROP_VISIBLE, false);
		assertFalse(fenetre.mWD_POT_Volume.getProp(EWDPropriete.PROP_VISIBLE).getBoolean());
		// Invisible means GONE, not INVISIBLE, so the control also gives up its space in the
		// layout.
		assertEquals(View.GONE, fenetre.mWD_POT_Volume.getCompConteneur().getVisibility());
		try {
			fenetre.mWD_POT_Volume.getProp(EWDPropriete.PROP_COULEURJAUGE);
			fail("a slider has no gauge colour");
		} catch (WDException e) {
			// the property is not available for this control
		}
	}
}
