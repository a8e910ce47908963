/*
 * Holds a date-time as a WDDate and a WDHeure that it owns. Every constructor copies its inputs,
 * and getPartieDate/getPartieHeure return copies, so the parts are never shared with callers. The
 * text form is the date's AAAAMMJJ followed by the time's string. Arithmetic converts to
 * milliseconds counted from the date origin (getMillisDepuisOrigine) and back (depuisMillis), so
 * days and times roll over together. Setters write raw fields without normalization; shiftMillis
 * and the hour/day helpers are the path that normalizes.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;

/**
 * Type DateHeure WL : AAAAMMJJHHMMSSCCC, initialisé à l'instant courant.
 */
public class WDDateHeure extends WDObjetBase implements DateConstants
{
	public static final ObjetSupplier<WDDateHeure> CREATOR = new WDDateHeureFactory();

	/**
	 * Owned parts, changed in place by setters, setValeur, razVariable and shiftMillis; they are
	 * never replaced.
	 */
	private final WDDate date;
	private final WDHeure heure;

	/**
	 * Instant courant
	 */
	public WDDateHeure()
	{
		LocalDateTime maintenant = LocalDateTime.now();
		date = new WDDate(maintenant.getYear(), maintenant.getMonthValue(), maintenant.getDayOfMonth());
		// Nanoseconds divided by 1,000,000 give the milliseconds, dropping finer precision.
		heure = new WDHeure(maintenant.getHour(), maintenant.getMinute(), maintenant.getSecond(), maintenant.getNano() / 1000000);
	}

	public WDDateHeure(WDDate date, WDHeure heure)
	{
		// Copies the fields, so later changes to the arguments do not reach this object.
		this.date = new WDDate(date.annee, date.mois, date.jour);
		this.heure = new WDHeure(heure.heures, heure.minutes, heure.secondes, heure.millisecondes);
	}

	/**
	 * Le jour donné à l'heure donnée (planning, agenda)
	 */
	public WDDateHeure(PackedDate jour, TimeOfDay heure)
	{
		this.date = new WDDate(jour.getYear(), jour.getMonth(), jour.getDay());
		// TimeOfDay contributes only hours, minutes and seconds; the milliseconds come from the
		// three-argument WDHeure constructor.
		this.heure = new WDHeure(heure.getHours(), heure.getMinutes(), heure.getSeconds());
	}

	/**
	 * @param dateHeure date et heure au format AAAAMMJJHHMMSSCCC (la partie heure peut manquer)
	 */
	public WDDateHeure(String dateHeure)
	{
		// Both parts must exist before setValeur runs, because it writes into them rather than
		// creating them.
		date = new WDDate(0, 0, 0);
		heure = new WDHeure(0, 0, 0);
		setValeur(dateHeure);
	}

	public WDDateHeure(WDObjet valeur)
	{
		date = new WDDate(0, 0, 0);
		heure = new WDHeure(0, 0, 0);
		setValeur(valeur);
	}

	@Override
	public int getTypeVar()
	{
		return 26;
	}

	@Override
	public boolean isDateHeure()
	{
		return true;
	}

	public int getYear()
	{
		return date.annee;
	}

	public int getMonth()
	{
		return date.mois;
	}

	public int getDay()
	{
		return date.jour;
	}

	public int getHours()
	{
		return heure.heures;
	}

	public int getMinutes()
	{
		return heure.minutes;
	}

	public int getSeconds()
	{
		return heure.secondes;
	}

	public String getFraction()
	{
		return heure.getFraction();
	}

	public void setYear(int annee)
	{
		date.annee = annee;
	}

	public void setMonth(int mois)
	{
		date.mois = mois;
	}

	public void setDay(int jour)
	{
		date.jour = jour;
	}

	public void setHours(int heures)
	{
		heure.heures = heures;
	}

	public void setMinutes(int minutes)
	{
		heure.minutes = minutes;
	}

	public void setSeconds(int secondes)
	{
		heure.secondes = secondes;
	}

	public void setFraction(int millisecondes)
	{
		heure.millisecondes = millisecondes;
	}

	/**
	 * @return la partie date
	 */
	public WDDate getPartieDate()
	{
		return new WDDate(date.annee, date.mois, date.jour);
	}

	/**
	 * @return la partie heure
	 */
	public WDHeure getPartieHeure()
	{
		return new WDHeure(heure.heures, heure.minutes, heure.secondes, heure.millisecondes);
	}

	@Override
	public String getString()
	{
		return date.getString() + heure.getString();
	}

	@Override
	public String getDateHeure()
	{
		return getString();
	}

	@Override
	public String getDate()
	{
		return date.getString();
	}

	@Override
	public String getHeure()
	{
		return heure.getString();
	}

