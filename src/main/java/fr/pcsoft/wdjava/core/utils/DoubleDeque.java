/*
 * A growable array of doubles that can be read and removed from both ends. The live values sit in
 * values[readIndex..lastIndex]. popFirst moves readIndex forward, popLast moves lastIndex back,
 * and append and setAt write past lastIndex. When the end of the array is reached, grow shifts the
 * live block back to index 0 and reallocates if more room is needed.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.Arrays;

public class DoubleDeque implements Cloneable
{
	double[] values;
	/**
	 * The empty state is always readIndex 0 and lastIndex -1, which gives size() 0; pops and clear
	 * restore exactly this pair.
	 */
	int readIndex = 0, lastIndex = -1;
	double fillValue = 0;

	public DoubleDeque( int sizeHint )
	{
		this( sizeHint, 0 );
	}

	public DoubleDeque( int sizeHint, double _fillValue )
	{
		// A minimum of 4 keeps sz/2 at least 2 when the array is full, so grow(0) really enlarges
		// it, e.g. 4 slots become 6.
		values = new double[Math.max( 4, sizeHint )];
		fillValue = _fillValue;
		if( fillValue != 0 )
			Arrays.fill( values, 0, values.length, fillValue );
	}

	public final void setAt( double v, int n )
	{
		if( n < 0 )
			throw new ArrayIndexOutOfBoundsException();
		// n counts from the front. Example: with 4 slots, readIndex 1 and n 5, grow(max(6, 6))
		// reallocates to 6 slots and rebases readIndex to 0, so values[5] is then correct. n is
		// then beyond the old last element, so it becomes lastIndex.
		if( readIndex + n >= values.length )
		{
			grow( Math.max( n + 1, values.length + ( values.length / 2 ) ) );
			values[n] = v;
			lastIndex = n;
			return;
		}
		n += readIndex;
		values[n] = v;
		if( n > lastIndex )
			lastIndex = n;
	}

	public void append( double v )
	{
		// If earlier pops moved readIndex forward, grow(0) may only compact the block in place
		// instead of reallocating.
		if( lastIndex == values.length - 1 )
			grow( 0 );
		values[++lastIndex] = v;
	}

	private void grow( int newSize )
	{
		int sz = size();
		if( newSize == 0 )
			newSize = sz + ( sz / 2 );

		if( newSize > values.length )
		{
			final double[] newArray = new double[newSize];
			System.arraycopy( values, readIndex, newArray, 0, sz );
			values = newArray;
		}
		else
			System.arraycopy( values, readIndex, values, 0, sz );
		// Rebase lastIndex so that it stays relative to the moved block.
		lastIndex -= readIndex;
		readIndex = 0;
		if( fillValue != 0 )
			Arrays.fill( values, lastIndex + 1, values.length, fillValue );
	}

	public double popFirst()
	{
		// With more than one element, the slot is returned and zeroed. With exactly one, both
		// indices reset to the empty state. When empty, it throws.
		if( readIndex < lastIndex )
		{
			final double v = values[readIndex];
			values[readIndex++] = 0;
			return v;
		}
		if( readIndex != lastIndex )
			throw new ArrayIndexOutOfBoundsException();
		double iRet = values[readIndex];
		readIndex = 0;
		lastIndex = -1;
		return iRet;
	}

	public double last()
	{
		if( readIndex <= lastIndex )
			return values[lastIndex];
		throw new ArrayIndexOutOfBoundsException();
	}

	public double first()
	{
		if( readIndex <= lastIndex )
			return values[readIndex];
		throw new ArrayIndexOutOfBoundsException();
	}

	public final double[] toArray()
	{
		final double[] clone = new double[size()];
		System.arraycopy( values, readIndex, clone, 0, clone.length );
		return clone;
	}

	public double popLast()
	{
		if( readIndex < lastIndex )
		{
			final double v = values[lastIndex];
			values[lastIndex--] = 0;
			return v;
		}
		if( readIndex != lastIndex )
			throw new ArrayIndexOutOfBoundsException();
		final double iRet = values[lastIndex];
		readIndex = 0;
		lastIndex = -1;
		return iRet;
	}

	public int size()
	{
		return lastIndex - readIndex + 1;
	}

	public DoubleDeque copy()
	{
		try
		{
			// The array is cloned so that the copy and this deque never share storage.
			final DoubleDeque clone = ( (DoubleDeque)super.clone() );
			clone.values = (double[])values.clone();
			return clone;
		}
		catch( CloneNotSupportedException e )
		{
			DebugAsserts.logError( logTag, e );
		}
		return this;
	}

	public double get( int i )
	{
		if( i < 0 || i >= size() )
			throw new ArrayIndexOutOfBoundsException();

		// i is relative to the front, so it is shifted by readIndex.
		return values[i + readIndex];
	}

	public void clear()
	{
		// Only the indices are reset; the array contents stay as they are.
		readIndex = 0;
		lastIndex = -1;
	}

	public final double min()
	{
		// An empty deque returns 0 rather than throwing. The search starts from MAX_VALUE so the
		// first element always replaces it.
		if( size() == 0 )
			return 0;
		double dMin = Double.MAX_VALUE;
		for( int i = readIndex; i <= lastIndex; i++ )
		{
			if( values[i] < dMin )
				dMin = values[i];
		}
		return dMin;
	}

	public final double max()
	{
		if( size() == 0 )
			return 0;
		// -MAX_VALUE is used because Double.MIN_VALUE is the smallest positive value, not the most
		// negative.
		double dMax = -Double.MAX_VALUE;
		for( int i = readIndex; i <= lastIndex; i++ )
		{
			if( values[i] > dMax )
				dMax = values[i];
		}
		return dMax;
	}

	private static final String logTag = decrypt( toKeyChars( "" ) );

	/**
	 * 
	* @param x Coded string
	* @return Decrypted string
	 */
	private static String decrypt( char[] x )
	{
		// Each character is XORed with a key that cycles through five values by position. The
		// array is changed in place, and the result is interned.
		char k = 123;
		final int imax = x.length;
		for( int i = 0; imax > i; i++ )
		{
			switch( i % 5 )
			{
				case 0 :
					k = 123;
					break;
				case 1 :
					k = 107;
					break;
				case 2 :
					k = 10;
					break;
				case 3 :
					k = 104;
					break;
				default :
					k = 53;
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
			aXChars[0] ^= 53;
		}
		return aXChars;
	}
}
