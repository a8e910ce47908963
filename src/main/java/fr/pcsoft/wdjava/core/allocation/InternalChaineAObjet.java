/*
 * WDChaineA initialised from a WDObjet, which convertirObjet returns for types 17 and 19;
 * isVariableInterne returns true.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;

final class InternalChaineAObjet extends WDChaineA
{
	InternalChaineAObjet(WDObjet objet_p)
	{
		super(objet_p);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}
