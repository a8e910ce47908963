/*
 * Renders barcodes to Android bitmaps with ZXing, decodes them from images, launches a camera
 * capture, and maps between numeric format ids, format name strings and ZXing BarcodeFormat
 * values. renderBitmap encodes the content and paints the module matrix into an ARGB pixel array,
 * scaling square DATA_MATRIX output by whole multiples. It then rotates the bitmap according to
 * the option flags, and an optional monitor lets a caller cancel between steps. decodeImage and
 * captureCode both yield a WDCodeBarres, and decodeImage builds its numeric id from ZXing's format
 * name through idFromName. All string constants are produced at class load by passing stored
 * strings through toDecodeChars and then decrypt.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeHelper {
	/**
	 * ROTATION_90 holds both of the other two bits, so an options value with ROTATION_90 set also
	 * passes the 180 and 270 mask tests.
	 */
	public static final int ROTATION_90 = 0x180000;
	public static final int ROTATION_270 = 0x100000;
	public static final int ROTATION_180 = 0x080000;

	public static final String TAG_KEY = decrypt(toDecodeChars("")); //$NON-NLS-1$
	public static final String HINT_KEY = decrypt(toDecodeChars("")); //$NON-NLS-1$
	public static final String DEFAULT_KEY = decrypt(toDecodeChars("")); //$NON-NLS-1$
	public static final String ID_KEY = decrypt(toDecodeChars("")); //$NON-NLS-1$

	private static final String QR_CODE_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String EAN_8_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String UPC_A_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String UPC_E_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String EAN_13_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String CODE_128_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String CODE_39_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String CODE_93_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String DATA_MATRIX_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String PDF_417_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String CODABAR_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String AZTEC_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String ITF_NAME = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String LABEL_TWO = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String LABEL_THREE = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String LABEL_FOUR = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String LABEL_FIVE = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String LABEL_SIX = decrypt(toDecodeChars(""));//$NON-NLS-1$
	private static final String LABEL_DEFAULT = decrypt(toDecodeChars(""));//$NON-NLS-1$

	/**
	 * Strings used below by index; index 1 is passed to ZXing as the character set hint.
	 */
	private static final String[] texts = {
			decrypt(toDecodeChars("")),
			decrypt(toDecodeChars("")),
			decrypt(toDecodeChars("")),
			decrypt(toDecodeChars("")),
			decrypt(toDecodeChars("")),
			decrypt(toDecodeChars("")),
			decrypt(toDecodeChars("")),
			decrypt(toDecodeChars("")),
			decrypt(toDecodeChars("")),
			decrypt(toDecodeChars(""))//$NON-NLS-1$
	};

	/**
	 * Returns null when no format is set or when the monitor stops; ZXing's WriterException
	 * propagates to the caller.
	 */
	public static final Bitmap renderBitmap(BarcodeParams pParams) throws WriterException {
		if (pParams.format == null)
			return null;
		MultiFormatWriter _writer = new MultiFormatWriter();
		Map<EncodeHintType, String> _params = new EnumMap<EncodeHintType, String>(EncodeHintType.class);
		_params.put(EncodeHintType.CHARACTER_SET, texts[1]);

		// For 90 or 270 degrees the requested width and height are swapped before encoding, so the
		// bitmap has the requested size once rotated; e.g. 200x50 with ROTATION_90 is encoded as
		// 50x200.
		boolean _isRotating = (pParams.options & ROTATION_90) == ROTATION_90 || (pParams.options & ROTATION_270) == ROTATION_270;
		int _dim = _isRotating ? pParams.height : pParams.width;
		int _dim2 = _isRotating ? pParams.width : pParams.height;
		boolean _isSquare = false;
		// DATA_MATRIX output is forced square by clamping both sides to the smaller one, e.g.
		// 120x80 becomes 80x80.
		if (pParams.format == BarcodeFormat.DATA_MATRIX) {
			_isSquare = true;
			if (_dim > _dim2) {
				_dim = _dim2;
			} else if (_dim2 > _dim) {
				_dim2 = _dim;
			}
		}

		BitMatrix _matrice = _writer.encode(pParams.content, pParams.format, _dim, _dim2, _params);
		if ((pParams.monitor != null) && (!pParams.monitor.isRunning())) {
			return null;
		}
		Bitmap _bitmap = null;
		int _width = _matrice.getWidth();
		int _height = _matrice.getHeight();
		// When the format isn't square, or the matrix already matches one target side, each module
		// becomes exactly one pixel; otherwise the else branch scales the modules up.
		if ((!_isSquare) || ((_width == _dim) || (_height == _dim2))) {
			int[] _pixels = new int[_width * _height];

			// the counter only advances once per row here
			long t = 0;
			int _offsetOuter = 0;
			for (int y = 0; y < _height; _offsetOuter += _width) {
				int _offsetInner = 0;
				for (int x = 0; x < _width; _offsetInner += 1) {
					int _index = _offsetOuter + _offsetInner;
					_pixels[_index] = (_matrice.get(_offsetInner, y) ? pParams.foregroundColor : pParams.backgroundColor);
					// The monitor is polled only when t is a multiple of 1000, so the check stays
					// cheap.
					if ((t % 1000L == 0L) && (pParams.monitor != null) && (!pParams.monitor.isRunning())) {
						break;
					}
					x++;
				}
				t++;
				y += 1;
			}
			_bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
			_bitmap.setPixels(_pixels, 0, _width, 0, 0, _width, _height);
		} else {
			// The scale factor is the smaller whole ratio of target size to matrix size; e.g. a
			// 100x100 target with a 24x24 matrix gives 4 and draws 96x96 in the top-left corner.
			// Unpainted pixels stay 0, which ARGB_8888 shows as transparent.
			int _multiple = _dim / _width;
			int _multipleTmp = _dim2 / _height;
			if (_multiple > _multipleTmp)
				_multiple = _multipleTmp;
			int[] _pixels = new int[_dim * _dim2];
			long t = 0;
			int _offsetOuter = 0;
			for (int y = 0; y < _height; y++) {
				// Each matrix row is written _multiple times and each module is _multiple pixels
				// wide; _offsetOuter advances one full output row of _dim pixels per repetition.
				for (int k = 0; k < _multiple; k++) {
					for (int x = 0; x < _width; x++) {
						int _color = _matrice.get(x, y) ? pParams.foregroundColor : pParams.backgroundColor;
						for (int i = 0; i < _multiple; i++) {
							int _index = _offsetOuter + x * _multiple + i;
							_pixels[_index] = _color;
						}
						if ((t % 1000L == 0L) && (pParams.monitor != null) && (!pParams.monitor.isRunning())) {
							break;
						}
						t++;
					}
					_offsetOuter += _dim;
				}
			}
			_bitmap = Bitmap.createBitmap(_dim, _dim2, Bitmap.Config.ARGB_8888);
			_bitmap.setPixels(_pixels, 0, _dim, 0, 0, _dim, _dim2);
		}
		if ((pParams.monitor != null) && (!pParams.monitor.isRunning())) {
			return null;
		}
		// ROTATION_90 must be tested first because its value also satisfies the 180 and 270 masks;
		// e.g. 0x100000 alone fails the first two tests and gives 270.
		int _stepRotation = 0;
		if ((pParams.options & ROTATION_90) == ROTATION_90) {
			_stepRotation = 90;
		} else if ((pParams.options & ROTATION_180) == ROTATION_180) {
			_stepRotation = 180;
		} else if ((pParams.options & ROTATION_270) == ROTATION_270) {
			_stepRotation = 270;
		}
		if (_stepRotation != 0) {
			_bitmap = ImageUtils.rotateAround(_bitmap, _stepRotation, Integer.MIN_VALUE, Integer.MIN_VALUE, 1);
		}
		return _bitmap;
	}

	/**
	 * Maps a ZXing format name, as produced by BarcodeFormat.toString in decodeImage, to the
	 * numeric id used by formatFromId; an unmatched name triggers a debug assertion and yields -1.
	 */
	public static final int idFromName(String pName)
	{
		if (pName.equals(QR_CODE_NAME))
			return 23;
		if (pName.equals(EAN_8_NAME))
			return 4;
		if (pName.equals(EAN_13_NAME))
			return 3;
		if (pName.equals(CODE_39_NAME))
			return 6;
		if (pName.equals(CODE_93_NAME))
			return 10;
		if (pName.equals(CODE_128_NAME))
			return 5;
		if (pName.equals(UPC_A_NAME))
			return 1;
		if (pName.equals(UPC_E_NAME))
			return 2;
		if (pName.equals(DATA_MATRIX_NAME))
			return 21;
		if (pName.equals(AZTEC_NAME))
			return 25;
		if (pName.equals(PDF_417_NAME))
			return 22;
		if (pName.equals(ITF_NAME))
			return 15;
		if (pName.equals(CODABAR_NAME)) {
			return 17;
		}
		DebugAsserts.failWithMessage(texts[0]);

		return -1;
	}

	/**
	 * Inverse of idFromName for the same thirteen ids; any other id asserts and returns null, and
	 * renderBitmap returns null when given that as its format.
	 */
	public static final BarcodeFormat formatFromId(int pId)
	{
		switch (pId) {
			case 10:
				return BarcodeFormat.CODE_93;
			case 23:
				return BarcodeFormat.QR_CODE;
			case 3:
				return BarcodeFormat.EAN_13;
			case 4:
				return BarcodeFormat.EAN_8;
			case 6:
				return BarcodeFormat.CODE_39;
			case 5:
				return BarcodeFormat.CODE_128;
			case 21:
				return BarcodeFormat.DATA_MATRIX;
			case 1:
				return BarcodeFormat.UPC_A;
			case 2:
				return BarcodeFormat.UPC_E;
			case 25:
				return BarcodeFormat.AZTEC;
			case 22:
				return BarcodeFormat.PDF_417;
			case 15:
				return BarcodeFormat.ITF;
			case 17: {
				return BarcodeFormat.CODABAR;
			}
		}
		DebugAsserts.fail(texts[6]);
		return null;
	}

	/**
	 * Same id-to-name mapping as keyFromId, but an unknown id returns an empty string instead of
	 * asserting; captureCode passes this name to the camera launcher.
	 */
	private static final String nameFromId(int pId)	{
		if (pId == 23)
			return QR_CODE_NAME;
		if (pId == 5)
			return CODE_128_NAME;
		if (pId == 21)
			return DATA_MATRIX_NAME;
		if (pId == 6)
			return CODE_39_NAME;
		if (pId == 10)
			return CODE_93_NAME;
		if (pId == 4)
			return EAN_8_NAME;
		if (pId == 3)
			return EAN_13_NAME;
		if (pId == 1)
			return UPC_A_NAME;
		if (pId == 2)
			return UPC_E_NAME;
		if (pId == 25)
			return AZTEC_NAME;
		if (pId == 22)
			return PDF_417_NAME;
		if (pId == 15)
			return ITF_NAME;
		if (pId == 17) {
			return CODABAR_NAME;
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Unknown ids assert and fall back to the QR code name.
	 */
	private static final String keyFromId(int pId)  {
		switch (pId) {
			case 1:
				return UPC_A_NAME;
			case 2:
				return UPC_E_NAME;
			case 10:
				return CODE_93_NAME;
			case 3:
				return EAN_13_NAME;
			case 4:
				return EAN_8_NAME;
			case 5:
				return CODE_128_NAME;
			case 6:
				return CODE_39_NAME;
			case 15:
				return ITF_NAME;
			case 21:
				return DATA_MATRIX_NAME;
			case 17:
				return CODABAR_NAME;
			case 22:
				return PDF_417_NAME;
			case 25:
				return AZTEC_NAME;
			case 23:
				return QR_CODE_NAME;
		}
		DebugAsserts.fail(texts[0]);
		return QR_CODE_NAME;
	}

	/**
	 * Throws CodeBarreException when the image can't be loaded, when no code is found or when
	 * decoding fails; decoding exceptions are only logged before that throw.
	 */
	public static final WDCodeBarres decodeImage(WDObjet pImage)
			throws CodeBarreException
	{
		a.a.a.f.i.a(ApplicationManager.getInstance().getContext());
		Bitmap _data = BitmapLoader.loadBitmapFromObject(pImage, null);
		if (_data != null) {
			int _width = _data.getWidth();
			int _height = _data.getHeight();
			int[] _pixels = new int[_width * _height];
			_data.getPixels(_pixels, 0, _width, 0, 0, _width, _height);
			// The source bitmap is recycled once its pixels are copied, so it must not be used
			// after this point.
			_data.recycle();
			// HybridBinarizer turns the luminance of the ARGB pixels into black and white modules;
			// no hints are passed, so the reader tries its default set of formats.
			BinaryBitmap _bitmap = new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(_width, _height, _pixels)));
			try {
				Result _result = new MultiFormatReader().decode(_bitmap);
				if (_result != null) {
					return new WDCodeBarres(idFromName(_result.getBarcodeFormat().toString()), _result.getText());
				}
			} catch (Exception e) {
				DebugAsserts.logError(texts[5], e);
			}
		}
		throw new CodeBarreException(Messages.getMessage(texts[4]));
	}

	/**
	 * Adjusts the content text for a format group chosen through FormatSwitchMap; pBehavior values
	 * outside 1 to 3, and formats outside both groups, return pValue unchanged.
	 */
	public static String formatContent(String pValue, BarcodeFormat pType, int pBehavior)
	{
		if (pType != null) {
			switch (FormatSwitchMap.cases[pType.ordinal()]) {
				case 1: {
					switch (pBehavior) {
						case 3: {
							return texts[9] + pValue;
						}
						case 2: {
							return texts[8] + pValue;
						}
						case 1: {
							return texts[7] + pValue;
						}
					}
					break;
				}
				case 2:
					// For values longer than 8 characters every '0' after the first character is
					// removed, scanning backward so that deletions don't shift unvisited indexes;
					// e.g. 123000450 becomes 12345.
					int _count = pValue.length();
					if (_count > 8) {
						StringBuilder _buffer = new StringBuilder(pValue);
						for (int j = _count - 1; j > 0; j--) {
							if (_buffer.charAt(j) == '0') {
								_buffer.deleteCharAt(j);
							}
						}
						pValue = _buffer.toString();
					}
					return pValue;
			}
		}
		return pValue;
	}

	/**
	 * Ids 1 to 6 map to labels; any other id asserts and gets the same label as id 1.
	 */
	private static final String prefixFromId(int pId)
	{
		switch (pId) {
			case 1:
				return LABEL_DEFAULT;
			case 2:
				return LABEL_TWO;
			case 3:
				return LABEL_THREE;
			case 4:
				return LABEL_FOUR;
			case 5:
				return LABEL_FIVE;
			case 6:
				return LABEL_SIX;
		}
		DebugAsserts.fail(texts[2]);
		return LABEL_DEFAULT;
	}

	/**
	 * Runs the camera launcher task through execute2 and then reads its result; a failure to run
	 * is wrapped in CodeBarreException, and a null result yields an empty WDCodeBarres.
	 */
	public static WDCodeBarres captureCode(final int pType) throws CodeBarreException {
		String _capit = nameFromId(pType);
		Activity _currentActivity = ActivityHelper.getCurrentActivity();
		BackgroundTask _task = new CameraAppLauncher(_capit, _currentActivity);
		try {
			_task.execute2();
		} catch (Exception e) {
			throw new CodeBarreException(Messages.getMessage(texts[3]), e.getMessage());
		}
		WDCodeBarres _result = (WDCodeBarres) _task.getResult();
		return _result == null ? new WDCodeBarres() : _result;
	}

	/**
	 * XORs a single-character string with 0xa before decrypt; longer strings pass through
	 * unchanged.
	 */
	private static char[] toDecodeChars(String pValue) {
		char[] _cs = pValue.toCharArray();
		if (_cs.length == 1)
			_cs[0] ^= 0xa;
		return _cs;
	}

	/**
	 * XORs each character in place with one of five constants chosen by its index modulo 5, then
	 * interns the result so that equal constants share one instance.
	 */
	private static String decrypt(char[] pValue) {
		for (int _i = 0, _len = pValue.length; _len > _i; _i++) {
			int _mod = _i % 5;
			pValue[_i] = (char) (pValue[_i] ^ (_mod == 0 ? 43 : _mod == 1 ? 67 : _mod == 2 ? 125 : _mod == 3 ? 19 : 10));
		}
		return new String(pValue).intern();
	}

}
