/*
 * Runnable that AgencementManager.updateSelection posts through ThreadUtils; when run, it casts
 * the manager's owner to Champ2 and calls appelPCode(264).
 */
package fr.pcsoft.wdjava.ui.champs.agencement;

import fr.pcsoft.wdjava.ui.champs.Champ2;

class ChangeNotifier implements Runnable
{
	final AgencementManager manager;

	@Override
	public void run()
	{
		((Champ2)manager.owner).appelPCode(264);
	}

	/**
	 * Constructeur de ChangeNotifier.
	 * 
	 * @param p_manager
	 */
	ChangeNotifier(AgencementManager p_manager)
	{
		manager = p_manager;
	}

}
