package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.print.PrintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

@RunWith(RobolectricTestRunner.class)
public class WDAPIPrintTest {

	/** The page contents of a document the print functions wrote: each deflated stream (after its dictionary), inflated. */
	public static String contenus(File f) throws Exception {
		final byte[] octets = Files.readAllBytes(f.toPath());
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < octets.length; i++) {
			if (octets[i] == 0x78 && i >= 4 && new String(octets, i - 4, 4, StandardCharsets.ISO_8859_1).equals(">>\n\n")) {
				final Inflater inflater = new Inflater();
				inflater.setInput(octets, i, octets.length - i);
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				final byte[] buf = new byte[4096];
				try {
					int n;
					while (!inflater.finished() && (n = inflater.inflate(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} catch (java.util.zip.DataFormatException e) {
					continue;
				}
				if (inflater.finished()) {
					sb.append(new String(out.toByteArray(), StandardCharsets.ISO_8859_1)).append('\n');
					i += (int) inflater.getBytesRead() - 1;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * A print job to a PDF file: a font created and chosen, lines of text (positions moving down one line each),
	 * a word left on the line, a frame, a line and an ellipse, a page break, a Code 128 barcode (drawn as an image), the
	 * end of the job; the file is the last one printed and holds both pages' contents. Sent to the printer, the document goes to Android's print service, which
	 * Robolectric doesn't provide: the error is reported.
	 */
	@Test
	public void impressionVersUnFichierPdf() throws Exception {
		AppStarter.start();
		final File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "impression.pdf");
		WDAPIPrint.iRaz();
		assertEquals(1, WDAPIPrint.iDestination(PrintManager.DESTINATION_PDF, pdf.getPath()).getInt());
		WDAPIPrint.iCreePolice(1, 12, PrintManager.POLICE_GRAS, "Times New Roman");
		WDAPIPrint.iImprime(WDAPIPrint.iPolice(1).getString() + "Permis de conduire");
		final double ligne = WDAPIPrint.iPosY().getDouble();
		assertEquals(12 * 1.2 * 25.4 / 72, ligne, 1e-6);
		WDAPIPrint.iImprimeMot("Nom : ");
		assertTrue(WDAPIPrint.iPosX().getDouble() > 0);
		WDAPIPrint.iImprime("Dupont (Jean)");
		assertEquals(2 * ligne, WDAPIPrint.iPosY().getDouble(), 1e-6);
		assertEquals(0, WDAPIPrint.iPosX().getDouble(), 0);
		WDAPIPrint.iCadre(10, 30, 80, 40, 1.0, 0xFF0000, 0, 0xC0C0C0);
		WDAPIPrint.iTrait(10, 80, 90, 80);
		WDAPIPrint.iEllipse(50, 120, 20, 10);
		assertEquals(1, WDAPIPrint.iNumPage().getInt());
		WDAPIPrint.iSautePage();
		WDAPIPrint.iImprime("Page 2");
		WDAPIPrint_CB.iImprimeCodeBarre("PERMIS-B-2024", 5, 10, 150, 90, 170);
		assertEquals(2, WDAPIPrint.iNumPage().getInt());
		WDAPIPrint.iFinImprime();

		assertEquals(pdf.getPath(), WDAPIPrint.iDernierFichier().getString());
		final String contenu = contenus(pdf);
		assertTrue(contenu, contenu.contains("(Permis de conduire) Tj"));
		assertTrue(contenu, contenu.contains("(Dupont \\(Jean\\)) Tj"));
		assertTrue(contenu, contenu.contains(" re\n"));
		assertTrue(contenu, contenu.contains("0.0 0.0 1.0 RG"));
		assertTrue(contenu, contenu.indexOf("(Page 2) Tj") > contenu.indexOf("(Permis de conduire) Tj"));
		assertTrue(contenu, contenu.indexOf(" Do\n") > contenu.indexOf("(Page 2) Tj"));
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("Times-Bold"));

		WDAPIPrint.iDestination(PrintManager.DESTINATION_IMPRIMANTE);
		WDAPIPrint.iImprime("Vers l'imprimante");
		WDAPIPrint.iFinImprime();
		final WDErreurNonFatale erreur = WDAppelContexte.getContexte().getNonFatalError();
		assertNotNull(erreur);
		assertFalse(WDAPIPrint.iDernierFichier().getString().equals(pdf.getPath()));
	}

	/**
	 * A barcode printed with an angle of 90 degrees: its image (width and height in the image's dictionary) is turned,
	 * higher than wide in the wide rectangle given.
	 */
	@Test
	public void codeBarresTourne() throws Exception {
		AppStarter.start();
		final File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "code.pdf");
		WDAPIPrint.iRaz();
		WDAPIPrint.iDestination(PrintManager.DESTINATION_PDF, pdf.getPath());
		WDAPIPrint_CB.iImprimeCodeBarre("PERMIS-B-2024", 5, 10, 150, 90, 170, 90);
		WDAPIPrint.iFinImprime();
		final Matcher image = Pattern.compile("<<\n\n\n\n(\\d+)\n(\\d+)\n")
			.matcher(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1));
		assertTrue(image.find());
		assertTrue(image.group(0), Integer.parseInt(image.group(1)) < Integer.parseInt(image.group(2)));
	}

	/**
	 * The rules text placement rests on: widths from the standard fonts' metrics (Courier: 600/1000 of the size a
	 * character; Helvetica: its own widths), a zone's height grows by whole lines as its text wraps at words, a zone too
	 * low prints only the characters of the lines that fit (without word break, the text stays on one line), and an
	 * unknown font number is an error.
	 */
	@Test
	public void mesuresEtZonesDeTexte() throws Exception {
		AppStarter.start();
		WDAPIPrint.iRaz();
		WDAPIPrint.iDestination(PrintManager.DESTINATION_PDF,
			new File(RuntimeEnvironment.getApplication().getFilesDir(), "zones.pdf").getPath());
		WDAPIPrint.iCreePolice(1, 10, 0, "Courier");
		WDAPIPrint.iCreePolice(2, 10, 0, "Helvetica");
		WDAPIPrint.iPolice(1);
		assertEquals(6 * 6 * 25.4 / 72, WDAPIPrint.iLargeurTexte("Permis").getDouble(), 1e-6);
		final double ligne = 10 * 1.2 * 25.4 / 72;
		assertEquals(ligne, WDAPIPrint.iHauteurTexte("Permis").getDouble(), 1e-6);
		final String texte = "Permis de conduire valable quinze ans";
		assertEquals(4 * ligne, WDAPIPrint.iHauteurZone(texte, 6 * 11 * 25.4 / 72).getDouble(), 1e-6);
		assertEquals("Permis de ".length(), WDAPIPrint.iImprimeZone(texte, 0, 0, 6 * 11 * 25.4 / 72, ligne).getInt());
		assertEquals(texte.length(), WDAPIPrint.iImprimeZone(texte, 0, 0, 6 * 11 * 25.4 / 72, ligne, 4, 0).getInt());
		WDAPIPrint.iPolice(2);
		final double helvetica = WDAPIPrint.iLargeurTexte("Wi").getDouble();
		assertEquals((944 + 222) / 100d * 25.4 / 72, helvetica, 1e-6);
		assertEquals("", WDAPIPrint.iPolice(9).getString());
		assertNotNull(WDAppelContexte.getContexte().getNonFatalError());
		WDAPIPrint.iRaz();
	}

	/**
	 * A document handed to Android's print service is written by its adapter each time the service asks (again after
	 * the user changes a setting in the preview): each write gives the whole file.
	 */
	@Test
	public void documentEcritAChaqueDemandeDuServiceDImpression() throws Exception {
		AppStarter.start();
		final File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "permis.pdf");
		Files.write(source.toPath(), "%PDF-1.4 Permis de conduire".getBytes(StandardCharsets.ISO_8859_1));
		final java.lang.reflect.Constructor<?> c = Class.forName("fr.pcsoft.wdjava.print.StreamPrintAdapter")
			.getDeclaredConstructor(String.class, InputStream.class);
		c.setAccessible(true);
		final PrintDocumentAdapter adaptateur = (PrintDocumentAdapter) c.newInstance(source.getName(), new FileInputStream(source));
		for (int i = 0; i < 2; i++) {
			final File copie = new File(source.getParentFile(), "apercu" + i + ".pdf");
			final String[] resultat = {null};
			adaptateur.onWrite(new PageRange[] {PageRange.ALL_PAGES}, ParcelFileDescriptor.open(copie,
				ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE), new CancellationSignal(),
				new PrintDocumentAdapter.WriteResultCallback() {
					@Override
					public void onWriteFinished(PageRange[] pages) {
						resultat[0] = "ok";
					}

					@Override
					public void onWriteFailed(CharSequence error) {
						resultat[0] = String.valueOf(error);
					}
				});
			assertEquals("ok", resultat[0]);
			assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copie.toPath()));
		}
		adaptateur.onFinish();
	}
}
