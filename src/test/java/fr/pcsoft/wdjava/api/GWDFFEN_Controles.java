/*
 * Builds a test window with a slider bounded 0 to 100, a rating and a main menu whose single
 * option counts how often it is run with code 18. initialiserObjet sets up the window itself.
 * creerChamps builds each control, initialises it and only then registers it, so every control is
 * complete before the window holds it. The option's counter lives in the window, which is why the
 * control classes are inner classes rather than static ones.
 */
package fr.pcsoft.wdjava.api;

import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.potentiometre.WDPotentiometreNatif;
import fr.pcsoft.wdjava.ui.champs.rating.WDChampRating;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with a slider, a rating
 * whose input is mandatory, a main menu with one option and an action bar.
 */
public class GWDFFEN_Controles extends TestWindow {

	public GWDPOT_Volume mWD_POT_Volume;
	public GWDRAT_Note mWD_RAT_Note;
	public GWDOPT_Ajouter mWD_OPT_Ajouter;
	/**
	 * Shared with the menu option through its enclosing instance. It starts at zero in each new
	 * window and rises by one per code-18 call of the option's processing.
	 */
	int nbAjouts = 0;

	public class GWDPOT_Volume extends WDPotentiometreNatif {
		@Override
		public void initialiserObjet() {
			super.setQuid(101L);
			super.setNom("POT_Volume");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(200, 40);
			super.setBorneMin(0);
			super.setBorneMax(100);
			super.setValeurInitiale(30);
			super.setVisibleInitial(true);
			super.setNumTab(1);
			// Called after every setter, so the bounds and the starting value of 30 are all set
			// when initialisation ends.
			super.terminerInitialisation();
		}
	}

	public class GWDRAT_Note extends WDChampRating {
		@Override
		public void initialiserObjet() {
			super.setQuid(102L);
			super.setNom("RAT_Note");
			super.setPositionInitiale(10, 60);
			super.setTailleInitiale(200, 40);
			super.setParamRating(5, 1);
			super.setValeurInitiale(0);
			super.setVisibleInitial(true);
			super.setNumTab(2);
			super.setProp(EWDPropriete.PROP_VALEURCTRLSAISIE, true);
			super.terminerInitialisation();
		}
	}

	public class GWDOPT_Ajouter extends WDOptionMenu {
		@Override
		public void initialiserObjet() {
			super.setNom("OPT_Ajouter");
			super.setLibelle("Ajouter");
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			// Code 18 is counted and then still passed on, and every other code goes straight to
			// the parent. The counter therefore never replaces the default processing.
			if (code == 18) {
				nbAjouts++;
			}
			return super.executerTraitement(code);
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(100L);
		super.setNom("FEN_Controles");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(650, 360);
		super.setTitre("Contrôles");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		mWD_POT_Volume = new GWDPOT_Volume();
		mWD_POT_Volume.initialiserObjet();
		super.ajouter("POT_Volume", mWD_POT_Volume);
		mWD_RAT_Note = new GWDRAT_Note();
		mWD_RAT_Note.initialiserObjet();
		super.ajouter("RAT_Note", mWD_RAT_Note);
		WDOptionMenu menu = new WDOptionMenu();
		mWD_OPT_Ajouter = new GWDOPT_Ajouter();
		mWD_OPT_Ajouter.initialiserObjet();
		menu.ajouterOption(mWD_OPT_Ajouter);
		// The menu gets the window as its parent before it is installed as the main menu.
		menu.setPere(this);
		super.setMenuPrincipal(menu);
	}

	@Override
	public int getModeActionBar() {
		return 1;
	}

	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			// The activity takes its window from the static instance field instead of building
			// one.
			return instance;
		}
	}
}
