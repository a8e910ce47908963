/*
 * Builds a test window the way the app's generated windows are built. Each control is an inner
 * class whose initialiserObjet sets its properties and ends with terminerInitialisation.
 * creerChamps creates, initialises and adds every control, in order, under the name the tests use.
 * Controls that override executerTraitement record each event code in the window's evenements map
 * before running the normal handling, so tests read how often a code ran through nb.
 */
package fr.pcsoft.wdjava.ui.champs;

import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDBoutonRadio;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDCaseACocher;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDInterrupteur;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDInterrupteurABascule;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDSelecteur;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;
import fr.pcsoft.wdjava.ui.champs.jauge.WDJauge;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;
import fr.pcsoft.wdjava.ui.champs.liste.WDListe;
import fr.pcsoft.wdjava.ui.champs.multimedia.WDChampMultimedia;
import fr.pcsoft.wdjava.ui.champs.potentiometre.WDPotentiometre;
import fr.pcsoft.wdjava.ui.champs.rating.WDChampRating;
import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieSimple;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire): edit controls, a list box
 * and a combo box, and the simple controls. The events count what they receive.
 */
public class GWDFFEN_Formulaire extends TestWindow {

	/** Starts the app as Android does, then opens this window as the app does and creates the activity it starts. */
	public static GWDFFEN_Formulaire ouvrir() throws Exception {
		com.fendenex.capture_piece_d_identite.wdgen.AppStarter.start();
		GWDFFEN_Formulaire fenetre = new GWDFFEN_Formulaire();
		open(fenetre);
		return fenetre;
	}

	/**
	 * Public so tests reach each control directly after ouvrir.
	 */
	public GWDSAI_Telephone mWD_SAI_Telephone;
	public GWDSAI_Ville mWD_SAI_Ville;
	public GWDLIST_Couleurs mWD_LIST_Couleurs;
	public GWDCOMBO_Taille mWD_COMBO_Taille;
	public GWDLIB_Titre mWD_LIB_Titre;
	public GWDBTN_Valider mWD_BTN_Valider;
	public GWDINT_Options mWD_INT_Options;
	public GWDSEL_Genre mWD_SEL_Genre;
	public GWDINT_Bascule mWD_INT_Bascule;
	public GWDPOT_Volume mWD_POT_Volume;
	public GWDJAUGE_Progression mWD_JAUGE_Progression;
	public GWDRAT_Note mWD_RAT_Note;
	public GWDIMG_Logo mWD_IMG_Logo;
	public GWDMM_Son mWD_MM_Son;

	/** Event code -> number of times it ran, per control name. */
	final java.util.Map<String, Integer> evenements = new java.util.HashMap<String, Integer>();

	/**
	 * merge inserts 1 for a new key and adds 1 with Integer::sum otherwise, so each call counts
	 * one run.
	 */
	void compter(String nom, int code) {
		evenements.merge(nom + ":" + code, 1, Integer::sum);
	}

	/**
	 * Returns 0 for a code that never ran, never null.
	 */
	public int nb(String nom, int code) {
		return evenements.getOrDefault(nom + ":" + code, 0);
	}

	/**
	 * Inner, not static, so its executerTraitement can reach the enclosing window's compter.
	 */
	public class GWDSAI_Telephone extends WDChampSaisieSimple {
		@Override
		public void initialiserObjet() {
			// Each control gets its own quid, from 201 to 214, distinct from the window's 200.
			super.setQuid(201L);
			super.setNom("SAI_Telephone");
			super.setTypeSaisie(0);
			// The mask is given as a WDChaineU with the grouping shown here; SAI_Ville below gets
			// the same call with an empty one.
			super.setMasqueSaisie(new WDChaineU("99 99 99 99 99"));
			super.setLibelle("Téléphone");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(300, 60);
			super.setVisibleInitial(true);
			super.setNumTab(1);
			super.terminerInitialisation();
		}

