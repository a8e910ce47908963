package fr.pcsoft.wdjava.core.utils;

import java.io.IOException;
import java.io.Writer;

/**
 * Decorator class to wrap a Writer at a certain column and prefix continuation of lines with a certain sequence.
 */
public class WrappingWriter extends Writer
{
	public final String separator = " ";
	private int column = 0;
	private int width = 100;
	private Writer out;

	/**
	 * Wraps the out writer after "width" characters with "separator".
	 */
	public WrappingWriter( Writer out, int width )
	{
		this.out = out;
		this.width = (width >= 10) ? width : 10;
	}

	@Override
	public void write( char[] cbuf, int off, int len ) throws IOException
	{
		final int pos = off + len;
		int startpos = off;
		for( int i = off; i < pos; i++ )
		{

			char c = cbuf[i];

			if( c == '\n' )
			{
				out.write( cbuf, startpos, i - startpos + 1 );
				startpos = i + 1;
				column = 0;
			}
			else if( c == '\r' )
			{
				if( ( i != pos - 1 ) && ( cbuf[i + 1] == '\n' ) )
				{
					column++;
				}
				else
				{
					out.write( cbuf, startpos, i - startpos + 1 );
					startpos = i + 1;
					column = 0;
				}

			}
			else if( column >= width )
			{
				if( Character.isWhitespace( c ) )
				{
					for( ; Character.isWhitespace( c ) && i < pos - 1; )
					{
						c = cbuf[++i];
					}
					if( i >= pos - 1 )
					{
						break;
					}
				}
				out.write( cbuf, startpos, i - startpos );
				out.write( wrapText );
				out.write( separator );

				startpos = i;
				// separator plus the current character, which is written later
				column = 2;
			}
			else
			{
				column++;
			}

		}
		out.write( cbuf, startpos, pos - startpos );
	}

	@Override
	public String toString()
	{
		return out != null ? out.toString() : super.toString();
	}

	@Override
	public void close() throws IOException
	{
		out.close();
	}

	@Override
	public void flush() throws IOException
	{
		out.flush();
	}

	public void writeLine( String line ) throws IOException
	{
		write( line );
		write( wrapText );
	}

	public final Writer getWriter()
	{
		return out;
	}

	private static final String wrapText = decrypt( toKeyChars( "" ) );

	/**
	 * 
	* @param x Coded string
	* @return Decrypted string
	 */
	private static String decrypt( char[] x )
	{
		char k = 0;
		final int imax = x.length;
		for( int i = 0; imax > i; i++ )
		{
			switch( i % 5 )
			{
				case 0 :
					k = 1;
					break;
				case 1 :
					k = 41;
					break;
				case 2 :
					k = 16;
					break;
				case 3 :
					k = 124;
					break;
				default :
					k = 14;
			}
			x[i] = (char)( (int)x[i] ^ k );
		}
		return new String( x ).intern();
	}

	/**
	 * 
	* @param x String to turn into char-array
	* @return Char-array from String
	 */
	private static char[] toKeyChars( String x )
	{
		final char[] aXChars = x.toCharArray();
		if( aXChars.length == 1 )
		{
			aXChars[0] ^= 14;
		}
		return aXChars;
	}
}
