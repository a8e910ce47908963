/*
 * Plain stand-in for the OCR engine of the framework's native library (module 79, the native side of
 * fr.pcsoft.wdjava.ocr.OcrEngine): no OCR library that runs without native code on both Arm and x86 is served, so
 * no text is recognised. The engine's settings are kept (the model directory set by OCRChargeLangue and read back
 * by OCRRepertoireModele, the ocrOption objects and the one in use); recognition (OCRExtraitTexte,
 * OCRExtraitBlocTexte, OCRDetecteZoneTexte) raises a WDJNIException saying that no OCR engine is available, which
 * the callers report as a WL error.
 */
package fr.pcsoft.wdjava.jni;

import java.io.File;

final class OcrNative implements NativeModule {
	static final int MODULE = 79;

	/** Functions, as fr.pcsoft.wdjava.ocr.OcrEngine numbers them. */
	private static final int F_RECONNAIT = 0, F_LANGUE = 1, F_OPTION = 2, F_BLOCS = 3, F_ZONES = 4,
		F_REPERTOIRE = 5, F_LIBERE = 6;
	/** Native class of the ocrOption type (WDOCROption.getNativeClassIndex). */
	private static final int C_OPTION = 1;

	/** An ocrOption: its word list and its two switches, by native index. */
	static final class Option extends NativeObject {
		@Override
		Object appeler(String methode, Object[] args) throws WDJNIException {
			if (methode.equals("setPropertyBoolean")) {
				set((Integer) args[1], args[2]);
				return null;
			}
			return super.appeler(methode, args);
		}
	}

	private String repertoireModele = "";
	private long option = 0;

	@Override
	public Object appeler(String methode, Object[] args) throws WDJNIException {
		if (args.length < 2 || !Integer.valueOf(MODULE).equals(args[0])) {
			return NON_GERE;
		}
		final int f = (Integer) args[1];
		if (methode.equals("creerObjet")) {
			return f == C_OPTION ? WDJNINative.ajouter(new Option()) : NON_GERE;
		}
		switch (f) {
			case F_RECONNAIT:
			case F_BLOCS:
			case F_ZONES:
				throw new WDJNIException("No OCR engine is available in this build (text recognition not done)", 1);
			case F_LANGUE:
				if (args.length > 2) {
					final File modele = new File((String) args[2]);
					if (modele.isDirectory()) {
						repertoireModele = modele.getPath();
					} else if (!repertoireModele.isEmpty()) {
						final File langue = new File(repertoireModele, (String) args[2]);
						return langue.exists() ? langue.getPath() : "";
					}
				}
				return repertoireModele;
			case F_REPERTOIRE: {
				final File modele = new File((String) args[2]);
				if (!modele.isDirectory()) {
					throw new WDJNIException("OCR model directory not found: " + args[2], 2);
				}
				repertoireModele = modele.getPath();
				return new long[0];
			}
			case F_OPTION:
				option = (Long) args[2];
				return null;
			case F_LIBERE:
				repertoireModele = "";
				option = 0;
				return null;
			default:
				return NON_GERE;
		}
	}
}
