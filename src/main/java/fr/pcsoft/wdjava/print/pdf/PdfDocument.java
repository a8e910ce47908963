/*
 * Writes a PDF file incrementally: each object goes to the output as soon as it is complete, and
 * its byte offset is recorded so the cross-reference table can be built at the end. Creating a
 * document writes the opening line and starts the first page. beginPage flushes the previous
 * page's buffer before opening the next, and addFont and addElement write resources as they first
 * appear. finish(true) writes the last page, resource list, header, page list, pages, trailer
 * object and xref section; the closed flag it sets makes any later write throw, and close releases
 * all buffers.
 */
package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.IntDeque;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.print.PaperFormat;
import fr.pcsoft.wdjava.print.UnitConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class PdfDocument {
    /**
     * Bit in flags that finish sets; once it is set, checkOpen rejects every write.
     */
    private static final int closedFlag = 1;
    private static final String[] strings;
    /**
     * 1.69 mm converted to points, used for all four default margins.
     */
    private static final double defaultScale = UnitConverter.mmToPt( 1.69d );

    static {
        // Decoded once at class load; entries are looked up by index, both as message keys and as
        // the fixed lines of the file structure.
        final String[] _strings = {
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) ),
                decrypt( prepareKey( "" ) )};
        strings = _strings;
    }

    private double topMargin;
    private double leftMargin;

    private double bottomMargin;
    private double rightMargin;
    private double pageHeight;
    private double pageWidth;
    private int flags = 0;
    private PdfOutputStream writer = null;
    private ResourceList resources = null;
    private PageList objects = null;
    /**
     * Byte offset of each written object, in write order; entry i belongs to object id i + 1.
     */
    private IntDeque offsets = new IntDeque(10);
    private PdfPage pageContext = null;
    private PageObject currentPageObject = null;
    private String filePath = null;

    /**
     * Private, so documents are made only through create or createFromPath. The opening line is
     * written before beginPage so that every object offset falls after it.
     */
    private PdfDocument( OutputStream writer) throws PdfException {
        try {
            setPageFormat( PaperFormat.A4);

            final double margin = defaultScale;
            bottomMargin = topMargin = leftMargin = rightMargin = margin;

            resources = new ResourceList();
            objects = new PageList();

            this.writer = new PdfOutputStream( writer);

            this.writer.writeLine( strings[1] );

            beginPage();
        } catch( IOException e ) {
            throw new PdfException( Messages.getMessage( strings[0]), e.getMessage());
        }
    }

    /**
     * Opening a page writes the previous last page's buffer as an object, because a page's content
     * is only complete once the next page starts; the first call writes nothing. Throws
     * PdfException once the document is finished.
     */
    public PageObject beginPage() throws PdfException {
        try {
            checkOpen();
            final PageObject po = new PageObject( this);
            try {
                if( objects.getPageCount() > 0 ) {
                    writeObject(objects.getLastPage().getBuffer());
                }
            } catch( IOException e ) {
                throw e;
            }
            objects.addPage( po );
            setCurrentPage( po );

            return po;
        } catch( IOException e ) {
            throw new PdfException( Messages.getMessage( strings[0]), e.getMessage());
        }
    }

    /**
     * The last page is flushed here because no later beginPage will do it. Objects get ids in
     * write order, so the header's id, which the final dictionary refers to, depends on everything
     * written before it.
     */
    private final void writeDocument() throws IOException {
        checkOpen();

        writeObject( objects.getLastPage().getBuffer());
        writeObject( resources );
        final Header header = new Header( this );
        writeObject( header );

        writeObject( objects );

        final Iterator<PageObject> ite = objects.pageIterator();
        if( ite != null ) {
            try {
                PageObject po;
                while( ite.hasNext() ) {
                    po = ite.next();
                    writeObject( po );
                }
            } catch( IOException e ) {
                throw e;
            }
        }

        writeObject( new Trailer( this ) );

        // Byte position where the xref section starts, taken before writing it and written near
        // the end of the file.
        final int startxref = writer.getBytesWritten();
        writeXref();
        writer.writeLine( strings[6] );
        writer.beginDict();
        writer.writeLines( strings[5],
                String.valueOf( offsets.size() + 1 ) );
        writer.writeLines( strings[4],
                String.valueOf( offsets.size() ),
                strings[7] );
        writer.writeLines( strings[8],
                String.valueOf( header.getObjectId() ),
                strings[7] );
        writer.endDict();
        writer.writeLine( strings[3] );
        writer.writeLine( String.valueOf( startxref ) );
        writer.writeLine( strings[2] );

        writer.flush();
    }


	/**
	 * When finish has not run, the writer is closed here and any IOException is ignored;
	 * writer.finish is called either way. All lists are then released and nulled, so no writing
	 * method may be called afterwards.
	 */
	public void close() {
        if( writer != null ) {
            if( (flags & closedFlag) == 0 ) {
                try { writer.close(); }
                catch( IOException e ) {
                }
            }
            writer.finish();
        }
        if( objects != null ) {
            objects.release();
            objects = null;
        }
        if( resources != null ) {
            resources.release();
            resources = null;
        }
        offsets = null;
        if( pageContext != null ) {
            pageContext.release();
            pageContext = null;
        }
        currentPageObject = null;
    }

    private final void writeXref() throws IOException {
        checkOpen();
        final int size = offsets.size();

        writer.writeLine( strings[11] );
        writer.writeLines( strings[12], String.valueOf( size + 1 ) );
        writer.writeLine( strings[14] );

        // Each entry takes roughly 19 characters: a 10-digit offset plus the suffix string.
        final StringBuilder sb = new StringBuilder( size * 19 );

        String str;
        for( int i = 0; i < size; i++ ) {
            str = String.valueOf( offsets.get( i ) );
            // Offsets are zero-padded to 10 digits
            int n = 0;
            // For example, offset 1234 becomes 0000001234; an offset that is already 10 digits
            // long gets no padding.
            while( n < 10 - str.length() ) {
                sb.append( '0' );
                n++;
            }
            sb.append( str );
            sb.append( strings[13] );
        }
        writer.writeRaw( sb.toString() );
    }

    public final double getPageWidth() {
        return pageWidth;
    }

    /**
     * Only a real page change retargets the shared page context; a context not yet created picks
     * up the current page when getPageContext builds it.
     */
    private final void setCurrentPage( PageObject currentPage ) {
        if( currentPage != currentPageObject ) {
            currentPageObject = currentPage;
            if( pageContext != null ) {
                pageContext.setPage( currentPage );
            }
        }
    }

    public static PdfDocument createFromPath( String pdfPath) throws PdfException {
        return create( FileUtils.getFile( pdfPath));
    }

    /**
     * Creates the file if it is absent, and FileOutputStream then truncates any existing content.
     * Failures to create or open the file become a PdfException here; write errors inside the
     * constructor are converted there.
     */
    public static PdfDocument create( File file ) throws PdfException {
        try {
            if( !file.exists()) file.createNewFile();

            final PdfDocument pdf = new PdfDocument( new FileOutputStream( file ) );
            pdf.filePath = file.getPath();

            return pdf;
        } catch( IOException ie ) {
            throw new PdfException( Messages.getMessage( strings[9]), ie.getMessage() );
        }
    }

    /**
     * Converts the paper's millimetre size to points and resets the orientation to the paper's
     * own, so call setOrientation afterwards if needed.
     */
    public final void setPageFormat( PaperFormat pageFormat ) {
        this.pageWidth = UnitConverter.mmToPt(pageFormat.getWith() );
        this.pageHeight = UnitConverter.mmToPt( pageFormat.getHeight() );
    }

    public final double getBottomMargin() {
        return bottomMargin;
    }

    /**
     * The stream is written immediately only when the resource list accepts it, that is, when
     * addStream returns true.
     */
    public final void addElement(StreamObject str ) throws PdfException {
        try {
            checkOpen();
            if( resources.addStream( str ) ) {
                writeObject( str );
            }
        } catch( IOException e ) {
            throw new PdfException( Messages.getMessage( strings[0]), e.getMessage());
        }
    }

    /**
     * A font already registered under the same name is skipped. Otherwise a FontResource is built
     * from the name and its encoding and written if the list accepts it.
     */
    public final void addFont( PdfNamedResource font ) throws PdfException {
        try {
            checkOpen();
            if( resources != null ) {
                if( resources.findFont( font.getName() ) != null ) {
                    return;
                }
            }
            final FontResource obj = new FontResource( font.getName(), font.getFontInfo().getEncoding2() );
            if( resources.addFont( obj )) writeObject( obj );
        } catch( IOException e ) {
            throw new PdfException( Messages.getMessage( strings[0]), e.getMessage());
        }
    }

    /**
     * With writeTrailer true, the whole remaining file is written before closing; with false, the
     * stream is only closed. The closed flag is set in finally, so the document counts as closed
     * even when writing fails, and close() will not close the writer a second time.
     */
    public final void finish(boolean writeTrailer ) throws PdfException {
        try {
            if( writeTrailer ) {
                writeDocument();
            }
            if( writer != null ) writer.close();
        } catch( IOException e ) {
            throw new PdfException( Messages.getMessage(strings[0]), e.getMessage());
        } finally {
            flags |= closedFlag;
        }
    }

    /**
     * Throws IOException so the write paths share one catch; the public callers wrap it in
     * PdfException.
     */
    private final void checkOpen() throws IOException {
        try {
            if( (flags & closedFlag) == closedFlag )
                throw new IOException( strings[10]);
        } catch (IOException tex) {
        	throw tex;
        }
    }

    public final PageObject getCurrentPage() {
        return currentPageObject;
    }

    public final String getFilePath() {
        return filePath;
    }

    /**
     * Created lazily for the page that is current at that moment, then kept and retargeted by
     * setCurrentPage.
     */
    public final PdfPage getPageContext() {
        if( pageContext == null ) {
            pageContext = new PdfPage( getCurrentPage() );
        }
        return pageContext;
    }

    /**
     * The argument order is left, right, top, bottom.
     */
    public final void setMargins( double left, double right, double top, double bottom ) {
        leftMargin = left;
        rightMargin = right;
        bottomMargin = bottom;
        topMargin = top;
    }

    public final PdfOutputStream getWriter() {
        return writer;
    }

    public final boolean isPortrait() {
        // A square page counts as portrait.
        return pageHeight >= pageWidth;
    }

    /**
     * The offset is recorded before the object writes itself, and the id passed is the new count,
     * so the first object gets id 1 and its offset sits at index 0.
     */
    final void writeObject( PdfObject obj ) throws IOException {
        offsets.addLast( writer.getBytesWritten() );
        obj.writeObject( offsets.size(), this );
    }

    public final ResourceList getResources() {
        return resources;
    }

    /**
     * Swaps width and height only when the requested orientation differs; e.g. a 595 x 842 page
     * asked for landscape becomes 842 x 595, and asking again changes nothing.
     */
    public final void setOrientation( boolean portrait ) {
        if( portrait != isPortrait() ) {
            final double t = pageHeight;
            pageHeight = pageWidth;
            pageWidth = t;
        }
    }

    public final FontResource getFont( String name ) {
        return resources != null ? resources.findFont( name ) : null;
    }

    public final double getPageHeight() {
        return pageHeight;
    }

    public final double getRightMargin() {
        return rightMargin;
    }

    public final PageList getObjects() {
        return objects;
    }

    public final double getLeftMargin() {
        return leftMargin;
    }

    public final double getTopMargin() {
        return topMargin;
    }


    // Decodes an obfuscated string constant.
    private static String decrypt( char[] enc ) {
        // Same per-index XOR scheme as the other string decoder but with its own constants; the
        // input array is overwritten.
        for( int i = 0, l = enc.length; l > i; i++ ) {
            char k;
            switch( i % 5 ) {
                case 0: {
                    k = 0x0D;
                    break;
                }
                case 1: {
                    k = 0x45;
                    break;
                }
                case 2: {
                    k = 0x18;
                    break;
                }
                case 3: {
                    k = 0x6;
                    break;
                }
                default: {
                    k = 0x45;
                    break;
                }
            }
            enc[i] ^= k;
        }
        return new String( enc ).intern();
    }

    /**
     * Only one-character inputs are altered before decoding.
     */
    private static char[] prepareKey( String k ) {
        final char[] s = k.toCharArray();
        if( s.length == 1 ) s[0] ^= 0x45;
        return s;
    }
}
