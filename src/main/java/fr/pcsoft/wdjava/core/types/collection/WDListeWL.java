/*
 * Defines the list-kind collection: both constructors hand CollectionKind.LIST to
 * WDCollectionStandard, either with an allocator or with a bare typeWL, and getNomType resolves a
 * message key derived once at class load.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.api.WDAPICollection;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

@ClassAnnotation(classes=WDAPICollection.class)
public class WDListeWL extends WDCollectionStandard
{
	private static final String								encodedTypeName	= decryptChars(toCharArray(""));

	public WDListeWL(IWDAllocateur allocateur)
	{
		// allocateur must be non-null because its typeWL is read before super is called.
		super(CollectionKind.LIST, allocateur.getTypeWL(), allocateur);
	}

	@Override
	public int getTypeVar()
	{
		return 113;
	}

	@Override
	public String getNomType()
	{
		return Messages.getMessage(encodedTypeName, new String[0]);
	}

	@Override
	public WDCollectionStandard copy()
	{
		return allocator != null ? new WDListeWL(allocator) : new WDListeWL(typeWl);
	}

	public WDListeWL(int typeWL)
	{
		super(CollectionKind.LIST, typeWL, null);
	}

	private static char[] toCharArray(final String string)
	{
		final char[] chars = string.toCharArray();
		// A lone character is XORed with 21 before the cyclic pass; input of any other length is
		// left as is.
		if (chars.length == 1)
		{
			chars[0] ^= 21;
		}
		return chars;
	}

	/**
	 * Déchiffrement XOR avec une clé cyclique de 5 valeurs.
	 */
	private static String decryptChars(final char[] chars)
	{
		final int l = chars.length;
		for (int i = 0; l > i; i++)
		{
			final char c = chars[i];
			char xori;
			switch (i % 5)
			{
				case 0:
					xori = 32;
					break;
				case 1:
					xori = 9;
					break;
				case 2:
					xori = 114;
					break;
				case 3:
					xori = 74;
					break;
				default:
					xori = 21;
					break;
			}
			// The cyclic key is applied in place, so the array from toCharArray is overwritten;
			// index 5 reuses the index-0 value, 32.
			chars[i] = (char) (c ^ xori);
		}
		return new String(chars).intern();
	}
}
