/*
 * Wraps one event of the device calendar provider as a scripting object, reading and writing it
 * through the Android ContentResolver on the Events and Attendees tables. Event columns (dates,
 * location, time zone, category, organizer, all-day flag) live in an EventRecord that loadDates
 * fetches on first access, and attendees are fetched by loadAttendees as one string. While eventId
 * is -1 the object is unsaved and setters only change fields; create inserts the row and then
 * rereads it through loadEvent. Once stored, the setters for provider-backed columns queue a
 * ContentProviderOperation on getOperations() when they detect a change, and saveReminders applies
 * that queue in one applyBatch call before rereading. getProp and the setProp overloads map
 * property ids to these accessors, and each setProp overload ends by notifying the listener, if
 * one is set.
 */
package fr.pcsoft.wdjava.rdv;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.view.View;

import fr.pcsoft.wdjava.agenda.WDAgenda;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.agenda.WDElementAgenda;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.RecurrenceCalculator;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Représente un évènement (rendez-vous) du calendrier du téléphone.
 */
@ClassAnnotation(library = "WDAPIAgenda")
@NamedAnnotation(name = "RendezVous")
public class WDRendezVous extends WDElementAgenda {

	/**
	 * Provider row id of the event; -1 means not stored yet, and the setters queue provider
	 * updates only while it is 0 or more.
	 */
	private long eventId = -1;
	String title = null;
	/**
	 * Provider-backed columns; null until loadDates or create fills it, so the getters call
	 * loadDates first.
	 */
	EventRecord dateInfo = null;
	private WDAgenda agenda = null;
	/**
	 * Created on first access by getReminders; setValeur copies it and getClone clones it.
	 */
	private ReminderList reminders = null;
	/**
	 * Attendees as one string of "name TAB email" entries joined by strings[5]; null means not
	 * loaded yet, see getAttendees.
	 */
	String attendees = null;
	private String host = null;
	private String description = null;
	/**
	 * Default color value; getColor returns it unchanged instead of converting it.
	 */
	private int color = -16777215;
	private String image = null;
	private int importance = 0;
	private WDRepetition repetition = null;
	private String note = null;
	/**
	 * Read by hasRepetition and set through setAllDay, which PROP_AVECREPETITION maps to; isAllDay
	 * reads dateInfo.allDay instead.
	 */
	private boolean allDay = false;
	/**
	 * Built by getRecurrence from repetition and the start date; set back to null when the start
	 * date or the repetition changes, so it is rebuilt on next use.
	 */
	private RecurrenceCalculator repetitionCache = null;
	/**
	 * Notified after each setProp call; in getProp, a listener that is also a View makes date
	 * reads post a DateChangeNotifier.
	 */
	RendezVousPropertyListener listener = null;
	private int status = 0;
	/**
	 * Optional id reported for PROP_ID; when empty, getDisplayId falls back to eventId.
	 */
	private String displayId = null;

	public WDRendezVous() {
		super();
	}

	/**
	 * Builds an unsaved event. When dateFin is null the end is a clone of the start plus one hour,
	 * e.g. a 10:00 start gives an 11:00 end; this relies on setStartDate having filled dateInfo
	 * just before. The content is stored only when not empty, otherwise description stays null.
	 */
	public WDRendezVous(String titre, String ressource, WDObjet dateDebut, WDObjet dateFin, String contenu) {
		super();
		setTitre(titre);
		setHost(ressource);
		setStartDate(dateDebut);
		if (dateFin == null) {
			dateFin = (WDDateHeure) dateInfo.startDate.getClone();
			((WDDateHeure) dateFin).addHours(1);
		}
		setEndDate(dateFin);
		if (!StringUtils.isEmpty(contenu)) {
			setDescription(contenu);
		}
	}

	/**
	 * Detaches the object from its row: eventId goes back to -1, each reminder in the list is
	 * reset and queued operations are dropped, so later setters no longer target the old row.
	 * Called by delete2 and resetState.
	 */
	@Override
	protected final void onReset() {
		eventId = -1;

		Iterator<WDRappelRDV> iRappel = reminders != null ? reminders.iterator() : null;
		if (iRappel != null) {
			while (iRappel.hasNext()) {
				iRappel.next().reset();
			}
		}

		clearOperations();
	}

	/**
	 * Opens the event through an Intent with action strings[17] on the event URI. An error is
	 * signalled when the id is not positive or no row exists for it; the dates are loaded if
	 * needed and passed as start and end extras in milliseconds.
	 */
	public void openInCalendar() throws NumberedMessage {
		if (eventId <= 0 || !eventExists(eventId)) {
			WDErreurManager.signalError(Messages.normalizeKey(strings[18]));
		}
		if (dateInfo == null) {
			loadDates();
		}

		Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
		Intent intent = new Intent(strings[17], uri);
		if (dateInfo != null) {
			intent.putExtra(strings[15], dateInfo.startDate.toMillis());
			intent.putExtra(strings[16], dateInfo.endDate.toMillis());
		}

		ActivityHelper.startActivity(intent, null);
	}

