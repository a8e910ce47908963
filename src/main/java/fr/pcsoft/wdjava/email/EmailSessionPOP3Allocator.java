/*
 * Gives the allocation framework POP3 session objects, and IMAP session objects through the nested
 * IMAP class. creer builds a new object, and creerInstanceDino builds one for the given native
 * identifier.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.core.allocation.DinoAllocator;

final class EmailSessionPOP3Allocator implements DinoAllocator<WDEmailSessionPOP3>
{
	@Override
	public WDEmailSessionPOP3 creer()
	{
		return new WDEmailSessionPOP3();
	}

	@Override
	public WDEmailSessionPOP3 creerInstanceDino(long identifiant)
	{
		return new WDEmailSessionPOP3(identifiant);
	}

	static final class IMAP implements DinoAllocator<WDEmailSessionIMAP>
	{
		@Override
		public WDEmailSessionIMAP creer()
		{
			return new WDEmailSessionIMAP();
		}

		@Override
		public WDEmailSessionIMAP creerInstanceDino(long identifiant)
		{
			return new WDEmailSessionIMAP(identifiant);
		}
	}
}
