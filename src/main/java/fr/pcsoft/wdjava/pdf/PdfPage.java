/*
 * Wraps one page of an open PDF document, loading its native page handle lazily and exposing text,
 * character geometry, links and rotation through WDPDFium. Each native page query goes through
 * getHandle, which opens the page on first use, while close releases the handle and drops the
 * cached view size, origin and links. The caller sets the view size and origin; the pixel/point
 * conversions need the view size, as they use the ratio of the original page width to the scaled
 * view width. Native failures are logged and turned into neutral results such as 0, -1, null, an
 * empty list or an empty string.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.PointF;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.RectF;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.Size;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.SizeF;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.TextBlock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PdfPage {
    /**
     * Message texts for the debug asserts and logs, built once when the class loads.
     */
    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    /**
     * Native page handle; 0 means not loaded, which open and isLoaded both test.
     */
    private long handle = 0;
    private PdfDocumentHandle document;
    /**
     * docPageIndex addresses the page in the native document, while pageNumber is kept apart and
     * only returned by getPageNumber.
     */
    private int docPageIndex;
    private int pageNumber = -1;
    /**
     * Page size as reported by the native layer; read again after each rotation change.
     */
    private Size originalSize;
    private SizeF viewSize = null;    // The view size in pixels.
    private PointF origin = null;     // Page position.
    private int rotation = 0;   // Rotation in degrees
    private List<PdfLink> links = null;

    public PdfPage(PdfDocumentHandle document, int pageNumber, int docPageIndex) throws WDJNIException {
        this.document = document;
        this.docPageIndex = docPageIndex;
        this.pageNumber = pageNumber;
        // Only the size is read here; the page itself is loaded later, on the first getHandle or
        // open.
        originalSize = WDPDFium.getPageSize(document.getHandle(), docPageIndex);
    }

    public final void close() {
        DebugAsserts.assertFalse(document.isReleased(), strings[2]);
        // Close the page
        if (handle > 0 && !document.isReleased()) {
            try {
                WDPDFium.closePage(handle);
            } catch (WDJNIException e) {
                DebugAsserts.logError(strings[3], e);
            }
            handle = 0;
        }
        // Close must be the last call: opening the page again reads from document, which is now
        // null.
        document = null;
        // Clear cached data
        this.viewSize = null;
        this.origin = null;
        // Each link is cleared before the list is dropped, so a caller still holding a PdfLink
        // sees null bounds, URI and point.
        if (links != null) {
            for (PdfLink link : links) {
                link.clear();
            }
            links.clear();
            links = null;
        }
    }

    /**
     * Does nothing when already loaded; on failure the error is logged and the handle stays 0, so
     * the next getHandle tries again.
     */
    public void open() {
        if (handle == 0) {
            try {
                handle = WDPDFium.loadPage(document.getHandle(), docPageIndex);
            } catch (WDJNIException e) {
                DebugAsserts.logError(strings[1], e);
            }
        }
    }

    public float pointsToPixels(float pt, float scale) {
        // Page units per view pixel at this zoom; for example original width 595, view width 1190
        // and scale 1 give 0.5.
        float unitsPerPx = originalSize.getWidth() / (scale * viewSize.getWidth());
        return DisplayUtils.toPixelsDefault(pt / unitsPerPx / 1000f, 5);
    }

    public float pixelsToPoints(float px, float scale) {
        // Inverse of pointsToPixels: the pixel count is multiplied by the same ratio, then
        // converted and multiplied by 1000.
        float unitsPerPx = originalSize.getWidth() / (scale * viewSize.getWidth());
        return DisplayUtils.pixelsToUnitsDefault(px * unitsPerPx, 1) * 1000f;
    }

    /**
     * Opens the page on demand, so callers never call open first; if the open fails this returns
     * 0.
     */
    public final long getHandle() {
        if (!isLoaded()) {
            open();
        }
        return handle;
    }

    /**
     * Yields 0 when the native count fails, which also makes getCharBounds return null.
     */
    public final int getCharCount() {
        try {
            return WDPDFium.getCharCount(getHandle());
        } catch (WDJNIException e) {
            DebugAsserts.logThrowable(e);
            return 0;
        }
    }

    public final RectF getCharBounds(int i) {
        // Returns null when i lies past the count or the native lookup fails.
        if (i <= getCharCount()) {
            try {
                return WDPDFium.getCharRect(getHandle(), i, 1);
            } catch (WDJNIException e) {
                DebugAsserts.logError(strings[5], e);
            }
        }
        return null;
    }

    public final List<RectF> getTextRects(int start, int length) {
        List<RectF> result = new LinkedList<>();
        // A negative start or a length of zero or less returns an empty list without any native
        // call.
        if (start >= 0 && length > 0) {
            try {
                TextRectIterator it = WDPDFium.getTextRectIterator(getHandle(), start, length);
                while (it.hasNext()) {
                    result.add(it.next());
                }
            } catch (WDJNIException e) {
                DebugAsserts.logThrowable(e);
            }
        }
        return result;
    }

    public final String getText(int start, int end) {
        // end is inclusive: start 3 and end 7 request 5 characters; start greater than end returns
        // an empty string.
        if (start <= end) {
            try {
                return WDPDFium.getTextAt(getHandle(), start, end - start + 1);
            } catch (WDJNIException e) {
                DebugAsserts.logError(strings[0], e);
            }
        }
        return "";
    }

    public final int findCharIndexAt(float x, float y, float scale, int xTolerance, int yTolerance) {
        try {
            // The position is converted from view pixels to page units using the scale, while the
            // tolerances get the same unit conversion without the page scale.
            return WDPDFium.getCharAtPosition(getHandle(),
                    pixelsToPoints(x, scale),
                    pixelsToPoints(y, scale),
                    DisplayUtils.pixelsToUnitsDefault(xTolerance, 1) * 1000f,
                    DisplayUtils.pixelsToUnitsDefault(yTolerance, 1) * 1000f);
        } catch (WDJNIException e) {
            DebugAsserts.logThrowable(e);
        }
        return -1;
    }

    public final TextBlock getTextBlockAt(float x, float y, float scale, int tolerance) {
        try {
            // Find the char index at the given position
            int charPosition = findCharIndexAt(x, y, scale, tolerance, tolerance);
            // A negative index means no character lies at that point, so the method returns null.
            if (charPosition >= 0) {
                // Get the word block at this position.
                return WDPDFium.getWordBlock(getHandle(), charPosition);
            }
        } catch (WDJNIException e) {
            DebugAsserts.logThrowable(e);
        }
        return null;
    }

    public final boolean setRotation(int rotation) {
        try {
            int r;
            // Only 0, 90, 180 and 270 are accepted, mapped to native values 0 to 3; any other
            // value fails an assert and returns false with nothing changed.
            switch (rotation) {
                case 0:
                    r = 0;
                    break;
                case 90:
                    r = 1;
                    break;
                case 180:
                    r = 2;
                    break;
                case 270:
                    r = 3;
                    break;
                default:
                    DebugAsserts.fail(strings[4]);
                    return false;
            }
            WDPDFium.setPageOrientation(getHandle(), r);

            // Refresh original size to take the new output size into account
            originalSize = WDPDFium.getPageSize(document.getHandle(), docPageIndex);

            // Stored only after both native calls succeed, so a failure keeps the previous
            // rotation.
            this.rotation = rotation;
            return true;
        } catch (WDJNIException e) {
            DebugAsserts.logThrowable(e);
        }
        return false;
    }

    public final boolean isLoaded() {
        return handle != 0;
    }

    public final void setOrigin(PointF origin) {
        this.origin = origin;
    }

    public final PointF getOrigin() {
        return origin;
    }

    public final int getRotation() {
        return rotation;
    }

    public final List<PdfLink> getLinks() {
        // Links are fetched on the first call and cached until close; whatever was collected
        // before a native error stays cached.
        if (links == null) {
            links = new ArrayList<>();
            try {
                LinkIterator li = WDPDFium.getLinkIterator(getHandle());
                while (li.hasNext()) {
                    links.add(li.next());
                }
            } catch (WDJNIException e) {
                DebugAsserts.logThrowable(e);
            }
        }
        return links;
    }

    public final int getPageNumber() {
        return pageNumber;
    }

    /**
     * Must be set before pointsToPixels or pixelsToPoints, which divide by its width.
     */
    public final void setViewSize(SizeF size) {
        viewSize = size;
    }

    public SizeF getViewSize() {
        return viewSize;
    }

    public final Size getOriginalSize() {
        return originalSize;
    }

    /**
     * Same scheme as the loader's decoder but with this class's own masks; the array is
     * overwritten and the result interned.
     */
    private static String xorDecode(char[] data) {
        for (int i = 0, count = data.length; count > i; i++) {
            char c = data[i];
            char mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 30;
                    break;
            }
            data[i] = (char) (c ^ mask);
        }
        return new String(data).intern();
    }

    /**
     * A one-character input gets one extra XOR before decoding; longer inputs are returned
     * unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] data = str.toCharArray();
        if (data.length == 1) {
            data[0] = (char) (data[0] ^ 30);
        }
        return data;
    }
}
