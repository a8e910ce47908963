/*
 * Builds a NinePatchDrawable from a bitmap. The mode set at construction picks one stretchable
 * column and one stretchable row. buildPatchChunk then packs those four edges into a nine-patch
 * chunk.
 */
package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Factory d'un BitmapDrawable de type NinePatch
 *
 */
public class NinePatchFactory
		implements BitmapDrawableFactory
{
	private static final String	errorMessage	= decodeChars(toCharKey(
		            ""));

	/**
	 * Mode de partitionnement du ninepatch : 1 étirer, 2 épouser, 3 padding
	 */
	private int				mode	= 2;

	private Rect	padding	= null;

	/**
	 * Mode 3 gets an empty Rect, so every edge sits on the image border and the whole image
	 * stretches.
	 */
	public NinePatchFactory(int _iMode)
	{
		mode = _iMode;
		if (mode == 3)
		{
			padding = new Rect();
		}
	}

	public NinePatchFactory(Rect _oPadding)
	{
		mode = 3;
		padding = _oPadding;
	}

	@Override
	public Drawable createDrawable(Bitmap _image)
	{
		int iLeft = 0;
		int iRight = 0;
		int iTop = 0;
		int iBottom = 0;

		int iWidth = _image.getWidth();
		int iHeight = _image.getHeight();
		switch (mode)
		{
			case 1 : // étirer
				// Example: width 100 gives iLeft 42 and iRight 58, a centred 16-pixel stretch
				// column. At 32 pixels or less the whole width stretches, and the row always spans
				// the full height.
				if (iWidth > 32)
					iLeft = (iWidth - 16) / 2;
				iRight = iWidth - iLeft;
				iBottom = iHeight;
				break;
			default :
				DebugAsserts.fail(errorMessage);
				// mode inconnu : traité comme le mode 2
			case 2 : // épouser
				// Example: a 100x50 image gives columns 10..90 and rows 17..33, keeping 10-pixel
				// side borders around a centred 16-pixel stretch row.
				if (iWidth > 20)
					iLeft = 10;
				iRight = iWidth - iLeft;
				if (iHeight > 32)
					iTop = (iHeight - 16) / 2;
				iBottom = iHeight - iTop;
				break;
			case 3 : // padding
			{
				iLeft = padding.left;
				iTop = padding.top;
				// Padding values are insets from each edge: width 100 with padding.right 10 puts
				// iRight at 90.
				iBottom = _image.getHeight() - padding.bottom;
				iRight = _image.getWidth() - padding.right;
			}
				break;
		}

		final ByteBuffer oBuffer = buildPatchChunk(iTop, iLeft, iBottom, iRight);

		NinePatchDrawable oDrawable = new NinePatchDrawable(
				ApplicationManager.getInstance().getResources(), _image, oBuffer.array(),
				new Rect(), null);

		return oDrawable;
	}

	/**
	 * Construit le chunk ninepatch transmis au NinePatchDrawable
	 * 
	 * @param _iTopWrap
	 *            int
	 * @param _iLeftWrap
	 *            int
	 * @param _iBottomWrap
	 *            int
	 * @param _iRightWrap
	 *            int
	 * @return ByteBuffer
	 */
	private static ByteBuffer buildPatchChunk(int _iTopWrap, int _iLeftWrap, int _iBottomWrap,
			int _iRightWrap)
	{
		// 84 bytes: a 4-byte header (the last three bytes count 2 x divisions, 2 y divisions and 9
		// colours), then seven ints left at 0, the four divisions, and one colour entry per cell
		// of the 3x3 grid.
		final ByteBuffer oBuffer = ByteBuffer.allocate(84)
				.order(ByteOrder.nativeOrder());

		oBuffer.put((byte) 1);
		oBuffer.put((byte) 2);
		oBuffer.put((byte) 2);
		oBuffer.put((byte) 9);

		oBuffer.putInt(0);
		oBuffer.putInt(0);

		oBuffer.putInt(0);
		oBuffer.putInt(0);

		oBuffer.putInt(0);
		oBuffer.putInt(0);
		oBuffer.putInt(0);

		oBuffer.putInt(_iLeftWrap);
		oBuffer.putInt(_iRightWrap);

		oBuffer.putInt(_iTopWrap);
		oBuffer.putInt(_iBottomWrap);

		oBuffer.putInt(1);
		oBuffer.putInt(1);
		oBuffer.putInt(1);
		oBuffer.putInt(1);
		oBuffer.putInt(1);
		oBuffer.putInt(1);
		oBuffer.putInt(1);
		oBuffer.putInt(1);
		oBuffer.putInt(1);

		return oBuffer;
	}

	/**
	 * XORs each char in place with a key that cycles every five positions, then interns the
	 * result.
	 */
	private static String decodeChars(char[] _aChars)
	{
		final int iCount = _aChars.length;
		for (int i = 0; iCount > i; i++)
		{
			int iXorKey;
			switch (i % 5)
			{
				case 0 :
					iXorKey = '!';
					break;
				case 1 :
					iXorKey = 0x1c;
					break;
				case 2 :
					iXorKey = 0x10;
					break;
				case 3 :
					iXorKey = 'j';
					break;
				default :
					iXorKey = 'K';
					break;
			}
			_aChars[i] = (char) (_aChars[i] ^ iXorKey);
		}
		return new String(_aChars).intern();

	}

	/**
	 * Only a single-char string gets this extra XOR; longer ones pass through unchanged.
	 */
	private static char[] toCharKey(String _sKey)
	{
		char[] _aChars = _sKey.toCharArray();
		if (_aChars.length == 1)
			_aChars[0] = (char) (_aChars[0] ^ 0x4b);
		return _aChars;
	}

}
