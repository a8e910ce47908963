/*
 * Declares the contract for an image surface. It supports pixel reads, cropping, resizing and
 * duplication, each of which returns a Canvas2. Fill, alpha, draw and write report success as a
 * boolean. loadImage and exportImage declare WDUIException.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.ui.WDUIException;
import fr.pcsoft.wdjava.ui.color.ColorSource;
import java.io.OutputStream;

public interface Canvas2
{
	public static final String JPG_FORMAT = "jpg";

	public static final String PNG_FORMAT = "png";

	/**
	 * IllegalArgumentException is unchecked, so listing it here does not force callers to catch
	 * it.
	 */
	public int getPixel(int x, int y)
	throws IllegalArgumentException;

	public Canvas2 crop(int initialX, int initialY, int width, int height);

	public Object getNativeImage();

	public void setRenderer(ColorSource color);

	public void setFlip(boolean horizontal, boolean vertical);

	public boolean setAlpha(int alpha, double value);

	public boolean floodFill(int x, int y, int color);

	public boolean drawImage(Canvas2 other, int flags);

	public boolean writeImage(OutputStream out, String format, int quality);

	public boolean loadImage(String data, int width, int height, String format)
	throws WDUIException;

	public byte[] exportImage(int width, int height, String format)
	throws WDUIException;

	public int getWidth();

	public Canvas2 resize(int scaleX, int scaleY);

	public int getHeight();

	public Canvas2 duplicate();

	public boolean isEmpty();

	public void flush();
}
