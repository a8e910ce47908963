/*
 * Part of the stand-in for the framework's native library (see WDJNINative): the functions of Tesseract's C API
 * (Debian's libtesseract5) that its OCR module (OcrNative) calls through JNA. The library is loaded by its name, or
 * by its versioned name where the unversioned link (a -dev package's) is not installed.
 */
package fr.pcsoft.wdjava.jni;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

interface TessApi extends Library {

	/** Levels of the result iterators (TessPageIteratorLevel). */
	int RIL_BLOCK = 0;
	/** Tesseract's default engine mode (TessOcrEngineMode). */
	int OEM_DEFAULT = 3;

	static TessApi charger() {
		try {
			return Native.load("tesseract", TessApi.class);
		} catch (UnsatisfiedLinkError e) {
			return Native.load("libtesseract.so.5", TessApi.class);
		}
	}

	Pointer TessBaseAPICreate();

	int TessBaseAPIInit4(Pointer api, String datapath, String language, int mode, String[] configs, int configsSize,
		String[] varsVec, String[] varsValues, NativeLong varsVecSize, int setOnlyNonDebugParams);

	int TessBaseAPISetVariable(Pointer api, String name, String value);

	void TessBaseAPISetImage(Pointer api, byte[] imagedata, int width, int height, int bytesPerPixel, int bytesPerLine);

	void TessBaseAPISetRectangle(Pointer api, int left, int top, int width, int height);

	int TessBaseAPIRecognize(Pointer api, Pointer monitor);

	Pointer TessBaseAPIGetUTF8Text(Pointer api);

	Pointer TessBaseAPIGetIterator(Pointer api);

	Pointer TessBaseAPIAnalyseLayout(Pointer api);

	void TessBaseAPIEnd(Pointer api);

	void TessBaseAPIDelete(Pointer api);

	void TessDeleteText(Pointer text);

	Pointer TessResultIteratorGetUTF8Text(Pointer iterator, int level);

	float TessResultIteratorConfidence(Pointer iterator, int level);

	Pointer TessResultIteratorGetPageIteratorConst(Pointer iterator);

	int TessResultIteratorNext(Pointer iterator, int level);

	void TessResultIteratorDelete(Pointer iterator);

	int TessPageIteratorBoundingBox(Pointer iterator, int level, int[] left, int[] top, int[] right, int[] bottom);

	int TessPageIteratorNext(Pointer iterator, int level);

	void TessPageIteratorDelete(Pointer iterator);
}
