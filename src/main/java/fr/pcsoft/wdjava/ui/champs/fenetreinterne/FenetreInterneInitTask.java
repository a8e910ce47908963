/*
 * Runnable that completes a postponed internal-window initialisation: it clears the window's
 * pending flag, then runs the extension's init with the stored parameters.
 */
package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import fr.pcsoft.wdjava.core.WDObjet;

class FenetreInterneInitTask implements Runnable
{
	 final WDChampFenetreInterneExt ext;
	 final WDFenetreInterne fenetreInterne;
	 final WDObjet[] params;

	
	FenetreInterneInitTask(final WDChampFenetreInterneExt champ,final WDFenetreInterne fenetreInterne,final WDObjet[] params)
	{
		this.ext = champ;
		this.fenetreInterne = fenetreInterne;
		this.params = params;
	}

	
	@Override
	public void run()
	{
		// A window released before the task runs is skipped, and its pending flag is left set.
		if (!fenetreInterne.isReleased())
		{
			fenetreInterne.setPendingInit(false);
			WDChampFenetreInterneExt.initFenetreInterne(this.ext, fenetreInterne, params);
		}
	}
}
