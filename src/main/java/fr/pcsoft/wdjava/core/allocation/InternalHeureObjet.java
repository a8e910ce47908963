/*
 * WDHeure initialised from a WDObjet, which convertirObjet returns for type 25; isVariableInterne
 * returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDHeure;

final class InternalHeureObjet extends WDHeure
{
	InternalHeureObjet(WDObjet objet_p)
	{
		super(objet_p);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}
