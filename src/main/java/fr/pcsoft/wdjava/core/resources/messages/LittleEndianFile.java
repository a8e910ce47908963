/*
 * Adds little-endian integer reads on top of RandomAccessFile, whose own readInt and readLong read
 * in big-endian order.
 */
package fr.pcsoft.wdjava.core.resources.messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random access file with additional little-endian integer reads.
 */
final class LittleEndianFile extends RandomAccessFile
{
	/**
	 * Scratch space that both reads reuse, sized for the 8-byte long.
	 */
	private byte[] buffer = new byte[8];

	public LittleEndianFile(File file, String mode) throws FileNotFoundException {
		super(file,mode);
	}

	public final int readLittleEndianInt() throws IOException {
		super.readFully(buffer, 0, 4);
		// Bytes 01 02 03 04 give 0x04030201, and the high byte is left unmasked so its sign
		// carries into the result.
		return (buffer[3] << 24)
				+  ((buffer[2] & 0xFF) << 16)
				+  ((buffer[1] & 0xFF) << 8)
				+  ( buffer[0] & 0xFF);
	}

    public final long readLittleEndianLong() throws IOException {
        readFully(buffer, 0, 8);
        // Same order for 8 bytes, with the lowest byte first.
        return (((long)buffer[7] << 56) +
                ((long)(buffer[6] & 255) << 48) +
                ((long)(buffer[5] & 255) << 40) +
                ((long)(buffer[4] & 255) << 32) +
                ((long)(buffer[3] & 255) << 24) +
                ((buffer[2] & 255) << 16) +
                ((buffer[1] & 255) <<  8) +
                ((buffer[0] & 255) <<  0));
    }
}
