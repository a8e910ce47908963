/*
 * Email entry of a contact, using the Email MIME type and ADDRESS column, with home as the default
 * type.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

/**
 * Email d'un contact.
 */
public class WDContactAdresseEmail extends ContactAddressEntry
{
	public WDContactAdresseEmail()
	{
		type = CommonDataKinds.Email.TYPE_HOME;
	}

	public WDContactAdresseEmail(final Cursor pCursor)
	{
		super(pCursor);
	}

	@Override
	protected String getMimeType()
	{
		return CommonDataKinds.Email.CONTENT_ITEM_TYPE;
	}

	@Override
	protected String getAddressColumn()
	{
		return CommonDataKinds.Email.ADDRESS;
	}

	@Override
	protected int getVersion()
	{
		return 0;
	}

	@Override
	protected int mapType(int pType)
	{
		// Custom, home, work, mobile and other pass through unchanged. Any other value, such as an
		// unrecognised code from the provider, becomes TYPE_OTHER.
		switch (pType)
		{
			case CommonDataKinds.Email.TYPE_CUSTOM:
			case CommonDataKinds.Email.TYPE_HOME:
			case CommonDataKinds.Email.TYPE_WORK:
			case CommonDataKinds.Email.TYPE_MOBILE:
			case CommonDataKinds.Email.TYPE_OTHER:
				return pType;
		}
		return CommonDataKinds.Email.TYPE_OTHER;
	}
}
