/*
 * Builds PDF files with the PDF library and reads them back through the PDF functions. It checks
 * page counts, text, title, saving, protection, passwords, merging and relative paths. It also
 * checks that the PDF reader control reports a failure to open a file. Every file lives in the
 * app's files directory, which is also what a bare file name resolves against.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.champs.pdf.WDChampLecteurPDF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WDAPIPDFTest {

	/** A PDF made with the PDF library: one page of text per string, a title, and a password if one is given. */
	private static File pdf(String nom, String titre, String motDePasse, String... pages) throws Exception {
		// Files go in the app's files directory so that the bare names used later resolve to them.
		final File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), nom);
		try (PDDocument doc = new PDDocument()) {
			for (String texte : pages) {
				final PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
					// Each page's text starts 72 points from the left and 700 from the bottom.
					cs.newLineAtOffset(72, 700);
					cs.showText(texte);
					cs.endText();
				}
			}
			doc.getDocumentInformation().setTitle(titre);
			if (motDePasse != null) {
				// The given password opens the file as its user, and the first argument is a
				// separate owner password. Protection is applied when the document is saved.
				doc.protect(new StandardProtectionPolicy("proprietaire", motDePasse, new AccessPermission()));
			}
			doc.save(f);
		}
		return f;
	}

	/**
	 * PDF files read through the PDF functions (the native PDF module handed on to the PDF library): pages
	 * counted, text extracted (also by a path relative to the app's directory), a pdfDocument opened with its title and pages, a protected file told so and read with
	 * its password, two files merged; the PDF reader control reports that it can't open a document (its page rendering
	 * is the maker's native PDFium library, declared as JNI methods of WDPDFium, which is not part of this build).
	 */
	@Test
	public void lectureDeDocumentsPdf() throws Exception {
		AppStarter.start();
		final File permis = pdf("permis.pdf", "Permis de conduire", null, "Categorie B", "Valable 15 ans");
		final File carte = pdf("carte.pdf", "Carte", "s3cret", "Carte grise");

		assertEquals(2, WDAPIPDF.pdfNombreDePages(permis.getPath()).getInt());
		final String texte = WDAPIPDF.pdfVersTexte(permis.getPath()).getString();
		// The second page's text must come after the first's, so pages are extracted in order.
		assertTrue(texte, texte.contains("Categorie B") && texte.indexOf("Valable 15 ans") > texte.indexOf("Categorie B"));
		final WDObjet doc = WDAPIPDF.pdfOuvre(new WDChaine(permis.getPath()));
		assertEquals("Permis de conduire", doc.getProp(EWDPropriete.PROP_TITRE).getString());
		assertEquals(2, ((JniCollectionBase) doc.getProp(EWDPropriete.PROP_PAGE)).getNbElementTotal());
		final File copie = new File(permis.getParentFile(), "copie.pdf");
		assertTrue(WDAPIPDF.pdfSauve(doc, copie.getPath()).getBoolean());
		// Closed before the copy is counted, so the copy is read from the file that pdfSauve
		// wrote.
		WDAPIPDF.pdfFerme(doc);
		assertEquals(2, WDAPIPDF.pdfNombreDePages(copie.getPath()).getInt());

		assertFalse(WDAPIPDF.pdfEstProtege(permis.getPath()).getBoolean());
		assertTrue(WDAPIPDF.pdfEstProtege(carte.getPath()).getBoolean());
		assertEquals(2, WDAPIPDF.pdfNombreDePages(permis.getName()).getInt());
		assertTrue(WDAPIPDF.pdfVersTexte(permis.getName()).getString().contains("Categorie B"));
		assertTrue(WDAPIPDF.pdfEstProtege(carte.getName()).getBoolean());
		assertTrue(WDAPIPDF.pdfVersTexte(carte.getPath(), "s3cret").getString().contains("Carte grise"));
		final File fusion = new File(permis.getParentFile(), "fusion.pdf");
		// Files and passwords come in pairs, an empty password for the unprotected file. 2 + 1
		// pages give 3.
		assertTrue(WDAPIPDF.pdfFusionneAvecMotDePasse(fusion.getPath(), new WDChaine(permis.getPath()), new WDChaine(""),
			new WDChaine(carte.getPath()), new WDChaine("s3cret")).getBoolean());
		assertEquals(3, WDAPIPDF.pdfNombreDePages(fusion.getPath()).getInt());

		// A wrong password doesn't throw: the failure is left as a non-fatal error in the call
		// context.
		WDAPIPDF.pdfNombreDePages(carte.getPath(), "faux");
		WDErreurNonFatale erreur = WDAppelContexte.getContexte().getNonFatalError();
		assertNotNull(erreur);

		final WDChampLecteurPDF lecteur = new WDChampLecteurPDF();
		assertFalse(WDAPILecteurPDF.lecteurPDFOuvre(lecteur, new WDChaine(permis.getPath())).getBoolean());
		erreur = WDAppelContexte.getContexte().getNonFatalError();
		// The detail names the file it couldn't open, and the control is left with no pages.
		assertTrue(erreur.getDetail(), erreur.getDetail().contains("permis.pdf"));
		assertEquals(0, lecteur.getProp(EWDPropriete.PROP_NOMBREPAGE).getInt());
	}
}
