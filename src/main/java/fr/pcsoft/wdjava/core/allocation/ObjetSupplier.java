/*
 * Supplies a WDObjet through creer; WDAllocationFactory reads one per class from a public static
 * field by reflection and caches it.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

public interface ObjetSupplier<T extends WDObjet>
{
	T creer();
}
