/*
 * Adapts an HttpURLConnection to the HttpResponse interface, forwarding status, headers, content
 * type, length and streams to the wrapped connection. Each accessor checks for a null connection
 * and then returns a fallback (-1, 0, an empty string or null) instead of failing. getHeaders
 * walks header fields by index into one string and, on Android, may prepend a field stored under a
 * null key. getCharset is derived from getContentType, and disconnect closes the input stream
 * before releasing the connection.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The Class <code>UrlConnectionResponse</code> is an HTTP response read from an <code>HttpURLConnection</code>
 * 
 */
class UrlConnectionResponse implements HttpResponse
{
	private static final String[] encodedStrings = { //
	decode( prepare( "" ) ), //
		decode( prepare( "" ) ), //
		decode( prepare( "" ) ), //
		decode( prepare( "" ) ) //
	};

	/**
	 * The underlying connection
	 */
	private HttpURLConnection connection;

	/**
	 * Constructor
	 * 
	 * @param httpConn
	 *            The underlying connection
	 * 
	 */
	UrlConnectionResponse( HttpURLConnection httpConn )
	{
		connection = httpConn;
	}

	@Override
	public void disconnect()
	{
		if( connection != null )
		{
			try
			{
				// Opening the input stream can throw, for example on an error status; the
				// IOException is swallowed so the connection is still released below.
				InputStream is = connection.getInputStream();
				if( is != null )
				{
					is.close();
				}
			}
			catch( IOException e )
			{
				// nothing to do
			}
			connection.disconnect();
		}
	}

	@Override
	public String getHeaders()
	{
		StringBuffer headers = new StringBuffer( "" );
		int i = 0;

		if( connection != null )
		{
			// Index i advances until an index yields both a null key and a null value; an entry
			// with a null key but a value, such as a status line at index 0, is appended as the
			// value alone.
			while( true )
			{
				String key = connection.getHeaderFieldKey( i );
				String value = null;

				if( key == null )
				{
					value = connection.getHeaderField( i );
					if( value == null )
					{
						break;
					}
					// The separator at index 0 of encodedStrings goes before every entry except
					// the one at index 0, so the result neither starts nor ends with it.
					if( i > 0 )
					{
						headers.append( encodedStrings[
							0] );
					}
					headers.append( value );
				}
				else
				{
					value = connection.getHeaderField( i );

					if( i > 0 )
					{
						headers.append( encodedStrings[
							0] );
					}
					headers.append( key );
					headers.append( encodedStrings[
						1] );
					headers.append( value );
				}
				i++;
			}
		}
		String ret = headers.toString();
		// When the built string lacks the prefix held at index 2, the Android branch looks up the
		// field under a null key; a NullPointerException there is logged and leaves the headers
		// unchanged.
		if( !ret.startsWith( encodedStrings[
			2] ) )
		{
			if( DeviceUtils.getPlatform() == Platform.ANDROID )
			{
				String status = null;

				try
				{
					// Prepend the header stored under a null key, if any
					status = connection.getHeaderField( null );
				}
				catch( NullPointerException e )
				{
					DebugAsserts.logError( encodedStrings[
						3], e );
				}
				if( !StringUtils.isEmpty( status ) )
				{
					headers.insert( 0, status + encodedStrings[
						0] );
					ret = headers.toString();
				}
			}
		}
		return ret;
	}

	@Override
	public int getContentLength()
	{
		return connection != null ? connection.getContentLength() : 0;
	}

	@Override
	public String getContentType()
	{
		return connection != null ? connection.getContentType() : "";
	}

	/**
	 * @return le jeu de caractères donné par le type du contenu ("" s'il n'en donne pas)
	 */
	public String getCharset()
	{
		String type = getContentType();
		// For "text/html; Charset=\"UTF-8\"; x=1" the lowercase copy finds "charset=" at 11, the
		// text after it is cut at the first ';' and unquoted to UTF-8; a null type gives "".
		int pos = type != null ? type.toLowerCase().indexOf( "charset=" ) : -1;
		return pos >= 0 ? type.substring( pos + 8 ).split( ";" )[0].trim().replace( "\"", "" ) : "";
	}

	@Override
	public InputStream getErrorStream() throws IOException
	{
		return connection != null ? connection.getErrorStream() : null;
	}

	@Override
	public int getResponseCode()
	{
		// -1 is kept when there is no connection or reading the status throws.
		int ret = -1;
		try
		{
			if( connection != null )
			{
				ret = connection.getResponseCode();
			}
		}
		catch( IOException e )
		{
			// nothing to do
		}
		return ret;
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		return connection != null ? connection.getInputStream() : null;
	}

	@Override
	public String getResponseMessage()
	{
		String ret = "";
		try
		{
			if( connection != null )
			{
				ret = connection.getResponseMessage();
			}
		}
		catch( IOException e )
		{
			// nothing to do
		}
		return ret;
	}

	/**
	 * Decodes an encoded string constant
	 */
	private static String decode( char[] chars )
	{
		int length = chars.length;
		// Each character is XORed with one of five keys chosen by its position modulo 5, and the
		// result is interned.
		for( int i = 0; length > i; i++ )
		{
			char c = chars[i];
			int mod = i % 5;
			chars[i] = (char)(c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 52 : 125 : 123 : 54 : 8));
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
			chars[0] ^= 0x34;
		}
		return chars;
	}
}
