/*
 * WDChaineU built from raw bytes, returned by creerChaineOctetsSelonObjet when the reference
 * object checks as a WDChaineU.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineU;

final class InternalChaineUOctets extends WDChaineU
{
	InternalChaineUOctets(byte[] octets_p)
	{
		super(octets_p);
	}

	@Override
	public boolean isVariableInterne()
	 {
		 return true;
	 }
}
