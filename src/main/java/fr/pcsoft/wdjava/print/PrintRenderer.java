package fr.pcsoft.wdjava.print;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;
import fr.pcsoft.wdjava.ui.dessin.Dessin;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintStyle;

import java.io.InputStream;

public interface PrintRenderer {
	
	/**
	 * <p>getScale.</p>
	 *
	 * @return a double.
	 */
	double getScale();
	
	/**
	 * <p>getNumericProperty.</p>
	 *
	 * @param name a {@link java.lang.String} object.
	 * @return a double.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	double getNumericProperty(String name) throws PrintException;

	/**
	 * <p>measureWidth.</p>
	 *
	 * @param text a {@link java.lang.String} object.
	 * @param size a double.
	 * @param settings a {@link fr.pcsoft.wdjava.print.PrintSettings} object.
	 * @return a double.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	double measureWidth(String text, double size, PrintSettings settings) throws PrintException;
	
	/**
	 * <p>fitText.</p>
	 *
	 * @param text a {@link java.lang.String} object.
	 * @param x a double.
	 * @param y a double.
	 * @param width a double.
	 * @param height a double.
	 * @param flags a int.
	 * @param mode a int.
	 * @return a int.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	int fitText(String text, double x, double y, double width, double height, int flags, int mode) throws PrintException;
	
	/**
	 * <p>createSettings.</p>
	 *
	 * @param name a {@link java.lang.String} object.
	 * @param size a double.
	 * @param bold a boolean.
	 * @param italic a boolean.
	 * @param underline a boolean.
	 * @param strikeout a boolean.
	 * @param flags a int.
	 * @return a {@link fr.pcsoft.wdjava.print.PrintSettings} object.
	 */
	PrintSettings createSettings(String name, double size, boolean bold, boolean italic, boolean underline, boolean strikeout, int flags);
	
	
	/**
	 * <p>getStatusText.</p>
	 *
	 * @param detailed a boolean.
	 * @return a {@link java.lang.String} object.
	 */
	String getStatusText(boolean detailed);
	
	/**
	 * <p>setScale.</p>
	 *
	 * @param scale a double.
	 */
	void setScale(double scale);
	
	/**
	 * <p>setMargins.</p>
	 *
	 * @param left a double.
	 * @param top a double.
	 * @param right a double.
	 * @param bottom a double.
	 */
	void setMargins(double left, double top, double right, double bottom);
	
	/**
	 * <p>printRegion.</p>
	 *
	 * @param x a double.
	 * @param y a double.
	 * @param width a double.
	 * @param height a double.
	 * @param thickness a double.
	 * @param color a {@link fr.pcsoft.wdjava.ui.color.WDColor} object.
	 * @param fillColor a {@link fr.pcsoft.wdjava.ui.color.WDColor} object.
	 * @param style a {@link fr.pcsoft.wdjava.ui.dessin.peintre.PaintStyle} object.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void printRegion(double x, double y, double width, double height, double thickness, WDColor color, WDColor fillColor, PaintStyle style) throws PrintException;
	
	/**
	 * <p>printRegionScaled.</p>
	 *
	 * @param x a double.
	 * @param y a double.
	 * @param width a double.
	 * @param height a double.
	 * @param thickness a double.
	 * @param color a {@link fr.pcsoft.wdjava.ui.color.WDColor} object.
	 * @param fillColor a {@link fr.pcsoft.wdjava.ui.color.WDColor} object.
	 * @param style a {@link fr.pcsoft.wdjava.ui.dessin.peintre.PaintStyle} object.
	 * @param mode a int.
	 * @param scaleX a double.
	 * @param scaleY a double.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void printRegionScaled(double x, double y, double width, double height, double thickness, WDColor color, WDColor fillColor, PaintStyle style, int mode, double scaleX, double scaleY) throws PrintException;
	
	/**
	 * <p>printBitmap.</p>
	 *
	 * @param x a double.
	 * @param y a double.
	 * @param width a double.
	 * @param height a double.
	 * @param thickness a double.
	 * @param color a {@link fr.pcsoft.wdjava.ui.color.WDColor} object.
	 * @param style a {@link fr.pcsoft.wdjava.ui.dessin.peintre.PaintStyle} object.
	 * @param image a {@link fr.pcsoft.wdjava.ui.dessin.peintre.ImageSource} object.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void printBitmap(double x, double y, double width, double height, double thickness, WDColor color, PaintStyle style, Dessin image) throws PrintException;
	
	/**
	 * <p>applySettings.</p>
	 *
	 * @param settings a {@link fr.pcsoft.wdjava.print.PrintSettings} object.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void applySettings(PrintSettings settings) throws PrintException;
	
	/**
	 * <p>setTaskListener.</p>
	 *
	 * @param task a {@link fr.pcsoft.wdjava.print.PrintTask} object.
	 */
	void setTaskListener(PrintTask task);
	
