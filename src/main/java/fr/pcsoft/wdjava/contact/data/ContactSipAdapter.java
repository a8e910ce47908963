/*
 * Lists a contact's SIP addresses as a DbRecordCollection of WDContactAdresseSIP owned by a
 * WDContact. Five column names are decoded when the class loads and passed to WDContact.queryData
 * by buildCursor. createRecord reads elements from the cursor, and createElement gives a blank one
 * for additions.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.records.DbRecordCollection;

public class ContactSipAdapter
		extends
			DbRecordCollection<WDContact,WDContactAdresseSIP>
{
	/**
	 * Five names, each decoded once during class initialization.
	 */
	private static final String[] columnNames = {
	/* 0 */ decodeString( prepareChars( "" ) ),
	/* 1 */ decodeString( prepareChars( "" ) ),
	/* 2 */ decodeString( prepareChars( "" ) ),
	/* 3 */ decodeString( prepareChars( "" ) ),
	/* 4 */ decodeString( prepareChars( "" ) ),
	};

	public ContactSipAdapter( WDContact pParent )
	{
		super( pParent );
	}

	@Override
	protected WDContactAdresseSIP createRecord( Cursor pCursor )
	{
		// WDContactAdresseSIP's cursor constructor reads the fields.
		return new WDContactAdresseSIP( pCursor );
	}

	@Override
	protected Cursor buildCursor( WDContact pContact )
	{
		// Columns go in the order 4, 1, 0, 3, 2.
		return WDContact.queryData( pContact , columnNames[4] , columnNames[1] , columnNames[0] , columnNames[3] , columnNames[2] );
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public Class<WDContactAdresseSIP> getElementClass()
	{
		return WDContactAdresseSIP.class;
	}

	@Override
	public WDObjet createElement()
	{
		// No cursor is involved, so the element starts with defaults.
		return new WDContactAdresseSIP();
	}

	// Décodage de chaque caractère de la chaine
	private static String decodeString( char[] pChars )
	{
		final int lCount = pChars.length;
		for( int i = 0; lCount > i; i++ )
		{
			// The key cycles by i % 5; for i = 5 the index wraps to 0 and 43 is used again.
			pChars[i] = (char) ( pChars[i] ^ ( ( i % 5 ) == 0 ? 43
					: ( ( i % 5 ) == 1 ? 126
							: ( ( i % 5 ) == 2 ? 68
									: ( ( i % 5 ) == 3 ? 5
											: 122
									) ) ) ) );
		}
		// Interning shares one instance between equal decoded names.
		return new String( pChars ).intern();
	}

	// Conversion de la chaine protégée en caractères (un seul caractère reçoit aussi la dernière clé)
	private static char[] prepareChars( final String pString )
	{
		final char[] lChars = pString.toCharArray();
		if( lChars.length == 1 )
		{
			// Only a one-char string gets this XOR with 122, before decodeString applies 43.
			lChars[0] = (char) ( lChars[0] ^ 122 );
		}
		return lChars;
	}

}
