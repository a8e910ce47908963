/*
 * Writes the document information dictionary: one line built from two digits of a fixed number,
 * the build version and constant text, then a line holding the current date in a constant pattern.
 * The document reference kept by the constructor is not used by writeBody, which writes through
 * the document it is passed.
 */
package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.core.build.BuildInfo;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class Header extends PdfObject {
	
    private static final String[] strings = {
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars(""))};

	final PdfDocument document;

	Header(final PdfDocument document) {
		this.document = document;
	}
	
	/**
	 * Nothing to free: the only field is a reference to a document this object does not own.
	 */
	@Override
	public void release() {

	}

	@Override
	protected void writeBody(final PdfDocument document) throws IOException {
		final PdfOutputStream writer = document.getWriter();

		writer.beginDict();
		// The second argument is the first two characters of the decimal text of 0x104.
		writer.writeLines(strings[3],
				String.valueOf(0x104).substring(0, 2),
				strings[2],
				BuildInfo.getVersion(), 
				strings[1]);
		
		// The date is taken at write time and formatted in the default time zone and locale, so
		// each write stamps the moment it runs.
		final String sDate = new SimpleDateFormat(strings[0]).format(new Date());

		writer.writeLines(strings[4],
				 sDate,
				"");
		writer.endDict();
	}


    // XOR-decodes an entry of the obfuscated string table
    private static String decodeString(char[] v) {
    int nStrLen = v.length;
    for (int x=0; nStrLen > x; ++x) {
      v[x] = (char)(v[x] ^ (x%5 == 0? 0x16:(x%5 == 1? 0x5B:(x%5 == 2? 0x7A:(x%5 == 3? 0x0A:0x7E)))));
    }
    String s = new String(v);
    return s.intern();
  }
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x7E;
    }
    return chars;
  }
}
