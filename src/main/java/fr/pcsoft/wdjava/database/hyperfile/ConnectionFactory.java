/*
 * Supplies fresh WDHF_Connexion objects on demand, each built from an empty string.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

final class ConnectionFactory implements ObjetSupplier<WDHF_Connexion>
{
	@Override
	public WDHF_Connexion creer()
	{
		return new WDHF_Connexion("");
	}
}
