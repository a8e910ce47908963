/*
 * Reads little-endian integers, doubles, booleans and zero-terminated strings from an in-memory
 * byte array whose first 8 bytes are skipped on construction. Multi-byte reads fill the shared
 * 8-byte buffer through readFully and assemble it low byte first, and a stream that ends early
 * raises EOFException.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDConversions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;

public final class LittleEndianInputStream extends FilterInputStream {

	/**
	 * Passed to WDConversions.decodeBytes to turn the bytes of a zero-terminated string into text.
	 */
	private final static String text = decode(toChars(""));

	/**
	 * Reused by every readLong and readInt call, so its contents are only valid until the next
	 * such call.
	 */
	private byte[] buffer = new byte[8];

	public byte readByte() throws IOException {
		int value = in.read();
		// read returns -1 at end of stream, which becomes EOFException instead of a byte.
		if (value >= 0) {
			return (byte) value;
		}
		throw new EOFException();
	}

	public int skipFully(int count) throws IOException {
		int skipped;
		int step;
		// skip may move fewer bytes than asked, so the loop retries until count is reached or skip
		// returns 0 or less; the result can therefore be below count.
		for (skipped = 0; skipped < count; skipped += step) {
			step = (int) in.skip(count - skipped);
			if (step <= 0) {
				break;
			}
		}
		return skipped;
	}

	public final boolean readBoolean() throws IOException {
		int value = in.read();
		if (value >= 0) {
			return value != 0;
		}
		throw new EOFException();
	}

	public final String readNullTerminatedString() throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		do {
			int value = read();
			// A zero byte ends the string and is consumed; end of stream also ends it, without an
			// error.
			if (value <= 0) {
				break;
			}
			stream.write((byte) value);
		} while (true);
		return WDConversions.decodeBytes(stream.toByteArray(), text);
	}

	public final long readLong() throws IOException {
		readFully(buffer, 0, 8);
		// The masks stop sign extension, so byte 0xFF adds 255 rather than -1; bytes 01 02 00 00
		// 00 00 00 00 give 513.
		return (buffer[0] & 0xFFL)
				+ ((buffer[1] & 0xFFL) << 8)
				+ ((buffer[2] & 0xFFL) << 16)
				+ ((buffer[3] & 0xFFL) << 24)
				+ ((buffer[4] & 0xFFL) << 32)
				+ ((buffer[5] & 0xFFL) << 40)
				+ ((buffer[6] & 0xFFL) << 48)
				+ ((buffer[7] & 0xFFL) << 56);
	}

	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	public int readInt() throws IOException {
		readFully(buffer, 0, 4);
		return (buffer[0] & 0xFF)
				+ ((buffer[1] & 0xFF) << 8)
				+ ((buffer[2] & 0xFF) << 16)
				+ ((buffer[3] & 0xFF) << 24);
	}

	/**
	 * end is an exclusive end index, not a length, and read may return fewer bytes than asked,
	 * hence the loop.
	 */
	public void readFully(byte[] bytes, int offset, int end) throws IOException {
		if (end < 0) {
			throw new IndexOutOfBoundsException();
		}
		int count = 0;
		while (offset < end) {
			count = in.read(bytes, offset, (end - offset));
			if (count >= 0) {
				offset += count;
			} else {
				throw new EOFException();
			}
		}
	}

	public LittleEndianInputStream(byte[] bytes) throws IOException {
		super(new ByteArrayInputStream(bytes));
		// Every later read starts at offset 8 of the given array.
		skip(8);
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char current = chars[index];
			int key = 0;
			switch (index % 5) {
				case 0:
					key = 'j';
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 'g';
					break;
				default:
					key = '{';
					break;
			}
			chars[index] = (char) (current ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x7b);
		}
		return chars;
	}

}
