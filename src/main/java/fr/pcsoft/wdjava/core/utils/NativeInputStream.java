/*
 * Adapts a native stream, addressed by a long handle, to java.io.InputStream. Every read goes
 * through WDJNIHelper.readBytes, and native failures come out as IOException.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Flux lu dans un flux de la partie native (désigné par son handle).
 */
public final class NativeInputStream extends InputStream {

	private final long handle;

	public NativeInputStream(long handle) {
		this.handle = handle;
	}

	@Override
	public int read() throws IOException {
		final byte[] single = new byte[1];
		// The & 0xFF keeps a byte of 0xFF as 255, so it is not mistaken for -1, which marks end of
		// stream. Any count other than 1 is treated as end of stream.
		return read(single, 0, 1) == 1 ? single[0] & 0xFF : -1;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		try {
			return WDJNIHelper.readBytes(handle, buffer, offset, length);
		} catch (WDJNIException e) {
			// Only the native error's message is carried over; the native exception is not
			// attached as the cause.
			throw new IOException(e.getMessage());
		}
	}
}
