/*
 * Supplies a new, empty WDGeoPosition on each call to creer.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class WDGeoPositionFactory implements ObjetSupplier<WDGeoPosition>
{
	@Override
	public WDGeoPosition creer()
	{
		return new WDGeoPosition();
	}
}
