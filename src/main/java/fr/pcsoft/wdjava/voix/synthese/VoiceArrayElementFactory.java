/*
 * Allocates the elements of an array of synthesis voices: every new element is a fresh
 * WDVoixDeSynthese, and the allocator reports itself as not dynamic with a fixed type.
 */
package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de voix de synthèse.
 */
final class VoiceArrayElementFactory implements IWDAllocateur {

	@Override
	public boolean isDynamique() {
		return false;
	}

	@Override
	public WDObjet creerInstance() {
		return new WDVoixDeSynthese();
	}

	@Override
	public Class getClasseWD() {
		return WDVoixDeSynthese.class;
	}

	@Override
	public int getTypeWL() {
		return 111;
	}
}
