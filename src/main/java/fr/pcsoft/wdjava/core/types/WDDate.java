/*
 * Holds a calendar date as three raw ints that are not checked when assigned, so a date can be
 * empty (0,0,0) or impossible. toLocalDate turns such dates into null, and versEntier/depuisEntier
 * convert between dates and day numbers. Arithmetic, comparison, increment and assignment from
 * numbers all work on day numbers, then rewrite the fields through setDate. The text form is
 * fixed-width AAAAMMJJ, which keeps string comparison chronological. Day and month names come from
 * the current locale through DateFormatSymbols.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.PackedDate;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.Calendar;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

/**
 * Type Date WL : une date AAAAMMJJ, initialisée à la date du jour.
 * <p>
 * Vue comme un entier, une date vaut son nombre de jours depuis le 01/01/1800 (DateVersEntier).
 */
public class WDDate extends WDObjetBase implements DateConstants
{
	public static final ObjetSupplier<WDDate> CREATOR = new DateAllocator();

	/** origine des dates vues comme entiers : l'entier 1 est le 01/01/1800 */
	static final LocalDate ORIGINE = LocalDate.of(1800, 1, 1);

	/**
	 * Raw parts, never validated here: a month 0 or a day 31 in a 30-day month is stored as is and
	 * only shows up later as a null toLocalDate.
	 */
	int annee;
	int mois;
	int jour;

	/**
	 * Date du jour
	 */
	public WDDate()
	{
		setDate(LocalDate.now());
	}

	public WDDate(int annee, int mois, int jour)
	{
		this.annee = annee;
		this.mois = mois;
		this.jour = jour;
	}

	/**
	 * @param date date au format AAAAMMJJ
	 */
	public WDDate(String date)
	{
		setValeur(date);
	}

	public WDDate(WDObjet valeur)
	{
		setValeur(valeur);
	}

	void setDate(LocalDate date)
	{
		annee = date.getYear();
		mois = date.getMonthValue();
		jour = date.getDayOfMonth();
	}

