/*
 * Answers calendar queries from fixed in-memory cursors and is registered by RendezVousTest under
 * CalendarContract's authority. query branches on the first path segment: calendars gives two
 * fixed rows, and any other path gives an instance cursor. That cursor is filled only when the
 * first selection argument is calendar 1, and every write throws.
 */
package fr.pcsoft.wdjava.rdv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Instances;

/**
 * Stand-in for the device's calendar provider (a system app Robolectric doesn't have): two calendars, one appointment
 * occurrence in the first, answered from memory with CalendarContract's columns.
 */
public class CalendarProviderStandIn extends ContentProvider {

	@Override
	public boolean onCreate() {
		// There is nothing to load; returning true lets Robolectric's setup finish.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Requires a path with at least one segment. Calendars is the only table told apart; every
		// other uri is answered as instances.
		if (uri.getPathSegments().get(0).equals("calendars")) {
			MatrixCursor c = new MatrixCursor(new String[] { Calendars._ID, Calendars.NAME, Calendars.CALENDAR_DISPLAY_NAME,
					Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE, Calendars.CALENDAR_COLOR });
			// Ids 1 and 2 are the values rendezVousListe is later asked for.
			c.addRow(new Object[] { 1L, "perso", "Personnel", "moi@example.com", "LOCAL", 0xFF3366CC });
			c.addRow(new Object[] { 2L, "travail", "Travail", "moi@example.com", "LOCAL", 0xFF66CC33 });
			return c;
		}
		MatrixCursor c = new MatrixCursor(new String[] { Instances._ID, Instances.EVENT_ID, Instances.CALENDAR_ID, Instances.TITLE,
				Instances.BEGIN, Instances.END, Instances.DTSTART, Instances.DTEND, Instances.EVENT_TIMEZONE, Instances.ALL_DAY });
		// Requires selectionArgs with a first element, and only the string 1 yields the row, so
		// calendar 2 gets an empty cursor. The occurrence lasts 1,800,000 ms, half an hour, with
		// BEGIN and END matching DTSTART and DTEND.
		if ("1".equals(selectionArgs[0])) {
			// EVENT_ID 7, not the instance id 10, is what the test reads back as the appointment's
			// id.
			c.addRow(new Object[] { 10L, 7L, 1L, "Dentiste", 1710406800000L, 1710408600000L, 1710406800000L, 1710408600000L, "UTC", 0 });
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any uri.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes are refused outright, so any create, change or delete through this provider fails
		// with this exception.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
