/*
 * Part of the stand-in for the framework's native library (see WDJNINative): its OCR module (module 79, the native
 * side of fr.pcsoft.wdjava.ocr.OcrEngine), a replacement for the maker's native OCR library that hands the text
 * recognition on to Tesseract (Debian's libtesseract5, called through JNA, see TessApi). The languages are the
 * language files (name.traineddata) found in the model directory set by OCRChargeLangue (the app's files directory
 * until then) and read back by OCRRepertoireModele; the ocrOption in use (OCRParametre) gives Tesseract its word list,
 * its digits-only filter and whether its dictionaries are loaded. OCRExtraitTexte reads the text of a picture (of each
 * page of a PDF), or of a zone of it (a rectangle, or the box of a polygon given here); OCRExtraitBlocTexte reads its
 * text blocks (polygon, text, confidence from 0 to 100); OCRDetecteZoneTexte gives the polygons of its text blocks
 * without reading them. The pixels are handed over in 8-bit grey, transparent ones on white.
 */
package fr.pcsoft.wdjava.jni;

import android.graphics.Bitmap;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;

import fr.pcsoft.wdjava.core.types.WDPoint;
import fr.pcsoft.wdjava.core.types.WDRectangle;
import fr.pcsoft.wdjava.ui.dessin.WDImageJNI;
import fr.pcsoft.wdjava.ui.dessin.WDPolygone;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

final class OcrNative implements NativeModule {
	static final int MODULE = 79;

	/** Functions, as fr.pcsoft.wdjava.ocr.OcrEngine numbers them. */
	private static final int F_RECONNAIT = 0, F_LANGUE = 1, F_OPTION = 2, F_BLOCS = 3, F_ZONES = 4,
		F_REPERTOIRE = 5, F_LIBERE = 6;
	/** Native class of the ocrOption type (WDOCROption.getNativeClassIndex). */
	private static final int C_OPTION = 1;
	/** Properties of an ocrOption (WDOCROption.propertyIndex) and of an ocrBlocTexte (WDOCRBlocTexte.propertyIndex). */
	private static final int P_LISTEMOT = 1, P_CORRECTEUR = 2, P_NOMBRE = 3;
	private static final int P_POLYGONE = 1, P_TEXTE = 2, P_CONFIANCE = 3;
	/** Extension of Tesseract's language files. */
	private static final String EXTENSION = ".traineddata";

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

	/** A polygon (WDPolygone): its points are its collection 0, read by their index from 1. */
	static final class Polygone extends NativeObject {
		Polygone(int[] boite) {
			collection(0).addAll(Arrays.asList(new WDPoint(boite[0], boite[1]), new WDPoint(boite[2], boite[1]),
				new WDPoint(boite[2], boite[3]), new WDPoint(boite[0], boite[3])));
		}

		@Override
		Object appeler(String methode, Object[] args) throws WDJNIException {
			if (methode.equals("b") && args.length == 4) {
				final List<Object> points = collection((Integer) args[1]);
				final int i = (Integer) args[3] - 1;
				if (i < 0 || i >= points.size()) {
					throw new WDJNIException("Invalid index: " + (i + 1), 1);
				}
				return points.get(i);
			}
			return super.appeler(methode, args);
		}
	}

	/** An ocrBlocTexte: its text, its confidence, and its box, read as a new polygon each time. */
	static final class Bloc extends NativeObject {
		private final int[] boite;

		Bloc(int[] boite, String texte, float confiance) {
			this.boite = boite;
			proprietes.put(P_TEXTE, texte);
			proprietes.put(P_CONFIANCE, Math.round(confiance));
		}

		@Override
		protected Object get(int indice) throws WDJNIException {
			return indice == P_POLYGONE ? WDJNINative.ajouter(new Polygone(boite)) : super.get(indice);
		}
	}

	private String repertoireModele = "";
	private long option = 0;
	private TessApi tess = null;
	/** Tesseract's engine, set up for the model directory and the option in use (null until needed). */
	private Pointer moteur = null;

