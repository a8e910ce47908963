/*
 * Deferred click: when it runs, it calls the button's appelPCode_TLM with 18 and 1, unless the
 * button was released before then.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

/**
 * Clic d'un bouton exécuté après le traitement en cours (relâchement de touche, prise de focus).
 */
class ClickRunnable implements Runnable
{
	final BoutonClickListener listener;

	ClickRunnable(BoutonClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		if (!listener.owner.isReleased()) {
			listener.owner.appelPCode_TLM(18, 1);
		}
	}
}
