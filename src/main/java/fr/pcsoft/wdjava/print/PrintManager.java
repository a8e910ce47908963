/*
 * Programmatic printing, run by one shared instance that writes a PDF through PdfDocument and
 * PdfPage. The document opens on first need: any call that needs a page runs ouvrir, which picks
 * the file, applies the margins and resets the cursor. endPrint finishes the document. A cancelled
 * document is deleted; otherwise its path is recorded and, for the printer destination, the file
 * is passed to PrintUtils.printFile. Text printing keeps a cursor (posX, posY) and follows inline
 * markers of the form ESC, type, value, ESC, made by useFont and setPosition. Fonts, margins,
 * destination and parameters outlive a document and are cleared only by reset.
 */
package fr.pcsoft.wdjava.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.print.pdf.PdfDocument;
import fr.pcsoft.wdjava.print.pdf.PdfPage;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineCap;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineDash;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Impression par programmation (fonctions i*) : le document est écrit page par page dans un fichier PDF
 * (print/pdf), puis, selon la destination, gardé tel quel ou confié au service d'impression d'Android. Les positions et
 * dimensions sont en millimètres depuis le coin haut gauche de la zone imprimable, les épaisseurs de trait en points,
 * les couleurs en couleurs WL.
 */
public final class PrintManager {

	/** Destinations (iDestination) : le service d'impression d'Android, un fichier PDF. */
	public static final int DESTINATION_IMPRIMANTE = 0;
	/**
	 * setDestination accepts only these two values.
	 */
	public static final int DESTINATION_PDF = 1;

	/** Attributs de police (iCreePolice). */
	public static final int POLICE_GRAS = PrintSettings.FLAG_BIT_0;
	/**
	 * These are bit flags tested with & in appliquerPolice, so they combine: for example,
	 * POLICE_GRAS | POLICE_ITALIQUE asks for bold italic.
	 */
	public static final int POLICE_ITALIQUE = PrintSettings.FLAG_BIT_1;
	public static final int POLICE_SOULIGNE = PrintSettings.FLAG_BIT_2;
	public static final int POLICE_BARRE = PrintSettings.FLAG_BIT_3;

	/** Marqueurs insérés dans le texte à imprimer par iPolice, iPosX et iPosY. */
	private static final char ESC = '\u001B';
	/**
	 * A marker is ESC, a type letter, a value, then ESC: for example, useFont(3) returns ESC P 3
	 * ESC, and print reads the letter after the first ESC and the text up to the next ESC.
	 */
	private static final char MARQUE_POLICE = 'P', MARQUE_X = 'X', MARQUE_Y = 'Y';

	/**
	 * Default margin in millimetres for all four sides; reset restores it.
	 */
	private static final double MARGE_DEFAUT = 1.69;
	/**
	 * Resolution assumed for image pixels when no size is given: a 96-pixel-wide image prints 25.4
	 * mm wide.
	 */
	private static final double DPI_IMAGE = 96d;

	private static PrintManager instance = null;

	/** Police créée par iCreePolice. */
	private static final class Police {
		final String nom;
		final int taille;
		final int attributs;
		final int couleur;
		final int orientation;
		/**
		 * Settings built against the page of the current document; ouvrir clears them, so each new
		 * document builds them again.
		 */
		PrintSettings settings = null;

		Police(String nom, int taille, int attributs, int couleur, int orientation) {
			this.nom = nom;
			this.taille = taille;
			this.attributs = attributs;
			this.couleur = couleur;
			this.orientation = orientation;
		}
	}

