/*
 * Implements an MD4-style 128-bit digest as a MessageDigest provider. Input bytes collect in
 * tampon; nbreOctets counts all bytes fed, and its value modulo 64 gives how full tampon is. Each
 * full 64-byte block goes through liaisonOctets, which mixes it into the four state words.
 * engineDigest pads the message, appends its bit length, writes state out little-endian and
 * resets, so one object can hash many messages in turn.
 */
package fr.pcsoft.wdjava.crypto;

import java.security.MessageDigest;

public class Md4Digest extends MessageDigest implements Cloneable {

	/**
	 * Four 32-bit chaining words, updated once per 64-byte block.
	 */
	private int[] state;
	private byte[] tampon;
	private long nbreOctets;
	/**
	 * Scratch for the 16 words of the current block; refilled on every block, so it carries no
	 * state between calls.
	 */
	private int[] ordres;
	private static final int TAILLE_BLOC = 64;
	private static final String NOM_ALGO = decodeChars(encodeChars(""));

	private static String decodeChars(char[] chars) {
		int i = 0;
		for (int length = chars.length; length > i; i++) {
			char c = chars[i];
			char c2;
			switch (i % 5) {
			case 0:
				c2 = '\u0019';
				break;
			case 1:
				c2 = 'i';
				break;
			case 2:
				c2 = '\u0011';
				break;
			case 3:
				c2 = ')';
				break;
			default:
				c2 = '\'';
				break;

			}

			chars[i] = (char) (c ^ c2);
		}
		return new String(chars).intern();
	}

