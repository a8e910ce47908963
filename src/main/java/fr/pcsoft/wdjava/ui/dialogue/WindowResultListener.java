/*
 * Forwards a closed window's returned value to a callback as an integer, then removes itself from
 * that window's listeners. Open and activate events are ignored.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowListener;

class WindowResultListener implements WindowListener
{
	final WDMsgBoxManagerImpl manager;
	final WDCallback callback;
	WindowResultListener(WDMsgBoxManagerImpl manager, WDCallback callback)
	{
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onWindowOpened(WDFenetreStatus win)
	{
		// Rien à faire…
	}

	@Override
	public void onWindowActivated(WDFenetreStatus win)
	{
		// Rien à faire…
	}

	@Override
	public void onWindowClosed(WDFenetreStatus win)
	{
		// The callback is called without a null check, so one must always be supplied.
		int iResultat=win.getValeurRenvoyee().getInt();
		callback.execute(new WDObjet[]{new WDEntier4(iResultat)});
		win.supprimerEcouteurFenetre(this);
	}
}