	/**
	 * @return la date java, null si la date n'est pas valide (date vide...)
	 */
	LocalDate toLocalDate()
	{
		// LocalDate.of throws for out-of-range parts such as month 0 or day 31 of a 30-day month,
		// and the catch turns that into null.
		try
		{
			return LocalDate.of(annee, mois, jour);
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	/**
	 * Lit une date AAAAMMJJ (les chiffres manquants valent 0)
	 */
	static int[] lireDate(String chaine)
	{
		// Fixed positions on the trimmed string: characters 0-3 are the year, 4-5 the month and
		// 6-7 the day. A 6-character string gives day 0, and anything past position 8 is ignored.
		String s = chaine.trim();
		return new int[] { lireNombre(s, 0, 4), lireNombre(s, 4, 6), lireNombre(s, 6, 8) };
	}

	static int lireNombre(String s, int debut, int fin)
	{
		// A part that starts past the end of the string is 0; a part cut short by the end is read
		// from whatever characters remain.
		if (debut >= s.length())
		{
			return 0;
		}
		return WDConversions.parseInt(s.substring(debut, Math.min(fin, s.length())));
	}

	static String formater(int valeur, int largeur)
	{
		String s = Integer.toString(valeur);
		StringBuilder sb = new StringBuilder();
		// Pads with leading zeros up to largeur but never truncates: formater(7, 2) gives "07" and
		// formater(123, 2) gives "123". A minus sign counts toward the width.
		for (int i = s.length(); i < largeur; i++)
		{
			sb.append('0');
		}
		return sb.append(s).toString();
	}

	static int versEntier(LocalDate date)
	{
		// ORIGINE gives 1 and the following day gives 2; a null (invalid) date gives 0.
		return date == null ? 0 : (int) ChronoUnit.DAYS.between(ORIGINE, date) + 1;
	}

	static LocalDate depuisEntier(long nombre)
	{
		// Inverse of versEntier: 1 gives ORIGINE and 0 gives the day before it.
		return ORIGINE.plusDays(nombre - 1);
	}

	@Override
	public int getTypeVar()
	{
		return 24;
	}

	@Override
	public boolean isDate()
	{
		return true;
	}

	public int getYear()
	{
		return annee;
	}

	public int getMonth()
	{
		return mois;
	}

	public int getDay()
	{
		return jour;
	}

	public void setYear(int annee)
	{
		this.annee = annee;
	}

	public void setMonth(int mois)
	{
		this.mois = mois;
	}

	public void setDay(int jour)
	{
		this.jour = jour;
	}

	@Override
	public String getString()
	{
		return formater(annee, 4) + formater(mois, 2) + formater(jour, 2);
	}

	@Override
	public String getDate()
	{
		return getString();
	}

	@Override
	public String getDateHeure()
	{
		return getString() + "000000000";
	}

	@Override
	public String getHeure()
	{
		return "000000000";
	}

	@Override
	public int getInt()
	{
		// Empty or invalid dates give 0, so numeric views, arithmetic and numeric comparisons all
		// treat them as day 0.
		return versEntier(toLocalDate());
	}

	@Override
	public long getLong()
	{
		return getInt();
	}

	@Override
	public double getDouble()
	{
		return getInt();
	}

	/**
	 * @return l'entier de la date (DateVersEntier)
	 */
	public int getExtendedInt()
	{
		return getInt();
	}

	/**
	 * @return la date en millisecondes depuis le 01/01/1970 (minuit, fuseau local)
	 */
	@Override
	public long getTimeInMillis()
	{
		LocalDate date = toLocalDate();
		// Midnight in the JVM default time zone; an invalid date gives 0.
		return date == null ? 0 : date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	public long toLong()
	{
		return getTimeInMillis();
	}

	/**
	 * Conversion explicite : une date vide ou invalide devient la date du jour
	 */
	public void convertExplicit(boolean sansDate)
	{
		// A valid date is never touched, and sansDate true keeps an invalid one as it is.
		if (toLocalDate() == null && !sansDate)
		{
			setDate(LocalDate.now());
		}
	}

	@Override
	public boolean isNull()
	{
		// Only the all-zero date is null; another invalid date, such as month 13, is not null even
		// though getInt still gives 0.
		return annee == 0 && mois == 0 && jour == 0;
	}

	@Override
	public Object getJSONValue()
	{
		return formater(annee, 4) + "-" + formater(mois, 2) + "-" + formater(jour, 2);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Dates and date-times are copied through their AAAAMMJJ string, numbers are read as day
		// numbers (1 is ORIGINE), and anything else is parsed as an AAAAMMJJ string.
		WDObjet source = valeur.getValeur();
		if (source.isDate() || source.isDateHeure())
		{
			setValeur(source.getDate());
		}
		else if (source.isNumerique())
		{
			setDate(depuisEntier(source.getLong()));
		}
		else
		{
			setValeur(source.getString());
		}
	}

	@Override
	public void setValeur(String valeur)
	{
		int[] d = lireDate(valeur);
		annee = d[0];
		mois = d[1];
		jour = d[2];
	}

	@Override
	public void setValeur(int valeur)
	{
		setDate(depuisEntier(valeur));
	}

	@Override
	public void setValeur(long valeur)
	{
		setDate(depuisEntier(valeur));
	}

	@Override
	public void razVariable()
	{
		setDate(LocalDate.now());
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// DatePropertyMap.ordinalMap turns the property's ordinal into 1, 2 or 3 for the year,
		// month and day parts; any other value goes to the base class.
		switch (DatePropertyMap.ordinalMap[propriete.ordinal()])
		{
			case 1: return new WDEntier4(annee);
			case 2: return new WDEntier4(mois);
			case 3: return new WDEntier4(jour);
		}
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (DatePropertyMap.ordinalMap[propriete.ordinal()])
		{
			// Parts are stored without normalization, so day 31 in a 30-day month leaves an
			// invalid date; opIncProp is the path that normalizes.
			case 1: annee = valeur.getInt(); return;
			case 2: mois = valeur.getInt(); return;
			case 3: jour = valeur.getInt(); return;
		}
		super.setProp(propriete, valeur);
	}

	/**
	 * Date + nombre de jours, date + durée
	 */
	@Override
	public WDObjetBase opPlus(WDObjet valeur)
	{
		return decaler(valeur, 1);
	}

	/**
	 * Date - nombre de jours, date - durée ; date - date donne une durée
	 */
	@Override
	public WDObjetBase opMoins(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		if (autre.isDate() || autre.isDateHeure())
		{
			// The difference of day numbers is turned into milliseconds: day numbers 10 and 7 give
			// a WDDuree of 3 * MS_JOUR.
			return new WDDuree((getInt() - WDConversions.toDate(autre, false, false).getInt()) * WDDuree.MS_JOUR);
		}
		return decaler(valeur, -1);
	}

	private WDObjetBase decaler(WDObjet valeur, int signe)
	{
		WDObjet autre = valeur.getValeur();
		// A duration counts in whole days, truncated toward zero, so 36 hours shifts by 1 day and
		// -36 hours by -1. Any other value is read as a day count.
		long jours = autre.isDuree() ? autre.getDuree() / WDDuree.MS_JOUR : autre.getLong();
		WDDate res = new WDDate(annee, mois, jour);
		// The shift works on day numbers, so month and year boundaries roll over. An invalid date
		// starts from day 0, and this object is left unchanged.
		res.setDate(depuisEntier(getInt() + signe * jours));
		return res;
	}

	@Override
	protected double compareWith(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		if (autre.isNumerique())
		{
			// Numbers are compared as day numbers, and a positive result means this date is later.
			return getInt() - autre.getLong();
		}
		// Anything else is compared as an AAAAMMJJ string. The first 8 characters of the other
		// value's date form are used when it has that many, which keeps any time part out of the
		// comparison.
		return getString().compareTo(autre.getDate().length() >= 8 ? autre.getDate().substring(0, 8) : autre.getString());
	}

	@Override
	public WDObjetBase opInc()
	{
		// Changes the date in place through its day number, so the last day of a month steps to
		// the first day of the next, and returns this rather than a copy.
		setDate(depuisEntier(getInt() + 1));
		return this;
	}

	@Override
	public WDObjetBase opDec()
	{
		setDate(depuisEntier(getInt() - 1));
		return this;
	}

	// ------------------------------------------------------------------ parties de la date

	public int getAnnee()
	{
		return annee;
	}

	public int getMois()
	{
		return mois;
	}

	public int getJour()
	{
		return jour;
	}

	public int getJourDuMois()
	{
		return jour;
	}

	public void setAnnee(int annee)
	{
		this.annee = annee;
	}

	public void setMois(int mois)
	{
		this.mois = mois;
	}

	public void setJour(int jour)
	{
		this.jour = jour;
	}

	public String getAnnee4Chiffres()
	{
		return formater(annee, 4);
	}

	public String getMois2Chiffres()
	{
		return formater(mois, 2);
	}

	public String getJour2Chiffres()
	{
		return formater(jour, 2);
	}

	public String getYearText()
	{
		return getAnnee4Chiffres();
	}

	public String getMonthText()
	{
		return getMois2Chiffres();
	}

	public String getDayText()
	{
		return getJour2Chiffres();
	}

	/**
	 * @return le jour de la semaine : 1 pour lundi ... 7 pour dimanche, 0 si la date n'est pas valide
	 */
	public int getJourSemaine()
	{
		LocalDate date = toLocalDate();
		return date == null ? 0 : date.getDayOfWeek().getValue();
	}

	public int getDayOfWeek()
	{
		return getJourSemaine();
	}

	private static DateFormatSymbols getSymboles()
	{
		return DateFormatSymbols.getInstance(Messages.getCurrentLocale());
	}

	/**
	 * @return le nom du jour de la semaine dans la langue courante
	 */
	public String getNomJour()
	{
		int j = getJourSemaine();
		// DateFormatSymbols arrays follow Calendar numbering (1 is Sunday, 2 is Monday). j % 7 + 1
		// maps Monday (1) to 2 and Sunday (7) to 1.
		return j == 0 ? "" : getSymboles().getWeekdays()[j % 7 + 1];
	}

	public String getNomJourAbrege()
	{
		int j = getJourSemaine();
		return j == 0 ? "" : getSymboles().getShortWeekdays()[j % 7 + 1];
	}

	public String getNomMois()
	{
		// The month array is zero-based; an out-of-range month gives "" instead of indexing the
		// array.
		return mois < 1 || mois > 12 ? "" : getSymboles().getMonths()[mois - 1];
	}

	public String getNomMoisAbrege()
	{
		return mois < 1 || mois > 12 ? "" : getSymboles().getShortMonths()[mois - 1];
	}

	public String getDayName()
	{
		return getNomJour();
	}

	public String getShortDayName()
	{
		return getNomJourAbrege();
	}

	public String getMonthName()
	{
		return getNomMois();
	}

	public String getShortMonthName()
	{
		return getNomMoisAbrege();
	}

	public boolean isBissextile()
	{
		// Gregorian rule applied to the raw year, valid date or not: 4 gives true, 100 gives false
		// and 400 gives true.
		return (annee % 4 == 0 && annee % 100 != 0) || annee % 400 == 0;
	}

	/**
	 * @return vrai si la date existe dans le calendrier
	 */
	public boolean isValide()
	{
		return toLocalDate() != null;
	}

	public boolean isValid()
	{
		return isValide();
	}

	/**
	 * Prépare la date avant un calcul : une date vide ou invalide devient la date du jour si demandé
	 */
	public void preparer(boolean dateDuJourSiInvalide)
	{
		// The flag is inverted for convertExplicit: true means an invalid date becomes today's
		// date.
		convertExplicit(!dateDuJourSiInvalide);
	}

	public void addDays(int jours)
	{
		// The long cast makes the sum a long before depuisEntier.
		setDate(depuisEntier(getInt() + (long) jours));
	}

	public void ajouteMois(int nbMois)
	{
		// plusMonths clamps the day to the target month's length, so the 31st plus one month lands
		// on the last day of that month. An invalid date is left unchanged.
		LocalDate date = toLocalDate();
		if (date != null)
		{
			setDate(date.plusMonths(nbMois));
		}
	}

	/**
	 * Ajoute une valeur à une partie de la date (..Jour, ..Mois, ..Annee) en la normalisant
	 */
	public void opIncProp(EWDPropriete propriete, WDEntier4 valeur)
	{
		// An invalid date cannot be normalized, so it is left untouched.
		LocalDate date = toLocalDate();
		if (date == null)
		{
			return;
		}
		int n = valeur.getInt();
		switch (DatePropertyMap.ordinalMap[propriete.ordinal()])
		{
			// Amounts are added through LocalDate, so overflowing months or days carry into the
			// next month or year instead of being stored raw as setProp does.
			case 1: setDate(date.plusYears(n)); break;
			case 2: setDate(date.plusMonths(n)); break;
			case 3: setDate(date.plusDays(n)); break;
			// Any other property is read, added to with the generic operator, then written back.
			default: setProp(propriete, getProp(propriete).opPlus(valeur));
		}
	}

	public void opDecProp(EWDPropriete propriete, WDEntier4 valeur)
	{
		opIncProp(propriete, new WDEntier4(-valeur.getInt()));
	}

	public void set(PackedDate date)
	{
		annee = date.getYear();
		mois = date.getMonth();
		jour = date.getDay();
	}

	/**
	 * @return la date (à minuit) en millisecondes dans le calendrier donné
	 */
	public long toMillis(Calendar calendrier)
	{
		// clear() resets every field, including the time, so the result is midnight. Calendar
		// months are zero-based, hence mois - 1. The time zone and calendar system are those of
		// the Calendar passed in.
		calendrier.clear();
		calendrier.set(annee, mois - 1, jour);
		return calendrier.getTimeInMillis();
	}
}
