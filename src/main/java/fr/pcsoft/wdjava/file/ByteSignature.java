/*
 * Wraps a fixed byte sequence as a prefix signature, so other byte arrays can be tested against
 * it, and exposes the sequence's length and a separate copy of its bytes.
 */
package fr.pcsoft.wdjava.file;

public class ByteSignature {
    private final byte[] bytes;

    protected ByteSignature(byte[] bytes) {
        this.bytes = bytes;
    }

    public final boolean startsWith(byte[] otherBytes) {
        // A candidate shorter than the signature, or null, can never match; otherwise only the
        // first getLength() bytes are compared, so extra trailing bytes are ignored.
        if (otherBytes != null && otherBytes.length >= this.bytes.length) {
            for (int i = 0, n = this.bytes.length; i < n; i++) {
                if (this.bytes[i] != otherBytes[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final int getLength() {
        return bytes.length;
    }

    public final byte[] copyBytes() {
        byte[] result = new byte[bytes.length];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        return result;
    }
}
