/*
 * Loads the reminders of one rendez-vous from the calendar reminders provider and wraps each row
 * as a WDRappelRDV. The base collection calls buildCursor, which queries by the event id, and then
 * createRecord once for each row. newElement makes an empty reminder. copyFor rebinds a deep copy
 * of the loaded reminders to another rendez-vous.
 */
package fr.pcsoft.wdjava.rdv;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.poo.records.DbRecordCollection;
import fr.pcsoft.wdjava.core.poo.records.OperationBatch;

import java.util.ArrayList;

public class ReminderList extends DbRecordCollection<WDRendezVous, WDRappelRDV>
{
	private static final String[] reminderFields = {
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars(""))
	};

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	/**
	 * Returns null without querying when the event id is not positive, for example 0. Otherwise it
	 * fetches three columns and filters on reminderFields[1], with the id bound as a string
	 * argument and no sort order.
	 */
	protected Cursor queryReminders(WDRendezVous rdv)
	{
		final long id = rdv.getEventId();
		if (id > 0L)
		{
			final ContentResolver resolver = ApplicationManager.getInstance().getContentResolver();
			final Uri uri = CalendarContract.Reminders.CONTENT_URI;
			final String[] projection = { reminderFields[3], reminderFields[2], reminderFields[0] };
			return resolver.query(uri, projection, reminderFields[1], new String[] { String.valueOf(id) }, null);
		}
		return null;
	}

	@Override
	public WDObjet newElement()
	{
		return new WDRappelRDV();
	}

	@Override
	protected Cursor buildCursor(WDRendezVous batch)
	{
		return queryReminders((WDRendezVous) batch);
	}

	public ReminderList(WDRendezVous rdv)
	{
		super(rdv);
	}

	@Override
	public Class<WDRappelRDV> getElementClass()
	{
		return WDRappelRDV.class;
	}

	@Override
	protected WDRappelRDV createRecord(Cursor result)
	{
		return new WDRappelRDV(result);
	}

	/**
	 * Each loaded reminder is copied with getClone, so changes to the new list leave this one
	 * untouched. If nothing has been loaded yet, records keeps whatever the constructor sets.
	 */
	public ReminderList copyFor(WDRendezVous rendezVous)
	{
		final ReminderList cloned = new ReminderList(rendezVous);
		if (records != null)
		{
			cloned.records = new ArrayList<>(records.size());
			for (final WDRappelRDV reminder : records)
				cloned.records.add((WDRappelRDV) reminder
						.getClone());
		}
		return cloned;
	}

	private static String decryptString(char[] charArray)
	{
		final int xorVal[] = { 88, 65, 34, 44, 127 };
		char car;
		final int n = charArray.length;
		for (int i = 0; n > i; i++)
		{
			car = charArray[i];
			car ^= xorVal[i % 5];
			charArray[i] = car;
		}
		return new String(charArray).intern();
	}

	private static char[] prepareChars(String hashedString)
	{
		final char charArray[] = hashedString.toCharArray();
		if (charArray.length == 1)
			charArray[0] ^= 0x7f;
		return charArray;
	}
}
