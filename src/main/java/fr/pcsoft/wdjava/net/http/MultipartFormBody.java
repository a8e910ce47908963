package fr.pcsoft.wdjava.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The Class <code>MultipartFormBody</code> is the body (content) of a multipart form. A multipart form is composed of different <i>multipart
 * part</i>
 * <br>
 * <br>
 * <b>WARNING</b>: this class does not handle content-transfer-encoding. you must encode and decode manually
 * 
 */
class MultipartFormBody
{
	private static final String[] encodedStrings = { //
	decode( prepare( "" ) ), //
		decode( prepare( "" ) ), //
		decode( prepare( "" ) ), //
		decode( prepare( "" ) ) //
	};

	/**
	 * Separator written between a header field name and its value
	 */
	private static final ByteArrayBuffer nameValueSeparator = encodeString( HttpConstants.defaultCharset, decode( prepare( "" ) ) );

	/**
	 * Written at the end of each line
	 */
	private static final ByteArrayBuffer lineEnd = encodeString( HttpConstants.defaultCharset, decode( prepare( "" ) ) );

	/**
	 * Written around the boundary
	 */
	private static final ByteArrayBuffer boundaryDelimiter = encodeString( HttpConstants.defaultCharset, decode( prepare( "" ) ) );

	/**
	 * The multipart subtype
	 */
	private final String subType;

	/**
	 * The charset for boundary
	 */
	private final Charset charset;

	/**
	 * The list of multipart parts
	 */
	private final List<MultipartPart> parts;

	/**
	 * A string used to separate the multipart parts.
	 */
	private final String boundary;

	/**
	 * compatibility mode to use
	 */
	private final HttpCompatibilityMode mode;

	/**
	 * Constructor
	 * 
	 * @param subType
	 *            the "subtype" of this multipart form
	 * @param charset
	 *            the charset to use for boundaries, or null for the default one
	 * @param boundary
	 *            a string used to separate the multipart parts
	 * @param mode
	 *            The HTTP compatibility mode to use
	 * 
	 */
	public MultipartFormBody( String subType, Charset charset, String boundary, HttpCompatibilityMode mode )
	{
		if( subType == null )
		{
			throw new IllegalArgumentException( encodedStrings[
				3] );
		}

		if( boundary == null )
		{
			throw new IllegalArgumentException( encodedStrings[
				2] );
		}

		this.subType = subType;
		this.boundary = boundary;

		this.charset = charset != null ? charset : HttpConstants.defaultCharset;
		parts = new ArrayList<MultipartPart>();

		this.mode = mode;
	}

	/**
	 * Returns the total length of this body, or -1 if it is unknown
	 * 
	 * @return the length of this body
	 * 
	 */
	public long getContentLength()
	{
		// sums the lengths of the parts
		long totalSize = 0;
		for( MultipartPart part : parts )
		{
			long size = part.getBody().getContentLength();
			if( size >= 0L )
			{
				totalSize += size;
			}
			else
			{
				// If any of the parts does not have known content, give up
				return -1;
			}
		}

		// Appends the boundaries
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			writeParts( mode, out, false );
			totalSize += out.toByteArray().length;
		}
		catch( IOException e )
		{
			return -1;
		}

		return totalSize;
	}

	public String getBoundary()
	{
		return boundary;
	}

	/**
	 * Adds a multipart part.
	 * 
	 * @param part
	 *            The part to add
	 * 
	 */
	public void addPart( MultipartPart part )
	{
		if( part == null )
		{
			return;
		}
		parts.add( part );
	}

	/**
	 * Returns the list of multipart parts
	 * 
	 * @return this multipart form parts
	 * 
	 */
	public List<MultipartPart> getParts()
	{
		return parts;
	}

	private static ByteArrayBuffer encodeString( Charset charset, String string )
	{
		ByteBuffer encoded = charset.encode( CharBuffer.wrap( string ) );
		ByteArrayBuffer bab = new ByteArrayBuffer( encoded.remaining() );
		bab.append( encoded.array(), encoded.position(), encoded.remaining() );
		return bab;
	}

	/**
	 * Write this multipart body to the specified output stream
	 * 
	 * @param out
	 *            The target stream for writing the multipart body.
	 * @throws IOException
	 *             when an I/O error occurs reading input streams or writing into the target stream
	 * 
	 */
	public void writeTo( OutputStream out ) throws IOException
	{
		writeParts( mode, out, true );
	}

	private void writeParts( HttpCompatibilityMode mode, OutputStream out, boolean writeContent ) throws IOException
	{
		ByteArrayBuffer boundary = encodeString( charset, getBoundary() );
		for( MultipartPart part : parts )
		{
			writeBuffer( boundaryDelimiter, out );
			writeBuffer( boundary, out );
			writeBuffer( lineEnd, out );

			HeaderList header = part.getHeader();
			switch( mode )
			{
				case STRICT:
					for( NameValuePair field : header )
					{
						writeNameValue( field, out );
					}
					break;

				case BROWSER_COMPATIBLE:
					// Writes only selected header fields, in the body charset
					writeNameValue( part.getHeader().getField( encodedStrings[
						0] ), charset, out );
					if( part.getBody().getContentType() != null )
					{
						writeNameValue( part.getHeader().getField( encodedStrings[
							1] ), charset, out );
					}
					break;
			}

			writeBuffer( lineEnd, out );
			if( writeContent )
			{
				part.getBody().writeTo( out );
			}
			writeBuffer( lineEnd, out );
		}
		writeBuffer( boundaryDelimiter, out );
		writeBuffer( boundary, out );
		writeBuffer( boundaryDelimiter, out );
		writeBuffer( lineEnd, out );
	}

	private static void writeBuffer( ByteArrayBuffer buffer, OutputStream out ) throws IOException
	{
		out.write( buffer.buffer(), 0, buffer.length() );
	}

	private static void writeString( String value, OutputStream out ) throws IOException
	{
		writeBuffer( encodeString( HttpConstants.defaultCharset, value ), out );
	}

	private static void writeString( String value, Charset charset, OutputStream out ) throws IOException
	{
		writeBuffer( encodeString( charset, value ), out );
	}

	private static void writeNameValue( NameValuePair field, OutputStream out ) throws IOException
	{
		writeString( field.getName(), out );
		writeBuffer( nameValueSeparator, out );
		writeString( field.getValue(), out );
		writeBuffer( lineEnd, out );
	}

	private static void writeNameValue( NameValuePair field, Charset charset, OutputStream out ) throws IOException
	{
		writeString( field.getName(), charset, out );
		writeBuffer( nameValueSeparator, out );
		writeString( field.getValue(), charset, out );
		writeBuffer( lineEnd, out );
	}

	/**
	 * Decodes an encoded string constant
	 */
	private static String decode( char[] chars )
	{
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			char c = chars[i];
			int mod = i % 5;
			chars[i] = (char)(c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 14 : 77 : 17 : 40 : 96));
		}
		return new String( chars ).intern();
	}

	/**
	 * Converts an encoded string constant into the characters to decode
	 */
	private static char[] prepare( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 0xe;
		}
		return chars;
	}
}
