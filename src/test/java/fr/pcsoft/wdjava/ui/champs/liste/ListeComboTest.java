package fr.pcsoft.wdjava.ui.champs.liste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.champ.WDParcoursChamp;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.GWDFFEN_Formulaire;
import fr.pcsoft.wdjava.ui.champs.StyleInfo;

@RunWith(RobolectricTestRunner.class)
public class ListeComboTest {

	/**
	 * A list box shows its items, an item chosen by the user becomes its value and runs its selection code, an item
	 * is read by its rank, a value set by the program selects without the code; a combo box shows its initial value and
	 * the item its value selects.
	 */
	@Test
	public void listeEtCombo() throws Exception {
		GWDFFEN_Formulaire fenetre = GWDFFEN_Formulaire.ouvrir();

		ListView liste = (ListView) fenetre.mWD_LIST_Couleurs.getCompPrincipal();
		assertEquals(3, liste.getAdapter().getCount());
		assertEquals(-1, fenetre.mWD_LIST_Couleurs.getValeur().getInt());
		View ligne = liste.getAdapter().getView(1, null, liste);
		assertEquals("Vert", ((android.widget.TextView) ligne).getText().toString());
		liste.performItemClick(ligne, 1, 1);
		assertEquals(2, fenetre.mWD_LIST_Couleurs.getValeur().getInt());
		assertEquals(1, fenetre.nb("LIST_Couleurs", 18));
		assertEquals("Vert", fenetre.mWD_LIST_Couleurs.get(2).getString());
		fenetre.mWD_LIST_Couleurs.setValeur(3);
		assertEquals(3, fenetre.mWD_LIST_Couleurs.getValeur().getInt());
		assertEquals(1, fenetre.nb("LIST_Couleurs", 18));

		Spinner combo = (Spinner) fenetre.mWD_COMBO_Taille.getCompPrincipal();
		assertEquals(2, fenetre.mWD_COMBO_Taille.getValeur().getInt());
		assertEquals(1, combo.getSelectedItemPosition());
		assertEquals("Moyen", combo.getSelectedItem().toString());

		// ComboOuvre (and a tap on the combo) first hides the soft keyboard through an input method service looked up by a
		// hidden name, which Android doesn't know: it stops there (see the README); the value is set by the program
		fenetre.mWD_COMBO_Taille.setValeur(3);
		assertEquals(3, fenetre.mWD_COMBO_Taille.getValeur().getInt());
		assertEquals("Grand", combo.getSelectedItem().toString());
		assertEquals(0, fenetre.nb("COMBO_Taille", 18));
	}

	/**
	 * A list the user can't use (greyed, state 4) ignores a click on a row: its value and its events don't change.
	 */
	@Test
	public void listeGriseeIgnoreLeClic() throws Exception {
		GWDFFEN_Formulaire fenetre = GWDFFEN_Formulaire.ouvrir();
		fenetre.mWD_LIST_Couleurs.setEtat(4);
		ListView liste = (ListView) fenetre.mWD_LIST_Couleurs.getCompPrincipal();
		liste.performItemClick(liste.getAdapter().getView(0, null, liste), 0, 0);
		assertEquals(-1, fenetre.mWD_LIST_Couleurs.getValeur().getInt());
		assertEquals(0, fenetre.nb("LIST_Couleurs", 18));
	}

	/**
	 * A traversal of a list's selection, started again, visits the selected row again.
	 */
	@Test
	public void parcoursDeLaSelectionRecommence() throws Exception {
		GWDFFEN_Formulaire fenetre = GWDFFEN_Formulaire.ouvrir();
		fenetre.mWD_LIST_Couleurs.setValeur(2);
		WDEntier4 ligne = new WDEntier4();
		IWDParcours parcours = WDParcoursChamp.pourTout(fenetre.mWD_LIST_Couleurs, ligne, 4);
		assertTrue(parcours.testParcours());
		assertEquals(2, ligne.getInt());
		assertFalse(parcours.testParcours());
		parcours.reset();
		ligne.setValeur(0);
		assertTrue(parcours.testParcours());
		assertEquals(2, ligne.getInt());
		assertFalse(parcours.testParcours());
		parcours.finParcours();
	}

	/**
	 * A combo's inner frame made of an image is what a style applied over it saves, to be restored afterwards.
	 */
	@Test
	public void cadreImageDuComboSauveParUnStyle() throws Exception {
		GWDFFEN_Formulaire fenetre = GWDFFEN_Formulaire.ouvrir();
		Cadre image = WDCadreFactory.creerCadre_GEN("", null, null, 0xFFFFFF, 2, 0);
		fenetre.mWD_COMBO_Taille.setCadreInterne(image);
		StyleInfo style = new StyleInfo();
		style.cadreInterne = WDCadreFactory.creerCadre_GEN(1, 2, 0x0000FF, 0xFFFFFF, 0, 0);
		StyleInfo avant = new StyleInfo();
		fenetre.mWD_COMBO_Taille.getInputValidator().applyAction(style, avant);
		assertSame(image, avant.cadreInterne);
	}
}