	/**
	 * @return l'instant en millisecondes depuis le 01/01/1970 (fuseau local)
	 */
	@Override
	public long getTimeInMillis()
	{
		LocalDate d = date.toLocalDate();
		// Midnight in the JVM default zone plus the time of day in milliseconds. An invalid date
		// gives 0 whatever the time.
		return d == null ? 0 : d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + heure.getMillis();
	}

	public long toLong()
	{
		return getTimeInMillis();
	}

	/**
	 * Conversion explicite : date vide remplacée par la date du jour, secondes retirées si demandé
	 */
	public void convertExplicit(boolean sansSecondes)
	{
		// false is always passed, so an invalid date is always replaced by today's date;
		// sansSecondes truncates the time to the minute.
		date.convertExplicit(false);
		if (sansSecondes)
		{
			heure.secondes = 0;
			heure.millisecondes = 0;
		}
	}

	@Override
	public WDObjet getClone()
	{
		// Goes through the copying constructor, so the clone owns separate parts.
		return new WDDateHeure(date, heure);
	}

	@Override
	public boolean isNull()
	{
		return date.isNull() && heure.getMillis() == 0;
	}

	@Override
	public Object getJSONValue()
	{
		return date.getJSONValue() + "T" + heure.getJSONValue();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDObjet source = valeur.getValeur();
		// A date source sets the date and resets the time to midnight. A time source replaces only
		// the time and keeps the current date.
		if (source.isDate())
		{
			date.setValeur(source.getDate());
			heure.setMillis(0);
		}
		else if (source.isHeure())
		{
			heure.setValeur(source.getHeure());
		}
		else
		{
			setValeur(source.getString());
		}
	}

	@Override
	public void setValeur(String valeur)
	{
		String s = valeur.trim();
		// Characters 0-7 go to the date and the rest to the time; with 8 characters or fewer, the
		// time is given the empty string.
		date.setValeur(s.length() > 8 ? s.substring(0, 8) : s);
		heure.setValeur(s.length() > 8 ? s.substring(8) : "");
	}

	@Override
	public void razVariable()
	{
		// Builds the current instant and copies it through strings, keeping the same part objects.
		WDDateHeure maintenant = new WDDateHeure();
		date.setValeur(maintenant.getDate());
		heure.setValeur(maintenant.getHeure());
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (DatePropertyOrdinals.ordinalMap[propriete.ordinal()])
		{
			case 1: return new WDEntier4(date.annee);
			case 2: return new WDEntier4(date.mois);
			case 3: return new WDEntier4(date.jour);
			case 4: return new WDEntier4(heure.heures);
			case 5: return new WDEntier4(heure.minutes);
			case 6: return new WDEntier4(heure.secondes);
			case 7: return new WDEntier4(heure.millisecondes);
		}
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		// The value is read as an int before the switch, even for properties handed to the base
		// class.
		int v = valeur.getInt();
		switch (DatePropertyOrdinals.ordinalMap[propriete.ordinal()])
		{
			case 1: date.annee = v; return;
			case 2: date.mois = v; return;
			case 3: date.jour = v; return;
			case 4: heure.heures = v; return;
			case 5: heure.minutes = v; return;
			case 6: heure.secondes = v; return;
			case 7: heure.millisecondes = v; return;
		}
		super.setProp(propriete, valeur);
	}

	private long getMillisDepuisOrigine()
	{
		// Milliseconds since midnight of the date origin: day number 1 gives just the time, and
		// day number 2 at one hour gives MS_JOUR + 3,600,000. An invalid date has day number 0, so
		// it starts one day before the origin.
		return (date.getInt() - 1L) * WDDuree.MS_JOUR + heure.getMillis();
	}

	private WDDateHeure depuisMillis(long ms)
	{
		// The arithmetic result is a copy, so this object is unchanged.
		WDDateHeure res = new WDDateHeure(date, heure);
		// floorDiv keeps the time part non-negative. For ms = -1, jours is -1, which gives the day
		// before the origin with MS_JOUR - 1 as the time; plain division would give day 0 with a
		// time of -1.
		long jours = Math.floorDiv(ms, WDDuree.MS_JOUR);
		res.date.setDate(WDDate.depuisEntier(jours + 1));
		res.heure.setMillis(ms - jours * WDDuree.MS_JOUR);
		return res;
	}

	/**
	 * DateHeure + durée (un nombre y est un nombre de jours)
	 */
	@Override
	public WDObjetBase opPlus(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		// A duration adds its milliseconds and any other value counts as days, so 2 adds 2 *
		// MS_JOUR.
		long ms = autre.isDuree() ? autre.getDuree() : autre.getLong() * WDDuree.MS_JOUR;
		return depuisMillis(getMillisDepuisOrigine() + ms);
	}

