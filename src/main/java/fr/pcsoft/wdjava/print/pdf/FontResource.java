/*
 * Holds a font name and encoding, and writes them as a font dictionary object made of two constant
 * lines followed by the name and the encoding value after their keys. ResourceList stores these
 * objects, finds them by case-insensitive name in findFont and writes references to them in its
 * font sub-dictionary.
 */
package fr.pcsoft.wdjava.print.pdf;

import java.io.IOException;

public class FontResource extends PdfObject {
	
    private static final String[] strings = {
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars(""))};

	private String name;
	private FontEncoding encoding;


	public FontResource(final String name, final FontEncoding encoding) {
		this.name = name;
		this.encoding = encoding;
	}
	
	public final String getName() {
		return name;
	}
	
	public final FontEncoding getEncoding() {
		return encoding;
	}
	
	@Override
	public void release() {
		// After release both fields are null, so writeBody and findFont matching on this font
		// would fail; release only after the document is written.
		name = null;
		encoding = null;
	}

	@Override
	protected void writeBody(final PdfDocument document) throws IOException {
			final PdfOutputStream writer = document.getWriter();
			
			writer.beginDict();
			writer.writeLine(strings[1]);
			writer.writeLine(strings[3]);
			writer.writeLines(strings[0], getName());
			// The encoding's getValue text is written after its key, so a null encoding fails at
			// this point.
			writer.writeLines(strings[2], getEncoding().getValue());
			writer.endDict();
	}

    // XOR-decodes an entry of the obfuscated string table
    private static String decodeString(char[] v) {
    int nStrLen = v.length;
    for (int x=0; nStrLen > x; ++x) {
      v[x] = (char)(v[x] ^ (x%5 == 0? 0x18:(x%5 == 1? 0x08:(x%5 == 2? 0x40:(x%5 == 3? 0x3A:0x23)))));
    }
    String s = new String(v);
    return s.intern();
  }
  /**
   * A one-character entry gets an extra XOR before decodeString, so its net key differs from that
   * of longer entries.
   */
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x23;
    }
    return chars;
  }
}
