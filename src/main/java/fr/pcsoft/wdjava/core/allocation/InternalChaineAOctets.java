/*
 * WDChaineA built from raw bytes, returned by creerChaineOctetsSelonObjet when the reference
 * object checks as a WDChaineA.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineA;

final class InternalChaineAOctets extends WDChaineA
{
	InternalChaineAOctets(byte[] octets_p)
	{
		super(octets_p);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}
