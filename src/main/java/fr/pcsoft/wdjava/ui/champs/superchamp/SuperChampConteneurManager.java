/*
 * Container manager bound to one WDSuperChamp, which getOwner returns with that narrower type.
 */
package fr.pcsoft.wdjava.ui.champs.superchamp;

import fr.pcsoft.wdjava.ui.ContainerManager;

class SuperChampConteneurManager extends ContainerManager {
	final WDSuperChamp superChamp;

	@Override
	public WDSuperChamp getOwner(){
		return superChamp;
	}

	SuperChampConteneurManager(WDSuperChamp superChamp) {
		this.superChamp = superChamp;
	}

}
