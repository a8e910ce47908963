/*
 * State listener that calls the owner's appelPCode with event 1125 and argument 0 when the state
 * turns true, and ignores false.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import fr.pcsoft.wdjava.core.types.WDEntier4;

class ZoomStateNotifier
		implements ImageStateListener
{
	final WDChampImage	owner;

	@Override
	public void onStateChanged( boolean state )
	{
		if( state )
			owner.appelPCode( 1125, new WDEntier4( 0 ) );
	}

	ZoomStateNotifier( WDChampImage image )
	{
		owner = image;
	}
}
