/*
 * Wraps a text as an ANSI string: the constructor converts it to bytes in the given encoding, and
 * the object reports itself as an internal variable.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.types.WDChaineA;

/**
 * Chaine ANSI interne construite depuis un texte, gardée dans l'encodage donné.
 */
final class InternalChaineATexte extends WDChaineA
{
	InternalChaineATexte(String texte, String encodage)
	{
		super(WDConversions.toBytesCharset(texte, encodage), encodage);
	}

	@Override
	public boolean isVariableInterne()
	{
		return true;
	}
}
