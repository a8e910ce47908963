/*
 * Holds a named resource, an int and a WDColor behind the PrintSettings interface, storing and
 * returning each value without conversion.
 */
package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.print.PrintSettings;
import fr.pcsoft.wdjava.ui.color.WDColor;

public class PdfPageContent implements PrintSettings {
    private int opacity;
    /**
     * Starts as black; applyDefaults sets it and the stream to null, so getPaperSize and getStream
     * then return null.
     */
    private WDColor resource = WDColor.getBlack();
    private PdfNamedResource stream;

    PdfPageContent(PdfNamedResource stream) {
        this.stream = stream;
    }

    @Override
    public void setOrientation(int orientationPaysage) {
        // Stored in opacity and returned unchanged by getOrientation.
        opacity = orientationPaysage;
    }

    @Override
    public int getOrientation() { return opacity; }

    @Override
    public void applyDefaults() {
        stream = null;
        resource = null;
    }

    @Override
    public WDColor getPaperSize() {
        return resource;
    }


    public PdfNamedResource getStream() {
        return stream;
    }

    @Override
    public void setPaperSize(WDColor paperSize) {
        resource = paperSize;
    }
}
