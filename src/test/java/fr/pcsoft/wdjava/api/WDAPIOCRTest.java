package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurNonFatale;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ocr.WDOCROption;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WDAPIOCRTest {

	/**
	 * J71: no OCR library that runs without native code is served, so the engine is a plain stand-in: the model
	 * directory and the ocrOption settings are kept as the engine keeps them, and recognising the text of an image
	 * reports that no OCR engine is available.
	 */
	@Test
	public void reconnaissanceSansMoteur() throws Exception {
		AppStarter.start();
		final File modeles = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tessdata");
		modeles.mkdirs();
		WDAPIOCR.ocrChargeLangue(modeles.getPath());
		assertEquals(modeles.getPath(), WDAPIOCR.ocrRepertoireModele().getString());

		final WDOCROption option = new WDOCROption();
		option.setProp(EWDPropriete.PROP_LISTEMOT, new WDChaine("permis\nconduire"));
		option.setProp(EWDPropriete.PROP_NOMBREUNIQUEMENT, new WDBooleen(true));
		assertEquals("permis\nconduire", option.getProp(EWDPropriete.PROP_LISTEMOT).getString());
		assertTrue(option.getProp(EWDPropriete.PROP_NOMBREUNIQUEMENT).getBoolean());
		WDAPIOCR.ocrParametre(option);

		final Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		assertEquals("", WDAPIOCR.ocrExtraitTexte(new WDImage(image)).getString());
		final WDErreurNonFatale erreur = WDAppelContexte.getContexte().getNonFatalError();
		assertNotNull(erreur);
		assertTrue(erreur.getMessage(), erreur.getMessage().contains("OCR"));
	}
}
