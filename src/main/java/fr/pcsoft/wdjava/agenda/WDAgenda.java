/*
 * Wraps one Android calendar as a framework object holding its id, display name, colour, account
 * name and account type. fromCursor fills an instance from the current row of a
 * CalendarContract.Calendars cursor. findById queries the provider for one id and builds the
 * object from the first row. Calendar properties can be read through getProp, but setProp refuses
 * them. setValeur copies every field from another WDAgenda, and exists re-queries the provider to
 * check the id still has a row.
 */
package fr.pcsoft.wdjava.agenda;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

@NamedAnnotation(name = "Calendrier")
public class WDAgenda
		extends PooBase {

	/**
	 * Entries are used by position. Entry 0 is the query selection, entries 1 and 3 to 7 are
	 * column names, and entries 2, 8 and 9 are message texts. Reordering the array breaks every
	 * one of these uses.
	 */
	private static final String[] keys = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")) };

	/**
	 * Decodes in place by XOR with one of five values picked by index modulo 5, then interns the
	 * result.
	 */
	private static String decode(char[] in) {
		char[] data = in;
		int i = 0;
		int len = data.length;
		while (len > i) {
			char c = data[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 0x25);
				break;
			case 1:
				c = (char) (c ^ 0x13);
				break;
			case 2:
				c = (char) (c ^ 0x4D);
				break;
			case 3:
				c = (char) (c ^ 0x19);
				break;
			default:
				c = (char) (c ^ 0x62);
			}
			data[i] = c;
			i++;
		}
		String result = new String(data);
		return result.intern();
	}

	/**
	 * Only a one-character array is changed first, by XOR with 0x62.
	 */
	private static char[] toChars(String s) {
		char[] a = s.toCharArray();
		if (0 == (a.length - 1)) {
			a[0] = (char) (a[0] ^ 0x62);
		}
		return a;
	}

	/**
	 * Lists four properties; PROP_IDCOMPTE is handled in getProp and setProp but is not listed
	 * here.
	 */
	public static final EWDPropriete[] supportedProps = { EWDPropriete.PROP_NOM, EWDPropriete.PROP_COULEUR,
			EWDPropriete.PROP_NOMCOMPTE, EWDPropriete.PROP_TYPECOMPTE };

	public static final ObjetSupplier<WDAgenda> CREATOR = new CalendarCreator();

	/**
	 * -1 means no calendar. exists runs its query only when the id is positive.
	 */
	private long calendarId = -1;

	private String name = null;

	/**
	 * Colour as read from the provider row, or -1 when unset; getProp converts it with argbToBgr
	 * before returning it.
	 */
	private int color = -1;

	private String accountName = null;

	private String accountType = null;

	@Override
	protected int getTypeCode() {
		return 2026;
	}

	@Override
	public boolean isEvaluable() {
		return true;
	}

	@Override
	public EWDPropriete[] getSupportedProperties() {
		return supportedProps;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
		case PROP_NOM:
			return WDAllocationFactory.creerChaine(getName());
		case PROP_IDCOMPTE:
			return WDAllocationFactory.creerEntier8(getCalendarId());
		case PROP_COULEUR:
			// The stored colour is converted on every read, so callers never receive the raw
			// provider value.
			return WDAllocationFactory.creerEntier4(ColorUtils2.argbToBgr(color));

		case PROP_NOMCOMPTE:
			return WDAllocationFactory.creerChaine(accountName);

		case PROP_TYPECOMPTE:
			return WDAllocationFactory.creerChaine(accountType);
		default:
			return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		// All five calendar properties are read-only here. Setting one raises an error built from
		// keys[2] and the property name, and the value is discarded.
		switch (propriete) {
		case PROP_COULEUR:
		case PROP_IDCOMPTE:
		case PROP_TYPECOMPTE:
		case PROP_NOM:
		case PROP_NOMCOMPTE:
			WDErreurManager.raiseError(Messages.getMessage(keys[2], propriete.getNom()));
			break;
		default:
			super.setProp(propriete, valeur);
		}
	}

	@Override
	public void release() {
		name = null;
		accountName = null;
		accountType = null;
	}

	@Override
	public void razVariable() {
		calendarId = -1;
		color = -1;
		name = null;
		accountName = null;
		accountType = null;
	}


	@Override
	public String getNomType() {
		return Messages.getFormattedText(keys[8]);
	}

	@Override
	public void setValeur(WDObjet valeur) {
		// When checkType yields no WDAgenda, the base class handles the assignment instead.
		final WDAgenda calendar = valeur.checkType(WDAgenda.class);

		if (calendar != null) {
			calendarId = calendar.calendarId;
			color = calendar.color;
			name = calendar.name;
			accountName = calendar.accountName;
			accountType = calendar.accountType;
		} else
			super.setValeur(valeur);
	}

	@Override
	public WDObjet getValeur() {
		// A calendar's value is its name, wrapped as a string.
		return getProp(EWDPropriete.PROP_NOM);
	}

	public final boolean exists() {
		boolean res = false;
		Cursor cur = null;

		// An id of zero or below skips the query and returns false. Otherwise the query selects
		// with keys[0] and the id as its only argument, and any returned row means the calendar
		// exists. The cursor is closed in finally on every path.
		if (calendarId > 0)
			try {
				final ContentResolver cr = ApplicationManager.getInstance().getContentResolver();

				cur = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[] { keys[1] }, keys[0],
						new String[] { String.valueOf(calendarId) }, null);

				res = cur.getCount() > 0;
			} finally {
				CursorUtils.closeCursor(cur);
			}
		return res;
	}

	public final String getName() {
		return name;
	}

	public final long getCalendarId() {
		return calendarId;
	}

	/**
	 * Reads the current row without moving the cursor, so the caller must position it first, as
	 * findById does with moveToFirst.
	 */
	final static WDAgenda fromCursor(final Cursor aCursor) {
		final WDAgenda res = new WDAgenda();
		// A closed or exhausted cursor trips a debug assertion and returns an empty WDAgenda with
		// id -1, not null.
		final boolean isCursorOk = !aCursor.isClosed() && !aCursor.isAfterLast();
		DebugAsserts.assertTrue(isCursorOk, keys[9]);
		if (isCursorOk) {
			res.calendarId = CursorUtils.getLong(aCursor, keys[1]);
			res.name = CursorUtils.getString(aCursor, keys[4]);
			// Falls back to a second name column when the first is null or empty.
			if (StringUtils.isNullOrEmpty(res.name)) {
				res.name = CursorUtils.getString(aCursor, keys[7]);
			}
			res.accountName = CursorUtils.getString(aCursor, keys[3]);
			res.accountType = CursorUtils.getString(aCursor, keys[5]);
			res.color = CursorUtils.getInt(aCursor, keys[6]);
		}

		return res;
	}

	public final static WDAgenda findById(long calendarId) {
		WDAgenda res = null;
		Cursor cursor = null;

		try {
			final ContentResolver cr = ApplicationManager.getInstance().getContentResolver();
			// The projection names every column fromCursor reads, so each of its getters finds its
			// column.
			cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[] { keys[1], keys[7],
					keys[4], keys[6], keys[3], keys[5], },
					keys[0], new String[] { String.valueOf(calendarId) }, null);
			// A null cursor or no matching row leaves the result null, so callers must check for
			// null.
			if (cursor != null && cursor.moveToFirst()) {
				res = WDAgenda.fromCursor(cursor);
			}
		} finally {
			CursorUtils.closeCursor(cursor);
		}
		return res;
	}
}
