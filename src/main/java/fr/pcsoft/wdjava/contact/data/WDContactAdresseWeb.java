/*
 * Website entry of a contact, using the Website MIME type and URL column, with homepage as the
 * default type.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

/**
 * Website d'un contact.
 */
public class WDContactAdresseWeb extends ContactAddressEntry
{
	public WDContactAdresseWeb()
	{
		type = CommonDataKinds.Website.TYPE_HOMEPAGE;
	}

	public WDContactAdresseWeb(final Cursor pCursor)
	{
		super(pCursor);
	}

	@Override
	protected String getMimeType()
	{
		return CommonDataKinds.Website.CONTENT_ITEM_TYPE;
	}

	@Override
	protected String getAddressColumn()
	{
		return CommonDataKinds.Website.URL;
	}

	@Override
	protected int getVersion()
	{
		return 0;
	}

	@Override
	protected int mapType(int pType)
	{
		// The eight listed website types pass through unchanged. Any other value, for instance one
		// written by another app, becomes TYPE_OTHER.
		switch (pType)
		{
			case CommonDataKinds.Website.TYPE_CUSTOM:
			case CommonDataKinds.Website.TYPE_HOMEPAGE:
			case CommonDataKinds.Website.TYPE_BLOG:
			case CommonDataKinds.Website.TYPE_PROFILE:
			case CommonDataKinds.Website.TYPE_HOME:
			case CommonDataKinds.Website.TYPE_WORK:
			case CommonDataKinds.Website.TYPE_FTP:
			case CommonDataKinds.Website.TYPE_OTHER:
				return pType;
		}
		return CommonDataKinds.Website.TYPE_OTHER;
	}
}