	@Override
	public synchronized Object appeler(String methode, Object[] args) throws WDJNIException {
		if (args.length < 2 || !Integer.valueOf(MODULE).equals(args[0])) {
			return NON_GERE;
		}
		final int f = (Integer) args[1];
		if (methode.equals("creerObjet")) {
			return f == C_OPTION ? WDJNINative.ajouter(new Option()) : NON_GERE;
		}
		switch (f) {
			case F_RECONNAIT: {
				final Pointer api = image((WDImageJNI) args[2]);
				if (args.length > 3 && args[3] != null) {
					final int[] zone = zone(args[3]);
					tess.TessBaseAPISetRectangle(api, zone[0], zone[1], zone[2], zone[3]);
				}
				return texte(tess.TessBaseAPIGetUTF8Text(api));
			}
			case F_BLOCS:
			case F_ZONES:
				return blocs((WDImageJNI) args[2], f == F_BLOCS);
			case F_LANGUE:
				if (args.length > 2) {
					final File modele = new File((String) args[2]);
					if (modele.isDirectory()) {
						repertoireModele = modele.getPath();
						fermer();
					} else if (!repertoireModele.isEmpty()) {
						File langue = new File(repertoireModele, (String) args[2]);
						if (!langue.exists()) {
							langue = new File(repertoireModele, args[2] + EXTENSION);
						}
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
				fermer();
				moteur();
				return new long[0];
			}
			case F_OPTION:
				option = (Long) args[2];
				fermer();
				return null;
			case F_LIBERE:
				repertoireModele = "";
				option = 0;
				fermer();
				return null;
			default:
				return NON_GERE;
		}
	}

	/** Sets Tesseract's engine up with the languages of the model directory and the option in use. */
	private Pointer moteur() throws WDJNIException {
		if (moteur != null) {
			return moteur;
		}
		final TreeSet<String> langues = new TreeSet<>();
		final String[] fichiers = new File(repertoireModele).list();
		for (String fichier : fichiers != null ? fichiers : new String[0]) {
			// osd holds Tesseract's script and orientation detection, not a language
			if (fichier.endsWith(EXTENSION) && !fichier.equals("osd" + EXTENSION)) {
				langues.add(fichier.substring(0, fichier.length() - EXTENSION.length()));
			}
		}
		if (langues.isEmpty()) {
			throw new WDJNIException("No OCR language file (*" + EXTENSION + ") in the model directory: " + repertoireModele, 2);
		}
		if (tess == null) {
			try {
				tess = TessApi.charger();
			} catch (UnsatisfiedLinkError e) {
				throw new WDJNIException("The OCR engine (Tesseract library) is not installed: " + e.getMessage(), 1);
			}
		}
		final List<String> noms = new ArrayList<>(), valeurs = new ArrayList<>();
		if (option != 0) {
			final Option o = WDJNINative.objet(option, Option.class);
			if (Boolean.FALSE.equals(o.get(P_CORRECTEUR))) {
				noms.addAll(Arrays.asList("load_system_dawg", "load_freq_dawg"));
				valeurs.addAll(Arrays.asList("0", "0"));
			}
			if (Boolean.TRUE.equals(o.get(P_NOMBRE))) {
				noms.add("tessedit_char_whitelist");
				valeurs.add("0123456789");
			}
			final Object mots = o.get(P_LISTEMOT);
			if (mots != null && !mots.toString().trim().isEmpty()) {
				try {
					final File liste = File.createTempFile("ocr-mots", ".txt");
					liste.deleteOnExit();
					Files.write(liste.toPath(), mots.toString().getBytes(StandardCharsets.UTF_8));
					noms.add("user_words_file");
					valeurs.add(liste.getPath());
				} catch (IOException e) {
					throw new WDJNIException(e.getMessage(), e);
				}
			}
		}
		final Pointer api = tess.TessBaseAPICreate();
		if (tess.TessBaseAPIInit4(api, repertoireModele, String.join("+", langues), TessApi.OEM_DEFAULT, new String[0], 0,
			noms.toArray(new String[0]), valeurs.toArray(new String[0]), new NativeLong(noms.size()), 0) != 0) {
			tess.TessBaseAPIDelete(api);
			throw new WDJNIException("Tesseract could not load the languages " + langues + " from " + repertoireModele, 2);
		}
		moteur = api;
		return api;
	}

	private void fermer() {
		if (moteur != null) {
			tess.TessBaseAPIEnd(moteur);
			tess.TessBaseAPIDelete(moteur);
			moteur = null;
		}
	}

	/** Hands the picture to the engine in 8-bit grey, transparent pixels on white. */
	private Pointer image(WDImageJNI image) throws WDJNIException {
		final Bitmap bitmap = (Bitmap) image.getImage();
		final Pointer api = moteur();
		final int largeur = bitmap.getWidth(), hauteur = bitmap.getHeight();
		final int[] argb = new int[largeur * hauteur];
		bitmap.getPixels(argb, 0, largeur, 0, 0, largeur, hauteur);
		final byte[] gris = new byte[argb.length];
		for (int i = 0; i < argb.length; i++) {
			final int p = argb[i], alpha = p >>> 24;
			final int y = (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000;
			gris[i] = (byte) ((y * alpha + 255 * (255 - alpha)) / 255);
		}
		tess.TessBaseAPISetImage(api, gris, largeur, hauteur, 1, largeur);
		return api;
	}

	/** @return x, y, width and height of a zone: a rectangle, or the box of a polygon given by this module */
	private static int[] zone(Object zone) throws WDJNIException {
		if (zone instanceof WDRectangle) {
			final WDRectangle r = (WDRectangle) zone;
			return new int[] {r.getXCoord(), r.getYCoord(), r.getWidth(), r.getHeight()};
		}
		int x1 = Integer.MAX_VALUE, y1 = Integer.MAX_VALUE, x2 = Integer.MIN_VALUE, y2 = Integer.MIN_VALUE;
		for (Object o : WDJNINative.objet(((WDPolygone) zone).getIdentifiantJNI(), Polygone.class).collection(0)) {
			final WDPoint p = (WDPoint) o;
			x1 = Math.min(x1, p.getXCoord());
			y1 = Math.min(y1, p.getYCoord());
			x2 = Math.max(x2, p.getXCoord());
			y2 = Math.max(y2, p.getYCoord());
		}
		return new int[] {x1, y1, x2 - x1, y2 - y1};
	}

	/** @return the handles of the text blocks (read = true) or of their polygons (read = false) */
	private long[] blocs(WDImageJNI image, boolean lire) throws WDJNIException {
		final Pointer api = image(image);
		if (lire && tess.TessBaseAPIRecognize(api, null) != 0) {
			throw new WDJNIException("Tesseract could not recognise the picture", 3);
		}
		final Pointer it = lire ? tess.TessBaseAPIGetIterator(api) : tess.TessBaseAPIAnalyseLayout(api);
		final List<Long> blocs = new ArrayList<>();
		if (it == null) {
			return new long[0];
		}
		try {
			final Pointer page = lire ? tess.TessResultIteratorGetPageIteratorConst(it) : it;
			final int[] g = new int[1], h = new int[1], d = new int[1], b = new int[1];
			do {
				if (tess.TessPageIteratorBoundingBox(page, TessApi.RIL_BLOCK, g, h, d, b) != 0) {
					final int[] boite = {g[0], h[0], d[0], b[0]};
					blocs.add(WDJNINative.ajouter(lire ? new Bloc(boite, texte(tess.TessResultIteratorGetUTF8Text(it,
						TessApi.RIL_BLOCK)), tess.TessResultIteratorConfidence(it, TessApi.RIL_BLOCK)) : new Polygone(boite)));
				}
			} while ((lire ? tess.TessResultIteratorNext(it, TessApi.RIL_BLOCK) : tess.TessPageIteratorNext(it, TessApi.RIL_BLOCK)) != 0);
		} finally {
			if (lire) {
				tess.TessResultIteratorDelete(it);
			} else {
				tess.TessPageIteratorDelete(it);
			}
		}
		return blocs.stream().mapToLong(Long::longValue).toArray();
	}

	/** @return the text Tesseract gave, which is then freed */
	private String texte(Pointer texte) {
		if (texte == null) {
			return "";
		}
		try {
			return texte.getString(0, StandardCharsets.UTF_8.name());
		} finally {
			tess.TessDeleteText(texte);
		}
	}
}
