/*
 * Adds creation of a PooBase from a long reference value to the allocator.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.poo.PooBase;

public interface IWDAllocateurDinoJNI extends IWDAllocateur
{
	PooBase creerInstance(long lPtrRef);
}
