package fr.pcsoft.wdjava.ui.champs.saisie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.api.WDAPIJeton;
import fr.pcsoft.wdjava.api.WDAPIMasque;
import fr.pcsoft.wdjava.api.WDAPISaisieAssistee;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.GWDFFEN_Formulaire;
import fr.pcsoft.wdjava.ui.champs.StyleInfo;
import fr.pcsoft.wdjava.ui.masque.WDMasqueSaisieWL;

@RunWith(RobolectricTestRunner.class)
public class SaisieTest {

	/** A procedure of a WL mask: its text in capitals. */
	public static class Majuscules extends WDProcedureInterne {
		Majuscules() {
			super("Majuscules");
		}

		public WDObjet Majuscules(WDObjet texte) {
			return new WDChaine(texte.getString().toUpperCase());
		}
	}

	/** A procedure of a WL mask: a text is valid when it has no digit. */
	public static class SansChiffre extends WDProcedureInterne {
		SansChiffre() {
			super("SansChiffre");
		}

		public WDObjet SansChiffre(WDObjet texte) {
			return new WDBooleen(!texte.getString().matches(".*[0-9].*"));
		}
	}

	/** Types text as the keyboard does: one character at a time, each step run by the main looper. */
	static void taper(EditText zone, String texte) {
		for (char c : texte.toCharArray()) {
			zone.getText().insert(zone.getSelectionStart(), String.valueOf(c));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * An edit control formats its input with its mask, runs its modification code for each input, and its value is
	 * what it shows; a WL mask (Masque type) formats and checks the input with its procedures, and MasqueFormate formats
	 * a text with it; assisted input proposes the items that match; tokens are added by the API and by the keyboard.
	 */
	@Test
	public void saisieMasqueSaisieAssisteeJetons() throws Exception {
		GWDFFEN_Formulaire fenetre = GWDFFEN_Formulaire.ouvrir();

		// input mask "99 99 99 99 99": digits only, the spaces come by themselves
		EditText telephone = (EditText) fenetre.mWD_SAI_Telephone.getCompPrincipal();
		taper(telephone, "06a12345678");
		assertEquals("06 12 34 56 78", fenetre.mWD_SAI_Telephone.getValeur().getString());
		assertEquals(10, fenetre.nb("SAI_Telephone", 17));
		assertTrue(fenetre.mWD_SAI_Telephone.getInputValidator().isValid());
		fenetre.mWD_SAI_Telephone.setValeur("06 12");
		assertFalse(fenetre.mWD_SAI_Telephone.getInputValidator().isValid());
		assertEquals("Téléphone", fenetre.mWD_SAI_Telephone.getCompLibelle().getText().toString());

		// a WL mask: formatted as typed and on assignment, checked by its procedure
		WDMasqueSaisieWL masque = new WDMasqueSaisieWL();
		masque.setProp(EWDPropriete.PROP_FORMATEENSAISIE, new WDProcedure(new Majuscules()));
		masque.setProp(EWDPropriete.PROP_FORMATEENAFFECTATION, new WDProcedure(new Majuscules()));
		masque.setProp(EWDPropriete.PROP_VERIFIESISAISIEVALIDE, new WDProcedure(new SansChiffre()));
		fenetre.mWD_SAI_Ville.setMasqueSaisie(masque);
		EditText ville = (EditText) fenetre.mWD_SAI_Ville.getCompPrincipal();
		taper(ville, "lyon");
		assertEquals("LYON", fenetre.mWD_SAI_Ville.getValeur().getString());
		assertTrue(fenetre.mWD_SAI_Ville.getInputValidator().isValid());
		fenetre.mWD_SAI_Ville.setValeur("lyon 2");
		assertEquals("LYON 2", ville.getText().toString());
		assertFalse(fenetre.mWD_SAI_Ville.getInputValidator().isValid());
		assertEquals("PARIS", WDAPIMasque.masqueFormate(masque, "paris").getString());

		// assisted input: the items that start with what is typed
		fenetre.mWD_SAI_Ville.setMasqueSaisie(new WDChaine(""));
		fenetre.mWD_SAI_Ville.setValeur("");
		WDAPISaisieAssistee.saisieAssisteeAjoute(fenetre.mWD_SAI_Ville, "Lyon");
		WDAPISaisieAssistee.saisieAssisteeAjoute(fenetre.mWD_SAI_Ville, "Lille");
		WDAPISaisieAssistee.saisieAssisteeAjoute(fenetre.mWD_SAI_Ville, "Paris");
		WDAPISaisieAssistee.saisieAssisteeParametre(fenetre.mWD_SAI_Ville, 2, new WDChaine("1"));
		AutoCompleteTextView completion = (AutoCompleteTextView) ville;
		taper(completion, "L");
		for (int i = 0; i < 100 && completion.getAdapter().getCount() != 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, completion.getAdapter().getCount());
		assertEquals("Lyon", completion.getAdapter().getItem(0));
		assertEquals("Lille", completion.getAdapter().getItem(1));

		// tokens: two added by the API, a third one typed and validated
		fenetre.mWD_SAI_Ville.setValeur("");
		fenetre.mWD_SAI_Ville.setProp(EWDPropriete.PROP_JETONACTIF, new WDBooleen(true));
		WDAPIJeton.saisieAjouteJeton(fenetre.mWD_SAI_Ville, "Lyon", "");
		WDAPIJeton.saisieAjouteJeton(fenetre.mWD_SAI_Ville, "Paris", "");
		taper(ville, "Nice");
		ville.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(3, WDAPIJeton.saisieOccurrenceJeton(fenetre.mWD_SAI_Ville).getInt());
		assertEquals("", ville.getText().toString());
		WDAPIJeton.saisieSupprimeJeton(fenetre.mWD_SAI_Ville, new WDChaine("Paris"));
		assertEquals(2, WDAPIJeton.saisieOccurrenceJeton(fenetre.mWD_SAI_Ville).getInt());
	}

	/**
	 * The input functions refuse a control of another kind, and the token functions an edit control without tokens,
	 * with a WL error; a token already there is refused (0) and the control keeps its tokens.
	 */
	@Test
	public void erreursDesFonctionsDeSaisie() throws Exception {
		GWDFFEN_Formulaire fenetre = GWDFFEN_Formulaire.ouvrir();
		try {
			WDAPISaisieAssistee.saisieAssisteeAjoute(fenetre.mWD_BTN_Valider, "Lyon");
			fail("a button has no assisted input");
		} catch (WDException e) {
			// the control is not an edit control
		}
		try {
			WDAPIJeton.saisieOccurrenceJeton(fenetre.mWD_SAI_Ville);
			fail("the edit control has no tokens");
		} catch (WDException e) {
			// tokens are not enabled on this control
		}
		fenetre.mWD_SAI_Ville.setProp(EWDPropriete.PROP_JETONACTIF, new WDBooleen(true));
		assertEquals(1, WDAPIJeton.saisieAjouteJeton(fenetre.mWD_SAI_Ville, "Lyon", "").getInt());
		assertEquals(0, WDAPIJeton.saisieAjouteJeton(fenetre.mWD_SAI_Ville, "lyon", "").getInt());
		assertEquals(1, WDAPIJeton.saisieOccurrenceJeton(fenetre.mWD_SAI_Ville).getInt());
	}

	/**
	 * The style that marks a mandatory edit control as long as it is empty, shown again while it stays empty, is taken
	 * off once the control is filled: the control gets its own frame back.
	 */
	@Test
	public void indicationSaisieObligatoireRetireeUneFoisRempli() throws Exception {
		GWDFFEN_Formulaire fenetre = GWDFFEN_Formulaire.ouvrir();
		Cadre propre = WDCadreFactory.creerCadre_GEN(1, 1, 0x808080, 0xFFFFFF, 0, 0);
		StyleInfo indication = new StyleInfo();
		indication.cadreExterieur = WDCadreFactory.creerCadre_GEN(1, 2, 0x0000FF, 0xFFFFFF, 0, 0);
		fenetre.mWD_SAI_Ville.setCadreExterieur(propre);
		ChampState controle = fenetre.mWD_SAI_Ville.getInputValidator();
		controle.setPendingAction(indication);
		controle.setDisplayFlags(true, false, false);
		fenetre.mWD_SAI_Ville.setProp(EWDPropriete.PROP_SAISIEOBLIGATOIRE, new WDBooleen(true));
		fenetre.mWD_SAI_Ville.setValeur("");
		fenetre.mWD_SAI_Ville.setValeur("");
		assertSame(indication.cadreExterieur, fenetre.mWD_SAI_Ville.cadreExterieur);
		fenetre.mWD_SAI_Ville.setValeur("Lyon");
		assertSame(propre, fenetre.mWD_SAI_Ville.cadreExterieur);
	}
}
