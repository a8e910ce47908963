/*
 * Writes primitive values to a wrapped stream in little-endian order, least significant byte
 * first. The constructor writes a header before anything else: the given size plus 8 and then the
 * version, or only the version when the size is negative. Strings and byte arrays go out as a
 * 4-byte length followed by the bytes, cut to a maximum size when one is given.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final   class LittleEndianOutputStream
	extends
		FilterOutputStream implements PrimitiveWriter{

	private byte[]	buffer	= new byte[8];

	@Override
	public final boolean writeString(String chaine,int taille) throws IOException {
		// A taille of 0 or less means no limit; when the UTF-8 form is longer, only its first
		// taille bytes are written, the prefix holds taille, and false tells the caller the text
		// was cut.
		byte[] data = chaine.getBytes(StandardCharsets.UTF_8);
		int len = data.length;
		if (taille>0&&len>taille) {
			writeInt(taille);
			byte[] tmp = new byte[taille];
			System.arraycopy(data,0,tmp,0,taille);
			write(tmp);
			return false;
		}
		writeInt(len);
		write(data);
		return true;
	}

	/**
	 * 
	 * @param tabData
	 * @param taille
	 * @return true si le tableau a bien été écrit.
	 * @throws IOException
	 */
	@Override
	public boolean writeBytes(byte[] tabData,int taille) throws IOException {
		if (taille>0&&tabData.length>taille) {
			writeInt(taille);
			out.write(tabData,0,taille);
			return false;
		}
		writeInt(tabData.length);
		out.write(tabData);
		return true;
	}

	@Override
	public final void writeInt(int n) throws IOException {
		// Example: 0x01020304 is written as the bytes 04, 03, 02, 01.
		out.write((n)&0xFF);
		out.write((n>>>8)&0xFF);
		out.write((n>>>16)&0xFF);
		out.write((n>>>24)&0xFF);
	}

	@Override
	public final void writeDouble(double value) throws IOException {
		writeLong(Double.doubleToLongBits(value));
	}

	@Override
	public final void writeLong(long n) throws IOException {
		// The eight-byte buffer is reused by every call so the value goes out in a single write.
		buffer[0]=(byte)(n);
		buffer[1]=(byte)(n>>>8);
		buffer[2]=(byte)(n>>>16);
		buffer[3]=(byte)(n>>>24);
		buffer[4]=(byte)(n>>>32);
		buffer[5]=(byte)(n>>>40);
		buffer[6]=(byte)(n>>>48);
		buffer[7]=(byte)(n>>>56);
		out.write(buffer,0,8);
	}

	@Override
	public final void writeBoolean(boolean v) throws IOException {
		writeByte(v?1:0);
	}

	/**
	 * @param out
	 * @param taille
	 * @param version version du flux
	 * @throws IOException
	 */
	public LittleEndianOutputStream(OutputStream out,int taille,int version) throws IOException {
		super(out);
		if (taille>=0) {
			writeInt(taille+8); // +8 pour inclure les 2 entiers
			// taille et version
		}
		writeInt(version);
	}

	/**
	 * @param out
	 * @param version version du flux
	 * @throws IOException
	 */
	public LittleEndianOutputStream(OutputStream out,int version) throws IOException {
		this(out,-1,version);
	}

	@Override
	public final void writeByte(int b) throws IOException {
		out.write(b);
	}

}
