/*
 * Supplies a new WDRessourcePlanning instance each time creer is called.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Fabrique d'objets WDRessourcePlanning.
 */
final class RessourcePlanningFactory implements ObjetSupplier<WDRessourcePlanning> {

	@Override
	public WDRessourcePlanning creer() {
		return new WDRessourcePlanning();
	}
}