	/**
	 * <p>setOrientation.</p>
	 *
	 * @param orientation a int.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void setOrientation(int orientation) throws PrintException;
	
	/**
	 * <p>handleEvent.</p>
	 *
	 * @param event a int.
	 * @param value a {@link fr.pcsoft.wdjava.core.WDObjet} object.
	 * @return a boolean.
	 */
	boolean handleEvent(int event, WDObjet value);
	
	/**
	 * <p>drawPicture.</p>
	 *
	 * @param picture a {@link fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2} object.
	 * @param x a double.
	 * @param y a double.
	 * @param width a double.
	 * @param height a double.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void drawPicture(Canvas2 picture, double x, double y, double width, double height) throws PrintException;
	
	/**
	 * <p>printStream.</p>
	 *
	 * @param stream a {@link java.io.InputStream} object.
	 * @param imageWidth a int.
	 * @param imageHeight a int.
	 * @param length a long.
	 * @param x a double.
	 * @param y a double.
	 * @param width a double.
	 * @param height a double.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void printStream(InputStream stream, int imageWidth, int imageHeight, long length, double x, double y, double width, double height) throws PrintException;
	
	/**
	 * <p>printLegacy.</p>
	 *
	 * @param source a {@link java.lang.Object} object.
	 * @param x a double.
	 * @param y a double.
	 * @param width a double.
	 * @param height a double.
	 * @param sourceX a double.
	 * @param sourceY a double.
	 * @param sourceWidth a double.
	 * @param sourceHeight a double.
	 * @param mode a int.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	@Deprecated
	void printLegacy(Object source, double x, double y, double width, double height, double sourceX, double sourceY, double sourceWidth, double sourceHeight, int mode) throws PrintException;
	
	/**
	 * <p>printLegacySimple.</p>
	 *
	 * @param source a {@link java.lang.Object} object.
	 * @param x a double.
	 * @param y a double.
	 * @param width a double.
	 * @param height a double.
	 * @param mode a int.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	@Deprecated
	void printLegacySimple(Object source, double x, double y, double width, double height, int mode) throws PrintException;
	
	/**
	 * <p>setProperty.</p>
	 *
	 * @param name a {@link java.lang.String} object.
	 * @param value a int.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void setProperty(String name, int value) throws PrintException;
	
	/**
	 * <p>getProperty.</p>
	 *
	 * @param property a int.
	 * @return a {@link fr.pcsoft.wdjava.core.WDObjet} object.
	 */
	WDObjet getProperty(int property);
	
	/**
	 * <p>beginDocument.</p>
	 */
	void beginDocument();
	
	/**
	 * <p>setZoom.</p>
	 *
	 * @param zoom a double.
	 */
	void setZoom(double zoom);
	
	/**
	 * <p>isFontAvailable.</p>
	 *
	 * @param fontName a {@link java.lang.String} object.
	 * @return a boolean.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	boolean isFontAvailable(String fontName) throws PrintException;
	
	/**
	 * <p>Getter for the field <code>width</code>.</p>
	 *
	 * @return a double.
	 */
	double getWidth();
	
	/**
	 * <p>hasProperty.</p>
	 *
	 * @param name a {@link java.lang.String} object.
	 * @return a boolean.
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	boolean hasProperty(String name) throws PrintException;
	
	/**
	 * <p>Getter for the field <code>documentName</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	String getDocumentName();
	
	/**
	 * <p>Getter for the field <code>pageCount</code>.</p>
	 *
	 * @return a int.
	 */
	int getPageCount();
	
	/**
	 * <p>getHeight.</p>
	 *
	 * @return a double.
	 */
	double getHeight();
	
	/**
	 * <p>Getter for the field <code>settings</code>.</p>
	 *
	 * @return a {@link fr.pcsoft.wdjava.print.PrintSettings} object.
	 */
	PrintSettings getSettings();
	
	/**
	 * <p>isRunning.</p>
	 *
	 * @return a boolean.
	 */
	boolean isRunning();
	
	/**
	 * <p>isCancelled.</p>
	 *
	 * @return a boolean.
	 */
	boolean isCancelled();
	
	/**
	 * <p>finishDocument.</p>
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void finishDocument() throws PrintException;
	
	/**
	 * <p>Getter for the field <code>currentPage</code>.</p>
	 *
	 * @return a int.
	 */
	int getCurrentPage();
	
	/**
	 * <p>cancel.</p>
	 *
	 * @throws fr.pcsoft.wdjava.print.PrintException 
	 */
	void cancel() throws PrintException;
	
	/**
	 * <p>getMarginLeft.</p>
	 *
	 * @return a double.
	 */
	double getMarginLeft();
	
	/**
	 * <p>getMarginTop.</p>
	 *
	 * @return a double.
	 */
	double getMarginTop();
	
	
}
