/*
 * Accumulates the text of one page's content and writes it as a PDF stream object with a length
 * entry. Callers chain the append methods to build the text in a StringBuilder. writeBody then
 * emits a dictionary and the stream body, either the raw text or its deflated bytes, depending on
 * a debug setting read once per instance. Both writeBody and release drop the builder, so the
 * buffer must not be appended to or written again afterwards.
 */
package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ConfigScope;
import fr.pcsoft.wdjava.math.MathUtils;
import java.io.IOException;

public class ContentBuffer extends PdfObject {
	
    /**
     * Constant strings built once at class load: index 0 is the debug setting key, 2 is the key
     * written before the length, and 1 is a line written only on the deflated path.
     */
    private static final String[] strings = {
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars(""))};

	private StringBuilder content = new StringBuilder();

    // debug setting: when set, the content is written as is instead of deflated
    private boolean compressed = AppConfig.getBoolean(ConfigScope.DEBUG,strings[0],false);

	@Override
	public void release() {
		content = null;
	}

	@Override
	protected void writeBody(final PdfDocument document) throws IOException {
		
		final PdfOutputStream writer = document.getWriter();
		
		writer.beginDict();

		// The builder is turned into text once here and reused by both branches.
		final String str = content.toString();
		try{
		if (compressed) {
			// In this branch the length is the character count of the text, so 12 characters give
			// a length of 12.
			writer.writeLines(strings[2],
					String.valueOf(str.length()));
			writer.endDict();
			writer.startStream();
			writer.writeLine(str);
			writer.endStream();
			
		} else {
			writer.writeLine(strings[1]);

			// The deflated byte count, not the text length, becomes the length, so the dictionary
			// can only be closed after compression.
			final byte[] data = writer.deflateToBytes(str);
			writer.writeLines(strings[2],
				String.valueOf(data.length));
			writer.endDict();
			
			writer.startStream();
			
			writer.write(data);
			// The line break after the binary data keeps the end-of-stream marker on its own line.
			writer.newLine();
			writer.endStream();
		}
		}catch(IOException e){
			throw e;
		}	
		
		content = null; 
	}

	public final ContentBuffer appendChar(char c) {
		content.append(c);
		return this;
	}
	
	public final ContentBuffer appendInt(int li) {
		content.append(li);
		return this;
	}

	public final ContentBuffer appendDouble(double dbl){
		// The value goes through MathUtils.round with two places before it is appended, which
		// limits how many digits reach the content text.
		content.append(MathUtils.round(dbl,2));
		return this;
	}

	public final ContentBuffer appendFloat(float dbl){
		content.append(MathUtils.round(dbl,2));
		return this;
	}

	public final ContentBuffer appendString(String str) {
		content.append(str);
		return this;
	}

	// Other names used by the callers (the line style's operator)
	public final ContentBuffer append(char c) {
		return appendChar(c);
	}

	public final ContentBuffer append(int li) {
		return appendInt(li);
	}

	public final ContentBuffer append(double dbl) {
		return appendDouble(dbl);
	}

	public final ContentBuffer append(String str) {
		return appendString(str);
	}


    // XOR-decodes an entry of the obfuscated string table
    private static String decodeString(char[] v) {
    int nStrLen = v.length;
    for (int x=0; nStrLen > x; ++x) {
      v[x] = (char)(v[x] ^ (x%5 == 0? 0x77:(x%5 == 1? 0x36:(x%5 == 2? 0x2E:(x%5 == 3? 0x70:0x2C)))));
    }
    String s = new String(v);
    return s.intern();
  }
  /**
   * A one-character entry is XORed once more here before decodeString applies its position key, so
   * its net key differs from that of longer entries.
   */
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x2C;
    }
    return chars;
  }
}
