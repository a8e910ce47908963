/*
 * Defines a fixed set of encoding constants, each pairing a leading byte signature with a name
 * built by character transforms. Each constructor call also raises the shared maxLength, so after
 * class initialization it holds the longest signature among the constants. fromName maps a name
 * back to its constant.
 */
package fr.pcsoft.wdjava.file;

public final class FileEncoding extends ByteSignature {
    public static final FileEncoding EMPTY1 = new FileEncoding(new byte[]{}, decodeChars(prepareChars("")));
    public static final FileEncoding EMPTY2 = new FileEncoding(new byte[]{}, decodeChars(prepareChars("")));
    public static final FileEncoding MARK_UTF16 = new FileEncoding(new byte[]{(byte) 254, (byte) 255}, decodeChars(prepareChars("")));
    public static final FileEncoding EMPTY3 = new FileEncoding(new byte[]{}, decodeChars(prepareChars("")));
    public static final FileEncoding EMPTY4 = new FileEncoding(new byte[]{}, decodeChars(prepareChars("")));
    /**
     * Must stay without an initializer: static fields initialize in declaration order, so an "= 0"
     * here would run after the constants were built and wipe out the maximum they recorded.
     */
    private static int maxLength;
    private final String name;

    /**
     * Upper-cases the input and compares it with each constant's name in this fixed order,
     * returning the first match or null if none matches; a null argument throws
     * NullPointerException at toUpperCase.
     */
    public static final FileEncoding fromName(String str) {
        String upperCase = str.toUpperCase();
        if (upperCase.equals(EMPTY1.name)) {
            return EMPTY1;
        }
        if (upperCase.equals(MARK_UTF16.name)) {
            return MARK_UTF16;
        }
        if (upperCase.equals(EMPTY2.name)) {
            return EMPTY2;
        }
        if (upperCase.equals(EMPTY4.name)) {
            return EMPTY4;
        }
        if (upperCase.equals(EMPTY3.name)) {
            return EMPTY3;
        }
        return null;
    }

    private FileEncoding(byte[] bytes, String name) {
        super(bytes);
        maxLength = Math.max(maxLength, bytes.length);
        this.name = name;
    }

    public static final int getMaxLength() {
        return maxLength;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final String toString() {
        return getName();
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, so index 7 gives
     * key index 2 and uses '1'. The result is interned, so equal names share one String instance.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int keyIndex = i % 5;
            char key = keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 18 : '>' : '1' : '_' : (char) 27;
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character input is changed, by XOR with 18 on its sole character; longer or empty
     * inputs pass through as their plain character arrays.
     */
    private static char[] prepareChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 18);
        }
        return charArray;
    }
}
