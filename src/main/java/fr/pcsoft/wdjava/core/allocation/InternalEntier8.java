/*
 * Empty WDEntier8 from creerObjetParType for types 5, 9 and 14; isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier8;

final class InternalEntier8 extends WDEntier8
{
 @Override
public boolean isVariableInterne()
 {
	 return true;
 }
}
