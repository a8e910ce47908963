/*
 * Creates a new WDRendezVous for each creerInstance call and reports its class, a fixed WL type
 * code and that the type is not dynamic.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur de {@link WDRendezVous}
 */
public class RendezVousAllocator implements IWDAllocateur {
	@Override
	public WDObjet creerInstance() {
		return new WDRendezVous();
	}

	@Override
	public Class getClasseWD() {
		return WDRendezVous.class;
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
