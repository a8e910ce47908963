/*
 * Wraps one Canvas2 image, usually a BitmapImage, so that native callers can load, save, draw,
 * crop, resize, flip and copy pictures. Images come from a file path, a native stream handle, a
 * Bitmap, a Canvas2 or a WDObjet passed through BitmapLoader. Each operation first calls
 * ensureLoaded and then hands the work to the Canvas2 it holds. Copies come back as new wrappers
 * around the image the Canvas2 returns. Failures are thrown as WDJNIException, using texts from
 * MESSAGES, which the static initializer fills.
 */
package fr.pcsoft.wdjava.ui.dessin;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.NativeInputStream;
import fr.pcsoft.wdjava.core.utils.NativeOutputStream;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.WDUIException;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;
import fr.pcsoft.wdjava.ui.dessin.peintre.WDPeintreJNI;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cache2.DecodeOptions;
import fr.pcsoft.wdjava.ui.utils.NativeRect;

public final class WDImageJNI {
    /**
     * The previous image is flushed and cleared before decoding starts. If decoding then fails,
     * the wrapper is left empty, so later calls fail in ensureLoaded instead of using the old
     * picture.
     */
    public final void loadFromStream(long handle)
            throws WDJNIException
    {
        if(image != null)
        {
            image.flush();
            image = null;
        }
        image = BitmapImage.decodeStream(new NativeInputStream(handle), -1, -1);
        if(image == null)
            throw new WDJNIException(MESSAGES[1]);
    }

    public final WDImageJNI getScaledCopy(WDPeintreJNI painter, int width, int height, byte options[])
            throws WDJNIException
    {
        ensureLoaded();
        // Returns a separate wrapper around whatever resize produces.
        return new WDImageJNI(image.resize(width, height));
    }

    public final void saveToFile(String path, int format)
            throws WDJNIException, WDUIException
    {
        ensureLoaded();
        String formatName = getFormatName(format);
        // Format 3 (FORMAT_JPEG) passes 80 as the second argument and every other format passes 0.
        // getFormatName has already thrown for any format other than 1 or 3.
        if(!image.loadImage(path, format != 3 ? 0 : 80, 0, formatName))
            throw new WDJNIException(MESSAGES[0]);
    }