	/**
	 * Inserts this event into calendrier: permissions first, then checkAgenda, then the Events row
	 * from title and dateInfo, then reminder operations and attendee rows built with the new id,
	 * and finally loadEvent to reread the row. Any exception in these steps ends at the cleanup
	 * after the try blocks.
	 */
	public final void create(WDAgenda calendrier) throws NumberedMessage {
		try {
			PermissionManager.requestPermissionsDefault(strings[1], strings[0]);
		} catch (PermissionException e) {
			// A refused permission surfaces as NumberedMessage 101792 carrying the permission
			// error text.
			throw new NumberedMessage(101792, e.getMessage());
		}

		checkAgenda(calendrier);

		long rdvId = 0L;
		Exception erreur;
		try {
			ContentValues values = new ContentValues();
			// A fresh EventRecord is used when dates were never set or loaded, so the values below
			// always have a record to read.
			if (dateInfo == null) {
				dateInfo = new EventRecord();
			}
			values.put(strings[10], Long.valueOf(calendrier.getCalendarId()));
			values.put(strings[34], dateInfo.location);
			values.put(strings[11], title);
			values.put(strings[32], dateInfo.timeZoneId);
			values.put(strings[12], dateInfo.description);
			values.put(strings[21], Long.valueOf(dateInfo.startDate.toMillis()));
			values.put(strings[20], Long.valueOf(dateInfo.endDate.toMillis()));
			values.put(strings[19], dateInfo.title);
			values.put(strings[39], dateInfo.title);

			// The all-day column is written only when dateInfo.allDay is set.
			if (dateInfo.allDay) {
				values.put(strings[27], "");
			}
			Uri rdvUri = ApplicationManager.getInstance().getContentResolver().insert(Events.CONTENT_URI, values);
			// ContentUris.parseId reads the new row id from the last path segment of the returned
			// URI.
			rdvId = ContentUris.parseId(rdvUri);

			try {
				if (reminders != null && reminders.getNbElementTotal() > 0) {
					ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
					Iterator<WDRappelRDV> iRappel = reminders.iterator();
					if (iRappel != null) {
						while (iRappel.hasNext()) {
							operations.add(iRappel.next().buildDelete(rdvId).build());
						}
					}

					// The reminder operations run as one batch under authority strings[8].
					ApplicationManager.getInstance().getContentResolver().applyBatch(strings[8], operations);
				}

				// Attendee rows carry the event id, so they can only be built after the insert.
				ContentValues[] contentValues = buildAttendeeValues(rdvId);
				if (contentValues != null && contentValues.length > 0) {
					ApplicationManager.getInstance().getContentResolver().bulkInsert(Attendees.CONTENT_URI, contentValues);
				}

				// Rereads the row so eventId, title and agenda reflect the stored event; the
				// return skips the cleanup below.
				loadEvent(rdvId);
				return;
			} catch (Exception ex) {
				// Keeping the exception here, after rdvId was set, lets the cleanup delete the row
				// that was already inserted.
				erreur = ex;
			}
		} catch (Exception ex) {
			erreur = ex;
		}

		// Annulation de la création de l'évènement en cas d'erreur
		if (rdvId >= 0) {
			ApplicationManager.getInstance().getContentResolver().delete(Events.CONTENT_URI, strings[33],
					new String[] { String.valueOf(rdvId) });
		}

		// The message of the step that failed is passed on inside the NumberedMessage keyed by
		// strings[38].
		throw new NumberedMessage(Messages.normalizeKey(strings[38]), erreur.getMessage());
	}

	/**
	 * Changes the title only when it differs; for a stored event it also queues an update of
	 * column strings[11], applied later by saveReminders.
	 */
	@Override
	public void setTitre(String titreRappel) {
		if (title == null || !title.equals(titreRappel)) {
			this.title = titreRappel;
			if (eventId >= 0) {
				getOperations().add(buildUpdate(strings[11], title));
			}
		}
	}

	/**
	 * Commits pending changes of a stored event. validateEvent requires a positive id, an existing
	 * agenda and valid dates, and its checkDates may itself queue category and date updates for
	 * all-day events. Reminder operations are appended to the queue already filled by the setters,
	 * the whole queue goes to one applyBatch call, and loadEvent then rereads the row, which
	 * clears the queue through resetState.
	 */
	public final void saveReminders() throws NumberedMessage {
		try {
			PermissionManager.requestPermissionsDefault(strings[1], strings[0]);
		} catch (PermissionException e) {
			throw new NumberedMessage(101792, e.getMessage());
		}

		validateEvent();

		ArrayList<ContentProviderOperation> operations = getOperations();
		Iterator<WDRappelRDV> iRappel = reminders != null ? reminders.iterator() : null;
		if (iRappel != null) {
			while (iRappel.hasNext()) {
				WDRappelRDV rappel = iRappel.next();
				// A reminder with a negative id adds the operation from buildDelete(eventId), a
				// modified one adds buildInsert(); any other adds nothing.
				if (rappel.getReminderId() < 0) {
					operations.add(rappel.buildDelete(eventId).build());
				} else if (rappel.isModified()) {
					operations.add(rappel.buildInsert().build());
				}
			}
		}

		try {
			// An empty queue skips the provider call entirely.
			if (!operations.isEmpty()) {
				ApplicationManager.getInstance().getContentResolver().applyBatch(strings[8], operations);
			}
		} catch (Exception e) {
			throw new NumberedMessage(Messages.normalizeKey(strings[9]), e.getMessage());
		}
		loadEvent(eventId);
	}

	/**
	 * Runs CalendarInsertTask from the current activity, then reads its result as an event id. A
	 * positive id is loaded into this object and true is returned; a null, zero or negative result
	 * returns false and leaves the object as it was. An exception from execute2 becomes a
	 * NumberedMessage with its message.
	 */
	public boolean pickDate() throws NumberedMessage {
		Activity activity = ActivityHelper.getActivity();
		BackgroundTask task = new CalendarInsertTask(this, activity);
		try {
			task.execute2();
		} catch (Exception e) {
			throw new NumberedMessage(e.getMessage());
		}

		Long rdvId = (Long) task.getResult();
		if (rdvId != null) {
			try {
				if (rdvId > 0) {
					loadEvent(rdvId.longValue());
					return true;
				}
			} catch (Exception e) {
				throw e;
			}
		}

		return false;
	}

	/**
	 * Creating the list on first access means PROP_RAPPEL never yields null.
	 */
	private final WDObjet getReminders() {
		if (reminders == null) {
			reminders = new ReminderList(this);
		}

		return reminders;
	}

	public final void setHost(String ressource) {
		this.host = ressource;
	}

	public final void setColor(int couleur) {
		this.color = couleur;
	}

	@Override
	public void setImage(String url) {
		this.image = url;
	}

	public final void setImportance(int importance) {
		this.importance = importance;
	}

	/**
	 * Sets only the field read by hasRepetition; the all-day column of the event is changed by
	 * setAllDayFlag.
	 */
	public final void setAllDay(boolean journeeEntiere) {
		this.allDay = journeeEntiere;
	}

	/**
	 * The status is exposed as PROP_ORDRE.
	 */
	public final void setStatus(int statut) {
		this.status = statut;
	}

