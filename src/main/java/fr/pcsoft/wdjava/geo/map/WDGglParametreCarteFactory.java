/*
 * Supplies a new WDGglParametreCarte on each creer call through the ObjetSupplier interface.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDGglParametreCarteFactory implements ObjetSupplier<WDGglParametreCarte> {
		
	WDGglParametreCarteFactory(){}
	
	@Override public 
	WDGglParametreCarte creer(){
		return new WDGglParametreCarte();
	}
}
