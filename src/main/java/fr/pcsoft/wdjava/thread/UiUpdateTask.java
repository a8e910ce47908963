package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.ui.champs.Champ;

/**
 * Task updating a graphic element with a set of parameters, unless the element
 * has been released. Once run, the task removes itself from
 * {@link ThreadUtils#pendingTasks} and clears its references.
 * @see ThreadUtils
 */
final class UiUpdateTask implements Runnable {
	private Champ cEltIHM = null;
	private WDObjet[] tParams = null;

	public void clearReferences() {
		cEltIHM = null;
		tParams = null;
	}

	UiUpdateTask(final Champ pElement, final WDObjet... pParams) {
		cEltIHM = pElement;
		WDParametre.traiterParametreTraitementNonBloquant(pParams);
		tParams = pParams;
	}

	@Override
	public void run() {
		try {
			if(!cEltIHM.isReleased()){
				cEltIHM.updateUI_WL(tParams);
			}
		} finally {
			ThreadUtils.pendingTasks.remove(this);
			clearReferences();
		}
	}
}
