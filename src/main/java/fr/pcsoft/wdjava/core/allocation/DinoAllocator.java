package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.poo.PooBase;

public interface DinoAllocator<T extends PooBase> extends ObjetSupplier<T>
{
	/**
	 * Création d'une instance à partir d'une référence
	 * @param ptrReference Reférence à utiliser pour création
	 * @return Objet créé
	 */
	T creerInstanceDino(long ptrReference);
}
