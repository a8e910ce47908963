/*
 * Allocator that gives the runtime empty WDAgenda instances, with WDAgenda as class, 111 from
 * getTypeWL, and non-dynamic allocation.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur de {@link WDAgenda}
 */
public class AgendaAllocator implements IWDAllocateur {
	@Override
	public WDObjet creerInstance() {
		return new WDAgenda();
	}

	@Override
	public Class getClasseWD() {
		return WDAgenda.class;
	}

	@Override
	public int getTypeWL() {
		return 111;
	}

	@Override
	public boolean isDynamique() {
		return false;
	}
}
