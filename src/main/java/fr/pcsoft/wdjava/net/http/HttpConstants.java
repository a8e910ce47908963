package fr.pcsoft.wdjava.net.http;

import java.nio.charset.Charset;

/**
 * HTTP constant values library
 * 
 */
final class HttpConstants
{
	/**
	 * Shared HTTP string constant
	 */
	public final static String firstText = decode( prepare( "" ) );

	/**
	 * Shared HTTP string constant
	 */
	public final static String secondText = decode( prepare( "" ) );

	/**
	 * Shared HTTP string constant
	 */
	public final static String thirdText = decode( prepare( "" ) );

	/**
	 * Shared HTTP string constant
	 */
	public final static String fourthText = decode( prepare( "" ) );

	/**
	 * Shared HTTP string constant
	 */
	public final static String fifthText = decode( prepare( "" ) );

	/**
	 * The default charset
	 */
	public final static Charset defaultCharset = Charset.forName( decode( prepare( "" ) ) );

	/**
	 * Constructor : this class can not be instantiate.
	 * 
	 */
	private HttpConstants()
	{
		super();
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
			chars[i] = (char)(c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 92 : 80 : 21 : 63 : 37));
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
			chars[0] ^= 0x5c;
		}
		return chars;
	}
}
