/*
 * Runnable that, when run, calls the owner's appelPCode with 124 and then with 120, in that order.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

class DelayedPCodeRunner implements Runnable
{
	final WDCalendrierBase owner;

	@Override
	public void run()
	{
		owner.appelPCode( 124 );
		owner.appelPCode( 120 );
	}

	DelayedPCodeRunner( WDCalendrierBase calendrier )
	{
		super();
		owner = calendrier;
	}
}
