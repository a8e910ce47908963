/*
 * Creates a fresh WDHF_Contexte on every create call, acting as the ContexteFactory for this
 * package's context type.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.context.ContexteFactory;

final class ContextFactory
		implements ContexteFactory<WDHF_Contexte>
{
	@Override
	public WDHF_Contexte create()
	{
		return new WDHF_Contexte();
	}
}
