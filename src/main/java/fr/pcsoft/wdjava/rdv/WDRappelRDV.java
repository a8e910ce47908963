/*
 * Keeps the delay in minutes and the method code of one calendar reminder, filled from a Reminders
 * cursor row or through WL properties and value assignment. Any change made through setProp or
 * setValeur sets a modified flag that isModified() exposes and reset() clears along with the id.
 * Each builder targets Reminders.CONTENT_URI; the update and insert builders carry the current
 * minutes and method, while the delete needs only the id.
 */
package fr.pcsoft.wdjava.rdv;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.CalendarContract.Reminders;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.records.DbRecord;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

/**
 * Rappel d'un rendez-vous du calendrier du téléphone : délai en minutes avant le rendez-vous et méthode (alerte,
 * e-mail...). Comme les autres enregistrements (DbRecord), buildDelete(idEvenement) l'ajoute à un évènement,
 * buildInsert() enregistre ses modifications et buildUpdate() le retire.
 */
@NamedAnnotation(name = "RappelRendezVous")
public class WDRappelRDV extends DbRecord<WDRendezVous> {

	private static final EWDPropriete[] PROPRIETES = { EWDPropriete.PROP_DELAI, EWDPropriete.PROP_TYPE };

	private int minutes = 0;
	/**
	 * A new reminder alerts by default; the cursor constructor overwrites both fields from the
	 * row's MINUTES and METHOD columns.
	 */
	private int methode = Reminders.METHOD_ALERT;
	/**
	 * Set only by setProp and setValeur, never by the cursor constructor, so a reminder read from
	 * the calendar starts unmodified.
	 */
	private boolean modifie = false;

	public WDRappelRDV() {
		super();
	}

	public WDRappelRDV(Cursor cursor) {
		super(cursor);
		minutes = CursorUtils.getInt(cursor, Reminders.MINUTES);
		methode = CursorUtils.getInt(cursor, Reminders.METHOD);
	}

	public final long getReminderId() {
		return getId();
	}

	public final boolean isModified() {
		return modifie;
	}

	/** Le rappel n'est plus celui d'un évènement enregistré. */
	public final void reset() {
		clearId();
		modifie = false;
	}

	@Override
	public ContentProviderOperation.Builder buildInsert() {
		// Updates the existing row addressed by the inherited id, so that id must come from a
		// stored reminder; the event id column is left as it is.
		return ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Reminders.CONTENT_URI, id))
				.withValue(Reminders.MINUTES, minutes).withValue(Reminders.METHOD, methode);
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate() {
		return ContentProviderOperation.newDelete(ContentUris.withAppendedId(Reminders.CONTENT_URI, id));
	}

	@Override
	public ContentProviderOperation.Builder buildDelete(long idEvenement) {
		// Inserts a new row attached to the given event; the provider assigns its id, and nothing
		// here records it.
		return ContentProviderOperation.newInsert(Reminders.CONTENT_URI).withValue(Reminders.EVENT_ID, idEvenement)
				.withValue(Reminders.MINUTES, minutes).withValue(Reminders.METHOD, methode);
	}

	@Override
	public EWDPropriete[] getProprietesSupportees() {
		return PROPRIETES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_DELAI:
				return new WDEntier4(minutes);
			case PROP_TYPE:
				return new WDEntier4(methode);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (propriete) {
			case PROP_DELAI:
				// No range check is made: any integer is kept as minutes, and a method code
				// outside the Reminders constants is stored as given.
				minutes = valeur.getInt();
				modifie = true;
				break;
			case PROP_TYPE:
				methode = valeur.getInt();
				modifie = true;
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	public void setValeur(WDObjet valeur) {
		// Copying from another reminder takes only minutes and method, not its id, and marks this
		// one modified; any other value goes to the DbRecord handling.
		final WDRappelRDV autre = valeur.checkType(WDRappelRDV.class);
		if (autre != null) {
			minutes = autre.minutes;
			methode = autre.methode;
			modifie = true;
		}
		else {
			super.setValeur(valeur);
		}
	}
}