	private int destination = DESTINATION_IMPRIMANTE;
	private String cheminDestination = "";
	private String nomImprimante = "";
	private String dernierFichier = "";
	private PdfDocument document = null;
	private PdfPage page = null;
	private File fichier = null;
	/**
	 * Fonts by number, from createFont; police is the one in use, which may be the default font
	 * that is not in this map.
	 */
	private final Map<Integer, Police> polices = new HashMap<Integer, Police>();
	private Police police = null;
	/**
	 * Values are stored as given and returned by getParameter; nothing else in this class reads
	 * them.
	 */
	private final Map<Integer, WDObjet> parametres = new HashMap<Integer, WDObjet>();
	/**
	 * Cursor in millimetres from the top-left corner of the printable area, reset to 0 for each
	 * document and each page.
	 */
	private double posX = 0, posY = 0;
	private double margeHaut = MARGE_DEFAUT, margeGauche = MARGE_DEFAUT, margeBas = MARGE_DEFAUT,
		margeDroite = MARGE_DEFAUT;
	private boolean magentaTransparent = false;
	/**
	 * Set by reset or by the cancel dialog's button. Once it is set, print and the line drawing
	 * methods return false, and endPrint cancels and deletes the file.
	 */
	private boolean abandon = false;
	/**
	 * Kept so that a document opened later also shows the cancel dialog.
	 */
	private boolean fenetreAbandon = false;
	private AlertDialog dialogueAbandon = null;

	public static synchronized PrintManager getInstance() {
		if (instance == null) {
			instance = new PrintManager();
		}
		return instance;
	}

	private PrintManager() {
	}

	/** @return vrai si l'impression est faite par la partie native du framework */
	public boolean isNative() {
		return WDJNIHelper.isNativeLoaded();
	}

	// ------------------------------------------------------------------ document

	private PdfPage getPage() throws PrintException {
		// Opening on demand means the first printing or drawing call creates the document.
		if (page == null) {
			ouvrir();
		}
		return page;
	}

	private void ouvrir() throws PrintException {
		// For the PDF destination with a path, the document is written straight to that file; in
		// every other case, including the printer destination, a temporary file is used.
		fichier = destination == DESTINATION_PDF && !cheminDestination.isEmpty()
			? FileUtils.resolveFile(cheminDestination)
			: fichierTemporaire("impression");
		// Missing parent folders are created so that PdfDocument.create can make the file.
		final File dossier = fichier.getParentFile();
		if (dossier != null) {
			dossier.mkdirs();
		}
		document = PdfDocument.create(fichier);
		page = document.getPageContext();
		page.setMargins(margeGauche, margeHaut, margeDroite, margeBas);
		page.beginDocument();
		posX = posY = 0;
		abandon = false;
		// The settings of the current font and of all stored fonts are dropped, because they were
		// built against the previous document's page; appliquerPolice rebuilds them on first use.
		// The current font is cleared on its own because it may not be in the map.
		if (police != null) {
			police.settings = null;
		}
		for (Police p : polices.values()) {
			p.settings = null;
		}
		if (fenetreAbandon) {
			afficherAbandon();
		}
	}

	private static File fichierTemporaire(String prefixe) throws PrintException {
		try {
			return FileUtils.createTempFile(prefixe, ".pdf", null);
		} catch (IOException e) {
			// An IOException is turned into a PrintException that carries the prefix and the
			// message.
			throw new PrintException(prefixe, e.getMessage());
		}
	}

	/** Le document en cours (iFinImprime) : le fichier est terminé puis gardé ou confié au service d'impression. */
	public void endPrint() throws PrintException {
		// With no open document this does nothing, so close and reset can be called at any time.
		if (page == null) {
			return;
		}
		// The fields are cleared before the document is finished, so even if finishDocument
		// throws, no document stays open and the next call opens a new one.
		final PdfPage p = page;
		final File f = fichier;
		page = null;
		document = null;
		fichier = null;
		fermerAbandon();
		if (abandon) {
			p.cancel();
		}
		p.finishDocument();
		if (abandon) {
			f.delete();
			return;
		}
		dernierFichier = f.getPath();
		if (destination == DESTINATION_IMPRIMANTE) {
			// A configured printer name is passed as the second argument; otherwise the file's
			// name is passed.
			PrintUtils.printFile(f, nomImprimante.isEmpty() ? f.getName() : nomImprimante);
		}
	}

