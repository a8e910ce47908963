/*
 * Holds one calendar event's title, description, location, time zone, all-day flag and start and
 * end dates. These are either read from a cursor row or set to defaults for the current hour. The
 * cursor constructor finds each column name in eventFields by index and replaces missing strings
 * with "". It also turns the epoch-millisecond start and end values into WDDateHeure objects
 * formatted in the row's time zone. copy returns a field-by-field clone, and clearFields sets the
 * text fields to null.
 */
package fr.pcsoft.wdjava.rdv;

import android.database.Cursor;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

import java.util.Date;
import java.util.TimeZone;

class EventRecord implements Cloneable
{
	String title = "";
	String description = "";
	WDDateHeure startDate = null;
	WDDateHeure endDate = null;
	String timeZoneId = "";
	String location = "";
	boolean allDay = false;

	EventRecord(Cursor result, boolean hasExtended)
	{
		// Le titre
		title = CursorUtils.getString(result, eventFields[1]);
		if (title == null)
			title = "";

		// La description
		description = CursorUtils.getString(result, eventFields[2]);
		if (description == null)
			description = "";

		// La zone horaire
		timeZoneId = CursorUtils.getString(result, eventFields[4]);
		if (timeZoneId == null)
			timeZoneId = TimeZone.getDefault().getID();

		// Recherche du fuseau horaire
		final TimeZone tz = TimeZone.getTimeZone(timeZoneId);

		// Le lieu
		location = CursorUtils.getString(result, eventFields[3]);
		if (location == null)
			location = "";

		// Le flag sur la journée entière
		allDay = CursorUtils.getBoolean(result, eventFields[8]);

		// La date de début
		long n = CursorUtils.getLong(result, hasExtended ? eventFields[6] : eventFields[5]);
		startDate = (WDDateHeure) WDAllocationFactory.creerObjetDepuisChaine(
				26, WDConversions.formatDateZone(new Date(n), tz));

		// La date de fin
		n = CursorUtils.getLong(result, hasExtended ? eventFields[7] : eventFields[0]);
		endDate = (WDDateHeure) WDAllocationFactory.creerObjetDepuisChaine(
				26, WDConversions.formatDateZone(new Date(n), tz));
	}

	// Création à partir d'un enregistrement "vide"
	EventRecord()
	{
		super();
		// The start is the current time truncated to the hour, and the end is a clone moved one
		// hour later: 14:37:12.500 gives 14:00:00.000 to 15:00:00.000. Because the end is a clone,
		// adding hours to it leaves the start unchanged.
		startDate = (WDDateHeure) WDAllocationFactory.creerObjetDepuisChaine(
				26, DateTimeUtils.getCurrentDateTimeString());
		startDate.setMinute(0);
		startDate.setSeconde(0);
		startDate.setMilliSeconde(0);
		endDate = (WDDateHeure) startDate.getClone();
		endDate.addHours(1);
		timeZoneId = TimeZone.getDefault().getID();
	}
	
	public void clearFields()
	{
		// Afterwards these four strings are null, not the "" the constructors set, so readers must
		// allow for null.
		title=null;
		description=null;
		location=null;
		timeZoneId=null;
	}

	public EventRecord copy()
	{
		try
		{
			// Object.clone copies fields shallowly, so the copy shares its startDate and endDate
			// objects with this record.
			return (EventRecord) clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return null;
	}

	/**
	 * Index map: 1 title, 2 description, 3 location, 4 time zone, 8 all-day, 5 and 0 start and
	 * end, 6 and 7 the hasExtended start and end.
	 */
	private static final String[] eventFields = {
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
			decryptString(prepareChars("")),
	};

	private static String decryptString(char[] charArray)
	{
		final int xorVal[] = { 69, 109, 111, 120, 108 };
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
			charArray[0] ^= 0x6c;
		return charArray;
	}
}
