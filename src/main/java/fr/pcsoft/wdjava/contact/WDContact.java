/*
 * Address-book contact backed by Android's ContactsContract provider. It is addressed either by an
 * aggregate contact id or, when rawId is set, by a raw contact id. The constructors, refresh and
 * updateId read the structured name from the Data table. Phones, emails and the other multi-valued
 * fields are DbRecordCollection adapters, created lazily and discarded on every refresh, reset or
 * release. Property access maps each EWDPropriete to a small index through PropertyIndexMap.
 */
package fr.pcsoft.wdjava.contact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import fr.pcsoft.wdjava.contact.data.ContactEmailAdapter;
import fr.pcsoft.wdjava.contact.data.ContactEventAdapter;
import fr.pcsoft.wdjava.contact.data.ContactInstantMessagingAdapter;
import fr.pcsoft.wdjava.contact.data.ContactNoteAdapter;
import fr.pcsoft.wdjava.contact.data.ContactPhoneAdapter;
import fr.pcsoft.wdjava.contact.data.ContactSipAdapter;
import fr.pcsoft.wdjava.contact.data.ContactWebAdapter;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.poo.records.DbRecordCollection;
import fr.pcsoft.wdjava.core.poo.records.OperationBatch;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Contact du carnet d'adresses (type Contact) : son nom, ses téléphones, adresses, sites... lus du fournisseur de
 * contacts d'Android (ContactsContract) ; ses modifications sont des opérations à appliquer au fournisseur.
 */
public class WDContact extends OperationBatch
{
	/**
	 * -1 means the contact is not linked to a stored one; queryData returns null for any negative
	 * id.
	 */
	long contactId = -1;
	/**
	 * Chooses whether contactId is matched against RAW_CONTACT_ID or CONTACT_ID in Data queries.
	 */
	private boolean rawId = false;
	private String nom = "";
	private String prenom = "";
	private String nomAffiche = "";
	private boolean favori = false;
	private String accountType = null;
	private String accountName = null;
	/**
	 * One slot per multi-valued field, filled lazily by getCollection in the order phone, email,
	 * SIP, web, IM, event, note.
	 */
	private final DbRecordCollection[] collections = new DbRecordCollection[7];

	public WDContact()
	{
	}

	public WDContact(long id)
	{
		contactId = id;
		// refresh reads the name fields from the provider right away.
		refresh();
	}

	static ContentResolver getContentResolver()
	{
		return ApplicationManager.getInstance().getContentResolver();
	}

	/**
	 * Built from a Contacts table row, which supplies only the id, display name and starred flag;
	 * first and last names stay empty until refresh.
	 */
	static WDContact fromContactCursor(Cursor cursor)
	{
		WDContact contact = new WDContact();
		contact.contactId = CursorUtils.getLong(cursor, ContactsContract.Contacts._ID);
		contact.nomAffiche = CursorUtils.getString(cursor, ContactsContract.Contacts.DISPLAY_NAME);
		contact.favori = CursorUtils.getInt(cursor, ContactsContract.Contacts.STARRED) != 0;
		return contact;
	}

	/**
	 * Same as fromContactCursor but for a RawContacts row, so later data queries filter on
	 * RAW_CONTACT_ID.
	 */
	static WDContact fromRawContactCursor(Cursor cursor)
	{
		WDContact contact = new WDContact();
		contact.contactId = CursorUtils.getLong(cursor, ContactsContract.RawContacts._ID);
		contact.rawId = true;
		contact.nomAffiche = CursorUtils.getString(cursor, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY);
		contact.favori = CursorUtils.getInt(cursor, ContactsContract.RawContacts.STARRED) != 0;
		return contact;
	}

	/**
	 * Lignes de données du contact d'un type MIME donné.
	 */
	public static Cursor queryData(WDContact contact, String mimeType, String... projection)
	{
		// An unlinked contact has no data rows, so callers must handle a null cursor.
		if (contact.contactId < 0)
		{
			return null;
		}
		// Example: for raw contact 42, the selection filters on RAW_CONTACT_ID and MIMETYPE with
		// the bound arguments "42" and the MIME type.
		String selection = (contact.rawId ? Data.RAW_CONTACT_ID : Data.CONTACT_ID) + "=? AND " + Data.MIMETYPE + "=?";
		return getContentResolver().query(Data.CONTENT_URI, projection, selection, new String[] {String.valueOf(contact.contactId), mimeType}, null);
	}

