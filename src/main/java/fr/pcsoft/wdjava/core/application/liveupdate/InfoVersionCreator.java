/*
 * Creates new WDInfoVersion instances, already reset, through the ObjetSupplier interface;
 * WDInfoVersion exposes one as CREATOR.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class InfoVersionCreator implements ObjetSupplier<WDInfoVersion> {
	@Override
	public WDInfoVersion creer() {
		return new WDInfoVersion();
	}
}
