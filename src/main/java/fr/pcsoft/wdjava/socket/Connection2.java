/*
 * Base class for a socket connection that frames outgoing and incoming bytes by a mode: 3 is raw
 * bytes, 1 prefixes each record with its decimal length, which receive reads back as one line, and
 * 0 and 2 end each record with the terminator string. Subclasses supply the streams, timeouts and
 * connection state through the abstract methods. write and receive check isConnected, call
 * openOutput or openInput, then switch on mode. setMode and setTerminator set the framing,
 * closeStreams closes and clears the stream fields, and reset drops them.
 */
package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

public abstract class Connection2 {
	private final static String[] messages = {
			/* 0 */decode(prepare("")),
			/* 1 */decode(prepare("")),
			/* 2 */decode(prepare("")),
			/* 3 */decode(prepare("")),
			/* 4 */decode(prepare("")) };
	
	/**
	 * Block size in bytes (4096) for reads, and the mark limit that lets readUntilTerminator
	 * rewind within the block being scanned.
	 */
	private static final int BUFFER_SIZE = 0x1000;
	
	protected int mode;
	protected String terminator;
	
	protected InputStream input;
	protected OutputStream output;
	
	public Connection2() {
		super();
		input = null;
		output = null;
		// Length-prefixed framing is the default until setMode is called.
		mode = 1;
		terminator = messages[3];
	}
	
	public void sendWithTerminator(byte[] data, String separator,int timeout) throws IOException {
		
	}
	
	public abstract TcpSocketConnection readReply() throws IOException;
	
	public abstract void setTimeout(int timeout) throws SocketException;
	
	public abstract boolean awaitData(int timeout) throws IOException;
	
	public abstract String readLine();
	
	/**
	 * Sends one record framed by the current mode. A closed connection, a null output stream or a
	 * mode outside 0 to 3 raises a SocketException, and each branch flushes so the buffered bytes
	 * reach the stream.
	 */
	public void write(byte[] buffer) throws IOException {
		if (!isConnected()) {
			throw new SocketException(Messages.getMessage(messages[2]));
		}
		OutputStream os = openOutput();
		if (os != null) {
			switch (mode) {
			default:
				throw new SocketException(messages[0]);
			case 3:
				os.write(buffer);
				os.flush();
				break;
			case 1:
				// For example a 5-byte buffer goes out as the text "5", then the messages[1] text,
				// then the 5 bytes, and mode 1 of receive parses that count.
				os.write(WDConversions.toBytes(String.valueOf(buffer.length) + messages[1]));
				os.write(buffer);
				os.flush();
				break;
			case 2:
			case 0:
				// Modes 0 and 2 frame records the same way when sending and differ only on the
				// receiving side.
				os.write(buffer);
				os.write(WDConversions.toBytes(terminator));
				os.flush();
				break;
			}
		}else{
			throw new SocketException(Messages.getMessage(messages[2]));
		}
	}
	
	public abstract OutputStream openOutput() throws IOException;
	
	
	public abstract int available();
	
	public abstract boolean hasData() throws IOException;
	
	public abstract InputStream openInput() throws IOException;
	
	public abstract boolean isConnected() throws IOException;
	
	/**
	 * Returns the bytes read before the terminator byte sequence, or everything read if the stream
	 * ends first. read counts how many terminator bytes have matched so far, and that count
	 * carries across 4096-byte blocks. The terminator needs at least one byte, since separator[0]
	 * is read unconditionally.
	 */
	private byte[] readUntilTerminator(boolean readAll) throws IOException {
		InputStream is = openInput();
		ByteArrayOutputStream output = null;
		if (is != null) {
			if (!readAll) {
				if (is instanceof BufferedInputStream) {
					is = (BufferedInputStream) is;
				}else {
					// In mode 2 the buffered wrapper replaces the stream held in the input field.
					input = is = new BufferedInputStream(is);
				}
			}else{
				is = new BufferedInputStream(is);
			}
			try{
				output = new ByteArrayOutputStream();
				byte[] temp = new byte[BUFFER_SIZE];
				byte[] separator = WDConversions.toBytes(terminator);
				byte terminatorChar = separator[0];
				int length, read = 0;
				byte[] remainder = null;
				((BufferedInputStream)is).mark(BUFFER_SIZE);
				boolean terminatorFound = false;
				// Example with terminator "\r\n" and block "ab\r\ncd": CR at index 2 sets read to
				// 1 and LF at index 3 makes it 2. The stream is rewound to the block mark and
				// skipped 4 bytes so "cd" stays unread, and i - read + 1 = 2 bytes, "ab", are
				// written.
				while ((length = is.read(temp,0,BUFFER_SIZE)) >= 0) {
					int i;
					for(i=0;i<length;i++) {
						if (temp[i] == terminatorChar) {
							read++;
							if (read >= separator.length) {
								// When bytes follow the terminator in this block, readAll mode
								// reports the whole block through WDErreurManager. The stream is
								// then rewound to the mark and skipped past the terminator.
								if (i < length-1) {
									if (readAll) {
										byte[] received = new byte[length];
										System.arraycopy(temp, 0, received, 0, length);
										WDErreurManager.raiseError(Messages.getMessage(messages[4],WDConversions.decodeDefault(received)));
									}
									((BufferedInputStream) is).reset();
									((BufferedInputStream) is).skip(i+1);
								}
								terminatorFound = true;
								break;
							}
							terminatorChar = separator[read];
						}else if (read > 0) {
							// the partial terminator held back from the previous block was plain data
							if (remainder != null) {
								output.write(remainder);
								remainder = null;
							}
							terminatorChar = separator[0];
							read = 0;
							// the mismatching byte may itself start the terminator
							i--;
						}
					}
					((BufferedInputStream)is).mark(BUFFER_SIZE);
					if (terminatorFound) {
						// Only the data before the terminator is written. max covers a terminator
						// that began in the previous block, e.g. i = 0 and read = 2 writes
						// nothing.
						output.write(temp,0,Math.max(0, i - read + 1));
						break;
					}
					// A terminator prefix at the end of a block is held back, since it may
					// complete in the next block. For example a block ending "x\r" writes "x" and
					// keeps "\r", which is written later if the next byte does not match.
					if (read > 0) {
						remainder = new byte[read];
						System.arraycopy(separator, 0, remainder, 0, read);
					}
					output.write(temp,0,Math.max(0, length - read));
				}
				return output.toByteArray();
			}finally {
				if (output != null) {
					output.close();
				}
			}
		}else{
			throw new SocketException(Messages.getMessage(messages[2]));
		}
	}
	
