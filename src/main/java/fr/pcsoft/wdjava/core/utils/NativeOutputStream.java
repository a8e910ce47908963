/*
 * OutputStream that sends every write to a native handle through WDJNIHelper.writeBytes, turning
 * WDJNIException into IOException with the same message.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.io.OutputStream;

public final class NativeOutputStream extends OutputStream {

	private long handle;

	public NativeOutputStream(long handle) {
		this.handle = handle;
	}

	@Override
	public void write(int value) throws IOException {
		// A single byte goes through the array overload, so every write takes the same native
		// path.
		byte[] single = new byte[1];
		single[0] = (byte) value;
		write(single, 0, 1);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		try {
			WDJNIHelper.writeBytes(handle, buffer, offset, length);
		} catch (WDJNIException e) {
			throw new IOException(e.getMessage());
		}
	}
}
