package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.io.IOException;

public abstract class PdfObject{
	
	private final static String[] STRINGS= {decodeString(toKeyChars("")), decodeString(toKeyChars("")),decodeString(toKeyChars(""))};
	
    /**
     *  Object number of this object
     * or -1 if object number has
     * not been assigned.
     */
    protected int objectId = -1;

    /**
	 * <p>writeBody.</p>
	 *
	 * @param doc a {@link fr.pcsoft.wdjava.print.pdf.PdfDocument} object.
	 * @throws java.io.IOException if any.
	 */
	protected abstract void writeBody(PdfDocument doc) throws IOException;

    /**
     * <p>write.</p>
     *
     * @param objNum a int.
     * @param doc a {@link fr.pcsoft.wdjava.print.pdf.PdfDocument} object.
     * @throws java.io.IOException if any.
     */
    public final void writeObject (int objNum, PdfDocument doc) throws IOException {
        // Checks that this object has not been written yet.
        DebugAsserts.assertEquals(this.objectId, -1L, STRINGS[2]);
        this.objectId = objNum;
        PdfOutputStream out = doc.getWriter();
        out.writeLines(String.valueOf(objectId), STRINGS[1]);
        this.writeBody(doc);
        out.writeLine(STRINGS[0]);
    }

    /**
	 * <p>Getter for the field <code>objectId</code>.</p>
	 *
	 * @return a int.
	 */
	public final int getObjectId(){
    	return objectId;
    }

    /**
	 * <p>release.</p>
	 */
	public abstract void release();
    
    // Decodes an obfuscated constant string with a key cycling over five values
    private static String decodeString(char[] buf) {
		final int l = buf.length;
    	for(int i=0;l>i;i++) {
			char key;
			switch (i%5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 87;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 91;
				break;
			}
			buf[i]=(char) (buf[i] ^ key);
		}
		return new String(buf).intern();
	}
	
	private static char[] toKeyChars(String s) {
		char[] keyChars = s.toCharArray();
    	if (keyChars.length==1) keyChars[0]=(char)(0x5b ^ keyChars[0]);
    	return keyChars;
	}
}
