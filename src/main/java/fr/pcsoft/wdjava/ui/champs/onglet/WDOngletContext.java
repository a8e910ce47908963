/*
 * Container manager whose owner, returned by getOwner, is the WDOnglet given at construction.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.ui.ContainerManager;
import fr.pcsoft.wdjava.ui.champs.Champ2;

class WDOngletContext extends ContainerManager {	final WDOnglet onglet;

	@Override
	public Champ2 getOwner() {
		return onglet;
	}	WDOngletContext(final WDOnglet wdOnglet) {
		onglet = wdOnglet;
	}
}