	private static char[] encodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			char c = chars[0];
			chars[0] = (char) ('\'' ^ c);
		}
		return chars;
	}

	// Processes one 64-byte block starting at offset (little-endian words).
	private void liaisonOctets(byte[] infoMsg, int offset) {
		// Assembles each word little-endian: bytes 01 02 03 04 become 0x04030201.
		int index = 0;
		while (index < 16) {
			try {
				this.ordres[index] = (infoMsg[offset] & 255) | ((infoMsg[offset + 1] & 255) << 8) | ((infoMsg[offset + 2] & 255) << 16) | ((infoMsg[offset + 3] & 255) << 24);
				index++;
				offset += 4;
			} catch (ArrayIndexOutOfBoundsException e) {
				throw e;
			}
		}
		int[] etat = this.state;
		int a = etat[0];
		int b = etat[1];
		int c = etat[2];
		int d = etat[3];
		int[] x = this.ordres;
		// Three rounds of sixteen steps: the first takes words in order with shifts 3,7,11,19; the
		// second by columns 0,4,8,12… with 3,5,9,13; the third in bit-reversed order with
		// 3,9,11,15.
		a = roundSelect(a, b, c, d, x[0], 3);
		d = roundSelect(d, a, b, c, x[1], 7);
		c = roundSelect(c, d, a, b, x[2], 11);
		b = roundSelect(b, c, d, a, x[3], 19);
		a = roundSelect(a, b, c, d, x[4], 3);
		d = roundSelect(d, a, b, c, x[5], 7);
		c = roundSelect(c, d, a, b, x[6], 11);
		b = roundSelect(b, c, d, a, x[7], 19);
		a = roundSelect(a, b, c, d, x[8], 3);
		d = roundSelect(d, a, b, c, x[9], 7);
		c = roundSelect(c, d, a, b, x[10], 11);
		b = roundSelect(b, c, d, a, x[11], 19);
		a = roundSelect(a, b, c, d, x[12], 3);
		d = roundSelect(d, a, b, c, x[13], 7);
		c = roundSelect(c, d, a, b, x[14], 11);
		b = roundSelect(b, c, d, a, x[15], 19);
		a = roundMajority(a, b, c, d, x[0], 3);
		d = roundMajority(d, a, b, c, x[4], 5);
		c = roundMajority(c, d, a, b, x[8], 9);
		b = roundMajority(b, c, d, a, x[12], 13);
		a = roundMajority(a, b, c, d, x[1], 3);
		d = roundMajority(d, a, b, c, x[5], 5);
		c = roundMajority(c, d, a, b, x[9], 9);
		b = roundMajority(b, c, d, a, x[13], 13);
		a = roundMajority(a, b, c, d, x[2], 3);
		d = roundMajority(d, a, b, c, x[6], 5);
		c = roundMajority(c, d, a, b, x[10], 9);
		b = roundMajority(b, c, d, a, x[14], 13);
		a = roundMajority(a, b, c, d, x[3], 3);
		d = roundMajority(d, a, b, c, x[7], 5);
		c = roundMajority(c, d, a, b, x[11], 9);
		b = roundMajority(b, c, d, a, x[15], 13);
		a = roundParity(a, b, c, d, x[0], 3);
		d = roundParity(d, a, b, c, x[8], 9);
		c = roundParity(c, d, a, b, x[4], 11);
		b = roundParity(b, c, d, a, x[12], 15);
		a = roundParity(a, b, c, d, x[2], 3);
		d = roundParity(d, a, b, c, x[10], 9);
		c = roundParity(c, d, a, b, x[6], 11);
		b = roundParity(b, c, d, a, x[14], 15);
		a = roundParity(a, b, c, d, x[1], 3);
		d = roundParity(d, a, b, c, x[9], 9);
		c = roundParity(c, d, a, b, x[5], 11);
		b = roundParity(b, c, d, a, x[13], 15);
		a = roundParity(a, b, c, d, x[3], 3);
		d = roundParity(d, a, b, c, x[11], 9);
		c = roundParity(c, d, a, b, x[7], 11);
		b = roundParity(b, c, d, a, x[15], 15);
		int[] etatFinal = this.state;
		// Feed-forward: the block's result is added to the chaining words, wrapping modulo 2^32.
		etatFinal[0] = etatFinal[0] + a;
		etatFinal[1] = etatFinal[1] + b;
		etatFinal[2] = etatFinal[2] + c;
		etatFinal[3] = etatFinal[3] + d;
	}

	@Override
	public void engineReset() {
		// Restores the fixed starting chaining words and clears the count and buffer, giving a
		// fresh digest.
		int[] etat = this.state;
		etat[0] = 1732584193;
		etat[1] = -271733879;
		etat[2] = -1732584194;
		etat[3] = 271733878;
		this.nbreOctets = 0;
		for (int i = 0; i < 64; i++) {
			try {
				this.tampon[i] = (byte) 0;
			} catch (ArrayIndexOutOfBoundsException e) {
				throw e;
			}
		}
	}

	@Override
	public void engineUpdate(byte b) {
		long count = this.nbreOctets;
		// The byte's slot is taken from the count before it is incremented; when the 64th byte
		// lands in slot 63, the full buffer is compressed.
		int i = (int) (count % 64);
		this.nbreOctets = count + 1;
		try {
			this.tampon[i] = b;
			if (i == 63) {
				liaisonOctets(this.tampon, 0);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw e;
		}
	}

	public Md4Digest() {
		super(NOM_ALGO);
		// The arrays must exist before engineReset writes into them.
		this.state = new int[4];
		this.tampon = new byte[64];
		this.ordres = new int[16];
		engineReset();
	}

	@Override
	public byte[] engineDigest() {
		int paddingLength;
		// Pads so the length lands on 56 mod 64, leaving 8 bytes for the length field; 3 bytes
		// give 53 + 8 = 61 padding bytes (total 64), and 60 bytes give 60 + 8 = 68 (total 128).
		int remainder = (int) (this.nbreOctets % 64);
		if (remainder < 56) {
			paddingLength = 56 - remainder;
		} else {
			paddingLength = 120 - remainder;
		}
		byte[] padding = new byte[(paddingLength + 8)];
		// The first padding byte is 0x80, a single 1 bit; the rest stay zero.
		padding[0] = Byte.MIN_VALUE;
		int i = 0;
		while (i < 8) {
			int index = paddingLength + i;
			try {
				// Bit length written little-endian from the count taken before padding, wrapping
				// modulo 2^64.
				padding[index] = (byte) (int) (this.nbreOctets * 8 >>> (i * 8));
				i++;
			} catch (ArrayIndexOutOfBoundsException e) {
				throw e;
			}
		}
		// Feeding padding through engineUpdate completes the last block or two; the length is
		// already captured, so the count growing here does not matter.
		engineUpdate(padding, 0, padding.length);
		byte[] result = new byte[16];
		for (int word = 0; word < 4; word++) {
			int octet = 0;
			while (octet < 4) {
				int index = (word * 4) + octet;
				try {
					// Each state word is emitted low byte first, giving 16 bytes.
					result[index] = (byte) (this.state[word] >>> (octet * 8));
					octet++;
				} catch (ArrayIndexOutOfBoundsException e) {
					throw e;
				}
			}
		}
		engineReset();
		return result;
	}

	@Override
	public void engineUpdate(byte[] input, int offset, int len) {
		try {
			// The long cast keeps offset + len from overflowing int before the comparison.
			if (offset < 0 || len < 0 || offset + (long) len > input.length) {
				throw new ArrayIndexOutOfBoundsException();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw e;
		}
		long count = this.nbreOctets;
		int bufferIndex = (int) (count % 64);
		this.nbreOctets = count + ((long) len);
		// Bytes needed to top up the buffer: with 10 buffered and len 200, processed is 54; whole
		// blocks follow at 54 and 118, leaving 182, and the last 18 bytes go to tampon[0],
		// matching 210 mod 64.
		int processed = 64 - bufferIndex;
		int destIndex = 0;
		if (len >= processed) {
			System.arraycopy(input, offset, this.tampon, bufferIndex, processed);
			liaisonOctets(this.tampon, 0);
			while (processed + 64 - 1 < len) {
				try {
					liaisonOctets(input, offset + processed);
					processed += 64;
				} catch (ArrayIndexOutOfBoundsException e) {
					throw e;
				}
			}
		} else {
			// When the input cannot fill the buffer, all of it is appended at the current fill
			// point; len 0 copies nothing.
			destIndex = bufferIndex;
			processed = 0;
		}
		if (processed < len) {
			try {
				System.arraycopy(input, offset + processed, this.tampon, destIndex, len - processed);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw e;
			}
		}
	}

	private Md4Digest(Md4Digest metho) {
		// this() allocates fresh arrays, then state and buffer are replaced by copies so the clone
		// and the original advance independently.
		this();
		this.state = (int[]) metho.state.clone();
		this.tampon = (byte[]) metho.tampon.clone();
		this.nbreOctets = metho.nbreOctets;
	}

	@Override
	public Object clone() {
		return new Md4Digest(this);
	}

	private int roundMajority(int a, int b, int c, int d, int x, int s) {
		// Adds b,c,d majority plus a fixed constant and the word, then rotates left by s.
		a = (((a + ((b & (c | d)) | (d & c))) + (x + 1518500249)) >>> (32 - s)) | ((a + ((b & (c | d)) | (d & c))) + (x + 1518500249) << s);
		return a;
	}

	private int roundParity(int a, int b, int c, int d, int x, int s) {
		// Adds the XOR of b, c, d plus a fixed constant and the word, then rotates left by s.
		return (a + ((b ^ c) ^ d) + x + 1859775393) >>> (32 - s) | ((a + ((b ^ c) ^ d) + x + 1859775393) << s);
	}

	private int roundSelect(int a, int b, int c, int d, int x, int s) {
		// Takes c where b has a 1 bit and d elsewhere, adds a and the word, then rotates left by
		// s.
		return ((a + (((b & c) | ((b ^ -1) & d)) + x)) >>> (32 - s)) | ((a + (((b & c) | ((b ^ -1) & d)) + x)) << s);
	}
}
