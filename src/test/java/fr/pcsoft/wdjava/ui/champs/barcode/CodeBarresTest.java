package fr.pcsoft.wdjava.ui.champs.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.fendenex.capture_piece_d_identite.wdgen.AppStarter;
import com.fendenex.capture_piece_d_identite.wdgen.TestWindow;

import fr.pcsoft.wdjava.api.WDAPICodeBarres;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.media.BarcodeHelper;
import fr.pcsoft.wdjava.media.WDCodeBarres;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeBarresTest {

	/**
	 * The part that can be reached: CBDécode finds the QR code in a photo (a PNG buffer) and reads its content
	 * (zxing decodes it). Rendering a code (the barcode control, the print functions) stops on the hidden name of the
	 * character set given to zxing's writer, and capture on MessageDispatcher's hidden names (see the notes).
	 */
	@Test
	public void decodeUnePhoto() throws Exception {
		AppStarter.start();
		BitMatrix matrice = new QRCodeWriter().encode("PERMIS-2024-0042", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				photo.setPixel(x, y, matrice.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);

		WDCodeBarres lu = (WDCodeBarres) WDAPICodeBarres.cbDecode(new WDBuffer(png.toByteArray()));
		assertEquals("PERMIS-2024-0042", lu.getValue());
	}

	/**
	 * A barcode control draws its Code 128 value over its whole size (300 by 100), also turned by half a turn.
	 */
	@Test
	public void champCodeBarres() throws Exception {
		AppStarter.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GWDFFEN_CodeBarres fenetre = new GWDFFEN_CodeBarres();
		TestWindow.open(fenetre);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap dessin = ((BitmapDrawable) ((ImageView) fenetre.mWD_CB_Permis.barcodeView.getChildAt(1)).getDrawable()).getBitmap();
		assertEquals(300, dessin.getWidth());
		assertEquals(100, dessin.getHeight());

		fenetre.mWD_CB_Permis.setOption(BarcodeHelper.ROTATION_180);
		shadowOf(Looper.getMainLooper()).idle();
		dessin = ((BitmapDrawable) ((ImageView) fenetre.mWD_CB_Permis.barcodeView.getChildAt(1)).getDrawable()).getBitmap();
		assertEquals(300, dessin.getWidth());
		assertEquals(100, dessin.getHeight());
	}
}
