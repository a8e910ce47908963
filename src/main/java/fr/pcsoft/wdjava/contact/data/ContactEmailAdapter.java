/*
 * Lists a contact's e-mail entries as a DbRecordCollection of WDContactAdresseEmail tied to a
 * WDContact. buildCursor queries the contact's data with five column names decoded when the class
 * loads, createRecord builds an element from that cursor, and createElement gives an empty one.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.records.DbRecordCollection;

public class ContactEmailAdapter
		extends
			DbRecordCollection<WDContact,WDContactAdresseEmail>
{

	/**
	 * Built once during class initialization, each literal going through prepareChars and then
	 * decodeString.
	 */
	private static final String[] columnNames = {
	/* 0 */ decodeString( prepareChars( "" ) ),
	/* 1 */ decodeString( prepareChars( "" ) ),
	/* 2 */ decodeString( prepareChars( "" ) ),
	/* 3 */ decodeString( prepareChars( "" ) ),
	/* 4 */ decodeString( prepareChars( "" ) ),
	};

	public ContactEmailAdapter( WDContact pParent )
	{
		super( pParent );
	}

	@Override
	protected WDContactAdresseEmail createRecord( Cursor pCursor )
	{
		return new WDContactAdresseEmail( pCursor );
	}

	@Override
	protected Cursor buildCursor( WDContact pContact )
	{
		// Columns go in the order 3, 0, 1, 4, 2, not by index, and queryData gets them exactly as
		// listed.
		return WDContact.queryData( pContact , columnNames[3] , columnNames[0] , columnNames[1] , columnNames[4] , columnNames[2] );
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public Class<WDContactAdresseEmail> getElementClass()
	{
		return WDContactAdresseEmail.class;
	}

	@Override
	public WDObjet createElement()
	{
		// Built without a cursor, so it starts blank.
		return new WDContactAdresseEmail();
	}

	// Décodage de chaque caractère de la chaine
	private static String decodeString( char[] pChars )
	{
		final int lCount = pChars.length;
		for( int i = 0; lCount > i; i++ )
		{
			// Each char is XORed with one of five keys chosen by i % 5; for i = 7, 7 % 5 = 2 picks
			// 105.
			pChars[i] = (char) ( pChars[i] ^ ( ( i % 5 ) == 0 ? 34
					: ( ( i % 5 ) == 1 ? 51
							: ( ( i % 5 ) == 2 ? 105
									: ( ( i % 5 ) == 3 ? 64
											: 87
									) ) ) ) );
		}
		// Interning lets equal decoded names share one String instance.
		return new String( pChars ).intern();
	}

	// Conversion de la chaine protégée en caractères (un seul caractère reçoit aussi la dernière clé)
	private static char[] prepareChars( final String pString )
	{
		final char[] lChars = pString.toCharArray();
		// A one-char string is XORed here with the last key, 87, and again in decodeString with
		// the index-0 key, 34.
		if( lChars.length == 1 )
		{
			lChars[0] = (char) ( lChars[0] ^ 87 );
		}
		return lChars;
	}

}
