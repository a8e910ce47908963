package fr.pcsoft.wdjava.net.http;

/**
 * Simple name value pair.
 * 
 */
class NameValuePair
{
	/**
	 * String separating the name from the value
	 */
	private final static String separator = decode( prepare( "" ) );

	/**
	 * The name of the parameter
	 */
	private final String name;

	/**
	 * The value of the parameter
	 */
	private final String value;

	/**
	 * Constructor
	 * 
	 * @param name
	 *            The name.
	 * @param value
	 *            The value.
	 * 
	 */
	NameValuePair( String name, String value )
	{
		this.name = name;
		this.value = value;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return name + separator + value;
	}

	/**
	 * Accesseur de <code>value</code>
	 * 
	 * @return Retourne value.
	 * 
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Accesseur de <code>name</code>
	 * 
	 * @return Retourne name.
	 * 
	 */
	public String getName()
	{
		return name;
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
			chars[i] = (char)(c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 64 : 86 : 117 : 79 : 94));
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
			chars[0] ^= 0x40;
		}
		return chars;
	}
}
