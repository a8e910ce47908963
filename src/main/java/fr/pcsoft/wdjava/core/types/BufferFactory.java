/*
 * Supplies a freshly constructed WDBuffer, via its no-argument constructor, on every creer call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class BufferFactory implements ObjetSupplier<WDBuffer> {

	@Override
	public WDBuffer creer() {
		return new WDBuffer();
	}

}
