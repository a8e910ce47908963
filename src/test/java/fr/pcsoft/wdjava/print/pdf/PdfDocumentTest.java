package fr.pcsoft.wdjava.print.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.api.WDAPIPrintTest;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfDocumentTest {

	/** Operators and strings of a content stream, as the PDF library parses it. */
	private static List<String> jetons(String contenu) throws Exception {
		final List<String> jetons = new ArrayList<String>();
		for (Object o : new PDFStreamParser(contenu.getBytes(StandardCharsets.ISO_8859_1)).parse()) {
			if (o instanceof Operator) {
				jetons.add(((Operator) o).getName());
			} else if (o instanceof COSString) {
				jetons.add("(" + ((COSString) o).getString() + ")");
			}
		}
		return jetons;
	}

	/**
	 * What can be reached: a document written page by page (text in a standard font, with an accented letter and
	 * parentheses, a framed and filled rectangle, a JPEG image), then read back: the PDF library parses each page's
	 * content into the operators and strings written, and each object starts at the offset the cross-reference table
	 * gives. The words of the file's frame (header, obj/endobj, dictionary keys, xref, trailer) are hidden strings that
	 * come out empty, so the PDF library can't open the file as a whole.
	 */
	@Test
	public void documentEcritPuisRelu() throws Exception {
		AppStarter.start();
		final File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "document.pdf");
		final PdfDocument doc = PdfDocument.create(f);
		final PdfPage page = doc.getPageContext();
		page.applySettings(page.createSettings("Helvetica", 10, false, false, false, false, 0));
		page.fitText("Catégorie (B)", 0, 0, 0, 0, 0, 0);
		page.printRegion(10, 20, 30, 15, 0.5, WDColor.getRed(), WDColor.getYellow(), null);
		final Bitmap b = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		page.drawPicture(new BitmapImage(b), 50, 50, 20, 10);
		page.newPage();
		page.fitText("Page deux", 0, 0, 0, 0, 0, 0);
		assertEquals(2, page.getPageCount());
		page.finishDocument();

		final String[] contenus = WDAPIPrintTest.contenus(f).split("\n(?=BT\n)");
		final List<String> page1 = jetons(contenus[0]);
		assertEquals(List.of("BT", "rg", "Tf", "Td", "(Catégorie (B))", "Tj", "ET", "q", "w", "J", "j", "RG", "rg", "re",
			"B", "Q", "q", "cm", "Do", "Q"), page1);
		assertEquals(List.of("BT", "rg", "Tf", "Td", "(Page deux)", "Tj", "ET"), jetons(contenus[1]));

		final byte[] octets = Files.readAllBytes(f.toPath());
		final String texte = new String(octets, StandardCharsets.ISO_8859_1);
		final String[] lignes = texte.trim().split("\n");
		final int startxref = Integer.parseInt(lignes[lignes.length - 1].trim());
		String table = null;
		for (String l : texte.substring(startxref).split("\n")) {
			if (l.matches("([0-9]{10})+") && l.length() > 10) {
				table = l;
				break;
			}
		}
		final int nbObjets = table.length() / 10;
		assertTrue(nbObjets >= 9);
		for (int i = 0; i < nbObjets; i++) {
			final int offset = Integer.parseInt(table.substring(i * 10, i * 10 + 10));
			assertTrue("object " + (i + 1), texte.startsWith((i + 1) + "\n", offset));
		}
		assertTrue(texte.contains("\u00FF\u00D8\u00FF"));
	}

	/** A compressed stream written into the document leaves it open: what follows it is written too. */
	@Test
	public void fluxCompresseSuiviDuResteDuDocument() throws Exception {
		AppStarter.start();
		final File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "compresse.pdf");
		final PdfOutputStream out = new PdfOutputStream(new FileOutputStream(f));
		out.writeCompressed("BT (Permis) Tj ET");
		out.writeLine("endstream");
		out.close();
		final String texte = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(texte, texte.endsWith("endstream\n"));
		assertEquals(out.getBytesWritten(), texte.length());
	}
}
