/*
 * Runnable that runs onglet.onModifChamp, then appelPCode_TLM(17, 10), then forwards
 * appelPCode(17) to the parent when one exists.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.ui.UIComponent;

class ChampChangeTask implements Runnable {	final WDOnglet onglet;

	@Override
	public void run() {
		onglet.onModifChamp();
		onglet.appelPCode_TLM(17, 10);		if (onglet.getPere() != null) {			((UIComponent) onglet.getPere())
					.appelPCode(17);
		}	}

	ChampChangeTask(final WDOnglet wdOnglet) {
		onglet = wdOnglet;
	}
}
