/*
 * Renders one PDF page into a bitmap and draws it scaled to the drawable's bounds. open checks the
 * file's '%PDF' header and wraps the file in a PdfRenderer. The stream, raw-resource and
 * byte-array factories first copy the data into a cache-directory temp file, then call open.
 * Renderer creation and page rendering share one static lock.
 */
package fr.pcsoft.wdjava.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Embedded PDF page image renderer
 */
public class PdfPageDrawable
		extends Drawable
{

	private PdfRenderer		renderer;
	/**
	 * Stays -1 until a page renders; renderPage refuses to re-render the index stored here.
	 */
	private int				pageIndex	= -1;
	private Bitmap			bitmap		= null;
	private Paint			paint		= null;

	@Override
	public void draw(Canvas _canvas)
	{
		if (bitmap == null)
			return;
		// A null source rectangle scales the whole bitmap into the current bounds.
		_canvas.drawBitmap(bitmap, null, getBounds(), getPaint());
	}

	/**
	 * Created on first use. After release a fresh default paint replaces it, so any earlier alpha
	 * and colour filter are lost.
	 */
	private Paint getPaint()
	{
		if (paint == null)
			paint = new Paint();
		return paint;
	}

	@Override
	public void setAlpha(int _alpha)
	{
		Paint oPaint = getPaint();
		if (_alpha != oPaint.getAlpha())
		{
			oPaint.setAlpha(_alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter _colorFilter)
	{
		getPaint().setColorFilter(_colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity()
	{
		int iOpacity;
		if (bitmap != null && !bitmap.hasAlpha()
				&& (paint == null || paint.getAlpha() >= 255))
			iOpacity = PixelFormat.OPAQUE;
		else
			iOpacity = PixelFormat.TRANSLUCENT;

		return iOpacity;
	}

	public final void release()
	{
		paint = null;
		if (renderer != null)
		{
			renderer.close();
			renderer = null;
		}
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Static, so renderer construction and page rendering are serialised across all instances.
	 */
	private static final Object	synchronizedRenderer	= new Object();

	private PdfPageDrawable(ParcelFileDescriptor _pdfDescriptor)
			throws IOException
	{
		synchronized (synchronizedRenderer)
		{
			renderer = new PdfRenderer(_pdfDescriptor);
		}
	}

	public final int getPageCount()
	{
		return renderer.getPageCount();
	}

	public final boolean renderPage(int _iPageIndex, boolean _bToHeight)
	{
		// Returns true only when a different, in-range page was opened and rendered. A repeated
		// index or a null page gives false.
		if (_iPageIndex >= 0 && _iPageIndex < getPageCount() && pageIndex != _iPageIndex)
		{
			// The old bitmap is recycled only when _bToHeight is set. Otherwise it is just
			// dropped, so one taken earlier from getBitmap stays usable.
			if (bitmap != null && _bToHeight)
				bitmap.recycle();
			bitmap = null;

			synchronized (synchronizedRenderer)
			{
				final PdfRenderer.Page oPage = renderer.openPage(_iPageIndex);
				if (oPage != null)
				{
					bitmap = Bitmap.createBitmap(DisplayUtils.toPixelsDefault(oPage.getWidth(), 3),
							DisplayUtils.toPixelsDefault(oPage.getHeight(), 3), Bitmap.Config.ARGB_8888);
					// création de l'image du document PDF
					oPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
					// PdfRenderer allows one open page at a time, so the page is closed while
					// still under the lock.
					oPage.close();
					pageIndex = _iPageIndex;
					invalidateSelf();
					return true;
				}
			}
		}
		return false;
	}

	public final int getPageIndex()
	{
		return pageIndex;
	}

	private final static String[]	strings	= new String[] { decodeChars(toCharKey("")),
			decodeChars(toCharKey("")) };

	public static PdfPageDrawable open(String _sPdfPath)
	{
		PdfPageDrawable oDrawable = null;
		try
		{
			File oPdfFile = FileUtils.resolvePath(_sPdfPath);
			// un fichier trop court pour lire l'en-tête est tout de même transmis au renderer
			boolean bIsPdf = true;
			FileInputStream fis = null;
			try
			{
				byte[] aFirstBytes = new byte[4];
				fis = new FileInputStream(oPdfFile);
				if (fis.read(aFirstBytes) == aFirstBytes.length)
				{
					// Any other first four bytes make open return null without opening a
					// descriptor.
					bIsPdf = aFirstBytes[0] == '%' && aFirstBytes[1] == 'P'
							&& aFirstBytes[2] == 'D' && aFirstBytes[3] == 'F';
				}
			}
			catch (IOException _e)
			{
				throw _e;
			}
			finally
			{
				StreamUtils.closeQuietly((Closeable) fis);
			}

			if (bIsPdf)
			{
				ParcelFileDescriptor oPdfFileDescriptor = ParcelFileDescriptor.open(oPdfFile,
						ParcelFileDescriptor.MODE_READ_ONLY);
				if (oPdfFileDescriptor != null)
					oDrawable = new PdfPageDrawable(oPdfFileDescriptor);
			}
		}
		catch (IOException _e)
		{
			// Any IOException here, including the one rethrown from the header read, is logged and
			// null is returned.
			DebugAsserts.logThrowable(_e);
		}
		return oDrawable;
	}

	public static PdfPageDrawable openStream(InputStream _inStream)
	{
		PdfPageDrawable oDrawable = null;
		try
		{
			// A missing temp file or a failed copy leaves the result null.
			File oTempFile = FileUtils.createTempFile(strings[1], strings[0],
					ApplicationManager.getInstance().getCacheDir());
			if (oTempFile != null && oTempFile.exists())
			{
				StreamUtils.copyToFile(_inStream, oTempFile);
				oDrawable = open(oTempFile.getPath());
			}
		}
		catch (IOException _e)
		{
			DebugAsserts.logThrowable(_e);
		}
		return oDrawable;
	}

	public static PdfPageDrawable openResource(int _iPdfRawResId)
	{
		PdfPageDrawable oDrawable = null;
		try
		{
			oDrawable = openStream(ResourceManager.openRawStream(_iPdfRawResId));
		}
		catch (IOException _e)
		{
			DebugAsserts.logThrowable(_e);
		}
		return oDrawable;
	}

	public static PdfPageDrawable openBytes(byte[] _aPdfBytes)
	{
		final ByteArrayInputStream oBytesInStream = new ByteArrayInputStream(_aPdfBytes);
		return openStream(oBytesInStream);
	}

	/**
	 * Returns the live bitmap: null before any render or after release, and later recyclable by
	 * release or renderPage.
	 */
	public final Bitmap getBitmap()
	{
		return bitmap;
	}

	/**
	 * XORs each char in place with a key cycling every five positions, then interns the result.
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
					iXorKey = 'I';
					break;
				case 1 :
					iXorKey = 'J';
					break;
				case 2 :
					iXorKey = 'a';
					break;
				case 3 :
					iXorKey = 0x7f;
					break;
				default :
					iXorKey = 'W';
					break;
			}
			_aChars[i] = (char) (_aChars[i] ^ iXorKey);
		}
		return new String(_aChars).intern();

	}

	private static char[] toCharKey(String _sKey)
	{
		char[] _aChars = _sKey.toCharArray();
		if (_aChars.length == 1)
			_aChars[0] = (char) (_aChars[0] ^ 0x57);
		return _aChars;
	}
}
