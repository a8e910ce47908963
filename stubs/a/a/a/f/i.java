// Stand-in for a.a.a.f.i, an obfuscated class of the barcode reading library that fr.pcsoft.wdjava.media.BarcodeHelper
// calls before decoding (not served). Written from that caller only: it prepares the reader with the app's
// context; the reading itself is zxing's (HybridBinarizer and MultiFormatReader in BarcodeHelper), which needs no
// preparation, so there is nothing to do.
package a.a.a.f;

import android.content.Context;

public final class i
{
	private i()
	{
	}

	public static void a(Context context)
	{
	}
}
