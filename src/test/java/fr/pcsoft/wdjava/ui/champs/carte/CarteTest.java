package fr.pcsoft.wdjava.ui.champs.carte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.pcsoft.wdjava.api.WDAPICarte;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.map.WDCarteCercle;
import fr.pcsoft.wdjava.geo.map.WDGglMarqueur;
import fr.pcsoft.wdjava.geo.map.WDMarqueur;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarteTest {

	/** The procedure the map's tracking runs with each new position: it keeps the positions. */
	public static class Suivi extends WDProcedureInterne {
		List<WDGeoPosition> positions = new ArrayList<WDGeoPosition>();

		Suivi() {
			super("Suivi");
		}

		public WDObjet Suivi(WDObjet position) {
			positions.add(position.checkType(WDGeoPosition.class));
			return null;
		}
	}

	/**
	 * The part that can be reached: the map control of a window keeps the markers and shapes the program gives it
	 * (Google's map itself needs Play services, which the host doesn't have, so it never becomes ready and nothing is
	 * drawn); a marker is found again by its name, a second marker of the same name and an unknown one are refused; a
	 * shape is added, modified and removed; the map's style is kept. CarteSuitDéplacement gives each new position of
	 * the map's location layer to its procedure, until CarteFinDéplacement.
	 */
	@Test
	public void carte() throws Exception {
		GWDFFEN_Carte fenetre = GWDFFEN_Carte.ouvrir();
		GWDFFEN_Carte.GWDCARTE_Plan carte = fenetre.mWD_CARTE_Plan;

		WDMarqueur marqueur = new WDMarqueur();
		marqueur.setProp(EWDPropriete.PROP_NOM, new WDChaine("Mairie"));
		marqueur.setProp(EWDPropriete.PROP_POSITION, new WDGeoPosition(45.76, 4.83));
		assertTrue(WDAPICarte.carteAjouteMarqueur(carte, marqueur).getBoolean());
		assertTrue(WDAPICarte.carteAjouteMarqueur(carte, 48.85, 2.35).getBoolean());
		assertEquals(2, carte.markerSources.size());
		assertFalse(WDAPICarte.carteAjouteMarqueur(carte, marqueur).getBoolean());
		assertTrue(WDAPICarte.carteSupprimeMarqueur(carte, new WDChaine("Mairie")).getBoolean());
		assertFalse(WDAPICarte.carteSupprimeMarqueur(carte, marqueur).getBoolean());
		assertEquals(1, carte.markerSources.size());

		WDCarteCercle cercle = new WDCarteCercle();
		cercle.setProp(EWDPropriete.PROP_POSITION, new WDGeoPosition(45.76, 4.83));
		cercle.setProp(EWDPropriete.PROP_LARGEUR, new WDReel(500));
		assertTrue(WDAPICarte.carteAjouteForme(carte, cercle).getBoolean());
		cercle.setProp(EWDPropriete.PROP_LARGEUR, new WDReel(800));
		assertTrue(WDAPICarte.carteModifieForme(carte, cercle).getBoolean());
		assertTrue(WDAPICarte.carteSupprimeForme(carte, cercle).getBoolean());
		assertFalse(WDAPICarte.carteModifieForme(carte, cercle).getBoolean());

		assertTrue(WDAPICarte.carteChangeStyle(carte, WDChampCarteV2.STYLE_TERRAIN).getBoolean());
		assertEquals(WDChampCarteV2.STYLE_TERRAIN, WDAPICarte.carteRecupereStyle(carte).getInt());

		// the location permissions the tracking asks for (their names are hidden: "") granted as the user would;
		// a request that waits for the user's answer stops at MessageDispatcher
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
		Suivi suivi = new Suivi();
		assertTrue(WDAPICarte.carteSuitDeplacement(carte, false, new WDProcedure(suivi)).getBoolean());
		Location location = new Location("gps");
		location.setLatitude(45.75);
		location.setLongitude(4.85);
		carte.onMyLocationChange(location);
		assertEquals(1, suivi.positions.size());
		assertEquals(45.75, suivi.positions.get(0).getLatitude(), 0);
		assertEquals(4.85, suivi.positions.get(0).getLongitude(), 0);
		WDAPICarte.carteFinDeplacement(carte);
		carte.onMyLocationChange(location);
		assertEquals(1, suivi.positions.size());
	}

	/** A marker of a static map (gglMarqueur) gives back its size and its letter as text. */
	@Test
	public void marqueurStatique() throws Exception {
		AppStarter.start();
		WDGglMarqueur marqueur = new WDGglMarqueur();
		marqueur.setProp(EWDPropriete.PROP_TAILLE, new WDChaine("small"));
		marqueur.setProp(EWDPropriete.PROP_LETTRE, new WDChaine("Bravo"));
		assertEquals("small", marqueur.getProp(EWDPropriete.PROP_TAILLE).getString());
		assertEquals("B", marqueur.getProp(EWDPropriete.PROP_LETTRE).getString());
	}
}
