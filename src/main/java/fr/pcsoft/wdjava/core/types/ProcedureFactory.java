/*
 * Supplies a freshly constructed WDProcedure, via its no-argument constructor, on every creer
 * call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class ProcedureFactory implements ObjetSupplier<WDProcedure> {

	@Override
	public WDProcedure creer() {
		return new WDProcedure();
	}

}
