/*
 * Represents one page: it reports the document's size and margins through PageMetrics and owns a
 * ContentBuffer that receives the page's drawing text. writeBody writes the page dictionary: a
 * constant line, a reference taken from the document's object list, two box lines with the rounded
 * page width and height, a reference to the document's resource list and a reference to its own
 * content buffer. Every size getter reads the document at call time, so all of them fail after
 * release.
 */
package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.dessin.peintre.PageMetrics;
import fr.pcsoft.wdjava.math.MathUtils;
import java.io.IOException;

public class PageObject extends PdfObject implements PageMetrics {
	
    private static final String[] strings = {
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

	private ContentBuffer buffer = null;

	private PdfDocument page = null;

	
	PageObject(final PdfDocument document) {
		page = document;
		buffer = new ContentBuffer();
	}
	
	@Override
	public void release() {
		// Dropping the document and releasing the owned buffer ends the page's use; later getters
		// or writes throw.
		page = null;
		if (buffer != null) {
			buffer.release();
			buffer = null;
		}
	}
	
	@Override
	protected void writeBody(final PdfDocument document) throws IOException {
			// dLeft holds the rounded width and dWide the rounded height, and both box lines write
			// width first and then height.
			final double dLeft = MathUtils.round(getWidth(), 2);
			final double dWide = MathUtils.round(getHeight(), 2);
			
			final PdfOutputStream writer = document.getWriter();
			
			writer.beginDict();
			writer.writeLine(strings[6]);

			final int appId = document.getObjects().getObjectId();
			final int resId = document.getObjects().getObjectId();

			DebugAsserts.debugAssertGreater(appId, 0L, strings[5]);
			DebugAsserts.debugAssertGreater(resId, 0L, strings[8]);
			// The reference is the object list's getObjectId value followed by a constant suffix.
			writer.writeLines(strings[2],
					String.valueOf(document.getObjects().getObjectId()), 
					strings[7]);
				
			writer.writeLines(strings[0],
					String.valueOf(dLeft),
					" ",String.valueOf(dWide),
					"");
			writer.writeLines(strings[1],
					String.valueOf(dLeft),
					" ",String.valueOf(dWide),
					"");
			// Every page points at the single resource list of the document.
			writer.writeLines(strings[4],
					String.valueOf(document.getResources().getObjectId()),
					strings[7]);	
				
			// The buffer must already have a positive id, so it has to be registered as an object
			// before the page is written.
			DebugAsserts.debugAssertGreater(buffer.getObjectId(), 0L, strings[3]);
			writer.writeLines(strings[9],
					String.valueOf(buffer.getObjectId()),
					strings[7]);
			writer.endDict();
	}

	/**
	 * Returns the owning document, not a page.
	 */
	final PdfDocument getPage() {
		return page;
	}

	final ContentBuffer getBuffer() {
		return buffer;
	}

	
	public final double getWidth(){
		return this.page.getPageWidth();
	}

	public final double getHeight(){
		return this.page.getPageHeight();
	}

	public final double getTop(){
		return this.page.getTopMargin();
	}
	
	public final double getLeft(){
		return this.page.getLeftMargin();
	}
	
	public final double getRight(){
		return this.page.getRightMargin();
	}

	public final double getBottom(){
		return this.page.getBottomMargin();
	}


    // XOR-decodes an entry of the obfuscated string table
    private static String decodeString(char[] v) {
    int nStrLen = v.length;
    for (int x=0; nStrLen > x; ++x) {
      v[x] = (char)(v[x] ^ (x%5 == 0? 0x42:(x%5 == 1? 0x42:(x%5 == 2? 0x64:(x%5 == 3? 0x07:0x11)))));
    }
    String s = new String(v);
    return s.intern();
  }
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x11;
    }
    return chars;
  }
}
