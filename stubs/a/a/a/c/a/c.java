// Stand-in for a.a.a.c.a.c, an obfuscated class of the barcode reading library used by
// fr.pcsoft.wdjava.media.BarcodeHelper (not served): the reader that finds and decodes a barcode in an image.
// Hands on to zxing's MultiFormatReader.
package a.a.a.c.a;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

public final class c
{
	public Result b(BinaryBitmap image) throws NotFoundException
	{
		return new MultiFormatReader().decode(image);
	}
}
