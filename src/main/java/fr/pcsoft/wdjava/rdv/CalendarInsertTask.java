/*
 * Builds a calendar insert Intent from a rendez-vous and launches it from the current activity
 * when doWork runs. The title, the date details and a comma-joined guest list are added as extras
 * only when present. The activity is then started for a result, and a CalendarResultReceiver, tied
 * to this task and a new event id, is registered for the action named in strings[6]. All action
 * and extra names come from the static strings table, which is built once when the class loads.
 */
package fr.pcsoft.wdjava.rdv;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class CalendarInsertTask extends BackgroundTask
{
	/**
	 * The names are built at class load through prepareChars and then decryptString, and the code
	 * reads them only by index, so the order of the entries must not change.
	 */
	private static final String[] strings = {
			decryptString(prepareChars("")), decryptString(prepareChars("")),
			decryptString(prepareChars("")), decryptString(prepareChars("")),
			decryptString(prepareChars("")), decryptString(prepareChars("")),
			decryptString(prepareChars("")), decryptString(prepareChars("")),
			decryptString(prepareChars("")), decryptString(prepareChars(""))
	};

	final WDRendezVous rendezVous;
	final Activity activiteEnCours;

	@Override
	protected void doWork()
	{
		final Intent intent = new Intent(strings[9]);
		intent.setData(CalendarContract.Events.CONTENT_URI);
		if (rendezVous.title != null)
			intent.putExtra(strings[0], rendezVous.title);
		// When dateInfo is set, start and end are both sent as epoch milliseconds, so both dates
		// must be non-null at this point.
		if (rendezVous.dateInfo != null)
			intent.putExtra(strings[8], rendezVous.dateInfo.startDate.toMillis())
					.putExtra(strings[3], rendezVous.dateInfo.endDate.toMillis())
					.putExtra(strings[2], rendezVous.dateInfo.description)
					.putExtra(strings[7], rendezVous.dateInfo.location);
		if (!StringUtils.isEmpty(rendezVous.attendees))
		{
			final ContentValues guests[] = rendezVous.buildAttendeeValues(-1L);
			if (guests != null && guests.length > 0)
			{
				final StringBuilder emails = new StringBuilder();
				for (int i = 0; i < guests.length; i++)
				{
					// Each guest is read under strings[5] first, with strings[4] as the fallback,
					// and guests with neither are skipped. For example, guest A (first key) and
					// guest B (fallback only) give "A,B", with no leading comma.
					String attendee = guests[i].getAsString(strings[5]);
					if (StringUtils.isEmpty(attendee))
						attendee = guests[i].getAsString(strings[4]);
					if (!StringUtils.isEmpty(attendee))
						emails.append(emails.length() > 0 ? "," : "").append(attendee);
				}
				if (emails.length() > 0)
					intent.putExtra(strings[1], emails.toString());
			}
		}
		final long id = WDRendezVous.nextEventId();
		final CalendarResultReceiver resultReceiver = new CalendarResultReceiver(this,
				id);
		// 4106 is passed as the request code, and the receiver is registered after the activity is
		// launched.
		activiteEnCours.startActivityForResult(intent, 4106);
		activiteEnCours.registerReceiver(resultReceiver, new IntentFilter(strings[6]));
	}

	CalendarInsertTask(WDRendezVous rendezvous, Activity activiteEnCours)
	{
		super();
		this.rendezVous = rendezvous;
		this.activiteEnCours = activiteEnCours;
	}

	/**
	 * XORs each char in place with xorVal[i % 5] and returns the interned string; position 7, for
	 * example, uses xorVal[2], which is 15.
	 */
	private static String decryptString(char[] charArray)
	{
		final int xorVal[] = { 83, 44, 15, 90, 8 };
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

	/**
	 * Only a one-char input is changed, by XOR with 8; longer inputs pass through untouched.
	 */
	private static char[] prepareChars(String hashedString)
	{
		final char charArray[] = hashedString.toCharArray();
		if (charArray.length == 1)
			charArray[0] ^= 8;
		return charArray;
	}
}