    public final WDImageJNI getCroppedCopy(byte rectBytes[])
            throws WDJNIException
    {
        ensureLoaded();
        // NativeRect reads x, y, width and height from the native byte buffer, and these go to
        // crop in that order.
        NativeRect rect = new NativeRect(rectBytes);
        return new WDImageJNI(image.crop(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
    }

    public WDImageJNI(Bitmap bitmap)
    {
        image = new BitmapImage(bitmap);
    }

    public final void flip(boolean horizontal, boolean vertical)
            throws WDJNIException
    {
        ensureLoaded();
        image.setFlip(horizontal, vertical);
    }

    public final WDImageJNI getCopy(WDPeintreJNI painter, int width, int height)
            throws WDJNIException
    {
        ensureLoaded();
        return new WDImageJNI(image.duplicate());
    }

    public WDImageJNI(Canvas2 canvas2)
    {
        image = null;
        image = canvas2;
    }

    public final void loadFromFile(String path)
            throws WDJNIException
    {
        if(image != null)
        {
            image.flush();
            image = null;
        }
        image = BitmapImage.decodeFile(path, -1, -1);
        if(image == null)
            throw new WDJNIException(MESSAGES[1]);
    }

    /**
     * Only drops the reference. After this, every operation except the two load methods throws
     * from ensureLoaded.
     */
    public final void dispose()
    {
        image = null;
    }

    public final void saveToStream(long handle, int format, int quality)
            throws WDJNIException
    {
        ensureLoaded();
        String formatName = getFormatName(format);
        NativeOutputStream outputStream = new NativeOutputStream(handle);
        // The caller's quality goes through unchanged, unlike saveToFile, which derives it from
        // the format.
        if(!image.writeImage(outputStream, formatName, quality))
            throw new WDJNIException(MESSAGES[0]);
    }

    public WDImageJNI(WDObjet wdobjet)
    {
        this(wdobjet, ((DecodeOptions) (null)));
    }

    public final void draw(WDPeintreJNI painter, byte rectBytes[], byte options[])
            throws WDJNIException
    {
        ensureLoaded();
        NativeRect rect = new NativeRect(rectBytes);
        painter.drawImage(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Only two codes map to a name. 3 returns MESSAGES[2], and 1 breaks out of the switch to
     * return MESSAGES[3]. Any other code, for example 2 (FORMAT_PNG), throws with MESSAGES[4].
     */
    private String getFormatName(int format)
            throws WDJNIException
    {
        switch(format)
        {
            default:
                throw new WDJNIException(MESSAGES[4]);

            case 3:
                return MESSAGES[2];

            case 1:
                break;
        }
        return MESSAGES[3];
    }

    /**
     * Shared guard for every method that reads image.
     */
    private void ensureLoaded()
            throws WDJNIException
    {
        if(image == null)
            throw new WDJNIException(MESSAGES[5]);
    }

    public final Object getImage()
            throws WDJNIException
    {
        ensureLoaded();
        return image.getNativeImage();
    }

    public final int getOriginPixelColor()
            throws WDJNIException
    {
        ensureLoaded();
        // Reads the pixel at x 0, y 0 only.
        return image.getPixel(0, 0);
    }

    /**
     * When BitmapLoader returns null, the constructor does not throw. The wrapper stays empty and
     * the failure shows up on first use.
     */
    public WDImageJNI(WDObjet wdobjet, DecodeOptions parameters)
    {
        image = null;
        Bitmap bitmap = BitmapLoader.loadBitmapFromObject(wdobjet, parameters);
        if(bitmap != null)
            image = new BitmapImage(bitmap);
    }

    public WDImageJNI()
    {
        image = null;
    }

    // Decodes an obfuscated string constant with a repeating 5-value XOR key.
    private static String decodeChars(char chars[])
    {
        // The key is chosen by index % 5. For example, index 7 gives 7 % 5 = 2 and is XORed with
        // 53. The result is interned, so equal texts share one instance.
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            chars[index] = (char) (chars[index] ^
                    ((index % 5) == 3 ? 125 :
                            (index % 5) == 2 ? 53 :
                                    (index % 5) == 1 ? 81 :
                                            ((index % 5) == 0 ? 93 : 47)));
        }
        return new String(chars).intern();
    }

    /**
     * Only an input of exactly one character is changed here, XORed with 47 before decodeChars
     * applies its own key.
     */
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 47;
        }
        return chars;
    }

    private Canvas2 image;
    /**
     * From the calls shown: 0 is the save failure, 1 the decode failure, 2 and 3 the format names,
     * 4 the unsupported format and 5 the missing image.
     */
    private static final String MESSAGES[] = new String[6];
    /**
     * getFormatName accepts only the values of FORMAT_BMP and FORMAT_JPEG.
     */
    private static final int FORMAT_NONE = 0;
    private static final int FORMAT_BMP = 1;
    private static final int FORMAT_PNG = 2;
    private static final int FORMAT_JPEG = 3;
    private static final int FORMAT_GIF = 4;
    private static final int FORMAT_ICON = 5;
    private static final int FORMAT_TIFF = 6;


    /**
     * Runs once when the class loads, so MESSAGES is filled before any method can throw with it.
     */
    static
    {
        MESSAGES[0] = decodeChars(toCharArray(""));
        MESSAGES[1] = decodeChars(toCharArray(""));
        MESSAGES[2] = decodeChars(toCharArray(""));
        MESSAGES[3] = decodeChars(toCharArray(""));
        MESSAGES[4] = decodeChars(toCharArray(""));
        MESSAGES[5] = decodeChars(toCharArray(""));
    }
}
