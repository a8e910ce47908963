/*
 * Contact source naming an Android account by its type and name, read and written through the Type
 * and Nom properties. Both fields null means no account, which isValeurNull reports. getProp
 * returns an empty string for a null field. Assigning another contact source copies both fields;
 * any other value goes to the parent's setValeur.
 */
package fr.pcsoft.wdjava.contact;

import android.accounts.Account;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Source de contacts (contactSource) : le compte Android où sont rangés des contacts, par son type et son nom.
 */
public class WDContactSource extends PooBase
{
	static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_TYPE, EWDPropriete.PROP_NOM};

	String accountType = null;
	String accountName = null;

	public WDContactSource()
	{
	}

	public WDContactSource(Account account)
	{
		accountType = account.type;
		accountName = account.name;
	}

	@Override
	public boolean isValeurNull()
	{
		return accountType == null && accountName == null;
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (ContactPropertyOrdinals.ordinals[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(accountType != null ? accountType : "");
			case 2:
				return new WDChaine(accountName != null ? accountName : "");
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (ContactPropertyOrdinals.ordinals[propriete.ordinal()])
		{
			case 1:
				accountType = valeur.getString();
				break;
			case 2:
				accountName = valeur.getString();
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// A value that is not a contact source gives null here and is handed to the parent
		// instead.
		WDContactSource source = valeur.checkType(WDContactSource.class);
		if (source != null)
		{
			accountType = source.accountType;
			accountName = source.accountName;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public void razVariable()
	{
		accountType = null;
		accountName = null;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public void release()
	{
		// Releasing only clears the two account fields.
		razVariable();
	}
}
