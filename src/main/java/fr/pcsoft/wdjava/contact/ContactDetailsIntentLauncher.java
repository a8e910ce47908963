/*
 * Pre-fills the contact form that the launched intent opens, using the data of a WDContact. After
 * the base class adds its own extras, it adds a flag and, when a contact is present, a display
 * name plus up to three phone numbers and three email addresses. Each value goes under its own key
 * from the lk table. The first phone and the first email each also set a companion boolean extra.
 */
package fr.pcsoft.wdjava.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Dans ce cas il est possible d'utiliser les intents pour pré-remplir certaines
 * informations du formulaire.
 */
final class ContactDetailsIntentLauncher
		extends ContactIntentLauncher
{
	/**
	 * May be null; then only the base extras and the lk[0] flag are added.
	 */
	private final WDContact contact;
	private final static String[] lk = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

	ContactDetailsIntentLauncher(Activity pActivity,
															 ContactAction pAction,
															 Uri pUri,
															 WDContact pContact)
	{
		super(pActivity, pAction, pUri);
		contact = pContact;
	}

	@Override
	protected void putExtras(Intent pIntent)
	{
		// The base extras go in first, so any extra with the same key set below replaces the base
		// value.
		super.putExtras(pIntent);
		pIntent.putExtra(lk[0], true);
		if (contact != null)
		{
			final String prenom = contact.getProp(EWDPropriete.PROP_PRENOM)
					.getString();
			final String nom = contact.getProp(EWDPropriete.PROP_NOM)
					.getString();
			// With first name "A" and last name "B" the name extra is "A B". If only one of them
			// is non-empty, that one is used alone. If both are empty, no name extra is added.
			if (!StringUtils.isEmpty(prenom) && !StringUtils.isEmpty(nom))
			{
				pIntent.putExtra(lk[6], prenom + " " + nom);
			} else if (!StringUtils.isEmpty(nom))
			{
				pIntent.putExtra(lk[6], nom);
			} else if (!StringUtils.isEmpty(prenom))
			{
				pIntent.putExtra(lk[6], prenom);
			}
			IWDCollection telcol = (IWDCollection) contact.getProp(EWDPropriete.PROP_TELEPHONE);
			// Only indexes 0 to 2 match a case, so a fourth and later numbers are visited but add
			// nothing. Index 0 also sets the boolean extra lk[5].
			for (int i = 0; i < telcol.getNbElementTotal(); i++)
			{
				switch (i)
				{
					case 0:
						pIntent.putExtra(lk[4], telcol.getElementByIndice(i)
								.getProp(EWDPropriete.PROP_NUMERO)
								.getString());
						pIntent.putExtra(lk[5], true);
						break;
					case 1:
						pIntent.putExtra(lk[7], telcol.getElementByIndice(i)
								.getProp(EWDPropriete.PROP_NUMERO)
								.getString());
						break;
					case 2:
						pIntent.putExtra(lk[2], telcol.getElementByIndice(i)
								.getProp(EWDPropriete.PROP_NUMERO)
								.getString());
						break;
				}
			}
			IWDCollection emailcol = (IWDCollection) contact.getProp(EWDPropriete.PROP_EMAIL);
			// Same scheme for email addresses, read from PROP_ADRESSE; the first address also sets
			// the boolean extra lk[1].
			for (int i = 0; i < emailcol.getNbElementTotal(); i++)
			{
				switch (i)
				{
					case 0:
						pIntent.putExtra(lk[9], emailcol.getElementByIndice(i)
								.getProp(EWDPropriete.PROP_ADRESSE)
								.getString());
						pIntent.putExtra(lk[1], true);
						break;
					case 1:
						pIntent.putExtra(lk[8], emailcol.getElementByIndice(i)
								.getProp(EWDPropriete.PROP_ADRESSE)
								.getString());
						break;
					case 2:
						pIntent.putExtra(lk[3], emailcol.getElementByIndice(i)
								.getProp(EWDPropriete.PROP_ADRESSE)
								.getString());
						break;
				}
			}
		}

	}

	// Deobfuscates a constant string with a rolling XOR key.
	private static String decode(char[] pChars)
	{
		// The key cycles through 78, 99, 78, 19, 8 by position modulo 5; index 7 uses 78, like
		// index 2.
		for (int i = 0; i < pChars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 8;
					break;
			}
			pChars[i] = (char) (pChars[i] ^ key);
		}
		return new String(pChars).intern();
	}

	private static char[] toChars(String pString)
	{
		char[] chars = pString.toCharArray();
		if (chars.length == 1)
		{
			// A one-character string is XORed with 8 once more before decode; longer strings pass
			// through unchanged.
			chars[0] ^= 8;
		}
		return chars;
	}
}