	public final long getId()
	{
		return contactId;
	}

	final boolean isRawId()
	{
		return rawId;
	}

	final String getNomAffiche()
	{
		return nomAffiche;
	}

	final void updateId(long id, boolean raw)
	{
		contactId = id;
		rawId = raw;
		// refresh drops pending operations and loaded collections, so the contact reflects only
		// the data stored under the new id.
		refresh();
	}

	/**
	 * Le contact n'est plus lié au contact enregistré : il en garde les valeurs.
	 */
	final void detach()
	{
		// Clearing the id makes later queries return null, while the name fields keep their
		// values.
		contactId = -1;
		rawId = false;
		clearOperations();
	}

	final void setAccount(String type, String name)
	{
		accountType = type;
		accountName = name;
	}

	/**
	 * Relit le contact enregistré.
	 */
	final void refresh()
	{
		// Pending edits are discarded first, so refresh overwrites any unsaved changes.
		clearOperations();
		resetCollections();
		Cursor cursor = queryData(this, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.DISPLAY_NAME);
		if (cursor != null)
		{
			try
			{
				// Only the first structured-name row is used; if there is none, the previous name
				// values are kept.
				if (cursor.moveToFirst())
				{
					prenom = CursorUtils.getString(cursor, StructuredName.GIVEN_NAME);
					nom = CursorUtils.getString(cursor, StructuredName.FAMILY_NAME);
					nomAffiche = CursorUtils.getString(cursor, StructuredName.DISPLAY_NAME);
				}
			}
			finally
			{
				CursorUtils.closeCursor(cursor);
			}
		}
	}

	private void resetCollections()
	{
		for (int i = 0; i < collections.length; i++)
		{
			if (collections[i] != null)
			{
				// Each collection is released before it is dropped, and getCollection creates a
				// new one on the next access.
				collections[i].release();
				collections[i] = null;
			}
		}
	}

	private DbRecordCollection getCollection(int index)
	{
		if (collections[index] == null)
		{
			switch (index)
			{
				case 0: collections[0] = new ContactPhoneAdapter(this); break;
				case 1: collections[1] = new ContactEmailAdapter(this); break;
				case 2: collections[2] = new ContactSipAdapter(this); break;
				case 3: collections[3] = new ContactWebAdapter(this); break;
				case 4: collections[4] = new ContactInstantMessagingAdapter(this); break;
				case 5: collections[5] = new ContactEventAdapter(this); break;
				// Any index outside 0 to 5 lands in slot 6, the note adapter; getProp only ever
				// passes 0 to 6.
				default: collections[6] = new ContactNoteAdapter(this); break;
			}
		}
		return collections[index];
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Example: a property mapped to index 7 returns getCollection(2), the SIP collection.
		int index = PropertyIndexMap.propertyIndexes[propriete.ordinal()];
		switch (index)
		{
			case 1: return new WDBooleen(favori);
			case 2: return new WDChaine(nom);
			case 3: return new WDChaine(prenom);
			case 4: return new WDChaine(nomAffiche);
			case 5: case 6: case 7: case 8: case 9: case 10: case 11:
				return getCollection(index - 5);
			case 12:
				// A new source object is built on every read, so changing its properties does not
				// change this contact's account.
				WDContactSource source = new WDContactSource();
				source.accountType = accountType;
				source.accountName = accountName;
				return source;
			// Index 14 exposes the id, which is -1 for an unlinked contact.
			case 14: return new WDEntier8(contactId);
			default: return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		// Only the four scalar fields are writable here; collections, source and id fall through
		// to the parent.
		switch (PropertyIndexMap.propertyIndexes[propriete.ordinal()])
		{
			case 1: favori = valeur.getBoolean(); break;
			case 2: nom = valeur.getString(); break;
			case 3: prenom = valeur.getString(); break;
			case 4: nomAffiche = valeur.getString(); break;
			default: super.setProp(propriete, valeur); break;
		}
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	protected void onReset()
	{
		contactId = -1;
		rawId = false;
		nom = prenom = nomAffiche = "";
		favori = false;
		accountType = accountName = null;
		resetCollections();
	}

	@Override
	public void razVariable()
	{
		// The parent reset runs first, then onReset clears this contact's own fields and
		// collections.
		super.razVariable();
		onReset();
	}

	@Override
	public void release()
	{
		super.release();
		resetCollections();
	}
}
