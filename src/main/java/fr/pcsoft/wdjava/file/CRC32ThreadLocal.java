/*
 * Gives each thread its own CRC32 instance, created on that thread's first get().
 */
package fr.pcsoft.wdjava.file;

import java.util.zip.CRC32;

final class CRC32ThreadLocal extends ThreadLocal<CRC32> {

	public CRC32ThreadLocal() {
		super();
	}

	@Override
	protected CRC32 initialValue() {
		return new CRC32();
	}

}
