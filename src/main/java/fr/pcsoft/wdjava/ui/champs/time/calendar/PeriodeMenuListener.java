/*
 * Builds a context menu of period choices for the calendar and reports the chosen one back to the
 * owner by its title text. The labels come from a static table built once, when the class loads,
 * by running each string through toXorChars and then decodeChars. Each label goes through
 * Messages.getText when the menu is created. Every item shares this object as its click listener,
 * so a click is told apart only by the item's title.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

public class PeriodeMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener
{

	private final WDCalendrier owner;
	/**
	 * Holds 11 entries; onCreateContextMenu uses each index from 0 to 10 exactly once.
	 */
	private static final String[] menuLabels={
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) ),
		PeriodeMenuListener.decodeChars( PeriodeMenuListener.toXorChars( "" ) )
	};
	
	@Override
	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo )
	{
		MenuItem item;
		// Items appear in the index order 1, 6, 7, 2, 3, 4, 5, 10, 8, 0, 9, not in table order, so
		// reordering the table changes which text shows where.
		item = menu.add( Messages.getText( menuLabels[1], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[6], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[7], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[2], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[3], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[4], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[5], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[10], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[8], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[0], new String[0] ) );
		item.setOnMenuItemClickListener( this );
		item = menu.add( Messages.getText( menuLabels[9], new String[0] ) );
		item.setOnMenuItemClickListener( this );
	}

	public PeriodeMenuListener( WDCalendrier calendrier )
	{
		super();
		owner = calendrier;
	}

	@Override
	public boolean onMenuItemClick( MenuItem item )
	{
		// The displayed title is all that onSelectPeriode receives, so it must match the text the
		// owner compares against; returning true marks the click as handled.
		owner.onSelectPeriode( item.getTitle().toString() );
		return true;
	}

	// XOR-decodes a label with a key cycling over five values
	private static String decodeChars( char[] buffer )
	{
		final int len = buffer.length;
		for ( int i = 0; len > i; i++ ) {
			// The key position restarts every five characters; the buffer is changed in place and
			// the result is interned.
			final int mod = i % 5;
			buffer[i] ^= (char) ( mod != 0 ? ( mod != 1 ? ( mod != 2 ? ( mod != 3 ? 78 : 29 ) : 27 ) : 65 ) : 87 );
		}
		return new String( buffer ).intern();
	}

	private static char[] toXorChars( String arg2 )
	{
		char[] res = arg2.toCharArray();
		// Only one-character strings are changed here, so such a string gets this XOR and then
		// decodeChars' key for index 0; any other length passes through unchanged.
		if ( res.length == 1 )
			res[0] ^= 78;
		return res;
	}
}
