/*
 * Static helpers that either parse a 256-bit value from trimmed hex text or draw 32 random bytes
 * from one lazily created SecureRandom.
 */
package fr.pcsoft.wdjava.core.types;

import java.security.SecureRandom;

/**
 * Création des valeurs UUID 256 bits : lues depuis leur écriture hexadécimale ou tirées au hasard.
 */
final class Uuid256Factory
{
	private static SecureRandom hasard = null;

	private Uuid256Factory()
	{
	}

	static Uuid256Value parse(String texte)
	{
		return Uuid256Value.fromHexString(texte.trim());
	}

	/**
	 * synchronized, so the shared generator is created only once and is used by one thread at a
	 * time.
	 */
	static synchronized Uuid256Value generate()
	{
		if (hasard == null)
		{
			hasard = new SecureRandom();
		}
		byte[] octets = new byte[32];
		hasard.nextBytes(octets);
		return new Uuid256Value(octets, null);
	}
}
