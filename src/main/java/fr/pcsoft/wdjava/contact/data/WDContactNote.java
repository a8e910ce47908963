/*
 * Holds the text of one contact note. The text is read from a contacts Cursor row, exposed to WL
 * as a string value, and added to the insert and delete ContentProviderOperation builders that
 * ContactDataEntry prepares. Assigning a different text changes the persisted state.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Note;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Note d'un contact : un texte.
 */
public class WDContactNote extends ContactDataEntry
{
	private String note = "";

	public WDContactNote()
	{
	}

	public WDContactNote(final Cursor pCursor)
	{
		super(pCursor);
		// A row whose Note.NOTE column gives no text leaves note as CursorUtils returns it, not
		// the empty string set by the field initializer.
		note = CursorUtils.getString(pCursor, Note.NOTE);
	}

	@Override
	protected String getMimeType()
	{
		return Note.CONTENT_ITEM_TYPE;
	}

	@Override
	public ContentProviderOperation.Builder buildInsert()
	{
		return super.buildInsert().withValue(Note.NOTE, note);
	}

	@Override
	public ContentProviderOperation.Builder buildDelete(final long pContactID)
	{
		return super.buildDelete(pContactID).withValue(Note.NOTE, note);
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(note);
	}

	@Override
	public void setValeur(final WDObjet pValue)
	{
		WDContactNote autre = pValue.checkType(WDContactNote.class);
		// A WDContactNote source gives its raw text, even when it sits behind a proxy, because
		// checkType on a WDAbstractObjet also tries the designated target. Any other value is
		// converted with getString.
		String texte = autre != null ? autre.note : pValue.getString();
		if (!note.equals(texte))
		{
			note = texte;
			// Only a real change reaches this line. After it, persisted is true only for an entry
			// whose id is zero or more.
			persisted = id >= 0;
		}
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		note = "";
	}

	@Override
	public void release()
	{
		note = null;
	}
}
