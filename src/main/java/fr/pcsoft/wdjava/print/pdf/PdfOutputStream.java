package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.core.WDConversions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

class PdfOutputStream extends BufferedOutputStream {

	private final static byte OPEN_ANGLE = (byte)'<';
	private final static byte CLOSE_ANGLE = (byte)'>';
	private final static byte LINE_FEED = (byte)'\n';
	
	private final static String CHARSET = decodeString(toKeyChars(""));
	private int bytesWritten = 0;
	
	/**
	 * <p>Constructor for PdfOutputStream.</p>
	 *
	 * @param out a {@link java.io.OutputStream} object.
	 */
	public PdfOutputStream(OutputStream out) {
		super(out);
	}
	
	/**
	 * <p>writeRaw.</p>
	 *
	 * @param str a {@link java.lang.String} object.
	 * @throws java.io.IOException if any.
	 */
	public final void writeRaw(String str) throws IOException{
		write(WDConversions.toBytesCharset(str, CHARSET));
	}

	/**
	 * <p>writeLine.</p>
	 *
	 * @param str a {@link java.lang.String} object.
	 * @throws java.io.IOException 
	 */
	public final void writeLine(String str) throws IOException{
		write(WDConversions.toBytesCharset(str, CHARSET));
		write(LINE_FEED);
	}
	
	/**
	 * <p>writeLines.</p>
	 *
	 * @param strs a {@link java.lang.String} object.
	 * @throws java.io.IOException if any.
	 */
	public final void writeLines(String... strs) throws IOException{
		for(String s: strs) write(WDConversions.toBytesCharset(s, CHARSET));
		write(LINE_FEED);
	}

	/**
	 * <p>startStream.</p>
	 *
	 * @throws java.io.IOException
	 */
	public final void startStream() throws IOException{
		byte[] header = new byte[]{};
		write(header);
		write(LINE_FEED);
	}

	/**
	 * <p>endStream.</p>
	 *
	 * @throws java.io.IOException if any.
	 */
	public final void endStream() throws IOException{
		byte[] header = new byte[]{};
		write(header);
		write(LINE_FEED);
	}

	/**
	 * <p>newLine.</p>
	 *
	 * @throws java.io.IOException if any.
	 */
	public final void newLine() throws IOException{
		write(LINE_FEED);
	}

	/**
	 * <p>beginDict.</p>
	 *
	 * @throws java.io.IOException if any.
	 */
	public final void beginDict() throws IOException{
		write(OPEN_ANGLE);
		write(OPEN_ANGLE);
		write(LINE_FEED);
	}

	/**
	 * <p>endDict.</p>
	 *
	 * @throws java.io.IOException if any.
	 */
	public final void endDict() throws IOException{
		write(CLOSE_ANGLE);
		write(CLOSE_ANGLE);
		write(LINE_FEED);
	}
	
	/**
	 * <p>writeCompressed.</p>
	 *
	 * @param str a {@link java.lang.String} object.
	 * @throws java.io.IOException if any.
	 */
	public final void writeCompressed(String str) throws IOException{
		DeflaterOutputStream stream = null;
		final Deflater deflater = new Deflater();

		try{
			stream = new DeflaterOutputStream(this, deflater);
			stream.write(WDConversions.toBytesCharset(str, CHARSET));
			stream.finish();
		}finally{
			deflater.end();
		}
	}
	
	/**
	 * <p>finish.</p>
	 */
	public final void finish(){
		
	}

	/**
	 * <p>deflateToBytes.</p>
	 *
	 * @param str a {@link java.lang.String} object.
	 * @return an array of {@link byte} objects.
	 * @throws java.io.IOException if any.
	 */
    public final byte[] deflateToBytes(String str) throws IOException {
        final ByteArrayOutputStream toReturn = new ByteArrayOutputStream();
        DeflaterOutputStream stream = null;
        try{
            stream = new DeflaterOutputStream(toReturn);
            stream.write(WDConversions.toBytesCharset(str, CHARSET));
            stream.finish();
        }finally{
            if (stream != null) stream.close();
        }
        
        return toReturn.toByteArray();
    }
    
	@Override
	public synchronized void write(int oneByte) throws IOException {
		super.write(oneByte);
		bytesWritten++;
	}
	@Override
	public synchronized void write(byte[] buf, int off, int len) throws IOException {
		super.write(buf, off, len);
		bytesWritten+=len;
	}

	/**
	 * <p>Getter for the field <code>bytesWritten</code>.</p>
	 *
	 * @return a int.
	 */
	public final int getBytesWritten() {
		return bytesWritten;
	}
	
	
	// Decodes an obfuscated constant string with a key cycling over five values
	private static String decodeString(char[] buf) {
		final int l = buf.length;
    	for(int i=0;l>i;i++) {
			char key;
			switch (i%5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 14;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 77;
				break;
			}
			buf[i]=(char) (buf[i] ^ key);
		}
		return new String(buf).intern();
	}
	
	private static char[] toKeyChars(String s) {
		char[] keyChars = s.toCharArray();
    	if (keyChars.length==1) keyChars[0]=(char)(0x4d ^ keyChars[0]);
    	return keyChars;
	}
}