		/**
		 * Counting happens before the inherited handling, so an event is recorded even if that
		 * handling throws. The result returned is the inherited one, unchanged.
		 */
		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	public class GWDSAI_Ville extends WDChampSaisieSimple {
		@Override
		public void initialiserObjet() {
			super.setQuid(202L);
			super.setNom("SAI_Ville");
			super.setTypeSaisie(0);
			super.setMasqueSaisie(new WDChaineU(""));
			super.setPositionInitiale(10, 80);
			super.setTailleInitiale(300, 40);
			super.setVisibleInitial(true);
			super.setNumTab(2);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	public class GWDLIST_Couleurs extends WDListe {
		@Override
		public void initialiserObjet() {
			super.setQuid(203L);
			super.setNom("LIST_Couleurs");
			super.setPositionInitiale(10, 130);
			super.setTailleInitiale(300, 150);
			// Items are added in the order they are listed, before terminerInitialisation
			// completes the setup.
			super.ajouterElement("Rouge");
			super.ajouterElement("Vert");
			super.ajouterElement("Bleu");
			super.setVisibleInitial(true);
			super.setNumTab(3);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	public class GWDCOMBO_Taille extends WDCombo {
		@Override
		public void initialiserObjet() {
			super.setQuid(204L);
			super.setNom("COMBO_Taille");
			super.setPositionInitiale(10, 290);
			super.setTailleInitiale(300, 40);
			// Each item is added with a second value, the one-letter size, alongside its label.
			super.ajouterElement("Petit", "S");
			super.ajouterElement("Moyen", "M");
			super.ajouterElement("Grand", "L");
			// The initial value is set after the items, so the items it refers to already exist.
			super.setValeurInitiale(2);
			super.setVisibleInitial(true);
			super.setNumTab(4);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	/**
	 * No executerTraitement override here, so the label's events are not counted.
	 */
	public class GWDLIB_Titre extends WDLibelle {
		@Override
		public void initialiserObjet() {
			super.setQuid(205L);
			super.setNom("LIB_Titre");
			super.setLibelle("Formulaire");
			super.setPositionInitiale(330, 10);
			super.setTailleInitiale(300, 30);
			// The test expects this setting to centre the title horizontally.
			super.setCadrageHorizontal(1);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	public class GWDBTN_Valider extends WDBouton {
		@Override
		public void initialiserObjet() {
			super.setQuid(206L);
			super.setNom("BTN_Valider");
			super.setLibelle("Valider");
			super.setPositionInitiale(330, 50);
			super.setTailleInitiale(150, 40);
			super.setVisibleInitial(true);
			super.setNumTab(5);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	/**
	 * Two check boxes added in order become options 0 and 1; the test clicks option 0, Accepter.
	 */
	public class GWDINT_Options extends WDInterrupteur {
		@Override
		public void initialiserObjet() {
			super.setQuid(207L);
			super.setNom("INT_Options");
			super.setPositionInitiale(330, 100);
			super.setTailleInitiale(300, 80);
			WDCaseACocher accepter = new WDCaseACocher();
			accepter.setLibelle("Accepter");
			super.ajouterOption(accepter);
			WDCaseACocher notifier = new WDCaseACocher();
			notifier.setLibelle("Notifier");
			super.ajouterOption(notifier);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	/**
	 * The radio buttons added in order are options 0 and 1; the test expects value 1 to select
	 * option 0, Madame.
	 */
	public class GWDSEL_Genre extends WDSelecteur {
		@Override
		public void initialiserObjet() {
			super.setQuid(208L);
			super.setNom("SEL_Genre");
			super.setPositionInitiale(330, 190);
			super.setTailleInitiale(300, 80);
			WDBoutonRadio madame = new WDBoutonRadio();
			madame.setLibelle("Madame");
			super.ajouterOption(madame);
			WDBoutonRadio monsieur = new WDBoutonRadio();
			monsieur.setLibelle("Monsieur");
			super.ajouterOption(monsieur);
			// Set after both options are added, so the selector starts on the first one.
			super.setValeurInitiale(1);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	public class GWDINT_Bascule extends WDInterrupteurABascule {
		@Override
		public void initialiserObjet() {
			super.setQuid(209L);
			super.setNom("INT_Bascule");
			super.setPositionInitiale(330, 280);
			super.setTailleInitiale(120, 40);
			// The switch is given a label for each of its two states.
			super.setOptionOnOff("Oui", "", "Non", "");
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	public class GWDPOT_Volume extends WDPotentiometre {
		@Override
		public void initialiserObjet() {
			super.setQuid(210L);
			super.setNom("POT_Volume");
			super.setPositionInitiale(10, 340);
			super.setTailleInitiale(300, 40);
			// The test reads 20 as the starting value and 75 after a touch at three quarters of
			// the width.
			super.setParamPotar(0, 100, 20, false, 8, true);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	/**
	 * Like the rating below, the gauge has no executerTraitement override, so its changes are not
	 * counted; the test only reads its value.
	 */
	public class GWDJAUGE_Progression extends WDJauge {
		@Override
		public void initialiserObjet() {
			super.setQuid(211L);
			super.setNom("JAUGE_Progression");
			super.setPositionInitiale(10, 390);
			super.setTailleInitiale(300, 20);
			super.setParamJauge(0, 200, 0, true, false);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	public class GWDRAT_Note extends WDChampRating {
		@Override
		public void initialiserObjet() {
			super.setQuid(212L);
			super.setNom("RAT_Note");
			super.setPositionInitiale(330, 330);
			super.setTailleInitiale(200, 40);
			super.setParamRating(5, 1);
			super.setValeurInitiale(0);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	public class GWDIMG_Logo extends WDChampImage {
		@Override
		public void initialiserObjet() {
			super.setQuid(213L);
			super.setNom("IMG_Logo");
			super.setPositionInitiale(10, 420);
			super.setTailleInitiale(100, 50);
			// The image's display settings are given in one call before terminerInitialisation.
			super.setParamImage(3, 0, false, 100);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	/**
	 * Its events are counted, including the one the test reads after a click.
	 */
	public class GWDMM_Son extends WDChampMultimedia {
		@Override
		public void initialiserObjet() {
			super.setQuid(214L);
			super.setNom("MM_Son");
			super.setPositionInitiale(330, 380);
			super.setTailleInitiale(200, 40);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			compter(getName(), code);
			return super.executerTraitement(code);
		}
	}

	/**
	 * The window's own initialisation sets its size, colours and title before
	 * terminerInitialisation, separately from the controls, which creerChamps builds.
	 */
	@Override
	public void initialiserObjet() {
		super.setQuid(200L);
		super.setNom("FEN_Formulaire");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(650, 500);
		super.setTitre("Formulaire");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		mWD_SAI_Telephone = new GWDSAI_Telephone();
		mWD_SAI_Telephone.initialiserObjet();
		super.ajouter("SAI_Telephone", mWD_SAI_Telephone);
		mWD_SAI_Ville = new GWDSAI_Ville();
		mWD_SAI_Ville.initialiserObjet();
		super.ajouter("SAI_Ville", mWD_SAI_Ville);
		mWD_LIST_Couleurs = new GWDLIST_Couleurs();
		mWD_LIST_Couleurs.initialiserObjet();
		super.ajouter("LIST_Couleurs", mWD_LIST_Couleurs);
		mWD_COMBO_Taille = new GWDCOMBO_Taille();
		mWD_COMBO_Taille.initialiserObjet();
		super.ajouter("COMBO_Taille", mWD_COMBO_Taille);
		mWD_LIB_Titre = new GWDLIB_Titre();
		mWD_LIB_Titre.initialiserObjet();
		super.ajouter("LIB_Titre", mWD_LIB_Titre);
		mWD_BTN_Valider = new GWDBTN_Valider();
		mWD_BTN_Valider.initialiserObjet();
		super.ajouter("BTN_Valider", mWD_BTN_Valider);
		mWD_INT_Options = new GWDINT_Options();
		mWD_INT_Options.initialiserObjet();
		super.ajouter("INT_Options", mWD_INT_Options);
		mWD_SEL_Genre = new GWDSEL_Genre();
		mWD_SEL_Genre.initialiserObjet();
		super.ajouter("SEL_Genre", mWD_SEL_Genre);
		mWD_INT_Bascule = new GWDINT_Bascule();
		mWD_INT_Bascule.initialiserObjet();
		super.ajouter("INT_Bascule", mWD_INT_Bascule);
		mWD_POT_Volume = new GWDPOT_Volume();
		mWD_POT_Volume.initialiserObjet();
		super.ajouter("POT_Volume", mWD_POT_Volume);
		mWD_JAUGE_Progression = new GWDJAUGE_Progression();
		mWD_JAUGE_Progression.initialiserObjet();
		super.ajouter("JAUGE_Progression", mWD_JAUGE_Progression);
		mWD_RAT_Note = new GWDRAT_Note();
		mWD_RAT_Note.initialiserObjet();
		super.ajouter("RAT_Note", mWD_RAT_Note);
		mWD_IMG_Logo = new GWDIMG_Logo();
		mWD_IMG_Logo.initialiserObjet();
		super.ajouter("IMG_Logo", mWD_IMG_Logo);
		mWD_MM_Son = new GWDMM_Son();
		mWD_MM_Son.initialiserObjet();
		super.ajouter("MM_Son", mWD_MM_Son);
	}

	/**
	 * Static nested activity class whose getFenetre hands back the window stored in the inherited
	 * instance field.
	 */
	public static class WDActiviteFenetre extends WDActivite {
		@Override
		protected WDFenetre getFenetre() {
			return instance;
		}
	}
}
