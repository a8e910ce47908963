/*
 * Defines fixed markers, each pairing a byte signature with a display label and a tag. The four
 * constants are created during class initialisation, and each constructor call raises the shared
 * maximum content length, so getMaxDataLength gives the longest signature among all markers. The
 * label and tag strings are built by passing each literal through toCharArrayXor and then
 * decryptString.
 */
package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.file.ByteSignature;

final class LabeledFileContent extends ByteSignature {

    public static final LabeledFileContent DEFAULT_MARKER=new LabeledFileContent(new byte[] {},decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")));
	public static final LabeledFileContent CLOSE_MARKER=new LabeledFileContent(new byte[] {},decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")));
	public static final LabeledFileContent FOCUS_MARKER=new LabeledFileContent(new byte[] {},decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")));
	public static final LabeledFileContent EDIT_MARKER=new LabeledFileContent(new byte[] {},decryptString(toCharArrayXor("")),decryptString(toCharArrayXor("")));
	private String label;    
    private String tag;

    private LabeledFileContent(byte[] content,String label,String id){
        super(content);
        // Static initialisation runs in textual order, so the four constants update this field
        // before its own declaration is reached.
        maxDataLength = Math.max(maxDataLength,content.length);
        this.label=label;
        this.tag=id;
    }

    @Override
    public String toString(){
	return label ;
    }

    public final String getTag(){
        return tag;
    }

    // sans initialiseur : les constantes ci-dessus la renseignent avant ce point
    private static int maxDataLength;
    
    public static final int getMaxDataLength() {
        return maxDataLength;
    }

	/**
	 * XORs each character in place with a mask picked by its position modulo 5, then interns the
	 * result so equal strings share one instance.
	 */
	private static String decryptString(final char[] arr){
		for(int i=0,len=arr.length;len>i;++i){
			arr[i]=(char)(arr[i] ^ getMask(i %5));
		}
		return new String(arr).intern();
	}
	
	private static int getMask(int val){
		switch(val){
		case 0 & 0xFFFF : return 73;
		case 1 & 0xFFFF : return 61;
		case 2 & 0xFFFF : return 16;
		case 3 & 0xFFFF : return 124;
		default :return 6;
		}
	}
    
    /**
     * Only a one-character string gets this extra XOR before decryptString; longer strings pass
     * through unchanged.
     */
    private static char[] toCharArrayXor(String s) {
        char[] arr = s.toCharArray();
        if (arr.length == 1) arr[0] ^= 0x06;
        return arr;
    }    
}
