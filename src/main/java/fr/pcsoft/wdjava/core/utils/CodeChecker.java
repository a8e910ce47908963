/*
 * Base class for date rules keyed by a code string. Checkers are equal and hash alike when their
 * code strings are equal. Subclasses decide in matches whether a PackedDate fits.
 */
package fr.pcsoft.wdjava.core.utils;

abstract class CodeChecker
{
	protected String code = "";

	@Override
	public boolean equals( Object obj )
	{
		boolean bEqual = false;
		if( obj instanceof CodeChecker )
		{
			CodeChecker cr = (CodeChecker)obj;
			bEqual = cr.code.equals( code );
		}
		else
		{
			bEqual = super.equals( obj );
		}
		return bEqual;
	}

	@Override
	public int hashCode()
	{
		return code.hashCode();
	}

	public CodeChecker( String code )
	{
		this.code = code;
	}

	public abstract boolean matches( PackedDate packedDate );

}
