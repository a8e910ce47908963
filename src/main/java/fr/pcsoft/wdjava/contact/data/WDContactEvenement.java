/*
 * Event entry of a contact, such as a birthday, holding the START_DATE text exactly as the
 * provider stores it, with no parsing. The date is read from the cursor, added to insert and
 * delete operations, and exposed as the value and as the Date property. It is marked modified only
 * when the new text differs. Birthday is the default type.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Event;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Événement d'un contact (anniversaire...) : sa date, telle que le fournisseur de contacts la range.
 */
public class WDContactEvenement extends TypedContactDataEntry
{
	private static final EWDPropriete[] propertyList = {EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE, EWDPropriete.PROP_DATE};

	private String date = "";

	public WDContactEvenement()
	{
		type = Event.TYPE_BIRTHDAY;
	}

	public WDContactEvenement(final Cursor pCursor)
	{
		super(pCursor);
		date = CursorUtils.getString(pCursor, Event.START_DATE);
	}

	@Override
	protected String getMimeType()
	{
		return Event.CONTENT_ITEM_TYPE;
	}

	@Override
	protected int getVersion()
	{
		return 0;
	}

	@Override
	protected int mapType(int pType)
	{
		// Custom, anniversary and birthday pass through unchanged; any other code becomes
		// TYPE_OTHER.
		switch (pType)
		{
			case Event.TYPE_CUSTOM:
			case Event.TYPE_ANNIVERSARY:
			case Event.TYPE_BIRTHDAY:
				return pType;
		}
		return Event.TYPE_OTHER;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return propertyList;
	}

	@Override
	public ContentProviderOperation.Builder buildInsert()
	{
		return super.buildInsert().withValue(Event.START_DATE, date);
	}

	@Override
	public ContentProviderOperation.Builder buildDelete(final long pContactID)
	{
		return super.buildDelete(pContactID).withValue(Event.START_DATE, date);
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(date);
	}

	@Override
	public void setValeur(final WDObjet pValue)
	{
		// Another event entry is copied whole. Any other value is taken as date text through
		// setProp, so modified follows the same rule there.
		WDContactEvenement evenement = pValue.checkType(WDContactEvenement.class);
		if (evenement != null)
		{
			copyFrom(evenement);
			date = evenement.date;
		}
		else
		{
			setProp(EWDPropriete.PROP_DATE, pValue);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete pPropriete)
	{
		// The property is compared directly with the enum constant, not through an index table as
		// in the address entries.
		return pPropriete == EWDPropriete.PROP_DATE ? new WDChaine(date) : super.getProp(pPropriete);
	}

	@Override
	public void setProp(EWDPropriete pPropriete, WDObjet pValue)
	{
		if (pPropriete == EWDPropriete.PROP_DATE)
		{
			if (!date.equals(pValue.getString()))
			{
				date = pValue.getString();
				modified = true;
			}
			return;
		}
		super.setProp(pPropriete, pValue);
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		date = "";
	}
}
