/*
 * Empty WDHeure from creerObjetParType for type 25; isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDHeure;

final class InternalHeure extends WDHeure
{
 @Override
public boolean isVariableInterne()
 {
	 return true;
 }
}
