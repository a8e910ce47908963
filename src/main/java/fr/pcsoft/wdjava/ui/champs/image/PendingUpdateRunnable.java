/*
 * Deferred refresh that calls owner.updateContent() only if, when it runs, the owner is not
 * released and bit 0x40 of its stateFlags is still set.
 */
package fr.pcsoft.wdjava.ui.champs.image;

class PendingUpdateRunnable
		implements Runnable
{
	final WDChampImage	owner;

	@Override
	public void run()
	{
		if( !owner.isReleased() && ( owner.stateFlags & 0x40 ) == 64 )
			owner.updateContent();
	}

	PendingUpdateRunnable( WDChampImage image )
	{
		owner = image;
	}
}