	/** iRaz : abandonne le document en cours et remet les paramètres d'impression à leurs valeurs initiales. */
	public void reset() throws PrintException {
		// abandon is set first so that endPrint cancels and deletes the open document instead of
		// printing it; it is cleared again below. nomImprimante and dernierFichier are kept.
		abandon = true;
		endPrint();
		polices.clear();
		police = null;
		parametres.clear();
		margeHaut = margeGauche = margeBas = margeDroite = MARGE_DEFAUT;
		destination = DESTINATION_IMPRIMANTE;
		cheminDestination = "";
		magentaTransparent = false;
		fenetreAbandon = false;
		abandon = false;
		posX = posY = 0;
	}

	public void setDestination(int type, String chemin) throws PrintException {
		if (type != DESTINATION_IMPRIMANTE && type != DESTINATION_PDF) {
			throw new PrintException("Destination d'impression non disponible : " + type);
		}
		// The PDF destination needs a path; the printer destination accepts null, which is stored
		// as an empty path.
		if (type == DESTINATION_PDF && (chemin == null || chemin.isEmpty())) {
			throw new PrintException("Le fichier PDF de destination n'est pas indiqué.");
		}
		destination = type;
		cheminDestination = chemin != null ? chemin : "";
	}

	public String getLastFile() {
		return dernierFichier;
	}

	/**
	 * Impression d'un état : le document de l'état est ouvert, puis terminé par {@link #close()} (une erreur est
	 * signalée comme une erreur WL).
	 */
	public void open() {
		// Unlike the i* methods, open and close report failures as WL errors instead of throwing.
		try {
			getPage();
		} catch (PrintException e) {
			WDErreurManager.handleException(e);
		}
	}

	public void close() {
		try {
			endPrint();
		} catch (PrintException e) {
			WDErreurManager.handleException(e);
		}
	}

