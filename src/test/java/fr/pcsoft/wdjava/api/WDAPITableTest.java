/*
 * Drives the table functions on a window that ouvrir starts and opens, reading values back through
 * the column objects and the Android list view. Row indices passed to and returned by the WL
 * functions start at 1, while list view children and click positions start at 0. After rows are
 * added, or a filter or collapse changes them, the main looper is idled so the list lays out its
 * row views before they are counted. produits() fills the product table with four rows in two
 * aisles, and the break, collapse, width and filter tests all start from it.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.SelectionModel;
import fr.pcsoft.wdjava.ui.champs.repetition.AbstractRuptureLayout;
import fr.pcsoft.wdjava.ui.champs.repetition.ChampRowView;
import fr.pcsoft.wdjava.ui.champs.repetition.RowCellsView;

@RunWith(RobolectricTestRunner.class)
public class WDAPITableTest {

	/**
	 * Starts the application, then opens the window; every test starts from a freshly opened
	 * window with empty tables.
	 */
	static GWDFFEN_Personnes ouvrir() throws Exception {
		AppStarter.start();
		GWDFFEN_Personnes fenetre = new GWDFFEN_Personnes();
		TestWindow.open(fenetre);
		return fenetre;
	}

	/**
	 * Rows added to a table of the window, cells read back, the table sorted on a column, a row selected (by the
	 * user's click and by programme) and deleted.
	 */
	@Test
	public void tableAjouteTrieSelectionneSupprime() throws Exception {
		GWDFFEN_Personnes fenetre = ouvrir();
		GWDFFEN_Personnes.GWDTABLE_Personnes table = fenetre.mWD_TABLE_Personnes;

		// A tab separates the column values in one string; tableAjouteLigne takes the same values
		// as an array, and both append at the end.
		WDAPITable_Commun.tableAjoute(table, "Martin\tLyon");
		WDAPITable_Commun.tableAjouteLigne(table, new Object[] {"Dupont", "Paris"});
		WDAPITable_Commun.tableAjoute(table, "Bernard\tNantes");
		// Without idling the main looper, the list view would not yet have a child for each row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, WDAPITable_Commun.tableOccurrence(table).getInt());
		assertEquals("Dupont", table.mWD_COL_Nom.get(2).getString());
		assertEquals("Nantes", table.mWD_COL_Ville.get(3).getString());
		// the list shows one row view per row, with the row's values in the column's cell
		AbsListView liste = table.getListView();
		assertEquals(3, liste.getChildCount());

		// Ascending on COL_Nom gives Bernard, Dupont, Martin.
		assertTrue(WDAPITable_Commun.tableTrie(new WDChaine("COL_Nom")).getBoolean());
		assertEquals("Bernard", table.mWD_COL_Nom.get(1).getString());
		assertEquals("Martin", table.mWD_COL_Nom.get(3).getString());
		assertEquals("COL_Nom", WDAPITable_Commun.tableColonnesTriees(table).getString());
		// The minus sign sorts descending: the towns Nantes, Paris and Lyon become Paris (Dupont),
		// Nantes (Bernard), Lyon (Martin), so row 3 is Martin's and is the one changed to Lille.
		assertTrue(WDAPITable_Commun.tableTrie(new WDChaine("-COL_Ville")).getBoolean());
		assertEquals("Paris", table.mWD_COL_Ville.get(1).getString());
		table.mWD_COL_Ville.get(3).setValeur("Lille");
		assertEquals("Lille", table.mWD_COL_Ville.get(3).getString());

		// the user clicks the second row: it is selected and the table's selection procedure runs
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 of the list is the second row, so the click selects row 2 (Bernard, Nantes);
		// reading COL_Ville with no index then gives the selected row's town.
		liste.performItemClick(liste.getChildAt(1), 1, 1);
		assertEquals(2, WDAPITable_Commun.tableSelect(table).getInt());
		assertEquals(1, table.nbSelections);
		assertEquals("Nantes", table.mWD_COL_Ville.getString());

		// In the default single selection, adding row 3 moves the selection to it, and
		// tableSupprime then deletes Martin's row, leaving Dupont and Bernard.
		WDAPITable_Commun.tableSelectPlus(table, new int[] {3});
		assertEquals(3, WDAPITable_Commun.tableSelect(table).getInt());
		WDAPITable_Commun.tableSupprime(table);
		assertEquals(2, WDAPITable_Commun.tableOccurrence(table).getInt());
		assertEquals("Dupont", table.mWD_COL_Nom.get(1).getString());
		assertEquals("Bernard", table.mWD_COL_Nom.get(2).getString());

		WDAPITable_Commun.tableSupprimeTout(table);
		assertEquals(0, WDAPITable_Commun.tableOccurrence(table).getInt());
		// With no rows left, tableSelect returns -1.
		assertEquals(-1, WDAPITable_Commun.tableSelect(table).getInt());

		// a looper: each row shows a clone of the slider with the row's value of the attribute
		GWDFFEN_Personnes.GWDZR_Notes zone = fenetre.mWD_ZR_Notes;
		// Each value fills the looper's single attribute, ATT_Note, for a new row.
		WDAPITable_Commun.tableAjoute(zone, "7");
		WDAPITable_Commun.tableAjoute(zone, "3");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, zone.getListView().getChildCount());
		assertEquals(3, zone.get(2).getElement("ATT_Note").getValeur().getInt());
		// The second row view's content holds the clone of the slider, and its first field shows
		// row 2's value, 3.
		RowCellsView ligne2 = (RowCellsView) ((ChampRowView) zone.getListView().getChildAt(1)).getContentView();
		assertEquals(3, ligne2.getChampIterator().next().getValeur().getInt());
	}

	/**
	 * Rules the table functions rest on: a row index outside the rows is a WL error; in multiple selection TableSelectPlus
	 * adds rows to the selection and TableSupprime on the current row deletes every selected row; a sort on two columns
	 * orders ties by the second one.
	 */
	@Test
	public void indicesSelectionMultipleTriSurDeuxColonnes() throws Exception {
		GWDFFEN_Personnes.GWDTABLE_Personnes table = ouvrir().mWD_TABLE_Personnes;
		WDAPITable_Commun.tableAjoute(table, "Martin\tLyon");
		WDAPITable_Commun.tableAjoute(table, "Dupont\tParis");
		WDAPITable_Commun.tableAjoute(table, "Martin\tAnnecy");
		try {
			// Index 4 on three rows raises a WDException and leaves the table unchanged, as the
			// count in the catch checks.
			WDAPITable_Commun.tableModifie(table, "X\tY", 4);
			fail("row 4 of 3");
		}
		catch (WDException e) {
			assertEquals(3, WDAPITable_Commun.tableOccurrence(table).getInt());
		}

		// Two columns separated by a tab: the two Martin rows tie on the name and are ordered by
		// town, giving Dupont Paris, Martin Annecy, Martin Lyon.
		assertTrue(WDAPITable_Commun.tableTrie(new WDChaine("COL_Nom\tCOL_Ville")).getBoolean());
		assertEquals("Paris", table.mWD_COL_Ville.get(1).getString());
		assertEquals("Annecy", table.mWD_COL_Ville.get(2).getString());
		assertEquals("Lyon", table.mWD_COL_Ville.get(3).getString());

		table.getSelectionModel().setSelectionMode(SelectionModel.MODE_MULTIPLE);
		// In multiple mode the rows are added to the selection: tableSelectOccurrence counts 2,
		// and tableSelect with a rank returns the first and second selected rows, 1 and 3.
		WDAPITable_Commun.tableSelectPlus(table, new int[] {1, 3});
		assertEquals(2, WDAPITable_Commun.tableSelectOccurrence(table).getInt());
		assertEquals(1, WDAPITable_Commun.tableSelect(table, 1).getInt());
		assertEquals(3, WDAPITable_Commun.tableSelect(table, 2).getInt());
		// Deleting removes both selected rows at once, leaving only Martin Annecy.
		WDAPITable_Commun.tableSupprime(table);
		assertEquals(1, WDAPITable_Commun.tableOccurrence(table).getInt());
		assertEquals("Annecy", table.mWD_COL_Ville.get(1).getString());
	}

	static GWDFFEN_Personnes.GWDTABLE_Produits produits() throws Exception {
		GWDFFEN_Personnes.GWDTABLE_Produits table = ouvrir().mWD_TABLE_Produits;
		WDAPITable_Commun.tableAjoute(table, "Brie\tCrèmerie");
		WDAPITable_Commun.tableAjoute(table, "Camembert\tCrèmerie");
		WDAPITable_Commun.tableAjoute(table, "Pain\tBoulangerie");
		WDAPITable_Commun.tableAjoute(table, "Baguette\tBoulangerie");
		// Idling here lets the list build the four row views and their break headers before
		// callers read them.
		shadowOf(Looper.getMainLooper()).idle();
		return table;
	}

	/**
	 * A table of products with a break on its aisle: each row where an aisle's group starts shows the break's header
	 * (with its label); collapsing the groups hides their rows and keeps the headers, expanding shows them again. The
	 * columns anchored in width share a widening of the table by their rates.
	 */
	@Test
	public void rupturesEnrouleesEtColonnesAncrees() throws Exception {
		GWDFFEN_Personnes.GWDTABLE_Produits table = produits();
		AbsListView liste = table.getListView();
		for (int i = 0; i < 4; i++) {
			// tableIndiceRupture returns the row where the row's group starts: rows 1 and 2 belong
			// to Crèmerie, starting at 1, and rows 3 and 4 to Boulangerie, starting at 3.
			assertEquals(i < 2 ? 1 : 3, WDAPITable.tableIndiceRupture(table.mWD_RUPT_Rayon, i + 1).getInt());
			ChampRowView ligne = (ChampRowView) liste.getChildAt(i);
			AbstractRuptureLayout entete = (AbstractRuptureLayout) ligne.getChildAt(0);
			// Only the first row of each group (children 0 and 2) shows the break header; the
			// others keep it GONE.
			assertEquals(i % 2 == 0 ? View.VISIBLE : View.GONE, entete.getVisibility());
			assertEquals(View.VISIBLE, ligne.getContentView().getVisibility());
			// The header's first field is a clone of the break's label, found through
			// getChampSourceClone.
			assertEquals(table.mWD_RUPT_Rayon.mWD_LIB_Rayon, entete.getContent().getChampIterator().next().getChampSourceClone());
		}
		// The header adds 20 to the height of a row that shows it.
		assertEquals(liste.getChildAt(1).getHeight() + 20, liste.getChildAt(0).getHeight());

		WDAPITable.tableEnrouleTout(table);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 4; i++) {
			ChampRowView ligne = (ChampRowView) liste.getChildAt(i);
			assertEquals(i % 2 == 0 ? View.VISIBLE : View.GONE, ligne.getChildAt(0).getVisibility());
			assertEquals(View.GONE, ligne.getContentView().getVisibility());
			// Collapsed, the group's first rows keep only their 20-high header and the other rows
			// shrink to 0.
			assertEquals(i % 2 == 0 ? 20 : 0, ligne.getHeight());
		}
		WDAPITable.tableDerouleTout(table);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ((ChampRowView) liste.getChildAt(1)).getContentView().getVisibility());

		int produit = table.mWD_COL_Produit.getWidth(), rayon = table.mWD_COL_Rayon.getWidth();
		table.setProp(EWDPropriete.PROP_LARGEUR, new WDEntier4(400));
		// The two anchored columns gain 60 and 40, so the widening is split between them in a 3:2
		// ratio.
		assertEquals(produit + 60, table.mWD_COL_Produit.getWidth());
		assertEquals(rayon + 40, table.mWD_COL_Rayon.getWidth());
	}

	/**
	 * A column filter shows only the matching rows until it is taken off, also with the relations of the column's filter
	 * bar ("starts with", "contains"). TableSaisieLoupe opens the bar with a clone of the column's field showing its
	 * indication; showing the keyboard then stops at the input method service, looked up by a hidden name.
	 */
	@Test
	public void filtreEtBandeauDeFiltre() throws Exception {
		GWDFFEN_Personnes.GWDTABLE_Produits table = produits();
		AbsListView liste = table.getListView();
		// Only Brie matches, so a single row view is left; its row is then row 1 of the table.
		WDAPITable.tableActiveFiltre(table.mWD_COL_Produit, 0, "Brie");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, liste.getChildCount());
		assertEquals("Brie", table.mWD_COL_Produit.get(1).getString());
		WDAPITable.tableDesactiveFiltre(table);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, liste.getChildCount());

		// The first relation keeps two rows, Brie and Baguette.
		table.filter(table.mWD_COL_Produit, 31979, "B", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, liste.getChildCount());
		// Only Pain is left, and since Pain does not begin with B, the second filter on the same
		// column replaced the first instead of narrowing it.
		table.filter(table.mWD_COL_Produit, 31980, "ai", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, liste.getChildCount());
		assertEquals("Pain", table.mWD_COL_Produit.get(1).getString());

		try {
			// The call stops with a NullPointerException once the bar has been built; the catch
			// then checks the bar.
			WDAPITable_Commun.tableSaisieLoupe(table.mWD_COL_Produit);
			fail("the keyboard is shown through a hidden service name");
		}
		catch (NullPointerException e) {
			View bandeau = table.getTableView().getLeftSpacer();
			// The input field has id 1 inside the bar, is a direct child of it, and carries a
			// hint.
			EditText saisie = (EditText) bandeau.findViewById(1);
			assertSame(bandeau, saisie.getParent());
			assertNotNull(saisie.getHint());
		}
	}
}
