/*
 * Wraps an InputStream of image data together with its width, height and length, and writes them
 * as a stream object. The dictionary holds constant lines plus width, height and the given length,
 * and the body holds every byte read from the input. The length is written as given, not counted,
 * so it must match what the input yields. The input is read once and dropped after writing, and it
 * is not closed here.
 */
package fr.pcsoft.wdjava.print.pdf;

import java.io.IOException;
import java.io.InputStream;

public class StreamObject extends PdfObject {
	
    private static final String[] strings = {
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), 
        decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
	
	private int width = 0;
	private int height = 0;
	private long length = 0;
	
	private InputStream input;


	public StreamObject(final InputStream stream, final int width, final int height, final long length) {
		this.width = width;
		this.height = height;
		this.length = length;
		this.input = stream;
	}
	
	@Override
	public void release() {
		input = null;
	}
	
	@Override
	protected void writeBody(final PdfDocument document) throws IOException {
		final PdfOutputStream writer = document.getWriter();
		
		writer.beginDict();
		writer.writeLine(strings[2]);
		writer.writeLine(strings[3]);

		writer.writeLine(strings[7]);
		// Width and height are written as the integers passed to the constructor.
		writer.writeLines(strings[1],
				String.valueOf(width)
				);
		writer.writeLines(strings[0],
				String.valueOf(height)
				);
		writer.writeLine(strings[6]);
		
		writer.writeLine(strings[5]);
		writer.writeLines(strings[4],
				String.valueOf(length));
		
		writer.endDict();
		
		writer.startStream();

		// copy the source data into the stream body
		final byte[] buffer = new byte[4092];
		int nLg;
		
		try{
			do{
				nLg = input.read(buffer);
				if (nLg<0){
					break;
				}
				writer.write(buffer, 0, nLg);
			}while(true);
		}catch(IOException e){
			throw e;
		}
		// The line break keeps the end-of-stream marker off the last data byte.
		writer.newLine();

		writer.endStream();
		
		// Dropping the input after the copy means a second writeBody fails.
		input = null;
	}


    // XOR-decodes an entry of the obfuscated string table
    private static String decodeString(char[] v) {
    int nStrLen = v.length;
    for (int x=0; nStrLen > x; ++x) {
      v[x] = (char)(v[x] ^ (x%5 == 0? 0x5D:(x%5 == 1? 0x1F:(x%5 == 2? 0x4F:(x%5 == 3? 0x3E:0x40)))));
    }
    String s = new String(v);
    return s.intern();
  }
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x40;
    }
    return chars;
  }
}
