/*
 * Builds a test window with three controls. Each control is an inner class that sets its own
 * position, size and parts in initialiserObjet, and the window then adds it in creerChamps. The
 * people table counts code-18 calls of its processing in a field of its own, so each table
 * instance keeps its own count. The looper adds its slider as a child and ties the attribute
 * ATT_Note to that slider's value property. The products table adds its columns first, then builds
 * a break that attaches itself to the table on COL_Rayon and holds a label.
 */
package fr.pcsoft.wdjava.api;

import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;
import fr.pcsoft.wdjava.ui.champs.potentiometre.WDPotentiometreNatif;
import fr.pcsoft.wdjava.ui.champs.repetition.WDRuptureZR;
import fr.pcsoft.wdjava.ui.champs.repetition.WDZoneRepetee;
import fr.pcsoft.wdjava.ui.champs.table.WDTable;
import fr.pcsoft.wdjava.ui.champs.table.colonne.WDColonneLibelle;

/**
 * A window written as the generator writes the app's own (see GWDFFEN_Permits_de_conduire), with a table of two
 * columns whose selection procedure counts the clicks, a looper repeating a slider whose value is an attribute, and a
 * table of products with a break (a header holding a label) on its aisle column, its columns anchored in width.
 */
public class GWDFFEN_Personnes extends TestWindow {

	public GWDTABLE_Personnes mWD_TABLE_Personnes;
	public GWDZR_Notes mWD_ZR_Notes;
	public GWDTABLE_Produits mWD_TABLE_Produits;

	/**
	 * Columns are added before the break is built, so COL_Rayon is already part of the table when
	 * the break refers to it by name.
	 */
	public class GWDTABLE_Produits extends WDTable {

		public GWDCOL_Produit mWD_COL_Produit;
		public GWDCOL_Rayon mWD_COL_Rayon;
		public GWDRUPT_Rayon mWD_RUPT_Rayon;

		public class GWDCOL_Produit extends WDColonneLibelle {
			@Override
			public void initialiserObjet() {
				super.setQuid(601L);
				super.setNom("COL_Produit");
				super.setTitre("Produit");
				super.setTailleInitiale(150, 30);
				// The two columns differ only in name, title and the second anchoring figure: 600
				// here, 400 for COL_Rayon.
				super.setAncrageInitial(8, 600, 0, 0, 0, 0);
				super.setVisibleInitial(true);
				super.terminerInitialisation();
			}
		}

		public class GWDCOL_Rayon extends WDColonneLibelle {
			@Override
			public void initialiserObjet() {
				super.setQuid(602L);
				super.setNom("COL_Rayon");
				super.setTitre("Rayon");
				super.setTailleInitiale(150, 30);
				super.setAncrageInitial(8, 400, 0, 0, 0, 0);
				super.setVisibleInitial(true);
				super.terminerInitialisation();
			}
		}

		public class GWDRUPT_Rayon extends WDRuptureZR {

			public GWDLIB_Rayon mWD_LIB_Rayon;

			public class GWDLIB_Rayon extends WDLibelle {
				@Override
				public void initialiserObjet() {
					super.setQuid(604L);
					super.setNom("LIB_Rayon");
					super.setLibelle("Rayon");
					super.setPositionInitiale(0, 0);
					super.setTailleInitiale(150, 20);
					super.setVisibleInitial(true);
					super.terminerInitialisation();
				}
			}

			@Override
			public void initialiserObjet() {
				super.setNom("RUPT_Rayon");
				// Reaches the enclosing table through GWDTABLE_Produits.this, which only an inner
				// class can do. The break is keyed on the column named COL_Rayon, with null as the
				// second argument.
				super.ajouterDans(GWDTABLE_Produits.this, null, "COL_Rayon");
				// The height of 20 matches the 20 given to the label's size below.
				super.setHauteurRupture(20);
				// The label is created and added inside the break, not the table, so it belongs to
				// the break's header.
				mWD_LIB_Rayon = new GWDLIB_Rayon();
				mWD_LIB_Rayon.initialiserObjet();
				super.ajouterChamp("LIB_Rayon", mWD_LIB_Rayon);
			}
		}

		@Override
		public void initialiserObjet() {
			super.setQuid(600L);
			super.setNom("TABLE_Produits");
			super.setPositionInitiale(10, 270);
			super.setTailleInitiale(300, 300);
			// Both tables share the same cell, line-colour and header settings, and differ only in
			// position, size and columns.
			super.setTailleCellule(30, 2, 2, 2, 2, 0);
			super.setCouleursLigne(0x000000, 0xFFFFFF, 0x000000, 0xF0F0F0);
			super.setStyleEnteteColonne(30, 1, WDCadreFactory.creerCadre_GEN(1, 1, 0x808080, 0xE0E0E0, 0, 0),
					creerPolice_GEN("Roboto", 10, 0), 0x000000);
			super.setModeSelection(3);
			mWD_COL_Produit = new GWDCOL_Produit();
			mWD_COL_Produit.initialiserObjet();
			super.ajouterColonne("COL_Produit", mWD_COL_Produit);
			mWD_COL_Rayon = new GWDCOL_Rayon();
			mWD_COL_Rayon.initialiserObjet();
			super.ajouterColonne("COL_Rayon", mWD_COL_Rayon);
			// The break is never passed to ajouterColonne or ajouter: it registers itself through
			// ajouterDans in its own initialiserObjet.
			mWD_RUPT_Rayon = new GWDRUPT_Rayon();
			mWD_RUPT_Rayon.initialiserObjet();
			// As in every control here, visibility and terminerInitialisation come last, after the
			// columns and the break exist.
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		protected String getLibelleEnteteFromId(int id) {
			// Every id gives an empty label, whatever its value.
			return "";
		}

		@Override
		protected int getIdEnteteAt(int ligne, int colonne) {
			// Every row and column gives 0, so all cells share one header id.
			return 0;
		}
	}