	public final void setListener(RendezVousPropertyListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return l'agenda au quel appartient le rendez-vous.
	 */
	private final WDObjet getAgenda() {
		// Returns WDObjet.NULL when no agenda is known, so PROP_CALENDRIER readers get an object
		// rather than null.
		return agenda != null ? agenda : WDObjet.NULL;
	}

	/**
	 * Accepts a WDDateHeure, of which a clone is kept rather than the caller's object, or any
	 * other value parsed from its string with type code 26. When the date differs and the event is
	 * stored, one update writing both the start and end columns is queued. The recurrence cache is
	 * cleared in every case, since getRecurrence builds it from the start date.
	 */
	private final void setStartDate(WDObjet dateDebut) {
		if (dateInfo == null) {
			loadDates();
		}
		WDDateHeure nouvelleDate = (WDDateHeure) dateDebut.checkType(WDDateHeure.class);
		if (nouvelleDate == null) {
			nouvelleDate = (WDDateHeure) WDAllocationFactory.creerObjetDepuisChaine(26, dateDebut.getString());
		} else {
			nouvelleDate = (WDDateHeure) nouvelleDate.getClone();
		}
		if (dateInfo.startDate.opDiff(nouvelleDate)) {
			dateInfo.startDate = nouvelleDate;
			if (eventId >= 0) {
				ArrayList<ContentProviderOperation> operations = getOperations();
				operations.add(buildUpdateOps(new String[] { strings[21], strings[20] }, new Long[] {
					Long.valueOf(dateInfo.startDate.toMillis()),
					Long.valueOf(dateInfo.endDate.toMillis())
				}));
			}
		}

		repetitionCache = null;
	}

	/**
	 * Loads dates first, then on a change stores the value and, for a stored event, queues one
	 * update setting both columns strings[19] and strings[39]. checkDates also calls it for
	 * all-day events.
	 */
	private final void setCategory(String categorie) {
		if (dateInfo == null) {
			loadDates();
		}
		if (!dateInfo.title.equals(categorie)) {
			dateInfo.title = categorie;
			if (eventId >= 0) {
				ArrayList<ContentProviderOperation> operations = getOperations();
				operations.add(buildUpdateOps(new String[] { strings[19], strings[39] }, new String[] { dateInfo.title, categorie }));
			}
		}
	}

	/**
	 * Builds one update on the event URI setting cols[i] to values[i], using only the shorter
	 * array's length, e.g. two columns with three values set two columns. The URI uses the current
	 * eventId, so it only makes sense for a stored event.
	 */
	private final ContentProviderOperation buildUpdateOps(String[] cols, Object[] values) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Events.CONTENT_URI, eventId));
		int len = Math.min(cols.length, values.length);
		for (int i = 0; i < len; i++) {
			builder.withValue(cols[i], values[i]);
		}

		return builder.build();
	}

	/**
	 * The organizer lives in dateInfo.description and column strings[12]; it is separate from the
	 * description field exposed as PROP_CONTENU.
	 */
	private final void setOrganizer(String organizer) {
		if (dateInfo == null) {
			loadDates();
		}
		if (!dateInfo.description.equals(organizer)) {
			dateInfo.description = organizer;
			if (eventId >= 0) {
				getOperations().add(buildUpdate(strings[12], dateInfo.description));
			}
		}
	}

	/**
	 * Same steps as setStartDate (clone or parse, queue start and end together on a change of a
	 * stored event), but the recurrence cache is left alone.
	 */
	private final void setEndDate(WDObjet dateFin) {
		if (dateInfo == null) {
			loadDates();
		}
		WDDateHeure nouvelleDate = (WDDateHeure) dateFin.checkType(WDDateHeure.class);
		if (nouvelleDate == null) {
			nouvelleDate = (WDDateHeure) WDAllocationFactory.creerObjetDepuisChaine(26, dateFin.getString());
		} else {
			nouvelleDate = (WDDateHeure) nouvelleDate.getClone();
		}
		if (dateInfo.endDate.opDiff(nouvelleDate)) {
			dateInfo.endDate = nouvelleDate;
			if (eventId >= 0) {
				ArrayList<ContentProviderOperation> operations = getOperations();
				operations.add(buildUpdateOps(new String[] { strings[21], strings[20] }, new Long[] {
					Long.valueOf(dateInfo.startDate.toMillis()),
					Long.valueOf(dateInfo.endDate.toMillis())
				}));
			}
		}
	}

	/**
	 * For a stored event the queue gets a delete of all attendee rows matching strings[4] with the
	 * event id, followed by one insert per entry from buildAttendeeValues, so applying the batch
	 * in order rewrites the whole list.
	 */
	private final void setAttendees(String organisateurEvent) {
		if (!organisateurEvent.equals(attendees)) {
			attendees = organisateurEvent;
			if (eventId >= 0) {
				ArrayList<ContentProviderOperation> operations = getOperations();

				operations.add(ContentProviderOperation.newDelete(Attendees.CONTENT_URI).withSelection(strings[4], new String[] {
					String.valueOf(eventId)
				}).build());
				ContentValues[] contentValues = buildAttendeeValues(eventId);
				if (contentValues != null && contentValues.length > 0) {
					for (ContentValues values : contentValues) {
						getOperations().add(ContentProviderOperation.newInsert(Attendees.CONTENT_URI).withValues(values).build());
					}
				}
			}
		}
	}

	/**
	 * Changes dateInfo.allDay, which isAllDay and checkDates read; for a stored event an update of
	 * column strings[27] is queued.
	 */
	private final void setAllDayFlag(boolean journeeEntiere) {
		if (dateInfo == null) {
			loadDates();
		}
		if (dateInfo.allDay != journeeEntiere) {
			dateInfo.allDay = journeeEntiere;
			if (eventId >= 0) {
				getOperations().add(buildUpdate(strings[27], journeeEntiere ? "" : ""));
			}
		}
	}

	/**
	 * The time zone id is kept in dateInfo and column strings[32]; an update is queued only on a
	 * change of a stored event.
	 */
	private final void setTimeZone(String timezoneID) {
		if (dateInfo == null) {
			loadDates();
		}
		if (!dateInfo.timeZoneId.equals(timezoneID)) {
			dateInfo.timeZoneId = timezoneID;
			if (eventId >= 0) {
				getOperations().add(buildUpdate(strings[32], dateInfo.timeZoneId));
			}
		}
	}

	/**
	 * Same pattern for the location and column strings[34].
	 */
	private final void setLocation(String emplacement) {
		if (dateInfo == null) {
			loadDates();
		}
		if (!dateInfo.location.equals(emplacement)) {
			dateInfo.location = emplacement;
			if (eventId >= 0) {
				getOperations().add(buildUpdate(strings[34], dateInfo.location));
			}
		}
	}

	/**
	 * Single-column form of buildUpdateOps, targeting the row of the current eventId.
	 */
	private final ContentProviderOperation buildUpdate(String colname, Object newValue) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Events.CONTENT_URI, eventId));
		return builder.withValue(colname, newValue).build();
	}

	/**
	 * Only sets the local field; neither create nor the operation queue writes it to the provider.
	 */
	public final void setDescription(String descriptionTache) {
		this.description = descriptionTache;
	}

	/**
	 * Returns a cursor on the event row selected with strings[33] and the id, or null for an
	 * unsaved event; the caller closes it, as loadDates does.
	 */
	public final Cursor queryEvent(String... columnsIn) {
		if (eventId < 0) {
			return null;
		}
		return ApplicationManager.getInstance().getContentResolver()
				.query(Events.CONTENT_URI, columnsIn, strings[33], new String[] { String.valueOf(eventId) }, null);
	}

	/**
	 * True when the query on this id's event URI returns at least one row; the cursor is closed on
	 * every path.
	 */
	private static boolean eventExists(long eventId) {
		Cursor cursor = null;
		try {
			cursor = ApplicationManager.getInstance().getContentResolver()
					.query(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}

			return false;
		} finally {
			CursorUtils.closeCursor(cursor);
		}
	}

	/**
	 * Queries column strings[23] over all events ordered by strings[24] and returns the first
	 * row's strings[22] value plus one, e.g. 41 gives 42; without a cursor or a row it returns 1.
	 */
	static long nextEventId() {
		Cursor cursor = null;
		try {
			cursor = ApplicationManager.getInstance().getContentResolver()
					.query(Events.CONTENT_URI, new String[] { strings[23] }, null, null, strings[24]);
			if (cursor != null && cursor.moveToFirst()) {
				return CursorUtils.getLong(cursor, strings[22]) + 1;
			}

			return 1;
		} finally {
			CursorUtils.closeCursor(cursor);
		}
	}

	@Override
	protected int getTypeCode() {
		return 2027;
	}

	/**
	 * Deletes the stored row by its URI after the permission check. An unsaved event deletes
	 * nothing, so nb stays 0 and the not-found error is raised; the assertion checks that at most
	 * one row went. onReset then sets eventId back to -1 while the other field values stay.
	 */
	public final void delete2() throws NumberedMessage {
		try {
			PermissionManager.requestPermissionsDefault(strings[1], strings[0]);
		} catch (PermissionException e) {
			throw new NumberedMessage(101792, e.getMessage());
		}

		int nb = 0;
		if (eventId >= 0) {
			nb = ApplicationManager.getInstance().getContentResolver()
					.delete(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null);
		}

		DebugAsserts.assertLessOrEqual(nb, 1, strings[3]);
		if (nb == 0) {
			throw new NumberedMessage(Messages.normalizeKey(strings[2]));
		}

		onReset();
	}

	/**
	 * Drops the references this object holds, clearing dateInfo's fields before letting it go;
	 * reminders, color and the numeric fields are not touched here.
	 */
	@Override
	public void release() {
		super.release();

		title = null;
		if (dateInfo != null) {
			dateInfo.clearFields();
			dateInfo = null;
		}
		agenda = null;
		attendees = null;
		host = null;
		description = null;
		image = null;
		note = null;
		repetition = null;
		repetitionCache = null;
		listener = null;
	}

	/**
	 * Returns the object to an unsaved, empty state: resetState clears the provider-backed fields,
	 * the queue and the reminders, and the remaining display fields go back to defaults, color
	 * included.
	 */
	@Override
	public void razVariable() {
		super.razVariable();
		resetState();
		displayId = null;
		host = null;
		description = null;
		color = -16777215;
		image = null;
		importance = 0;
		repetition = null;
		note = null;
		repetitionCache = null;
	}

	@Override
	public boolean isEvaluable() {
		return true;
	}

	/**
	 * With no display id set, an unsaved event reports "-1".
	 */
	public final String getDisplayId() {
		return StringUtils.isEmpty(displayId) ? String.valueOf(eventId) : displayId;
	}

	private final void setDisplayId(String id) {
		this.displayId = id;
	}

	public final long getEventId() {
		return eventId;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * @return les attendees du rendez-vous.
	 */
	private final String getAttendees() {
		if (attendees == null) {
			loadAttendees();
		}

		return attendees;
	}

	/**
	 * Converts the stored ARGB value to BGR for the caller, except the default value, which is
	 * returned as is; setCouleurFond converts the other way with toArgb.
	 */
	public final int getColor() {
		if (this.color == -16777215) {
			return this.color;
		}

		return ColorUtils2.argbToBgr(getColorValue());
	}

	public final int getColorValue() {
		return this.color;
	}

	public final String getDescription() {
		// Never returns null; a missing description reads as "".
		return description != null ? description : "";
	}

	public final String getHost2() {
		return host != null ? host : "";
	}

	/**
	 * Like the other dateInfo getters, loads the row on first access; an unsaved event gets an
	 * empty EventRecord instead.
	 */
	private final String getLocation() {
		if (dateInfo == null) {
			loadDates();
		}

		return dateInfo.location;
	}

	private final String getOrganizer() {
		if (dateInfo == null) {
			loadDates();
		}

		return dateInfo.description;
	}

	public final int getImportance() {
		return this.importance;
	}

	public final int getStatus() {
		return this.status;
	}

	private final String getCategory() {
		if (dateInfo == null) {
			loadDates();
		}

		return dateInfo.title;
	}

	private final String getTimeZone() {
		if (dateInfo == null) {
			loadDates();
		}

		return dateInfo.timeZoneId;
	}

	/**
	 * Builds an instance from a cursor already positioned on an event row, reading the title, the
	 * dates through EventRecord(cursor, true) and the agenda from the id in column strings[10];
	 * nothing else is loaded.
	 */
	public final static WDRendezVous fromCursor(long eventId, Cursor cursor) {
		WDRendezVous result = new WDRendezVous();

		result.eventId = eventId;
		result.title = CursorUtils.getString(cursor, strings[11]);

		result.dateInfo = new EventRecord(cursor, true);

		result.agenda = WDAgenda.findById(CursorUtils.getLong(cursor, strings[10]));

		return result;
	}

	/**
	 * Does not load dates: false when either side has no dateInfo yet, otherwise true only when
	 * both start and end are equal.
	 */
	public final boolean sameSchedule(WDRendezVous rdv) {
		return dateInfo != null && rdv.dateInfo != null
				&& dateInfo.startDate.opEgal(rdv.dateInfo.startDate)
				&& dateInfo.endDate.opEgal(rdv.dateInfo.endDate);
	}

	/**
	 * Preconditions for create: this event must not already belong to an agenda nor be stored, and
	 * the target agenda must exist; the dates are then checked.
	 */
	private final void checkAgenda(WDAgenda agenda) throws NumberedMessage {
		if (this.agenda != null) {
			WDErreurManager.signalError(Messages.getMessage(strings[25], this.agenda.getName()));
		}
		if (eventId >= 0) {
			WDErreurManager.signalError(Messages.normalizeKey(strings[26]));
		}
		if (agenda == null || !agenda.exists()) {
			WDErreurManager.signalError(Messages.normalizeKey(strings[13]));
		}

		checkDates();
	}

	/**
	 * Preconditions for saveReminders; the agenda is checked only when one is known.
	 */
	private final void validateEvent() throws NumberedMessage {
		// Vérification de la validité de l'id
		if (eventId <= 0) {
			WDErreurManager.signalError(Messages.normalizeKey(strings[14]));
		}
		if (agenda != null && !agenda.exists()) {
			WDErreurManager.signalError(Messages.normalizeKey(strings[13]));
		}

		checkDates();
	}

	/**
	 * Creates an empty record if none exists and rejects a start later than the end. For all-day
	 * events the start is replaced by its date part and the end by the day after its date part,
	 * e.g. an end at 14:00 on some day becomes the start of the next day. Because these go through
	 * setCategory, setStartDate and setEndDate, a stored event also gets the matching updates
	 * queued.
	 */
	private final void checkDates() throws NumberedMessage {
		if (dateInfo == null) {
			dateInfo = new EventRecord();
		}
		if (dateInfo.startDate.opSup(dateInfo.endDate)) {
			throw new NumberedMessage(Messages.normalizeKey(strings[28]));
		}
		if (dateInfo.allDay) {
			if (!dateInfo.equals(strings[29])) {
				setCategory(strings[29]);
			}

			if (!dateInfo.startDate.getDateString().startsWith(strings[30])) {
				setStartDate(dateInfo.startDate.getPartieDate());
			}
			if (!dateInfo.endDate.getDateString().startsWith(strings[30])) {
				WDDate dateFin = dateInfo.endDate.getPartieDate();
				dateFin.addDays(1);
				setEndDate(dateFin);
			}
		}
	}

	/**
	 * Reads the allDay field; with evaluerFin true a calculator must also be built, so a
	 * repetition whose parsing fails reports false.
	 */
	public final boolean hasRepetition(boolean evaluerFin) {
		if (allDay && evaluerFin) {
			return getRecurrence() != null;
		}
		return allDay;
	}

	/**
	 * Reads the event columns of the stored row into a new EventRecord; without a row, or for an
	 * unsaved event, an empty EventRecord is used, so dateInfo is never null afterwards.
	 */
	private final void loadDates() {
		Cursor cursor = null;
		try {
			cursor = queryEvent(strings[34], strings[32], strings[12], strings[21], strings[20], strings[19], strings[27]);
			if (cursor != null && cursor.moveToFirst()) {
				dateInfo = new EventRecord(cursor, false);
			} else {
				dateInfo = new EventRecord();
			}
		} finally {
			CursorUtils.closeCursor(cursor);
		}
	}

	/**
	 * Chargement des attendees du rendez-vous dans une chaîne.
	 */
	private final void loadAttendees() {
		Cursor cursor = null;
		try {
			if (eventId >= 0) {
				cursor = ApplicationManager.getInstance().getContentResolver()
						.query(Attendees.CONTENT_URI, new String[] { strings[7], strings[6] }, strings[4], new String[] { String
								.valueOf(eventId) }, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				StringBuilder result = new StringBuilder();

				// Entries are joined by strings[5] and each is "display name TAB email", the form
				// buildAttendeeValues parses back.
				for (boolean first = (cursor.moveToFirst()); !cursor.isAfterLast(); cursor.moveToNext(), first = false) {
					if (!first) {
						result.append(strings[5]);
					}
					result.append(CursorUtils.getString(cursor, strings[7]));
					result.append("\t");
					result.append(CursorUtils.getString(cursor, strings[6]));
				}

				attendees = result.toString();
			} else {
				// Setting "" rather than leaving null stops getAttendees from querying again.
				attendees = "";
			}
		} finally {
			CursorUtils.closeCursor(cursor);
		}
	}

	/**
	 * Clears all state first, then reads the id, title and agenda of the given row; when no row is
	 * found, eventId stays -1 from onReset. Dates and attendees are loaded later, on demand.
	 */
	private final void loadEvent(long eventId) {
		resetState();

		Cursor cursor = null;
		try {
			cursor = ApplicationManager.getInstance().getContentResolver()
					.query(Events.CONTENT_URI, new String[] {
							strings[24],
							strings[11],
							strings[10]
					}, strings[33], new String[] { String
							.valueOf(eventId) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				loadFromCursor(cursor);
				agenda = WDAgenda.findById(CursorUtils.getLong(cursor, strings[10]));
			}
		} finally {
			CursorUtils.closeCursor(cursor);
		}
	}

	private void loadFromCursor(Cursor cursor) {
		eventId = CursorUtils.getLong(cursor, strings[24]);
		title = CursorUtils.getString(cursor, strings[11]);
	}

	/**
	 * Fields are cleared before onReset, which resets each reminder before the list is released.
	 */
	private void resetState() {
		clearOperations();
		title = null;
		if (dateInfo != null) {
			dateInfo.clearFields();
			dateInfo = null;
		}
		agenda = null;
		attendees = null;

		onReset();

		if (reminders != null) {
			reminders.release();
		}
	}

	/**
	 * Splits attendees with StringUtils.split and turns each entry into ContentValues for rdvId.
	 * Example: "Ann TAB ann" gives display name "Ann" and email "ann"; "Bob" without a tab, or
	 * "Bob TAB" with nothing after it, gives email "". Returns null when attendees is null or
	 * empty.
	 */
	ContentValues[] buildAttendeeValues(long rdvId) {
		if (!StringUtils.isEmpty(attendees)) {
			String[] attendeesList = StringUtils.split(attendees);
			int len = attendeesList.length;
			ContentValues[] buffer = new ContentValues[len];

			for (int i = 0; i < len; i++) {
				String attendee = attendeesList[i];
				int delimIdx = attendee.indexOf("\t");
				String displayName = delimIdx >= 0 ? attendee.substring(0, delimIdx) : attendee;
				String email = "";
				if (delimIdx >= 0 && delimIdx < attendee.length() - 1) {
					email = attendee.substring(delimIdx + 1);
				}

				ContentValues item = new ContentValues();
				// The event id is stored as a string value.
				item.put(strings[36], String.valueOf(rdvId));
				item.put(strings[7], displayName);
				item.put(strings[6], email);
				item.put(strings[37], Integer.valueOf(0));
				item.put(strings[35], Integer.valueOf(0));
				item.put(strings[35], Integer.valueOf(3));

				buffer[i] = item;
			}

			return buffer;
		}

		return null;
	}

	/**
	 * Maps property ids to getters, wrapping strings in WDChaine or WDAllocationFactory strings
	 * and numbers in WDEntier4; other ids go to the superclass.
	 */
	@Override
	public WDObjet getProp(EWDPropriete propId) {
		switch (propId) {
			case PROP_TITRE:
				return getTitre();
				
			case PROP_LIEU:
				return WDAllocationFactory.creerChaine(getLocation());
				
			case PROP_AUTEUR:
				return WDAllocationFactory.creerChaine(getOrganizer());
				
			case PROP_DATEDEBUT:
			case PROP_DATEFIN: {

				// A DateChangeNotifier carrying the date and its string form is posted at the
				// front of the thread handler's queue, so it runs before messages already waiting;
				// the date is returned without waiting for it. notifyInBG is true when the current
				// call context has a window.
				if (listener != null && listener instanceof View) {
					WDObjet date = propId == EWDPropriete.PROP_DATEDEBUT ? getDateDebut() : getDateFin();
					final boolean notifyInBG = (WDAppelContexte.getContexte().getWindow() != null);
					DateChangeNotifier notifier = new DateChangeNotifier(this, date.getString(), date, propId, notifyInBG);
					Handler handler = ThreadUtils.getHandler();
					handler.sendMessageAtFrontOfQueue(Message.obtain(handler, notifier));
					return date;
				}

				return propId == EWDPropriete.PROP_DATEDEBUT ? getDateDebut() : getDateFin();
			}
			
			case PROP_FUSEAUHORAIRE:
				return WDAllocationFactory.creerChaine(getTimeZone());
				
			case PROP_CALENDRIER:
				return getAgenda();
				
			case PROP_INVITE:
				return WDAllocationFactory.creerChaine(getAttendees());
				
			case PROP_CATEGORIE:
				return WDAllocationFactory.creerChaine(getCategory());
				
			case PROP_RAPPEL:
				return getReminders();
				
			case PROP_JOURNEEENTIERE:
				return new WDBooleen(isAllDay());
				
			case PROP_ID:
				return WDAllocationFactory.creerChaine(getDisplayId());
				
			case PROP_RESSOURCE:
				return new WDChaine(getHost2());
				
			case PROP_CONTENU:
				return new WDChaine(getDescription());
				
			case PROP_COULEURFOND:
				return getCouleurFond();
				
			case PROP_IMAGE:
				return getImage();
				
			case PROP_IMPORTANCE:
				return new WDEntier4(getImportance());
				
			case PROP_NOTE:
				return getNote();
				
			case PROP_REPETITION:
				return getRepetition();
				
			case PROP_ORDRE:
				return new WDEntier4(getStatus());
				
			case PROP_AVECREPETITION:
				// hasRepetition(false) reads the allDay field without building a recurrence.
				return new WDBooleen(hasRepetition(false));
				
			default:
				return super.getProp(propId);
		}
	}

	/**
	 * Routes each property to its setter; PROP_CALENDRIER and PROP_RAPPEL raise an error instead.
	 * After the switch the listener, if any, learns which property changed and whether the current
	 * context has a window.
	 */
	@Override
	public void setProp(EWDPropriete propId, WDObjet valeur) {
		switch (propId) {
			case PROP_ID:
				setDisplayId(valeur.getString());
				break;

			case PROP_TITRE:
				setTitre(valeur.getString());
				break;
				
			case PROP_LIEU:
				setLocation(valeur.getString());
				break;
					
			case PROP_AUTEUR:
				setOrganizer(valeur.getString());
				break;
					
			case PROP_DATEDEBUT:
				setStartDate(valeur);
				break;
			case PROP_DATEFIN:
				setEndDate(valeur);
				break;
				
			case PROP_FUSEAUHORAIRE:
				setTimeZone(valeur.getString());
				break;
					
			case PROP_INVITE:
				setAttendees(valeur.getString());
				break;
				
			case PROP_CATEGORIE:
				setCategory(valeur.getString());
				break;
				
			case PROP_JOURNEEENTIERE:
				setAllDayFlag(valeur.getBoolean());
				break;
				
			case PROP_RESSOURCE:
				setHost(valeur.getString());
				break;
					
			case PROP_CONTENU:
				setDescription(valeur.getString());
				break;
					
			case PROP_COULEURFOND:
				setCouleurFond(valeur.getInt());
				break;
					
			case PROP_IMAGE:
				setImage(valeur.getString());
				break;
					
			case PROP_IMPORTANCE:
				setImportance(valeur.getInt());
				break;
					
			case PROP_NOTE:
				setNote(valeur.getString());
				break;
					
			case PROP_AVECREPETITION:
				setAllDay(valeur.getBoolean());
				break;
					
			case PROP_REPETITION:
				setRepetition(valeur);
				break;
					
			case PROP_ORDRE:
				setStatus(valeur.getInt());
				break;
					
			case PROP_CALENDRIER:
			case PROP_RAPPEL:
				WDErreurManager.signalError(Messages.getMessage(strings[40], propId.getNom()));
				break;
					
			default:
				super.setProp(propId, valeur);
				break;
		}

		if (listener != null) {
			listener.onPropertyChanged(this, propId, (WDAppelContexte.getContexte().getWindow() != null));
		}
	}

	/**
	 * Handles only the two flags directly; other ids go to the superclass, and the listener is
	 * notified in both cases.
	 */
	@Override
	public void setProp(EWDPropriete propId, boolean valeur) {
		switch (propId) {
			
			case PROP_JOURNEEENTIERE:
				setAllDayFlag(valeur);
				break;
			case PROP_AVECREPETITION:
				setAllDay(valeur);
				break;
			default:
				super.setProp(propId, valeur);
				break;
		}

		if (listener != null) {
			listener.onPropertyChanged(this, propId, (WDAppelContexte.getContexte().getWindow() != null));
		}
	}

	/**
	 * Handles importance, order and background color; setCouleurFond converts the color to ARGB
	 * before storing it.
	 */
	@Override
	public void setProp(EWDPropriete propId, int valeur) {
		switch (propId) {
			case PROP_IMPORTANCE:
				setImportance(valeur);
				break;
					
			case PROP_ORDRE:
				setStatus(valeur);
				break;
					
			case PROP_COULEURFOND:
				setCouleurFond(valeur);
				break;
					
			default:
				super.setProp(propId, valeur);
				break;
		}

		if (listener != null) {
			listener.onPropertyChanged(this, propId, (WDAppelContexte.getContexte().getWindow() != null));
		}
	}

	/**
	 * Date strings are parsed with type code 26 before reaching setStartDate or setEndDate.
	 */
	@Override
	public void setProp(EWDPropriete propId, String valeur) {
		switch (propId) {
			case PROP_ID:
				setDisplayId(valeur);
				break;

			case PROP_TITRE:
				setTitre(valeur);
				break;

			case PROP_LIEU:
				setLocation(valeur);
				break;

			case PROP_AUTEUR:
				setOrganizer(valeur);
				break;

			case PROP_DATEDEBUT:
				setStartDate(WDAllocationFactory.creerObjetDepuisChaine(26, valeur));
				break;
			case PROP_DATEFIN:
				setEndDate(WDAllocationFactory.creerObjetDepuisChaine(26, valeur));
				break;

			case PROP_FUSEAUHORAIRE:
				setTimeZone(valeur);
				break;

			case PROP_INVITE:
				setAttendees(valeur);
				break;

			case PROP_CATEGORIE:
				setCategory(valeur);
				break;

			case PROP_RESSOURCE:
				setHost(valeur);
				break;

			case PROP_CONTENU:
				setDescription(valeur);
				break;

			case PROP_IMAGE:
				setImage(valeur);
				break;

			case PROP_NOTE:
				setNote(valeur);
				break;

			default:
				super.setProp(propId, valeur);
				break;
		}

		if (listener != null) {
			listener.onPropertyChanged(this, propId, (WDAppelContexte.getContexte().getWindow() != null));
		}
	}

	/**
	 * Takes the fields of another WDRendezVous: dateInfo from copy(), repetition from getClone(),
	 * reminders from copyFor(this) only when the source has a list, while agenda and
	 * repetitionCache are shared references. Any other value goes to the superclass.
	 */
	@Override
	public void setValeur(WDObjet valeur) {
		WDRendezVous rendezVous = (WDRendezVous) valeur.checkType(WDRendezVous.class);
		if (rendezVous != null) {
			eventId = rendezVous.eventId;
			displayId = rendezVous.displayId;
			title = rendezVous.title;
			dateInfo = rendezVous.dateInfo != null ? rendezVous.dateInfo.copy() : null;
			agenda = rendezVous.agenda;
			attendees = rendezVous.attendees;
			host = rendezVous.host;
			if (rendezVous.reminders != null) {
				reminders = rendezVous.reminders.copyFor(this);
			}
			description = rendezVous.description;
			color = rendezVous.color;
			image = rendezVous.image;
			importance = rendezVous.importance;
			repetition = rendezVous.repetition != null ? (WDRepetition) rendezVous.repetition.getClone() : null;
			note = rendezVous.note;
			allDay = rendezVous.allDay;
			repetitionCache = rendezVous.repetitionCache;
		} else {
			super.setValeur(valeur);
		}
	}

	/**
	 * After the superclass clone, reminders and dateInfo on the clone are set from getClone() and
	 * copy() of this object's fields, or null.
	 */
	@Override
	public WDObjet getClone() {
		WDRendezVous rendezVous = (WDRendezVous) super.getClone();
		rendezVous.reminders = reminders != null ? (ReminderList) reminders.getClone() : null;
		rendezVous.dateInfo = dateInfo != null ? dateInfo.copy() : null;
		return rendezVous;
	}

	/**
	 * The value of an event read as a whole is its title.
	 */
	@Override
	public WDObjet getValeur() {
		return getProp(EWDPropriete.PROP_TITRE);
	}

	/**
	 * Created on first read so PROP_REPETITION never yields null.
	 */
	public WDObjet getRepetition() {
		if (repetition == null) {
			repetition = new WDRepetition();
		}
		return repetition;
	}

	/**
	 * A null value or one that is not a WDRepetition keeps the current repetition; the cache is
	 * cleared either way.
	 */
	public void setRepetition(WDObjet valeur) {
		WDRepetition nouvelleRepetition = valeur != null ? (WDRepetition) valeur.checkType(WDRepetition.class) : null;
		if (nouvelleRepetition != null) {
			repetition = (WDRepetition) nouvelleRepetition.getClone();
		}
		repetitionCache = null;
	}

	/**
	 * Returns the first occurrence after temps from the cached calculator, or null when no cache
	 * or repetition exists, so getRecurrence must have run first. When getNbOccurrence() returns 2
	 * and the end date is a WDDate, later results are rejected: the limit is that date's millis
	 * plus 86399000 ms, one second short of 24 hours, i.e. 23:59:59 on that day. The calendar's
	 * time zone is applied to the calculator and cal is left set to temps.
	 */
	public final Date nextOccurrence(long temps, Calendar cal) {
		if (repetitionCache != null && repetition != null) {
			long maxTemps = Long.MAX_VALUE;
			if (repetition.getNbOccurrence() == 2) {
				WDObjet dateRepetition = repetition.getDateFin();
				if (dateRepetition instanceof WDDate) {
					maxTemps = ((WDDate) dateRepetition).toMillis(cal) + 86399000L;
				}
			}
			repetitionCache.setTimeZone(cal.getTimeZone());
			cal.setTimeInMillis(temps);
			Date next = repetitionCache.nextDate(cal.getTime());
			if (next == null) {
				return null;
			}
			if (maxTemps < next.getTime()) {
				return null;
			}

			return next;
		}
		return null;
	}

	/**
	 * Builds the calculator once from the repetition, created empty if missing, and the start
	 * date; returns null when hasRepetition(false) is false or formatDate throws ParseException.
	 */
	private RecurrenceCalculator getRecurrence() {
		try {
			if (hasRepetition(false)) {
				if (repetitionCache == null) {
					if (repetition == null) {
						repetition = new WDRepetition();
					}
					repetitionCache = repetition.formatDate((WDDateHeure) getDateDebut());
				}
				return repetitionCache;
			}
		} catch (ParseException e) {
		}

		return null;
	}

	public final boolean isAllDay() {
		if (dateInfo == null) {
			loadDates();
		}

		return dateInfo.allDay;
	}

	@Override
	public WDObjet getNote() {
		return new WDChaine(note);
	}

	/**
	 * Returns the stored object itself, loading dates first.
	 */
	@Override
	public WDObjet getDateDebut() {
		if (dateInfo == null) {
			loadDates();
		}
		return dateInfo.startDate;
	}

	/**
	 * Parses through the WDDateHeure string constructor, then follows setStartDate.
	 */
	@Override
	public void setDateDebut(String chaineDate) {
		setStartDate(new WDDateHeure(chaineDate));
	}

	@Override
	public WDObjet getDateFin() {
		if (dateInfo == null) {
			loadDates();
		}

		return dateInfo.endDate;
	}

	@Override
	public void setDateFin(String chaineDate) {
		setEndDate(new WDDateHeure(chaineDate));
	}

	@Override
	public WDEntier4 getCouleurFond() {
		return new WDEntier4(getColor());
	}

	@Override
	public void setCouleurFond(int couleur) {
		// Stored as ARGB, which getColor converts back to BGR.
		couleur = ColorUtils2.toArgb(couleur);
		this.color = couleur;
	}

	@Override
	public WDChaine getImage() {
		return new WDChaine(this.image != null ? this.image : "");
	}

	@Override
	public WDChaine getTitre() {
		return WDAllocationFactory.creerChaine(getTitle());
	}

	/**
	 * Properties reported by getSupportedProps.
	 */
	private static final EWDPropriete[] propList = new EWDPropriete[] {
			EWDPropriete.PROP_AUTEUR,
			EWDPropriete.PROP_AVECREPETITION,
			EWDPropriete.PROP_CONTENU,
			EWDPropriete.PROP_DATEDEBUT,
			EWDPropriete.PROP_DATEFIN,
			EWDPropriete.PROP_ID,
			EWDPropriete.PROP_INVITE,
			EWDPropriete.PROP_LIEU,
			EWDPropriete.PROP_REPETITION,
			EWDPropriete.PROP_TITRE,
			EWDPropriete.PROP_RAPPEL,
			EWDPropriete.PROP_CALENDRIER,
			EWDPropriete.PROP_FUSEAUHORAIRE,
			EWDPropriete.PROP_RESSOURCE,
			EWDPropriete.PROP_CATEGORIE,
			EWDPropriete.PROP_COULEURFOND,
			EWDPropriete.PROP_IMAGE,
			EWDPropriete.PROP_IMPORTANCE,
			EWDPropriete.PROP_AVECREPETITION,
			EWDPropriete.PROP_JOURNEEENTIERE,
			EWDPropriete.PROP_NOTE,
			EWDPropriete.PROP_ORDRE
	};

	@Override
	public EWDPropriete[] getSupportedProps() {
		return propList;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(strings[31], new String[0]);
	}

	/**
	 * Constant table indexed throughout the class for column names, selections, authorities and
	 * message keys; each entry is built once at class load through stringToChars and then
	 * decryptChars2.
	 */
	private static final String[] strings = {
			decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars("")), decryptChars2(stringToChars("")),
			decryptChars2(stringToChars(""))
	};

	/**
	 * Décodage d'une chaîne chiffrée (XOR avec une clé cyclique de 5 valeurs).
	 */
	private static String decryptChars2(char[] originalChars) {
		int length = originalChars.length;
		for (int i = 0; length > i; i++) {
			int key;
			// The key follows the position modulo 5, e.g. index 7 gives 7 % 5 = 2 and key 82.
			switch (i % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 117;
					break;
			}

			// The array passed in is modified in place, and the result is interned.
			originalChars[i] = (char) (originalChars[i] ^ key);
		}

		return new String(originalChars).intern();
	}

	/**
	 * Only a one-character string gets its char XORed with 'u' here; empty and longer strings pass
	 * through unchanged before decryptChars2.
	 */
	private static char[] stringToChars(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1) {
			result[0] ^= 'u';
		}

		return result;
	}
}
