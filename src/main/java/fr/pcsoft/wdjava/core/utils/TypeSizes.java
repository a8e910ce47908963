/*
 * Byte-size figures: fixed constants, per-type-code sizes, and estimates for strings and byte
 * arrays.
 */
package fr.pcsoft.wdjava.core.utils;

public class TypeSizes {

	public final static int sizeA = 16;
	public final static int sizeB = 24;
	public final static int sizeC = 16;
	public final static int sizeD = 56;
	public final static int sizeE = 8;
	public final static int sizeF = 16;
	public final static int sizeG = 12;
	public final static int sizeH = 24;
	public final static int sizeI = 72;
	public final static int sizeJ = 24;
	public final static int sizeK = 16;
	public final static int sizeL = 16;
	public final static int sizeM = 4;
	public final static int sizeN = 16;

	public static long stringSize(String text) {
		// A null string counts as 0; otherwise 38 plus 2 per character, so "abc" gives 44.
		return text != null ? 38 + 2 * text.length() : 0;
	}

	public static long bytesSize(byte[] bytes) {
		// 14 plus the array length; the array must not be null.
		return 14 + bytes.length;
	}

	public static int typeSize(int type) {
		// Codes not listed return 0, so an unknown code looks like a zero-size type.
		switch (type) {
		case 2:
		case 6:
		case 17:
		case 81:
			return 1;
		case 3:
		case 7:
			return 2;
		case 1:
		case 4:
		case 8:
		case 16:
		case 19:
		case 28:
		case 30:
		case 36:
		case 37:
		case 111:
			return 4;
		case 5:
		case 9:
		case 12:
		case 14:
		case 26:
		case 27:
		case 150:
			return 8;
		case 24:
			return 9;
		case 10:
		case 13:
		case 25:
			return 10;
		case 151:
		case 154:
			return 16;
		case 155:
			return 32;
		default:
			return 0;
		}
	}
}
