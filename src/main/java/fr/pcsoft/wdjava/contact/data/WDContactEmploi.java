/*
 * Job entry of a contact, stored as one Organization data row with four text columns: company,
 * title, department and job description. values holds them in the same order as columns and as
 * propertyList from its third item onward. indexOf turns a property into that shared index, used
 * by getProp and setProp, while buildInsert and buildDelete walk values against columns, so the
 * three arrays must stay aligned. The entry's own value is the company.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Organization;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Emploi d'un contact : l'organisation (..Nom), le poste (..Titre), le service et la description du poste.
 */
public class WDContactEmploi extends TypedContactDataEntry
{
	private static final EWDPropriete[] propertyList = {EWDPropriete.PROP_TYPE, EWDPropriete.PROP_ETIQUETTE,
		EWDPropriete.PROP_NOM, EWDPropriete.PROP_TITRE, EWDPropriete.PROP_SERVICE, EWDPropriete.PROP_DESCRIPTION};
	private static final String[] columns = {Organization.COMPANY, Organization.TITLE, Organization.DEPARTMENT, Organization.JOB_DESCRIPTION};

	/**
	 * values[i] holds the text of columns[i]; both arrays have four items.
	 */
	private final String[] values = {"", "", "", ""};

	public WDContactEmploi()
	{
		type = Organization.TYPE_WORK;
	}

	public WDContactEmploi(final Cursor pCursor)
	{
		super(pCursor);
		for (int i = 0; i < columns.length; i++)
		{
			values[i] = CursorUtils.getString(pCursor, columns[i]);
		}
	}

	private static int indexOf(EWDPropriete pPropriete)
	{
		// The loop starts at 2 to skip Type and Etiquette, which the parent handles. Example:
		// PROP_SERVICE sits at position 4, so it maps to values[2], the DEPARTMENT column.
		for (int i = 2; i < propertyList.length; i++)
		{
			if (propertyList[i] == pPropriete)
			{
				return i - 2;
			}
		}
		return -1;
	}

	@Override
	protected String getMimeType()
	{
		return Organization.CONTENT_ITEM_TYPE;
	}

	@Override
	protected int getVersion()
	{
		return 0;
	}

	@Override
	protected int mapType(int pType)
	{
		// Only custom and work are kept; any other code becomes TYPE_OTHER.
		return pType == Organization.TYPE_CUSTOM || pType == Organization.TYPE_WORK ? pType : Organization.TYPE_OTHER;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return propertyList;
	}

	@Override
	public ContentProviderOperation.Builder buildInsert()
	{
		ContentProviderOperation.Builder builder = super.buildInsert();
		for (int i = 0; i < columns.length; i++)
		{
			builder.withValue(columns[i], values[i]);
		}
		return builder;
	}

	@Override
	public ContentProviderOperation.Builder buildDelete(final long pContactID)
	{
		ContentProviderOperation.Builder builder = super.buildDelete(pContactID);
		for (int i = 0; i < columns.length; i++)
		{
			builder.withValue(columns[i], values[i]);
		}
		return builder;
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(values[0]);
	}

	@Override
	public void setValeur(final WDObjet pValue)
	{
		WDContactEmploi emploi = pValue.checkType(WDContactEmploi.class);
		if (emploi != null)
		{
			copyFrom(emploi);
			// The four texts are copied directly, and arraycopy does not itself set modified. A
			// non-job value sets the company through setProp instead.
			System.arraycopy(emploi.values, 0, values, 0, values.length);
		}
		else
		{
			setProp(EWDPropriete.PROP_NOM, pValue);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete pPropriete)
	{
		int i = indexOf(pPropriete);
		return i >= 0 ? new WDChaine(values[i]) : super.getProp(pPropriete);
	}

	@Override
	public void setProp(EWDPropriete pPropriete, WDObjet pValue)
	{
		int i = indexOf(pPropriete);
		if (i < 0)
		{
			super.setProp(pPropriete, pValue);
		}
		else if (!values[i].equals(pValue.getString()))
		{
			values[i] = pValue.getString();
			modified = true;
		}
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		for (int i = 0; i < values.length; i++)
		{
			values[i] = "";
		}
	}
}
