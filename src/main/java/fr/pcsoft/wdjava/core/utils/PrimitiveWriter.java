/*
 * Implementations write each primitive to a stream and may throw IOException. The string and
 * byte-array writers also take an index into a buffer and return a boolean whose meaning the
 * implementation defines.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.IOException;

/**
 * Interface permettant d'écrire des types primitifs dans un flux IO.
 */
public interface PrimitiveWriter
{
	public void writeDouble(final double value) throws IOException;

	public void writeInt(final int value) throws IOException;

	public void writeLong(final long value) throws IOException;

	public void writeBoolean(final boolean value) throws IOException;

	public boolean writeString(final String value, final int nIndiceValueInBuffer) throws IOException;

	public boolean writeBytes(final byte[] value, final int nIndiceValueInBuffer) throws IOException;

	public void writeByte(final int value) throws IOException;
}
