/*
 * Empty WDNumerique from creerObjetParType for type 13; isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDNumerique;

final class InternalNumerique extends WDNumerique
{
 @Override
public boolean isVariableInterne()
 {
	 return true;
 }
}
