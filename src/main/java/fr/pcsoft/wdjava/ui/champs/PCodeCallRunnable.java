/*
 * Runnable that calls appelPCode with 153 on its field when run.
 */
package fr.pcsoft.wdjava.ui.champs;

class PCodeCallRunnable implements Runnable
{
	final Champ2 champ;

	PCodeCallRunnable(Champ2 _champ){
		champ=_champ;
		
	}
	
	@Override
	public void run()
	{
		champ.appelPCode(153);		
	}
}
