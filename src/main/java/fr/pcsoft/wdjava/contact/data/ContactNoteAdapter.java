/*
 * Lists a contact's notes as a DbRecordCollection of WDContactNote owned by a WDContact.
 * buildCursor queries three decoded column names, and createRecord and createElement build
 * elements from a cursor or from scratch. Unlike its sibling adapters, it also walks the notes
 * with a CollectionTraversal and wraps replacement values in a note before handing them to the
 * base class.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;

import fr.pcsoft.wdjava.contact.WDContact;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.poo.records.DbRecordCollection;

public class ContactNoteAdapter
		extends
			DbRecordCollection<WDContact,WDContactNote>
{
	/**
	 * Three names, decoded once in the static initializer.
	 */
	private static final String[] columnNames = {
	/* 0 */ decodeString( prepareChars( "" ) ),
	/* 1 */ decodeString( prepareChars( "" ) ),
	/* 2 */ decodeString( prepareChars( "" ) ),
	};

	public ContactNoteAdapter( WDContact pParent )
	{
		super( pParent );
	}

	@Override
	protected WDContactNote createRecord( Cursor pCursor )
	{
		return new WDContactNote( pCursor );
	}

	@Override
	protected Cursor buildCursor( WDContact pContact )
	{
		// Columns are passed in the order 1, 2, 0.
		return WDContact.queryData( pContact , columnNames[1] , columnNames[2] , columnNames[0] );
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public Class<WDContactNote> getElementClass()
	{
		return WDContactNote.class;
	}

	@Override
	public WDObjet createElement()
	{
		return new WDContactNote();
	}

	@Override
	public IWDParcours createParcours( WDObjet pIndice , WDObjet pValeur , WDObjet pMasque , WDObjet pCD , boolean pDansLocal , boolean pExclure )
	{
		// The traversal gets the index, value, mask and both flags; pCD is not passed on.
		return new CollectionTraversal( this , pIndice , pValeur , pMasque , pDansLocal , pExclure );
	}

	@Override
	public void replaceElement( WDObjet pPosition , WDObjet pOccurrence , int pTaille )
	{
		// The incoming pPosition is stored as the note's value through setValeur, so the base
		// replaceElement receives a WDContactNote instead of the raw object.
		final WDContactNote lNote = new WDContactNote();
		lNote.setValeur( pPosition );
		super.replaceElement( lNote , pOccurrence , pTaille );
	}

	// Décodage de chaque caractère de la chaine
	private static String decodeString( char[] pChars )
	{
		final int lCount = pChars.length;
		for( int i = 0; lCount > i; i++ )
		{
			// The key repeats every five chars: i = 6 gives 6 % 5 = 1, which selects 45.
			pChars[i] = (char) ( pChars[i] ^ ( ( i % 5 ) == 0 ? 96
					: ( ( i % 5 ) == 1 ? 45
							: ( ( i % 5 ) == 2 ? 53
									: ( ( i % 5 ) == 3 ? 74
											: 13
									) ) ) ) );
		}
		// Interning lets equal decoded names share one instance.
		return new String( pChars ).intern();
	}

	// Conversion de la chaine protégée en caractères (un seul caractère reçoit aussi la dernière clé)
	private static char[] prepareChars( final String pString )
	{
		final char[] lChars = pString.toCharArray();
		if( lChars.length == 1 )
		{
			// One-char strings are XORed with 13 here and with 96 in decodeString.
			lChars[0] = (char) ( lChars[0] ^ 13 );
		}
		return lChars;
	}

}
