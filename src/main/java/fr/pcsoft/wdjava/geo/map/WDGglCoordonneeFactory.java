/*
 * Supplies a freshly constructed WDGglCoordonnee on each creer call for the allocation framework.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * fabrique d'allocation des objet WDGGLCoordonnee
 */
final class WDGglCoordonneeFactory implements ObjetSupplier<WDGglCoordonnee> {
	
	WDGglCoordonneeFactory() {}
	
	@Override public 
	WDGglCoordonnee creer(){
		return new WDGglCoordonnee();
	}
}
