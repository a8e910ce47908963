// Stand-in for a.a.a.f.k, an obfuscated class of the barcode reading library used by
// fr.pcsoft.wdjava.media.BarcodeHelper (not served): the binarizer of the image to decode. Hands on to zxing's
// HybridBinarizer.
package a.a.a.f;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

public final class k extends Binarizer
{
	private final HybridBinarizer binarizer;

	public k(LuminanceSource source)
	{
		super(source);
		binarizer = new HybridBinarizer(source);
	}

	@Override
	public BitArray getBlackRow(int y, BitArray row) throws NotFoundException
	{
		return binarizer.getBlackRow(y, row);
	}

	@Override
	public BitMatrix getBlackMatrix() throws NotFoundException
	{
		return binarizer.getBlackMatrix();
	}

	@Override
	public Binarizer createBinarizer(LuminanceSource source)
	{
		return new k(source);
	}
}
