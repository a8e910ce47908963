/*
 * Drives one named XML document through WDXMLManager's static functions; every call names the
 * document, and several of them move or use the element the last call left current.
 */
package fr.pcsoft.wdjava.xml.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WDXMLManagerTest {

	/**
	 * An XML document opened under a name from its text, read at its current position (root, then a child), searched
	 * by attribute, changed, extracted to a second document and built back into a string; then closed.
	 */
	@Test
	public void documentLuParcouruModifieEtReconstruit() throws Exception {
		AppStarter.start();
		WDXMLManager.createDocument("Permis", new WDChaine(
			"<permis><titulaire id=\"1\">Dupont</titulaire><titulaire id=\"2\">Durand</titulaire></permis>"));
		assertEquals("permis", WDXMLManager.getNodeName("Permis"));
		assertEquals(2, WDXMLManager.getChildCount("Permis"));
		assertTrue(WDXMLManager.checkIndex("Permis", 1));
		assertEquals("Dupont", WDXMLManager.getAttributeValue("Permis", "", 0));
		// A match moves the current element to the one with id 2, so the next read gives Durand.
		assertTrue(WDXMLManager.matchAttribute("Permis", "id", "2", 0, false));
		assertEquals("Durand", WDXMLManager.getAttributeValue("Permis", "", 0));
		assertFalse(WDXMLManager.matchAttribute("Permis", "id", "3", 0, false));
		// Matching the text moves back to the first holder, whose value then becomes Martin.
		assertTrue(WDXMLManager.matchText("Permis", "titulaire", "Dupont", false));
		assertTrue(WDXMLManager.setNodeValue("Permis", "Martin"));
		assertTrue(WDXMLManager.addEntry("Permis", "Extrait"));
		// Any XML declaration the build adds is stripped before comparing.
		assertEquals("<titulaire id=\"1\">Martin</titulaire>", WDXMLManager.construireChaine("Extrait", 0, "").replaceAll("<\\?xml[^>]*\\?>", "").trim());
		// The change shows in the source text of Permis, here the content of its permis element.
		assertEquals("<titulaire id=\"1\">Martin</titulaire><titulaire id=\"2\">Durand</titulaire>", WDXMLManager.findElementText(WDXMLManager.getSource("Permis"), "permis", 1, 0));

		assertTrue(WDXMLManager.closeDocument("Permis"));
		// Closing a name no longer open returns false instead of throwing.
		assertFalse(WDXMLManager.closeDocument("Permis"));
		try {
			WDXMLManager.getNodeName("Permis");
			fail("closed document");
		} catch (WDException e) {
			// the document is unknown once closed
		}
	}
}
