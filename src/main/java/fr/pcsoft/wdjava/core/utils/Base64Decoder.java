/*
 * Decodes Base64 text bytes into raw bytes. decode reads the input in 512-byte chunks and maps
 * each byte to a 6-bit value with decodeChar, skipping bytes outside the alphabet. It rebuilds
 * three bytes from each group of four values with the three decodeXxxByte helpers. A padding value
 * ends decoding at once, so anything after it is ignored.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class Base64Decoder {

	private static final char PAD_CHAR	= '=';
	
	private static final String invalidInputMessage = decryptString(toXorChars(""));

	public static byte[] decode(final byte[] source) throws IOException {
		ByteArrayInputStream is = new ByteArrayInputStream(source);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			final byte[] b = new byte[512];
			byte got[] = new byte[4];
			int nGot = 0;

			int bytesRead;
			while ((bytesRead = is.read(b)) > 0) {
				int i = 0;
				while (i < bytesRead) {
					// On remplit d'abord le groupe de 4 valeurs, les caractères invalides sont ignorés
					while ((nGot < 4) && (i < bytesRead)) {
						// nGot and got survive across chunk reads, so a group of four may start in
						// one 512-byte read and finish in the next.
						int converti=decodeChar(b[i++]);
						if (converti>=0) {
							got[nGot++]=(byte)converti;
						}
					}
					// Only an unfinished group at the end of the current chunk reaches this break;
					// reading then resumes with the next chunk.
					if (nGot < 4) break;
					// 65 : valeur décodée de PAD_CHAR
					if (got[2] == 65) {
						baos.write(decodeFirstByte(got, 0));
						return baos.toByteArray();
					} else if (got[3] == 65) {
						baos.write(decodeFirstByte(got, 0));
						baos.write(decodeSecondByte(got, 0));
						return baos.toByteArray();
					} else {
						// Example "TWFu": values 19, 22, 5, 46 give (19<<2)|(22>>>4)=77,
						// ((22&0xF)<<4)|(5>>>2)=97 and ((5&3)<<6)|46=110, the bytes of "Man".
						baos.write(decodeFirstByte(got, 0));
						baos.write(decodeSecondByte(got, 0));
						baos.write(decodeThirdByte(got, 0));
						nGot = 0;
					}
				}

			}

			// One to three leftover values without padding mean truncated input, which throws
			// instead of returning.
			if (nGot == 0) {
				baos.flush();
				return baos.toByteArray();
			}
			throw new IOException(invalidInputMessage);
		} finally {
			is.close();
			baos.close();
		}
	}

	private static final int decodeFirstByte(byte[] array,int pos) {
		return ((array[pos])&0x3F)<<2 | (array[pos+1]&0x30)>>>4;
	}

	private static final int decodeThirdByte(byte[] array,int pos) {
		return ((array[pos+2]&3)<<6 | (array[pos+3]&0x3F));
	}

	private static final int decodeSecondByte(byte[] array,int pos) {
		return ((array[pos+1]&0xF)<<4 | (array[pos+2]&0x3c)>>>2);
	}
	
	/**
	 * Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51, '0'-'9' to 52-61, '+' to 62, '/' to 63, '=' to the
	 * marker 65 tested in decode, and anything else to -1 so decode skips it.
	 */
	static final int decodeChar(int from) {
		if ((from>=65)&&(from<=90))
			return from-65;
		if ((from>=97)&&(from<=122))
			return from-97+26;
		if ((from>=48)&&(from<=57))
			return from-48+52;
		switch (from) {
			case 43:
				return 62;
			case 47:
				return 63;
			case 61:
				return 65;
		}
		return -1;
	}

	
	/**
	 * Undoes a per-position XOR whose key cycles every five characters, changing the given array
	 * in place before interning the result.
	 */
	private static String decryptString(final char[] xoredChars) {
		int len=xoredChars.length;
		for(int i=0;len>i;i++) {
			char c=xoredChars[i];
			switch (i%5) {
			case 0:
				c = (char) (c ^'q');
				break;
			case 1:
				c = (char) (c ^12);
				break;
			case 2:
				c = (char) (c ^'.');
				break;
			case 3:
				c = (char) (c ^'-');
				break;
			case 4:
				c = (char) (c ^'q');
				break;
			default:
				break;
			}
			xoredChars[i]=c;
		}
		return new String(xoredChars).intern();
	}

	private static char[] toXorChars(String from) {
		char[] xoredChars=from.toCharArray();
		if(xoredChars.length==1)
			xoredChars[0] = (char) (xoredChars[0] ^'q');
		return xoredChars;
	}
}
