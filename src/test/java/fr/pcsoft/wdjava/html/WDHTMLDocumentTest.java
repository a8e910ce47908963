/*
 * Runs WDAPIHTMLDocument's functions on one document object. htmlOuvre parses the text into it,
 * and the search functions return elements, or collections of elements, whose properties are read
 * and written. htmlConstruitChaine then serialises that same object. Found elements stay linked to
 * their document: a text set on one of them shows up in the rebuilt HTML.
 */
package fr.pcsoft.wdjava.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPIHTMLDocument;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WDHTMLDocumentTest {

	/**
	 * An HTML document is opened from its text, its elements are found by id, tag, class and name and read, one
	 * is changed, and the document is built back into HTML with the change.
	 */
	@Test
	public void documentOuvertChercheModifieEtReconstruit() throws Exception {
		AppStarter.start();
		// The second argument, 1, is passed as is; the document holds one paragraph, a two-cell
		// table and an input.
		WDObjet doc = WDAPIHTMLDocument.htmlOuvre("<html><body><p id=\"titre\" class=\"t\">Permis</p>"
			+ "<table><tr><td>A</td><td>B</td></tr></table><input name=\"nom\" value=\"x\"></body></html>", 1);

		WDObjet titre = WDAPIHTMLDocument.htmlChercheElementParId(doc, "titre");
		// PROP_TEXTE gives the element's text content, and PROP_NOM gives its tag name in lower
		// case.
		assertEquals("Permis", titre.getProp(EWDPropriete.PROP_TEXTE).getString());
		assertEquals("p", titre.getProp(EWDPropriete.PROP_NOM).getString());

		// The searches by tag, class and name return collections, checked with checkType, while
		// the search by id returns a single element.
		IWDCollection cellules = WDAPIHTMLDocument.htmlChercheElementParBalise(doc, "td").checkType(IWDCollection.class);
		assertEquals(2, cellules.getNbElementTotal());
		// getElementByIndice is zero-based here: index 1 is the second cell in document order.
		assertEquals("B", cellules.getElementByIndice(1).getProp(EWDPropriete.PROP_TEXTE).getString());
		assertEquals(1, WDAPIHTMLDocument.htmlChercheElementParClasse(doc, "t").checkType(IWDCollection.class).getNbElementTotal());
		assertEquals("input", WDAPIHTMLDocument.htmlChercheElementParNom(doc, "nom").checkType(IWDCollection.class)
			.getElementByIndice(0).getProp(EWDPropriete.PROP_NOM).getString());

		titre.setProp(EWDPropriete.PROP_TEXTE, new WDChaine("Permis de conduire"));
		// The attributes come back in their original order and quoting, so the whole opening tag
		// can be matched as plain text.
		assertTrue(WDAPIHTMLDocument.htmlConstruitChaine(doc).getString().contains("<p id=\"titre\" class=\"t\">Permis de conduire</p>"));
	}
}