	public class GWDZR_Notes extends WDZoneRepetee {

		public GWDPOT_Note mWD_POT_Note;

		public class GWDPOT_Note extends WDPotentiometreNatif {
			@Override
			public void initialiserObjet() {
				super.setQuid(311L);
				super.setNom("POT_Note");
				super.setPositionInitiale(0, 0);
				super.setTailleInitiale(200, 40);
				super.setBorneMin(0);
				// Bounded 0 to 10 with no starting value set, unlike POT_Volume in FEN_Controles,
				// which starts at 30.
				super.setBorneMax(10);
				super.setVisibleInitial(true);
				super.terminerInitialisation();
			}
		}

		@Override
		public void initialiserObjet() {
			super.setQuid(310L);
			super.setNom("ZR_Notes");
			super.setPositionInitiale(320, 10);
			super.setTailleInitiale(250, 200);
			// Rows are 50 high, ten more than the 40-high slider they repeat.
			super.setHauteurLigne(50);
			super.setModeSelection(3);
			mWD_POT_Note = new GWDPOT_Note();
			mWD_POT_Note.initialiserObjet();
			// The slider is added before creerAttribut names it, so the attribute has a child
			// whose PROP_VALEUR it can follow.
			super.ajouterChamp("POT_Note", mWD_POT_Note);
			super.creerAttribut("ATT_Note", EWDPropriete.PROP_VALEUR, mWD_POT_Note);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}
	}

	public class GWDTABLE_Personnes extends WDTable {

		public GWDCOL_Nom mWD_COL_Nom;
		public GWDCOL_Ville mWD_COL_Ville;
		/**
		 * Per-table count of code-18 processing calls, starting at zero.
		 */
		int nbSelections = 0;

		public class GWDCOL_Nom extends WDColonneLibelle {
			@Override
			public void initialiserObjet() {
				super.setQuid(201L);
				super.setNom("COL_Nom");
				super.setTitre("Nom");
				super.setTailleInitiale(150, 30);
				super.setVisibleInitial(true);
				super.terminerInitialisation();
			}
		}

		public class GWDCOL_Ville extends WDColonneLibelle {
			@Override
			public void initialiserObjet() {
				super.setQuid(202L);
				super.setNom("COL_Ville");
				super.setTitre("Ville");
				super.setTailleInitiale(150, 30);
				super.setVisibleInitial(true);
				super.terminerInitialisation();
			}
		}

		@Override
		public void initialiserObjet() {
			super.setQuid(200L);
			super.setNom("TABLE_Personnes");
			super.setPositionInitiale(10, 10);
			super.setTailleInitiale(300, 250);
			super.setTailleCellule(30, 2, 2, 2, 2, 0);
			super.setCouleursLigne(0x000000, 0xFFFFFF, 0x000000, 0xF0F0F0);
			super.setStyleEnteteColonne(30, 1, WDCadreFactory.creerCadre_GEN(1, 1, 0x808080, 0xE0E0E0, 0, 0),
					creerPolice_GEN("Roboto", 10, 0), 0x000000);
			super.setModeSelection(3);
			mWD_COL_Nom = new GWDCOL_Nom();
			mWD_COL_Nom.initialiserObjet();
			super.ajouterColonne("COL_Nom", mWD_COL_Nom);
			mWD_COL_Ville = new GWDCOL_Ville();
			mWD_COL_Ville.initialiserObjet();
			super.ajouterColonne("COL_Ville", mWD_COL_Ville);
			super.setVisibleInitial(true);
			super.terminerInitialisation();
		}

		@Override
		protected String getLibelleEnteteFromId(int id) {
			return "";
		}

		@Override
		protected int getIdEnteteAt(int ligne, int colonne) {
			return 0;
		}

		@Override
		protected WDObjet executerTraitement(int code) {
			// Counted and then passed on, so the table keeps its default handling of code 18.
			if (code == 18) {
				nbSelections++;
			}
			return super.executerTraitement(code);
		}
	}

	@Override
	public void initialiserObjet() {
		super.setQuid(300L);
		super.setNom("FEN_Personnes");
		super.setType(1);
		super.setCouleur(0x000000);
		super.setCouleurFond(0xFFFFFF);
		super.setTailleInitiale(650, 600);
		super.setTitre("Personnes");
		super.setVisibleInitial(true);
		super.terminerInitialisation();
	}

	@Override
	protected void creerChamps() {
		// Each control is fully initialised, with its columns and children, before the window adds
		// it under its name.
		mWD_TABLE_Personnes = new GWDTABLE_Personnes();
		mWD_TABLE_Personnes.initialiserObjet();
		super.ajouter("TABLE_Personnes", mWD_TABLE_Personnes);
		mWD_ZR_Notes = new GWDZR_Notes();
		mWD_ZR_Notes.initialiserObjet();
		super.ajouter("ZR_Notes", mWD_ZR_Notes);
		mWD_TABLE_Produits = new GWDTABLE_Produits();
		mWD_TABLE_Produits.initialiserObjet();
		super.ajouter("TABLE_Produits", mWD_TABLE_Produits);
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
