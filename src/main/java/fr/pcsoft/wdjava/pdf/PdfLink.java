/*
 * Describes a clickable area of a page: its bounds plus either a URI target or an internal
 * destination page and point. The constructor used decides the kind; hasUri separates them, and
 * destPage stays -1 for URI links.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.PointF;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects.RectF;

/**
 * Holds PDF link info.
 */
public class PdfLink {
    public RectF bounds = null;

    // Link with URI
    private String uri = null;

    // Link to internal page.
    private int destPage = -1;
    private PointF destPoint = null;

    public PdfLink(RectF bounds, String p_uri) {
        this.bounds = bounds;
        uri = p_uri;
    }

    public PdfLink(RectF bounds, int destPage, PointF destPoint) {
        this.bounds = bounds;
        this.destPage = destPage;
        this.destPoint = destPoint;
    }

    /**
     * Drops the bounds, URI and point references but leaves destPage unchanged; PdfPage.close
     * calls this on each cached link.
     */
    public final void clear() {
        this.bounds = null;
        this.uri = null;
        this.destPoint = null;
    }

    public final boolean hasUri() {
        return !StringUtils.isEmpty(uri);
    }

    public final PointF getDestPoint() {
        return destPoint;
    }

    public final RectF getBounds() {
        return bounds;
    }

    public final int getDestPage() {
        return destPage;
    }

    public final String getUri() {
        return uri;
    }
}
