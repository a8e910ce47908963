package fr.pcsoft.wdjava.print;

public class PrintSession {
	private final static String DEFAULT_NAME = decodeString(toKeyChars(""));
	
	private String documentName = null;
	
	/**
	 * <p>Constructor for PrintSession.</p>
	 *
	 * @param name a {@link java.lang.String} object.
	 * @param description a {@link java.lang.String} object.
	 */
	public PrintSession(String name, String description){
	}

	/**
	 * <p>onStart.</p>
	 */
	public void onStart()
	{
		
	}
	
	/**
	 * <p>isCancelled.</p>
	 *
	 * @return a boolean.
	 */
	public final boolean isCancelled() {
		return false;
	}
	
	/**
	 * <p>onFinish.</p>
	 */
	public void onFinish(){}
	
	/**
	 * <p>close.</p>
	 */
	public final void close()	{
	}

	/**
	 * <p>onError.</p>
	 */
	public void onError()
	{
	}
	
	// Decodes an obfuscated constant string with a key cycling over five values
	private static String decodeString(char[] buf) {
		final int l = buf.length;
    	for(int i=0;l>i;i++) {
			char key;
			switch (i%5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 18;
				break;
			}
			buf[i]=(char) (buf[i] ^ key);
		}
		return new String(buf).intern();
	}
	
	private static char[] toKeyChars(String s) {
		char[] keyChars = s.toCharArray();
    	if (keyChars.length==1) keyChars[0]=(char)(0x12 ^ keyChars[0]);
    	return keyChars;
	}
}
