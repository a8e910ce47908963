/*
 * SIP address entry of a contact, using the SipAddress MIME type and SIP_ADDRESS column, with home
 * as the default type.
 */
package fr.pcsoft.wdjava.contact.data;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

/**
 * SipAddress d'un contact.
 */
public class WDContactAdresseSIP extends ContactAddressEntry
{
	public WDContactAdresseSIP()
	{
		type = CommonDataKinds.SipAddress.TYPE_HOME;
	}

	public WDContactAdresseSIP(final Cursor pCursor)
	{
		super(pCursor);
	}

	@Override
	protected String getMimeType()
	{
		return CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE;
	}

	@Override
	protected String getAddressColumn()
	{
		return CommonDataKinds.SipAddress.SIP_ADDRESS;
	}

	@Override
	protected int getVersion()
	{
		return 0;
	}

	@Override
	protected int mapType(int pType)
	{
		// Custom, home, work and other pass through unchanged. Every other value becomes
		// TYPE_OTHER, including a mobile code that the email mapping would keep.
		switch (pType)
		{
			case CommonDataKinds.SipAddress.TYPE_CUSTOM:
			case CommonDataKinds.SipAddress.TYPE_HOME:
			case CommonDataKinds.SipAddress.TYPE_WORK:
			case CommonDataKinds.SipAddress.TYPE_OTHER:
				return pType;
		}
		return CommonDataKinds.SipAddress.TYPE_OTHER;
	}
}
