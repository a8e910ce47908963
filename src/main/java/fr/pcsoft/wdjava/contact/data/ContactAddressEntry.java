/*
 * Base for contact entries whose value is a single address column (email, SIP address, website);
 * each subclass names that column through getAddressColumn. The address is read from the cursor on
 * construction and written into insert and delete operations alongside the parent's values. It is
 * also exposed as the value and as the Adresse property. Changing it sets modified, but only when
 * the new text differs.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Adresse d'un contact rangée dans une colonne (adresse email, adresse SIP, site web) : propriété ..Adresse.
 */
abstract class ContactAddressEntry extends TypedContactDataEntry
{
	private static final EWDPropriete[] propertyList = {EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_ADRESSE};

	private String address = "";

	ContactAddressEntry()
	{
	}

	ContactAddressEntry(Cursor pCursor)
	{
		super(pCursor);
		// getAddressColumn is called from this constructor, before the subclass constructor body
		// runs, so subclasses must answer it without using their own instance fields.
		address = CursorUtils.getString(pCursor, getAddressColumn());
	}

	/**
	 * @return la colonne de l'adresse dans les données du contact
	 */
	protected abstract String getAddressColumn();

	@Override
	public EWDPropriete[] getProperties()
	{
		return propertyList;
	}

	@Override
	public ContentProviderOperation.Builder buildInsert()
	{
		return super.buildInsert().withValue(getAddressColumn(), address);
	}

	@Override
	public ContentProviderOperation.Builder buildDelete(final long pContactID)
	{
		return super.buildDelete(pContactID).withValue(getAddressColumn(), address);
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(address);
	}

	@Override
	public void setValeur(final WDObjet pValue)
	{
		ContactAddressEntry entry = pValue.checkType(ContactAddressEntry.class);
		// A full copy happens only between entries of the same concrete class, so an email never
		// takes a web address's type and label. Any other value is treated as address text.
		if (entry != null && entry.getClass() == getClass())
		{
			copyFrom(entry);
			address = entry.address;
		}
		else
		{
			setAddress(pValue.getString());
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete pPropriete)
	{
		if (AddressPropertyIndex.propertyIndexes[pPropriete.ordinal()] == 1)
		{
			return new WDChaine(address);
		}
		return super.getProp(pPropriete);
	}

	@Override
	public void setProp(EWDPropriete pPropriete, WDObjet pValue)
	{
		if (AddressPropertyIndex.propertyIndexes[pPropriete.ordinal()] == 1)
		{
			setAddress(pValue.getString());
			return;
		}
		super.setProp(pPropriete, pValue);
	}

	private void setAddress(String pAddress)
	{
		// Equal text leaves modified untouched, so writing back the same address does not mark the
		// entry as changed.
		if (!address.equals(pAddress))
		{
			address = pAddress;
			modified = true;
		}
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		address = "";
	}
}
