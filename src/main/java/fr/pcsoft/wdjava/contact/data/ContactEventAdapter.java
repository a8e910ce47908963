/*
 * Lists a contact's events as a DbRecordCollection of WDContactEvenement owned by a WDContact.
 * Five column names are decoded once at class load and handed to WDContact.queryData by
 * buildCursor, while createRecord reads an element from the cursor and createElement yields an
 * empty one.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.records.DbRecordCollection;

public class ContactEventAdapter
		extends
			DbRecordCollection<WDContact,WDContactEvenement>
{

	/**
	 * Each literal goes through prepareChars and then decodeString once, during class
	 * initialization.
	 */
	private static final String[] columnNames = {
	/* 0 */ decodeString( prepareChars( "" ) ),
	/* 1 */ decodeString( prepareChars( "" ) ),
	/* 2 */ decodeString( prepareChars( "" ) ),
	/* 3 */ decodeString( prepareChars( "" ) ),
	/* 4 */ decodeString( prepareChars( "" ) ),
	};

	public ContactEventAdapter( WDContact pParent )
	{
		super( pParent );
	}

	@Override
	protected WDContactEvenement createRecord( Cursor pCursor )
	{
		// Field reading is left to WDContactEvenement's cursor constructor.
		return new WDContactEvenement( pCursor );
	}

	@Override
	protected Cursor buildCursor( WDContact pContact )
	{
		// Passes columns 1, 3, 4, 2, 0 in that order, which is not index order.
		return WDContact.queryData( pContact , columnNames[1] , columnNames[3] , columnNames[4] , columnNames[2] , columnNames[0] );
	}

	@Override
	public int getTypeElement()
	{
		// Returns the same fixed code as every adapter in this package.
		return 111;
	}

	@Override
	public Class<WDContactEvenement> getElementClass()
	{
		return WDContactEvenement.class;
	}

	@Override
	public WDObjet createElement()
	{
		return new WDContactEvenement();
	}

	// Décodage de chaque caractère de la chaine
	private static String decodeString( char[] pChars )
	{
		final int lCount = pChars.length;
		for( int i = 0; lCount > i; i++ )
		{
			// The key cycles every five chars: i = 0 uses 69, i = 4 uses 81, and i = 5 wraps back
			// to 69.
			pChars[i] = (char) ( pChars[i] ^ ( ( i % 5 ) == 0 ? 69
					: ( ( i % 5 ) == 1 ? 34
							: ( ( i % 5 ) == 2 ? 122
									: ( ( i % 5 ) == 3 ? 69
											: 81
									) ) ) ) );
		}
		return new String( pChars ).intern();
	}

	// Conversion de la chaine protégée en caractères (un seul caractère reçoit aussi la dernière clé)
	private static char[] prepareChars( final String pString )
	{
		final char[] lChars = pString.toCharArray();
		if( lChars.length == 1 )
		{
			// Only a one-char string gets this extra XOR with 81, before decodeString applies 69
			// to it.
			lChars[0] = (char) ( lChars[0] ^ 81 );
		}
		return lChars;
	}

}
