/*
 * Empty WDChaineU from creerObjetParType for types 16 and 81; isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineU;

final class InternalChaineU extends WDChaineU
{
 @Override
public boolean isVariableInterne()
 {
	 return true;
 }
}