	/**
	 * DateHeure - durée ; DateHeure - DateHeure donne une durée
	 */
	@Override
	public WDObjetBase opMoins(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		if (autre.isDateHeure() || autre.isDate())
		{
			// A date operand is wrapped as a date-time at midnight through setValeur. The result
			// is a WDDuree in milliseconds, negative when this one is earlier.
			WDDateHeure dh = autre.isDateHeure() ? (WDDateHeure) autre : new WDDateHeure(autre);
			return new WDDuree(getMillisDepuisOrigine() - dh.getMillisDepuisOrigine());
		}
		long ms = autre.isDuree() ? autre.getDuree() : autre.getLong() * WDDuree.MS_JOUR;
		return depuisMillis(getMillisDepuisOrigine() - ms);
	}

	@Override
	protected double compareWith(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		String dh = autre.getDateHeure();
		// Compares 17-character strings, which order chronologically. A date operand's
		// getDateHeure string is used as is; any other value is reparsed through a WDDateHeure
		// first, so its text is normalized.
		return getString().compareTo(autre.isDate() ? dh : new WDDateHeure(dh).getString());
	}

	// ------------------------------------------------------------------ parties de la date et de l'heure

	public int getAnnee()
	{
		return date.annee;
	}

	public int getMois()
	{
		return date.mois;
	}

	public int getJour()
	{
		return date.jour;
	}

	public int getHour()
	{
		return heure.heures;
	}

	public int getMinute()
	{
		return heure.minutes;
	}

	public int getSecond()
	{
		return heure.secondes;
	}

	public int getSeconde()
	{
		return heure.secondes;
	}

	public int getMilliSeconde()
	{
		return heure.millisecondes;
	}

	public void setHeure(int heures)
	{
		heure.heures = heures;
	}

	public void setMinute(int minutes)
	{
		heure.minutes = minutes;
	}

	public void setSeconde(int secondes)
	{
		heure.secondes = secondes;
	}

	public void setMilliSeconde(int millisecondes)
	{
		heure.millisecondes = millisecondes;
	}

	/**
	 * Remplace la partie heure (HHMMSSCCC)
	 */
	public void setPartieHeure(WDChaine valeur)
	{
		heure.setValeur(valeur.getString());
	}

	/**
	 * @return le jour de la semaine : 1 pour lundi ... 7 pour dimanche
	 */
	public int getJourSemaine()
	{
		return date.getJourSemaine();
	}

	/**
	 * @return le numéro du jour (DateVersEntier de la partie date)
	 */
	public int getNumeroJour()
	{
		return date.getInt();
	}

	public String getDateString()
	{
		return date.getString();
	}

	public String getFormattedString()
	{
		return getString();
	}

	public boolean isValide()
	{
		return date.isValide() && heure.isValid();
	}

	public int comparer(WDDateHeure autre)
	{
		// Plain string order, which matches chronological order while every part stays within its
		// fixed width.
		return getString().compareTo(autre.getString());
	}

	/**
	 * Décale la date et l'heure d'un nombre de millisecondes (positif ou négatif)
	 */
	public void shiftMillis(long ms)
	{
		// Computes the shifted instant on a copy, then writes it back into the owned parts: the
		// date through its AAAAMMJJ string, the time through its milliseconds.
		WDDateHeure res = depuisMillis(getMillisDepuisOrigine() + ms);
		date.setValeur(res.date.getString());
		heure.setMillis(res.heure.getMillis());
	}

	public void addHours(int nbHeures)
	{
		// The long literal makes the product a long, so large hour counts do not overflow int.
		shiftMillis(nbHeures * 3600000L);
	}

	public void removeHours(int nbHeures)
	{
		shiftMillis(-nbHeures * 3600000L);
	}

	public void adjustMinutes(int nbMinutes)
	{
		shiftMillis(nbMinutes * 60000L);
	}

	public void retireJours(int nbJours)
	{
		// MS_JOUR is a long, so the product is computed in long.
		shiftMillis(-nbJours * WDDuree.MS_JOUR);
	}

	/**
	 * @return l'instant en millisecondes depuis le 01/01/1970 (fuseau local)
	 */
	public long getTotalMillis()
	{
		return getTimeInMillis();
	}

	public long toMillis()
	{
		return getTimeInMillis();
	}

	/**
	 * @return l'instant en millisecondes dans le calendrier donné
	 */
	public long toMillis(Calendar calendrier)
	{
		calendrier.clear();
		// Calendar months are zero-based, hence mois - 1. Milliseconds are set separately because
		// this overload of set has no millisecond argument, and clear() has already zeroed
		// everything else.
		calendrier.set(date.annee, date.mois - 1, date.jour, heure.heures, heure.minutes, heure.secondes);
		calendrier.set(Calendar.MILLISECOND, heure.millisecondes);
		return calendrier.getTimeInMillis();
	}
}
