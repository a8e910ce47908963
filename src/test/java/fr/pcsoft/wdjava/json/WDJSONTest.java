/*
 * Checks WDJSON both as a value parsed from text and as a tree built by member access. Reading
 * goes through getElement and get, writing goes through setValeur on elements, and getString
 * serialises. org.json is used only to parse that output back for checking.
 */
package fr.pcsoft.wdjava.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WDJSONTest {

	/**
	 * A JSON variable of the running app is given a JSON text (parsed on assignment), its members are read as
	 * the generated code reads them (j.nom, j.tab[2], j.sous.x); another one is built member by member and written out; the first is written back, its array as an array.
	 */
	@Test
	public void texteAnalyseLuModifieEtReecrit() throws Exception {
		AppStarter.start();
		WDJSON j = new WDJSON();
		j.setValeur(new WDChaine("{\"nom\":\"Dupont\",\"tab\":[1,2,3],\"sous\":{\"x\":12.5},\"ok\":true}"));

		assertEquals("Dupont", j.getElement("nom").getString());
		// get on an array member is 1-based: index 2 of [1,2,3] is 2.
		assertEquals(2, j.getElement("tab").get(2).getInt());
		assertEquals(12.5, j.getElement("sous").getElement("x").getDouble(), 0);
		assertTrue(j.getElement("ok").getValeur().getBoolean());

		WDJSON ecrit = new WDJSON();
		// Members are created on access: getElement on an empty object gives a member that
		// setValeur fills, and the nested getElement calls below also create the sous object.
		ecrit.getElement("nom").setValeur(j.getElement("nom").getValeur());
		// The WDEntier4 is written as a JSON number, so getInt reads back 42.
		ecrit.getElement("sous").getElement("x").setValeur(new WDEntier4(42));
		JSONObject relu = new JSONObject(ecrit.getString());
		assertEquals("Dupont", relu.getString("nom"));
		assertEquals(42, relu.getJSONObject("sous").getInt("x"));

		// the text read is written back whole, its array as a JSON array
		JSONObject reecrit = new JSONObject(j.getString());
		// The array's text is compared, so it must be written compactly, without spaces.
		assertEquals("[1,2,3]", reecrit.getJSONArray("tab").toString());
		assertEquals(12.5, reecrit.getJSONObject("sous").getDouble("x"), 0);
		assertTrue(reecrit.getBoolean("ok"));
	}
}
