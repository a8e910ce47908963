/*
 * Writes the trailer dictionary: a constant line, then a reference built from the id reported by
 * the document's object list and a constant suffix. It keeps the document given at construction
 * but writes through the one passed to writeBody, and release has nothing to free.
 */
package fr.pcsoft.wdjava.print.pdf;

import java.io.IOException;

class Trailer extends PdfObject {
	
    private static final String[] strings = {
    		decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
    		decodeString(toKeyChars(""))};

	final PdfDocument document;

	Trailer(final PdfDocument document) {
		this.document = document;
	}
	
	@Override
	public void release() {

	}

	@Override
	protected void writeBody(final PdfDocument document) throws IOException {
			final PdfOutputStream writer = document.getWriter();

			writer.beginDict();
			writer.writeLine(strings[1]);
			// The id is read from getObjects().getObjectId() at write time, so it reflects the
			// value the object list reports at that moment.
			writer.writeLines(strings[0],
					 String.valueOf(document.getObjects().getObjectId()), 
					strings[2]);
			writer.endDict();
	}

    // XOR-decodes an entry of the obfuscated string table
    private static String decodeString(char[] v) {
    int nStrLen = v.length;
    for (int x=0; nStrLen > x; ++x) {
      v[x] = (char)(v[x] ^ (x%5 == 0? 0x74:(x%5 == 1? 0x4B:(x%5 == 2? 0x28:(x%5 == 3? 0x7A:0x31)))));
    }
    String s = new String(v);
    return s.intern();
  }
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x31;
    }
    return chars;
  }
}
