/*
 * A dialog click handler that fills in a prepared Intent for one file. The clicked row chooses one
 * of four MIME type strings, and WDAppUtils.getFileUri supplies the file's URI.
 */
package fr.pcsoft.wdjava.core.utils;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;

final class FileTypeChooserListener implements DialogInterface.OnClickListener
{
	/**
	 * These are built once when the class loads. The rows of onClick reach them in a reordered
	 * way, not by the same index.
	 */
	private static final String[] mimeTypes = { decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ), decrypt( toKeyChars( "" ) ),
			decrypt( toKeyChars( "" ) ) };
	final Intent intent;
	final File file;

	FileTypeChooserListener( Intent intent, File file )
	{
		this.intent = intent;
		this.file = file;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		String typeMime = "";
		// Rows map to table entries 0→2, 1→1, 2→0 and 3→3. Any other row keeps the initial
		// typeMime.
		switch( which )
		{
			case 0 :
				typeMime = mimeTypes[2];
				break;
			case 1 :
				typeMime = mimeTypes[1];
				break;
			case 2 :
				typeMime = mimeTypes[0];
				break;
			case 3 :
				typeMime = mimeTypes[3];
				break;
		}

		// This only changes the intent held by this listener; nothing is started here.
		intent.setDataAndType( WDAppUtils.getFileUri( file ), typeMime );
	}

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
					k = 50;
					break;
				case 1 :
					k = 101;
					break;
				case 2 :
					k = 44;
					break;
				case 3 :
					k = 51;
					break;
				default :
					k = 9;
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
			aXChars[0] ^= 9;
		}
		return aXChars;
	}
}
