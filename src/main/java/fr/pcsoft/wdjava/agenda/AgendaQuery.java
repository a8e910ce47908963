/*
 * Reads the device calendar provider once the read permission is granted. listCalendars builds an
 * optional selection and turns each calendar row into a WDAgenda. listRendezVous queries the event
 * instances of one calendar over a time window and turns each row into a WDRendezVous. Both fill a
 * one-dimension array, always close their cursor, and turn a refused permission into a
 * NumberedMessage.
 */
package fr.pcsoft.wdjava.agenda;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;
import fr.pcsoft.wdjava.rdv.NumberedMessage;
import fr.pcsoft.wdjava.rdv.RendezVousAllocator;
import fr.pcsoft.wdjava.rdv.WDRendezVous;

import java.util.ArrayList;

/**
 * Lectures du calendrier du téléphone (fournisseur CalendarContract) : ses agendas, les rendez-vous d'un agenda.
 */
public final class AgendaQuery {

	private AgendaQuery() {
	}

	/**
	 * Les agendas du téléphone.
	 *
	 * @param fonction 0 : tous ; sinon seulement ceux où l'utilisateur peut écrire
	 * @param compte nom du compte des agendas voulus (vide : tous les comptes)
	 */
	public static WDObjet listCalendars(int fonction, String compte) throws NumberedMessage {
		// The permission is checked before any query; a refusal ends the call with a
		// NumberedMessage and no array.
		checkReadPermission();
		final WDTableauSimple result = new WDTableauSimple(1, new int[] { 0 }, 0, new AgendaAllocator());
		final StringBuilder selection = new StringBuilder();
		final ArrayList<String> args = new ArrayList<String>();
		// Clauses are joined with AND and their values bound through args in the same order, e.g.
		// both filters give "calendar_access_level>=? AND account_name=?" with two arguments.
		if (fonction != 0) {
			selection.append(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL).append(">=?");
			args.add(String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR));
		}
		if (!StringUtils.isEmpty(compte)) {
			if (selection.length() > 0) {
				selection.append(" AND ");
			}
			selection.append(CalendarContract.Calendars.ACCOUNT_NAME).append("=?");
			args.add(compte);
		}
		Cursor cursor = null;
		try {
			// With no filter the selection is passed as null and args is empty, so the provider
			// returns every calendar.
			cursor = getResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
					selection.length() > 0 ? selection.toString() : null, args.toArray(new String[args.size()]), null);
			if (cursor != null) {
				// A null cursor leaves the array empty instead of failing.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					result.insert(WDAgenda.fromCursor(cursor), 1);
				}
			}
		}
		finally {
			// Runs even when a row conversion throws, so the cursor is released on every path.
			CursorUtils.closeCursor(cursor);
		}
		return result;
	}

	/**
	 * Les rendez-vous d'un agenda (ses occurrences entre deux dates).
	 *
	 * @param agenda l'agenda (ou son identifiant)
	 * @param debut date de début (null : aujourd'hui)
	 * @param fin date de fin (null : un an après le début)
	 * @param filtre inutilisé ici (tous les rendez-vous)
	 * @param tri colonne de tri (vide : date de début)
	 */
	public static WDObjet listRendezVous(WDObjet agenda, WDObjet debut, WDObjet fin, int filtre, String tri) throws NumberedMessage {
		checkReadPermission();
		// agenda may be a WDAgenda or a plain identifier; when it is not a WDAgenda its numeric
		// value is used as the calendar id.
		final WDAgenda calendar = agenda.checkType(WDAgenda.class);
		final long calendarId = calendar != null ? calendar.getCalendarId() : agenda.getLong();
		final WDDateHeure from = debut != null ? WDConversions.toDateHeure(debut, true, true) : new WDDateHeure(DateTimeUtils.getCurrentDateTimeString());
		long begin = from.toMillis();
		// Without an end the window is 366 days: 366 × 24 × 3600 × 1000 = 31,622,400,000 ms past
		// begin, computed in long because of 366L.
		long end = fin != null ? WDConversions.toDateHeure(fin, true, true).toMillis() : begin + 366L * 24 * 3600 * 1000;

		final Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
		// The Instances URI takes the window as two path segments in milliseconds, begin then end;
		// the order matters.
		ContentUris.appendId(builder, begin);
		ContentUris.appendId(builder, end);
		final WDTableauSimple result = new WDTableauSimple(1, new int[] { 0 }, 0, new RendezVousAllocator());
		Cursor cursor = null;
		try {
			// filtre is not used; tri is passed unchanged as the sort order and defaults to the
			// instance begin column.
			cursor = getResolver().query(builder.build(), null, CalendarContract.Instances.CALENDAR_ID + "=?",
					new String[] { String.valueOf(calendarId) },
					StringUtils.isEmpty(tri) ? CalendarContract.Instances.BEGIN : tri);
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					// The event id comes from each instance row's EVENT_ID column, so a repeated
					// event gives one entry per occurrence, all sharing that id.
					result.insert(WDRendezVous.fromCursor(CursorUtils.getLong(cursor, CalendarContract.Instances.EVENT_ID), cursor), 1);
				}
			}
		}
		finally {
			CursorUtils.closeCursor(cursor);
		}
		return result;
	}

	private static void checkReadPermission() throws NumberedMessage {
		try {
			PermissionManager.requestPermissionsDefault(Manifest.permission.READ_CALENDAR);
		}
		catch (PermissionException e) {
			// The permission failure text is kept as the message of the NumberedMessage.
			throw new NumberedMessage(101792, e.getMessage());
		}
	}

	private static ContentResolver getResolver() {
		return ApplicationManager.getInstance().getContentResolver();
	}
}
