/*
 * Renders two known lines of text into a bitmap and reads them back through the OCR functions. The
 * tests cover plain text, text blocks with confidence and polygon, detected text zones, reading
 * limited to a rectangle or polygon, and a digits-only option. The language model directory is
 * loaded before any reading, and every test clears its languages at the end.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDRectangle;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ocr.WDOCROption;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The OCR functions read a picture through Tesseract (Debian's tessdata as the model directory: English and
 * French). Robolectric draws text only in its native graphics mode: in its default (legacy) mode a Canvas leaves
 * every pixel of the Bitmap at 0, so the pictures are drawn in native mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDAPIOCRTest {

	/**
	 * Directory holding the trained language files that ocrChargeLangue loads.
	 */
	private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

	/** Two lines of text, black on white, in the default font. */
	private static WDImage deuxLignes() {
		// 900 × 260 leaves room for both baselines (90 and 200) and for text 64 pixels high.
		final Bitmap image = Bitmap.createBitmap(900, 260, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(64);
		canvas.drawText("PERMIS DE CONDUIRE", 30, 90, paint);
		canvas.drawText("Lyon 2024", 30, 200, paint);
		return new WDImage(image);
	}

	/**
	 * Takes the polygon's first and third points as opposite corners, giving x and y of the top
	 * left, then x and y of the bottom right. It asserts the polygon has exactly four points so
	 * those indices exist.
	 */
	private static int[] boite(WDObjet polygone) {
		final WDCollectionBase points = (WDCollectionBase) polygone.getProp(EWDPropriete.PROP_POINT);
		assertEquals(4, points.getNbElementTotal());
		final WDObjet haut = points.getElementByIndice(0), bas = points.getElementByIndice(2);
		return new int[] {haut.getProp(EWDPropriete.PROP_X).getInt(), haut.getProp(EWDPropriete.PROP_Y).getInt(),
			bas.getProp(EWDPropriete.PROP_X).getInt(), bas.getProp(EWDPropriete.PROP_Y).getInt()};
	}

	/** The text of the picture, its text block (text, confidence, polygon) and its text zone are read back. */
	@Test
	public void lectureDeDeuxLignes() throws Exception {
		AppStarter.start();
		final WDImage image = deuxLignes();
		WDAPIOCR.ocrChargeLangue(TESSDATA);
		// The loaded directory is kept and reported back exactly as given.
		assertEquals(TESSDATA, WDAPIOCR.ocrRepertoireModele().getString());
		assertArrayEquals(new String[] {"PERMIS DE CONDUIRE", "Lyon 2024"},
			WDAPIOCR.ocrExtraitTexte(image).getString().trim().split("\n"));

		final WDTableauSimple blocs = (WDTableauSimple) WDAPIOCR.ocrExtraitBlocTexte(image);
		// Both lines come back as one block, not one block per line.
		assertEquals(1, blocs.getNbElementTotal());
		final WDObjet bloc = blocs.get(1);
		assertEquals("PERMIS DE CONDUIRE\nLyon 2024", bloc.getProp(EWDPropriete.PROP_TEXTE).getString().trim());
		assertTrue(bloc.getProp(EWDPropriete.PROP_INDICECONFIANCE).getInt() > 50);
		final int[] boite = boite(bloc.getProp(EWDPropriete.PROP_POLYGONE));
		// from the left of the text and above the first baseline to below the second one
		assertTrue(boite[0] >= 30 && boite[0] < 60 && boite[1] < 90 && boite[2] > 600 && boite[3] > 200);

		final WDTableauSimple zones = (WDTableauSimple) WDAPIOCR.ocrDetecteZoneTexte(image);
		assertEquals(1, zones.getNbElementTotal());
		// The detected zone covers the same box as the text block.
		assertArrayEquals(boite, boite(zones.get(1)));
		// Clears the loaded languages so the next test starts from its own ocrChargeLangue.
		WDAPIOCR.ocrSupprimeToutesLangues();
	}

	/** A zone (rectangle or polygon) limits the reading, the option in use filters it, a model without languages fails. */
	@Test
	public void zoneOptionEtModeleSansLangue() throws Exception {
		AppStarter.start();
		final WDImage image = deuxLignes();
		WDAPIOCR.ocrChargeLangue(TESSDATA);
		// The rectangle starts at y 130, below the first line (baseline 90) and above the second
		// (baseline 200), so only the second line is read.
		assertEquals("Lyon 2024", WDAPIOCR.ocrExtraitTexte(image, new WDRectangle(0, 130, 900, 130)).getString().trim());
		final WDObjet zone = ((WDTableauSimple) WDAPIOCR.ocrDetecteZoneTexte(image)).get(1);
		// The polygon of the detected zone covers both lines, so the whole text is read again.
		assertEquals("PERMIS DE CONDUIRE\nLyon 2024", WDAPIOCR.ocrExtraitTexte(image, zone).getString().trim());

		final WDOCROption option = new WDOCROption();
		option.setProp(EWDPropriete.PROP_NOMBREUNIQUEMENT, new WDBooleen(true));
		// Once set, the option applies to the later reads without being passed to them. Only the
		// digits of the second line remain.
		WDAPIOCR.ocrParametre(option);
		assertEquals("2024", WDAPIOCR.ocrExtraitTexte(image).getString().trim());

		final File sansLangue = new File(RuntimeEnvironment.getApplication().getFilesDir(), "modele");
		sansLangue.mkdirs();
		// The empty directory holds no language files, so loading it records a non-fatal error
		// that names the file extension it looked for.
		WDAPIOCR.ocrChargeLangue(sansLangue.getPath());
		final WDErreurNonFatale erreur = WDAppelContexte.getContexte().getNonFatalError();
		assertNotNull(erreur);
		assertTrue(erreur.getMessage(), erreur.getMessage().contains(".traineddata"));
		WDAPIOCR.ocrSupprimeToutesLangues();
	}
}
