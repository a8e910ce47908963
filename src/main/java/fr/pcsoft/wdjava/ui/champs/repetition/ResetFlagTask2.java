/*
 * When run, clears the editor's pending flag and touches nothing else.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

class ResetFlagTask2 implements Runnable
{
	final ZoneEditor outer;
	ResetFlagTask2(ZoneEditor outer) {
		this.outer = outer;
	}

	@Override
	public void run()
	{
		outer.pending=false;
	}
	
}