	/**
	 * Résultat d'une impression faite par le moteur d'états : le document qu'il a produit (un PDF), gardé ou imprimé
	 * selon la destination.
	 */
	public void process(byte[] resultat, boolean imprimer) {
		// A null or empty result is ignored: no file is written and dernierFichier stays as it
		// was.
		if (resultat == null || resultat.length == 0) {
			return;
		}
		try {
			// The file is chosen as in ouvrir, but with the "etat" prefix; the document that is
			// open, if any, is not touched.
			final File f = destination == DESTINATION_PDF && !cheminDestination.isEmpty()
				? FileUtils.resolveFile(cheminDestination) : fichierTemporaire("etat");
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(resultat);
			} catch (IOException e) {
				throw new PrintException(f.getPath(), e.getMessage());
			}
			dernierFichier = f.getPath();
			// The file is printed only when the caller asks for it and the destination is the
			// printer; with the PDF destination the file is just kept.
			if (imprimer && destination == DESTINATION_IMPRIMANTE) {
				PrintUtils.printFile(f, f.getName());
			}
		} catch (PrintException e) {
			WDErreurManager.handleException(e);
		}
	}

	public void newPage() throws PrintException {
		if (page == null) {
			ouvrir();
		}
		page.newPage();
		// The cursor goes back to the top-left corner of the new page.
		posX = posY = 0;
	}

	public int getPageNumber() throws PrintException {
		// Returns 0 when no document is open.
		return page != null ? page.getPageCount() : 0;
	}

	public boolean isPrintCancelled() throws PrintException {
		return abandon;
	}

	/** iFenetreAbandon : une fenêtre avec un bouton d'abandon est montrée pendant l'impression. */
	public void showCancelWindow(boolean modale, String libelle, String avancement) {
		fenetreAbandon = true;
		if (page != null) {
			afficherAbandon();
		}
	}

	private void afficherAbandon() {
		final Activity activite = ActivityHelper.getCurrentActivity();
		// The dialog appears at most once at a time, and only when an activity exists; otherwise
		// nothing is shown.
		if (activite == null || dialogueAbandon != null) {
			return;
		}
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The cancel button only sets abandon; the document is dropped at the next
				// endPrint.
				dialogueAbandon = new AlertDialog.Builder(activite)
					.setNegativeButton(android.R.string.cancel, (d, w) -> abandon = true)
					.setCancelable(false).show();
			}
		});
	}

	private void fermerAbandon() {
		// The reference is cleared at once, so afficherAbandon can show a new dialog, and dismiss
		// is posted to the main thread.
		final AlertDialog d = dialogueAbandon;
		dialogueAbandon = null;
		if (d != null) {
			ThreadUtils.runOnMainThread(d::dismiss);
		}
	}

	// ------------------------------------------------------------------ paramètres

	public void setMargins(double bas, double haut, double droite, double gauche) throws PrintException {
		// The parameters come in the order bottom, top, right, left, but PdfPage.setMargins takes
		// left, top, right, bottom. An open page gets the new margins now; a later document gets
		// them in ouvrir.
		margeBas = bas;
		margeHaut = haut;
		margeDroite = droite;
		margeGauche = gauche;
		if (page != null) {
			page.setMargins(gauche, haut, droite, bas);
		}
	}

	public boolean setParameter(int id, WDObjet valeur) throws PrintException {
		parametres.put(id, valeur);
		return true;
	}

	public WDObjet getParameter(int id) throws PrintException {
		final WDObjet v = parametres.get(id);
		return v != null ? v : new WDChaine();
	}

	public void setMagentaTransparent(boolean transparent) throws PrintException {
		magentaTransparent = transparent;
	}

	public String getPrinterInfo(boolean imprimanteCourante) throws PrintException {
		return nomImprimante;
	}

	/** iConfigure : l'imprimante est choisie dans la fenêtre d'impression d'Android au moment d'imprimer. */
	public boolean showConfiguration() throws PrintException {
		return true;
	}

	public boolean configurePrinter(String imprimante) throws PrintException {
		nomImprimante = imprimante != null ? imprimante : "";
		return true;
	}

	public double getPageWidth() throws PrintException {
		if (page != null) {
			return page.getWidth();
		}
		// Before a document opens, the width is worked out from A4: with the default margins, 210
		// − 1.69 − 1.69 = 206.62 mm.
		return PaperFormat.A4.getWith() - margeGauche - margeDroite;
	}

	public double getPageHeight() throws PrintException {
		if (page != null) {
			return page.getHeight();
		}
		// Works the same way: with the default margins, 297 − 3.38 = 293.62 mm.
		return PaperFormat.A4.getHeight() - margeHaut - margeBas;
	}

	public int getPageHeightFor(int numeroPage) throws PrintException {
		// Every page gets the same height, rounded to whole millimetres: 293.62 gives 294.
		return (int) Math.round(getPageHeight());
	}

	// ------------------------------------------------------------------ polices et texte

	public void createFont(int numero, String nom, int taille, int attributs, int orientation, int couleur)
		throws PrintException {
		if (taille <= 0) {
			throw new PrintException("Taille de police invalide : " + taille);
		}
		final Police p = new Police(nom, taille, attributs, couleur, orientation);
		polices.put(numero, p);
		// The first font created becomes the current one until useFont picks another.
		if (police == null) {
			police = p;
		}
	}

	/** @return le marqueur qui, dans le texte imprimé, fait passer à la police donnée */
	public String useFont(int numero, boolean etendu) throws PrintException {
		final Police p = polices.get(numero);
		if (p == null) {
			throw new PrintException("Police d'impression inconnue : " + numero);
		}
		// The font becomes current at once, so measuring calls made before the marker is printed
		// already use it.
		police = p;
		return "" + ESC + MARQUE_POLICE + numero + ESC;
	}

	private PdfPage appliquerPolice() throws PrintException {
		final PdfPage p = getPage();
		// With no font created, a 10-point Helvetica with no attributes and colour 0 is used.
		if (police == null) {
			police = new Police("Helvetica", 10, 0, 0, 0);
		}
		// Settings are built once per font and per document, then applied again on every call,
		// because the page may be using another font.
		if (police.settings == null) {
			police.settings = p.createSettings(police.nom, police.taille, (police.attributs & POLICE_GRAS) != 0,
				(police.attributs & POLICE_ITALIQUE) != 0, (police.attributs & POLICE_SOULIGNE) != 0,
				(police.attributs & POLICE_BARRE) != 0, police.attributs);
			police.settings.setPaperSize(couleur(police.couleur));
			police.settings.setOrientation(police.orientation);
		}
		p.applySettings(police.settings);
		return p;
	}

	/**
	 * Imprime un texte à la position en cours, en y suivant les marqueurs de police et de position.
	 * @param retourLigne vrai pour passer à la ligne après le texte (iImprime), faux pour rester sur la ligne (iImprimeMot)
	 */
	public boolean print(String texte, boolean retourLigne, int options) throws PrintException {
		PdfPage p = appliquerPolice();
		double hauteurLigne = p.getLineHeight();
		int i = 0;
		final StringBuilder morceau = new StringBuilder();
		// The loop runs one step past the end of the text and treats that step as a line break, so
		// the last piece is drawn; the check against the length tells this virtual break from a
		// real one.
		while (i <= texte.length()) {
			final char c = i < texte.length() ? texte.charAt(i) : '\n';
			if (c == ESC || c == '\n' || i == texte.length()) {
				if (morceau.length() > 0) {
					// When the line does not fit below the cursor (with a small tolerance), a new
					// page starts and the font is applied again to that page before drawing.
					if (posY + hauteurLigne > p.getHeight() + 1e-6) {
						newPage();
						p = appliquerPolice();
					}
					final String s = morceau.toString();
					p.fitText(s, posX, posY, 0, 0, 0, 0);
					// posX moves right by the width of the piece, so the next piece continues on
					// the same line.
					posX += p.measureWidth(s, 0, null);
					morceau.setLength(0);
				}
				if (c == ESC) {
					// The marker value runs up to the next ESC: for example, ESC X 12.5 ESC sets
					// posX to 12.5, and i jumps to the closing ESC. With no closing ESC, or with
					// an empty marker, the ESC is skipped and what follows is printed as text.
					final int fin = texte.indexOf(ESC, i + 1);
					if (fin > i + 1) {
						appliquerMarque(texte.charAt(i + 1), texte.substring(i + 2, fin));
						p = appliquerPolice();
						// The line height grows to that of the tallest font used on the line.
						hauteurLigne = Math.max(hauteurLigne, p.getLineHeight());
						i = fin;
					}
				} else if (i < texte.length() || retourLigne) {
					posY += hauteurLigne;
					posX = 0;
					hauteurLigne = p.getLineHeight();
				}
			} else if (c != '\r') {
				morceau.append(c);
			}
			i++;
		}
		return !abandon;
	}

	private void appliquerMarque(char type, String valeur) throws PrintException {
		switch (type) {
			case MARQUE_POLICE:
				// parseInt and parseDouble throw NumberFormatException on a value that is not a
				// number; that exception is not a PrintException.
				useFont(Integer.parseInt(valeur), false);
				break;
			case MARQUE_X:
				posX = Double.parseDouble(valeur);
				break;
			case MARQUE_Y:
				posY = Double.parseDouble(valeur);
				break;
			default:
				break;
		}
	}

	public void skipLines(int nombre) throws PrintException {
		final PdfPage p = appliquerPolice();
		posX = 0;
		// For example, 3 lines at a height of 4.2 mm move the cursor down 12.6 mm; if that goes
		// past the page height, a new page starts at the top.
		posY += nombre * p.getLineHeight();
		if (posY > p.getHeight()) {
			newPage();
		}
	}

	public double getPosition(boolean vertical) throws PrintException {
		return vertical ? posY : posX;
	}

	/** @return le marqueur qui, dans le texte imprimé, remet cette position */
	public String setPosition(double position, boolean vertical, boolean absolu) throws PrintException {
		// In relative mode the offset is added to the cursor: posX 20 plus 5 gives 25, and the
		// marker returned holds the absolute 25, so replaying it in print sets the same position.
		final double v = absolu ? position : (vertical ? posY : posX) + position;
		if (vertical) {
			posY = v;
		} else {
			posX = v;
		}
		return "" + ESC + (vertical ? MARQUE_Y : MARQUE_X) + v + ESC;
	}

	public double getTextWidth(String texte) throws PrintException {
		return appliquerPolice().measureWidth(texte, 0, null);
	}

	/**
	 * @return la hauteur que prend le texte imprimé sur la largeur donnée (<= 0 : sans coupure), en millimètres
	 */
	public double getTextHeight(String texte, double largeur, String police, int style, int limite, int marge)
		throws PrintException {
		final PdfPage p = appliquerPolice();
		int lignes = 0;
		int debut = 0;
		// A negative limite, or one at or beyond the length, keeps the whole text.
		final String t = limite >= 0 && limite < texte.length() ? texte.substring(0, limite) : texte;
		// In measure mode, fitText reports how many characters fit on one line of the given width;
		// each call counts one line and the next one starts after those characters. The loop stops
		// when all the text is used or when nothing fits, and empty text still counts as one line.
		// For example, 3 lines of 4 mm with marge 1 give 14 mm.
		while (debut < t.length() || lignes == 0) {
			final int n = p.fitText(t.substring(debut), 0, 0, largeur, p.getLineHeight(), PdfPage.TEXT_WORDBREAK,
				PdfPage.MODE_MEASURE);
			lignes++;
			if (n <= 0) {
				break;
			}
			debut += n;
		}
		return lignes * p.getLineHeight() + (marge > 0 ? 2 * marge : 0);
	}

	/**
	 * iImprimeZone : le texte dans le rectangle donné, coupé aux mots si retourLigne.
	 * @return le nombre de caractères imprimés
	 */
	public int printZone(String texte, double x, double y, double largeur, double hauteur, int cadrage, int mode,
		int retourLigne, int nbMaxCaracteres) throws PrintException {
		final PdfPage p = appliquerPolice();
		final String t = nbMaxCaracteres >= 0 && nbMaxCaracteres < texte.length() ? texte.substring(0, nbMaxCaracteres)
			: texte;
		// Only the centre and right bits of cadrage are kept; word breaking is added when
		// retourLigne is non-zero.
		int flags = cadrage & (PdfPage.TEXT_CENTER | PdfPage.TEXT_RIGHT);
		if (retourLigne != 0) {
			flags |= PdfPage.TEXT_WORDBREAK;
		}
		return p.fitText(t, x, y, largeur, hauteur, flags, 0);
	}

	// ------------------------------------------------------------------ dessins

	private static WDColor couleur(int couleurWL) {
		// -1 means no colour (null), for example no fill or no stroke; any other WL colour goes
		// through ARGB into a WDColor.
		return couleurWL == -1 ? null : ColorUtils2.getColorObject(ColorUtils2.toArgb(couleurWL));
	}

	/**
	 * Maps WL line style numbers to dashes; any other value draws a solid line.
	 */
	private static LineDash styleTrait(int style) {
		switch (style) {
			case 1:
				return LineDash.DASH;
			case 2:
				return LineDash.DOTTED;
			case 3:
				return LineDash.DOT_AND_DASH;
			case 4:
				return LineDash.DASH_AND_DOUBLE_DOT;
			case 5:
				return LineDash.INVISIBLE;
			default:
				return LineDash.CONTINUOUS;
		}
	}

	/**
	 * Thicknesses come in points, and the page works in millimetres.
	 */
	private static double mm(double points) {
		return UnitConverter.ptToMm(points);
	}

	public boolean drawLine(double x1, double x2, double y1, double y2, double epaisseur, int couleur, int extremites,
		LineCap cap) throws PrintException {
		final PdfPage p = getPage();
		final PaintStyle style = p.createStyle(mm(epaisseur), LineDash.CONTINUOUS, cap);
		// The line is drawn as a region from (x1, y1) whose width and height are the differences.
		// A colour of -1 becomes 0, so a line always has a colour.
		p.printRegionScaled(x1, y1, x2 - x1, y2 - y1, mm(epaisseur), couleur(couleur == -1 ? 0 : couleur), null, style,
			PdfPage.REGION_LINE, 0, 0);
		return !abandon;
	}

	public boolean drawHorizontalLine(double x, double y, double xFin, int couleur, int extremites)
		throws PrintException {
		// Horizontal and vertical lines use a 1-point thickness with butt ends.
		return drawLine(x, xFin, y, y, 1, couleur, extremites, LineCap.BUTT);
	}

	public boolean drawVerticalLine(double x, double y, double yFin, int couleur, int extremites)
		throws PrintException {
		return drawLine(x, x, y, yFin, 1, couleur, extremites, LineCap.BUTT);
	}

	/**
	 * Cadre (iCadre, iCadreArrondi) : bordures = côtés tracés (1 haut, 2 droite, 4 bas, 8 gauche, 15 tous), rayons > 0
	 * pour des coins arrondis.
	 */
	public void drawFrame(double x, double y, double largeur, double hauteur, double epaisseur, int couleur,
		int styleTrait, int couleurFond, int styleFond, int bordures, double rayonX, double rayonY) throws PrintException {
		final PdfPage p = getPage();
		final PaintStyle style = p.createStyle(mm(epaisseur), styleTrait(styleTrait), LineCap.SQUARE);
		final WDColor fond = couleur(couleurFond);
		// Any positive radius draws a full rounded frame, whatever bordures says; a negative
		// radius is clamped to 0.
		if (rayonX > 0 || rayonY > 0) {
			p.printRegionScaled(x, y, largeur, hauteur, mm(epaisseur), couleur(couleur), fond, style,
				PdfPage.REGION_ROUNDED, Math.max(rayonX, 0), Math.max(rayonY, 0));
			return;
		}
		// All four side bits, or no bits, draw a single region; with bordures 0 the stroke colour
		// is null, so only the fill is drawn.
		if ((bordures & 15) == 15 || bordures == 0) {
			p.printRegion(x, y, largeur, hauteur, mm(epaisseur), bordures == 0 ? null : couleur(couleur), fond, style);
			return;
		}
		// For some sides only, the fill is drawn first without a border, then each side whose bit
		// is set is drawn as a line: bordures 5 draws the top and bottom.
		if (fond != null) {
			p.printRegion(x, y, largeur, hauteur, 0, null, fond, style);
		}
		final WDColor trait = couleur(couleur);
		// Each row holds the x, y, width and height of one side, in the order top, right, bottom,
		// left, matching bits 1, 2, 4 and 8.
		final double[][] cotes = {{x, y, largeur, 0}, {x + largeur, y, 0, hauteur}, {x, y + hauteur, largeur, 0},
			{x, y, 0, hauteur}};
		for (int i = 0; i < 4; i++) {
			if ((bordures & (1 << i)) != 0) {
				p.printRegionScaled(cotes[i][0], cotes[i][1], cotes[i][2], cotes[i][3], mm(epaisseur), trait, null,
					style, PdfPage.REGION_LINE, 0, 0);
			}
		}
	}

	/** Ellipse de centre (x, y) et de rayons donnés (iEllipse). */
	public void drawEllipse(double x, double y, double rayonX, double rayonY, double epaisseur, int couleur,
		int styleTrait, int couleurFond, int styleFond) throws PrintException {
		final PdfPage p = getPage();
		// The bounding box is worked out from the centre: x minus the X radius, with width twice
		// that radius.
		p.printRegionScaled(x - rayonX, y - rayonY, 2 * rayonX, 2 * rayonY, mm(epaisseur), couleur(couleur),
			couleur(couleurFond), p.createStyle(mm(epaisseur), styleTrait(styleTrait), LineCap.BUTT),
			PdfPage.REGION_ELLIPSE, 0, 0);
	}

	// ------------------------------------------------------------------ images

	private Bitmap chargerImage(WDObjet image) throws PrintException {
		final Bitmap b = BitmapLoader.loadBitmapFromObject(image, BitmapLoader.getDefaultOptions());
		if (b == null) {
			throw new PrintException("Image non disponible : " + image.getString());
		}
		return b;
	}

	/**
	 * Imprime une image (iImprimeImage) à la position donnée, à sa taille (largeur et hauteur à 0) ou dans le
	 * rectangle donné ; recadrage = {début x, début y, fin x, fin y} en pixels de l'image, ou null.
	 */
	public void printImage(WDObjet image, double x, double y, double largeur, double hauteur, int orientation,
		double[] recadrage) throws PrintException {
		Bitmap b = chargerImage(image);
		if (recadrage != null) {
			// Negative start values are clamped to 0 and end values to the bitmap's size: {10, 10,
			// 50, 40} on a 100×100 image gives a 40×30 part.
			final int x1 = (int) Math.max(0, recadrage[0]), y1 = (int) Math.max(0, recadrage[1]);
			b = Bitmap.createBitmap(b, x1, y1, (int) Math.min(b.getWidth(), recadrage[2]) - x1,
				(int) Math.min(b.getHeight(), recadrage[3]) - y1);
		}
		// The image is turned only for angles from 1 to 359 degrees; 0 and 360 leave it as it is.
		if (orientation > 0 && orientation < 360) {
			final android.graphics.Matrix m = new android.graphics.Matrix();
			m.postRotate(orientation);
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
		}
		if (magentaTransparent) {
			// The pixels are changed on a mutable copy; every pixel whose RGB is pure magenta,
			// whatever its alpha, becomes white.
			b = b.copy(Bitmap.Config.ARGB_8888, true);
			for (int j = 0; j < b.getHeight(); j++) {
				for (int i = 0; i < b.getWidth(); i++) {
					if ((b.getPixel(i, j) & 0xFFFFFF) == 0xFF00FF) {
						b.setPixel(i, j, Color.WHITE);
					}
				}
			}
		}
		final Canvas2 canvas = new BitmapImage(b);
		// Without a given size, pixels are converted at DPI_IMAGE: 192 pixels give 50.8 mm.
		final double l = largeur > 0 ? largeur : b.getWidth() * 25.4 / DPI_IMAGE;
		final double h = hauteur > 0 ? hauteur : b.getHeight() * 25.4 / DPI_IMAGE;
		getPage().drawPicture(canvas, x, y, l, h);
	}

	/** Imprime une image dans le rectangle de coins (x1, y1) et (x2, y2). */
	public void drawImage(WDObjet image, double x1, double y1, double x2, double y2, int orientation,
		double[] recadrage) throws PrintException {
		// The corners can be given in any order; they are turned into a top-left corner and a
		// positive width and height.
		printImage(image, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), orientation,
			recadrage);
	}

	public double getImageWidth(String nom) throws PrintException {
		// Loads the image by name and returns its width in millimetres at DPI_IMAGE; a missing
		// image throws a PrintException.
		return chargerImage(new WDChaine(nom)).getWidth() * 25.4 / DPI_IMAGE;
	}

	public double getImageHeight(String nom) throws PrintException {
		return chargerImage(new WDChaine(nom)).getHeight() * 25.4 / DPI_IMAGE;
	}
}
