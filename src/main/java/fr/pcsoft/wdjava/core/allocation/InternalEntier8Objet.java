/*
 * WDEntier8 initialised from a WDObjet, which convertirObjet returns for types 5, 9 and 14;
 * isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier8;

final class InternalEntier8Objet extends WDEntier8
{
	InternalEntier8Objet(WDObjet objet_p)
	{
		super(objet_p);
	}
	
	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}
