/*
 * Stores a repetition rule (frequency, interval, end kind with count or date) and derives the
 * dates of a repeated appointment from it. formatDate checks the start date and returns an
 * Occurrences calculator; being an inner class, it reads the rule's fields at each nextDate call,
 * so later edits to the rule change the dates it returns. WL code reads and writes the rule
 * through the property switches, which cover every field except the interval, and razVariable
 * restores the defaults.
 */
package fr.pcsoft.wdjava.rdv;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.RecurrenceCalculator;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Répétition d'un rendez-vous : fréquence (quotidienne, hebdomadaire, mensuelle, annuelle), intervalle, et fin
 * (jamais, après un nombre d'occurrences, à une date).
 */
@NamedAnnotation(name = "Repetition")
public class WDRepetition extends PooBase {

	public static final ObjetSupplier<WDRepetition> CREATOR = new WDRepetitionFactory();

	public static final int FREQ_QUOTIDIENNE = 1;
	public static final int FREQ_HEBDOMADAIRE = 2;
	public static final int FREQ_MENSUELLE = 3;
	public static final int FREQ_ANNUELLE = 4;

	public static final int FIN_JAMAIS = 0;
	public static final int FIN_NOMBRE = 1;
	public static final int FIN_DATE = 2;

	private static final EWDPropriete[] PROPRIETES = { EWDPropriete.PROP_FREQUENCE, EWDPropriete.PROP_TYPEFIN,
			EWDPropriete.PROP_NBOCCURRENCE, EWDPropriete.PROP_DATEFIN };

	private int frequence = FREQ_QUOTIDIENNE;
	private int intervalle = 1;
	private int typeFin = FIN_JAMAIS;
	private int nombre = 0;
	private WDDate dateFin = null;

	public final int getFrequence() {
		return frequence;
	}

	public final void setFrequence(int frequence) {
		this.frequence = frequence;
	}

	public final int getIntervalle() {
		return intervalle;
	}

	public final void setIntervalle(int intervalle) {
		// Clamped to at least 1 so nextDate always moves forward: a zero or negative step would
		// keep its loop from ever passing the searched date.
		this.intervalle = Math.max(1, intervalle);
	}

	/**
	 * Type de fin de la répétition : FIN_JAMAIS, FIN_NOMBRE (après getNombre() occurrences) ou FIN_DATE (à getDateFin()).
	 */
	public final int getNbOccurrence() {
		return typeFin;
	}

	public final int getNombre() {
		return nombre;
	}

	public final WDObjet getDateFin() {
		// Returns a new WDDate instead of null when no end date is set, so the PROP_DATEFIN getter
		// always has an object to hand out.
		return dateFin != null ? dateFin : new WDDate();
	}

	public final void setFin(int typeFin, int nombre, WDDate dateFin) {
		this.typeFin = typeFin;
		this.nombre = nombre;
		this.dateFin = dateFin;
	}

	/**
	 * Le calcul des occurrences de cette répétition pour un rendez-vous commençant à la date donnée.
	 */
	public final RecurrenceCalculator formatDate(WDDateHeure debut) throws ParseException {
		// A null or invalid start is reported as a ParseException at offset 0 carrying the start's
		// text, or an empty text for null.
		if (debut == null || !debut.isValide()) {
			throw new ParseException(debut != null ? debut.getString() : "", 0);
		}
		return new Occurrences(debut.getTimeInMillis());
	}

	@Override
	protected int getTypeCode() {
		return 2028;
	}

	@Override
	public EWDPropriete[] getProprietesSupportees() {
		return PROPRIETES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		switch (propriete) {
			case PROP_FREQUENCE:
				return new WDEntier4(frequence);
			case PROP_TYPEFIN:
				return new WDEntier4(typeFin);
			case PROP_NBOCCURRENCE:
				return new WDEntier4(nombre);
			case PROP_DATEFIN:
				return getDateFin();
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur) {
		switch (propriete) {
			case PROP_FREQUENCE:
				frequence = valeur.getInt();
				break;
			case PROP_TYPEFIN:
				typeFin = valeur.getInt();
				break;
			case PROP_NBOCCURRENCE:
				nombre = valeur.getInt();
				break;
			case PROP_DATEFIN:
				// The date is rebuilt from the value's text, so the assigned object itself is not
				// kept.
				dateFin = new WDDate(valeur.getString());
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	public void setValeur(WDObjet valeur) {
		final WDRepetition autre = valeur.checkType(WDRepetition.class);
		if (autre != null) {
			frequence = autre.frequence;
			intervalle = autre.intervalle;
			typeFin = autre.typeFin;
			nombre = autre.nombre;
			// The end date object is shared with the other repetition rather than copied.
			dateFin = autre.dateFin;
		}
		else {
			super.setValeur(valeur);
		}
	}

	@Override
	public void razVariable() {
		frequence = FREQ_QUOTIDIENNE;
		intervalle = 1;
		typeFin = FIN_JAMAIS;
		nombre = 0;
		dateFin = null;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	/**
	 * Occurrences d'un rendez-vous répété : la date de début avancée d'un intervalle de la fréquence à la fois.
	 */
	private final class Occurrences implements RecurrenceCalculator {
		private final long debut;
		private TimeZone fuseau = TimeZone.getDefault();

		Occurrences(long debut) {
			this.debut = debut;
		}

		@Override
		public void setTimeZone(TimeZone fuseau) {
			this.fuseau = fuseau;
		}

		@Override
		public Date nextDate(Date apres) {
			// Each call starts again from debut, in the zone given to setTimeZone or else the
			// default zone at the time formatDate ran.
			final Calendar cal = Calendar.getInstance(fuseau);
			cal.setTimeInMillis(debut);
			// Weekly steps a week, monthly a month and yearly a year; any other frequency value,
			// daily included, steps a day.
			final int champ = frequence == FREQ_HEBDOMADAIRE ? Calendar.WEEK_OF_YEAR
					: frequence == FREQ_MENSUELLE ? Calendar.MONTH : frequence == FREQ_ANNUELLE ? Calendar.YEAR : Calendar.DAY_OF_MONTH;
			int rang = 1;
			// rang counts occurrences, debut being occurrence 1, and each pass moves to debut plus
			// intervalle times rang units. Example, weekly from Jan 1 with interval 1 and apres
			// Jan 10: Jan 1, then Jan 8, then Jan 15 is after, so Jan 15 is returned with rang 3.
			while (!cal.getTime().after(apres)) {
				cal.setTimeInMillis(debut);
				// Offsets are added to debut each time rather than to the previous date, so
				// monthly dates do not drift: from Jan 31, two months gives Mar 31, whereas Feb 28
				// plus one month would give Mar 28.
				cal.add(champ, intervalle * rang);
				rang++;
			}
			// With an occurrence count, rang is the number of the date found, so past the count
			// there is none: with nombre 2 in the example above, rang 3 returns null.
			if (typeFin == FIN_NOMBRE && rang > nombre) {
				return null;
			}
			return cal.getTime();
		}
	}
}
