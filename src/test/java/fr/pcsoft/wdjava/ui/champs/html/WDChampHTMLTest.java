package fr.pcsoft.wdjava.ui.champs.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.api.WDAPIHTML;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import android.webkit.GeolocationPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WDChampHTMLTest {

	/** A window written as the generator writes the app's own, with one HTML control. */
	public static class GWDFFEN_Html extends TestWindow {
		public GWDHTM_Page mWD_HTM_Page;

		public class GWDHTM_Page extends WDChampHTML {
			@Override
			public void initialiserObjet() {
				super.setQuid(201L);
				super.setNom("HTM_Page");
				super.setPositionInitiale(0, 0);
				super.setTailleInitiale(300, 200);
				super.setVisibleInitial(true);
				super.terminerInitialisation();
			}
		}

		@Override
		public void initialiserObjet() {
			super.setQuid(200L);
			super.setNom("FEN_Html");
			super.setType(1);
			super.setTailleInitiale(320, 240);
			super.setTitre("Html");
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		protected void creerChamps() {
			mWD_HTM_Page = new GWDHTM_Page();
			mWD_HTM_Page.initialiserObjet();
			super.ajouter("HTM_Page", mWD_HTM_Page);
		}

		public static class WDActiviteFenetre extends WDActivite {
			@Override
			protected WDFenetre getFenetre() {
				return instance;
			}
		}
	}

	/**
	 * An HTML control of an open window is given HTML text, which its web view loads; a script is run in it
	 * (A/HTML executeJS).
	 */
	@Test
	public void texteHtmlAfficheEtScriptExecute() throws Exception {
		AppStarter.start();
		GWDFFEN_Html fenetre = new GWDFFEN_Html();
		TestWindow.open(fenetre);

		fenetre.mWD_HTM_Page.setValeur(new WDChaine("<html><body><p>Permis de conduire</p></body></html>"));
		ShadowWebView vue = shadowOf(fenetre.mWD_HTM_Page.getWebView());
		assertEquals("<html><body><p>Permis de conduire</p></body></html>", vue.getLastLoadDataWithBaseURL().data);

		assertTrue(WDAPIHTML.executeJS(fenetre.mWD_HTM_Page, "document.title").getBoolean());
		assertEquals("document.title", vue.getLastEvaluatedJavascript());
	}

	/**
	 * An HTML control whose security parameters allow JavaScript runs the page's scripts; one that forbids it does not.
	 */
	@Test
	public void javascriptSelonParametresDeSecurite() throws Exception {
		AppStarter.start();
		GWDFFEN_Html fenetre = new GWDFFEN_Html();
		TestWindow.open(fenetre);

		fenetre.mWD_HTM_Page.setParamSecurite(true, false);
		assertTrue(fenetre.mWD_HTM_Page.getWebView().getSettings().getJavaScriptEnabled());
		fenetre.mWD_HTM_Page.setParamSecurite(false, false);
		assertFalse(fenetre.mWD_HTM_Page.getWebView().getSettings().getJavaScriptEnabled());
	}

	/**
	 * A page shown in an HTML control asks for the device's location: with no one asked, its origin is not granted it.
	 */
	@Test
	public void localisationNonAccordeeSansDemande() throws Exception {
		AppStarter.start();
		GWDFFEN_Html fenetre = new GWDFFEN_Html();
		TestWindow.open(fenetre);

		final List<Boolean> accordee = new ArrayList<Boolean>();
		GeolocationPermissions.Callback reponse = (origine, autorise, retenue) -> accordee.add(autorise);
		shadowOf(fenetre.mWD_HTM_Page.getWebView()).getWebChromeClient()
			.onGeolocationPermissionsShowPrompt("https://carte.example.org/", reponse);
		assertEquals(1, accordee.size());
		assertFalse(accordee.get(0));
	}
}
