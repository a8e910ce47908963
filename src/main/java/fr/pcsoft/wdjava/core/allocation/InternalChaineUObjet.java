/*
 * WDChaineU initialised from a WDObjet, which convertirObjet returns for types 16 and 81;
 * isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

final class InternalChaineUObjet extends WDChaineU
{
	InternalChaineUObjet(WDObjet objet_p)
	{
		super(objet_p);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}