	/**
	 * Does a single read of at most maxLen bytes and trims the result to the count read. null
	 * means maxLen was not positive or the stream had ended.
	 */
	private byte[] readBytes(int maxLen) throws IOException {
		if (maxLen <= 0) {
			return null;
		}
		InputStream is = openInput();
		if (is != null) {
			byte[] bytes = new byte[maxLen];
			int read = is.read(bytes,0,maxLen);
			if (read >= 0) {
				if (read < maxLen) {
					byte[] res = new byte[read];
					System.arraycopy(bytes, 0, res, 0, read);
					return res;
				}
				return bytes;
			}
			
		}else{
			throw new SocketException(Messages.getMessage(messages[2]));
		}
		return null;
	}
	
	/**
	 * Receives one record framed by the current mode. The timeout is applied before the connection
	 * check and, when positive, set back to 0 in finally whatever the outcome.
	 */
	public byte[] receive(int timeOut,int maxLen) throws IOException {
		setTimeout(timeOut);
		try{
			if (!isConnected()) {
				throw new SocketException(Messages.getMessage(messages[2]));
			}
			switch (mode) {
			default:
				throw new SocketException(messages[0]);
			case 3:
				return readBytes(maxLen);
			case 1:{
				byte[]  res = null;
				InputStream is = openInput();
				if (is != null) {
					// record length on its own line, then the record itself
					DataInputStream dis = new DataInputStream(is);
					// A null line at end of stream counts as length 0 and gives an empty record. A
					// negative length raises an IOException carrying the line.
					String record = dis.readLine();
					int lenRcd;
					if (record != null) {
						lenRcd = WDConversions.parseInt(record);
					}else{
						lenRcd = 0;
					}
					if (lenRcd < 0) {
						throw new IOException(record);
					}
					// The timeout is cleared once the length has arrived, so the body is read
					// without it.
					setTimeout(0);
					res = readRecord(dis, lenRcd);
				}else{
					throw new SocketException(Messages.getMessage(messages[2]));
				}
				return res;
			}
			case 0:
				return readUntilTerminator(true);
			case 2:
				return readUntilTerminator(false);

			}
		}finally{
			if (timeOut > 0) {
				setTimeout(0);
			}
		}
	}
	
	/**
	 * Reads exactly length bytes in chunks of at most 4096 via readFully, which throws
	 * EOFException if the stream ends early. 10000 bytes are read as 4096, 4096 and 1808, and a
	 * length of 0 returns an empty array.
	 */
	private static byte[] readRecord(DataInputStream dis, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, BUFFER_SIZE));
		byte[] temp = new byte[BUFFER_SIZE];
		int remaining = length;
		while (remaining > 0) {
			int chunk = Math.min(remaining, BUFFER_SIZE);
			dis.readFully(temp, 0, chunk);
			out.write(temp, 0, chunk);
			remaining -= chunk;
		}
		return out.toByteArray();
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Close failures are ignored, so the output is still closed and both fields are cleared even
	 * if closing the input fails.
	 */
	public synchronized void closeStreams() throws IOException {
		if (input != null){
			try{
				input.close();
			}catch (IOException e) {
			}
			input = null;
		}
		if (output != null){
			try{
				output.close();
			}catch (IOException e) {
			}
			output = null;
		}
	}
	
	/**
	 * Drops the terminator and stream references without closing the streams. SocketManager.close
	 * calls this after removing the entry.
	 */
	public void reset() {
		terminator = null;
		input = null;
		output = null;
	}
	
	public void setTerminator(String terminator) {
		this.terminator = terminator;
	}
	
	/**
	 * XORs each char with one of five fixed values chosen by its index modulo 5 and returns the
	 * interned string.
	 */
	private static String decode(char[] array) {
		for(int i=0,l=array.length;l>i;i++) {
			char c = array[i];
			switch (i % 5) {
			case 0:
				c ^= 102;
				break;
			case 1:
				c ^= 4;
				break;
			case 2:
				c ^= 106;
				break;
			case 3:
				c ^= 30;
				break;
			default:
				c ^= 88;
				break;
			}
			array[i] = c;
		}
		return new String(array).intern();
	}
	
	/**
	 * A single-character string gets one extra XOR here before decode runs.
	 */
	private static char[] prepare(String str) {
		char[] res = str.toCharArray();
		if (res.length == 1) {
			res[0] ^= 0x58;
		}
		return res;
	}
}
