/*
 * Prints a minimal report through the WL printing API and checks how far printing gets: the
 * report's blocks are built, printing stops with a non-fatal error, and pages have been counted.
 * iRaz is called before and after to reset the print state shared by the calls. A chain of reports
 * is then started, and its non-fatal error is checked the same way.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.GWDPCapture_piece_d_identite;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.etat.WDBlocEtat;
import fr.pcsoft.wdjava.etat.WDEtat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WDAPIEtatTest {

	/** A report as the generator writes one: its blocks created with the report. */
	static final class EtatPermis extends WDEtat {
		/**
		 * Stays null until creerBlocs runs, so a non-null value shows that the report was started.
		 */
		WDBlocEtat corps = null;

		@Override
		protected int getIdWDE() {
			return 0;
		}

		@Override
		public WDProjet getProjet() {
			return GWDPCapture_piece_d_identite.getInstance();
		}

		@Override
		protected void creerBlocs() {
			corps = new WDBlocEtat() {
			};
			corps.setNom("BLOC_Corps");
			ajouter("BLOC_Corps", corps);
			// The block gets the report as its parent after it is added under its name.
			corps.setPere(this);
		}
	}

	/**
	 * What can be reached: iImprimeEtat starts the report as the code does (its blocks created, the print
	 * document opened), then hands the printing to the report engine, which is the maker's native
	 * library: not part of this build, its error is reported and the report stops printing. A chain of reports meets
	 * the same engine.
	 */
	@Test
	public void impressionDEtat() throws Exception {
		AppStarter.start();
		WDAPIPrint.iRaz();
		final EtatPermis etat = new EtatPermis();
		final WDChaine parametre = new WDChaine("B");
		// iImprimeEtat returns null here. The error is not thrown: it is read afterwards from the
		// call context.
		assertNull(WDAPIEtat.iImprimeEtat(etat, parametre));
		assertNotNull(etat.corps);
		assertFalse(etat.isPrinting());
		WDErreurNonFatale erreur = WDAppelContexte.getContexte().getNonFatalError();
		assertNotNull(erreur);
		// Only the code carried in the message is checked, so changes in wording do not fail the
		// test.
		assertTrue(erreur.getMessage(), erreur.getMessage().contains("21.43"));
		// A page number above zero shows that the print document was opened before printing
		// stopped.
		assertTrue(WDAPIPrint.iNumPage().getInt() > 0);
		WDAPIPrint.iRaz();

		WDAPIEtat.iEnchainementAjoute(new EtatPermis(), parametre);
		erreur = WDAppelContexte.getContexte().getNonFatalError();
		assertTrue(erreur.getMessage(), erreur.getMessage().contains("21.46"));
	}
}
