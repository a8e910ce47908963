/*
 * Static helpers for WDDate, WDHeure, WDDateHeure and WDDuree values. They convert millisecond
 * counts between the default time zone and another zone, and expand pattern strings into date,
 * time and duration text. They also compute week, month and year boundaries and Easter, map zone
 * aliases, and map month and day names to numbers. Pattern tokens, alias pairs, message keys and
 * name keys are all read by index from localizedStrings, which decodeString fills once at class
 * load. formatDateTime sends work to formatDate and formatTime, which read language options from
 * WDAppelContexte when given the pattern held at index 31.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.StringComparator;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateTimeUtils {

	public static final int MILLIS_PER_SECOND = 1000;
	public static final int MILLIS_PER_MINUTE =  60000;
	public static final int MILLIS_PER_HOUR = 3600000;

	/**
	 * Equals 24 × MILLIS_PER_HOUR. It is a long so that products with day counts do not overflow
	 * int.
	 */
	public static final long MILLIS_PER_DAY  = 86400000L;
	/**
	 * Equals 31 × MILLIS_PER_DAY.
	 */
	public static final long MILLIS_PER_31_DAYS  = 2678400000L;
	
	public static final long REFERENCE_EPOCH_MILLIS = 977616000000L;

	/**
	 * Built once at class load by passing each prepareChars result through decodeString. Every
	 * method below reads entries only by position, up to index 282. Inserting, removing or
	 * reordering an entry therefore shifts the meaning of every index used by the formatters,
	 * findLastSegment, getZoneAliasMap, getTimeZone, isDateFormatString, the error calls and the
	 * month and day name fallbacks.
	 */
	private static final String[] localizedStrings = {
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
		decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")) };
	/**
	 * Stays null until the first call to getZoneAliasMap, which fills it and returns the same map
	 * from then on. getTimeZone reaches it only through that method.
	 */
	private static HashMap<String, String> zoneAliasCache = null;

	/**
	 * Adds the difference between zone z and the default zone at the instant date. Example:
	 * default zone UTC+1, z at UTC-5. Then offset = 3600000 - (-18000000) = 21600000, and the
	 * result is date minus six hours.
	 */
	public static final long convertFromZone(long date,TimeZone z) {  
		// c is never moved to date, so the default zone's raw and DST offset used below is the one
		// in force at the moment of the call, not at date.
		final Calendar c = Calendar.getInstance();
		final Calendar zone = Calendar.getInstance(z);
		zone.setTimeInMillis(date);  
		// The offset of z is read at the instant date itself, including any daylight saving in
		// effect then.
		final int zoneOffset = zone.get(Calendar.ZONE_OFFSET) + zone.get(Calendar.DST_OFFSET);    
		final int localeOffset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		int offset = localeOffset - zoneOffset;
		return date - offset;
	}
	/**
	 * Mirror of convertFromZone: the same offset is added instead of subtracted. With the UTC+1
	 * and UTC-5 example the result is date plus six hours. It undoes convertFromZone only when
	 * both zone offsets are the same at the two instants involved.
	 */
	public static final long convertToZone(long date,TimeZone z) {  
		final Calendar c = Calendar.getInstance();
		final Calendar zone = Calendar.getInstance(z);
		zone.setTimeInMillis(date);  
		final int zoneOffset = zone.get(Calendar.ZONE_OFFSET) + zone.get(Calendar.DST_OFFSET);    
		final int localeOffset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		int offset = localeOffset - zoneOffset;
		return date + offset;
	}

	/**
	 * Adds the default zone's raw plus DST offset, read at the given instant. In a zone at UTC+2
	 * during summer, 0 becomes 7200000.
	 */
	public final static long toLocalMillis(long nbrMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(nbrMillis);
		int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		nbrMillis = nbrMillis + offset;
		return nbrMillis;
	}
	/**
	 * Subtracts the default zone's offset read at the input instant. The input is taken as a UTC
	 * instant there, so near a daylight-saving change toUtcMillis(toLocalMillis(x)) can differ
	 * from x by the DST amount.
	 */
	public final static long toUtcMillis(long nbrMillis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(nbrMillis);
		int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		nbrMillis = nbrMillis - offset;
		return nbrMillis;
	}

	/**
	 * Formats the instant of the call with the default pattern of WDConversions.
	 */
	public static final String getCurrentDateTimeString() {
		return WDConversions.formatDateDefault(new Date());
	}
	public final static String getCurrentDateString() {
		return WDConversions.formatDateBasic(new Date());
	}
	/**
	 * Keeps only the first eight characters of the compact form. It needs that form to be at least
	 * eight long, or substring throws StringIndexOutOfBoundsException.
	 */
	public static final String getCurrentDateCompact() {
		return WDConversions.formatDateCompact(new Date()).substring(0,8);
	}
	/**
	 * Reads the month of a freshly constructed WDDate; whatever that constructor sets decides the
	 * result.
	 */
	public final static int getCurrentMonth() {
		WDDate dateCourante = new WDDate();
		return dateCourante.getMois();
	}
	public final static int getCurrentYear() {
		WDDate dateCourante = new WDDate();
		return dateCourante.getAnnee();
	}
	/**
	 * Returns the gap from dateA to dateB as years, months and days, padded to 4, 2 and 2 digits.
	 * It returns "" when either date is invalid, when dateB is before dateA, or when the parts
	 * fall out of range. Example: 2019-11-20 to 2021-02-05 gives 2 years, cut to 1 with 3 months
	 * because February is before November. The days borrow January's 31, giving 31 - 20 + 5 = 16
	 * days and 2 months, so the result is "00010216".
	 */
	public final static String getDateDifferenceString(WDDate dateA,
			WDDate dateB) {
		String res = "";
		if (dateA.isValide() && dateB.isValide()) {
			// Only a strictly earlier dateB is rejected, so equal dates go on and yield
			// "00000000".
			if (dateB.opInf(dateA)) {
				return "";
			}
			// nbr années => anneeB - anneeA
			int nbrAnnees = dateB.getAnnee()
					- dateA.getAnnee();
			int nbrMois = 0;
			int nbrJours = 0;
			// Month subtraction borrows a year when dateB's month is earlier. For example,
			// November to February gives 12 - 11 + 2 = 3 months and one year less.
			if (dateB.getMois() >= dateA
					.getMois()) {
				// nbr mois => moisB - moisA
				nbrMois = dateB.getMois() - dateA.getMois();
			} else {
				// 12 - moisA + moisB
				nbrAnnees--;
				nbrMois = 12 - dateA.getMois()
						+ dateB.getMois();
			}
			// Calcul des jours
			if (dateB.getJour() >= dateA.getJour()) {
				// No borrow needed: the day gap is the plain difference.
				nbrJours = dateB.getJour() - dateA.getJour();
			} else {
				// The borrowed month is the one before dateB's month, counted 1 to 12. dateB in
				// January wraps to December.
				int mois = dateB.getMois() - 1;
				if (mois == 0) {
					mois = 12;
				}
				// Works on a copy so the shared MONTHS_LENGTH table is never altered by the
				// leap-year patch.
				int[] joursParMois = MONTHS_LENGTH.clone();
				// Leap status is taken from dateB's year. It only matters when the borrowed month
				// is February, that is, when dateB is in March.
				if (dateB.isBissextile()) {
					joursParMois[1] = 29;
				}
				// Days left in the borrowed month after dateA's day, plus dateB's day.
				nbrJours = joursParMois[mois - 1] - dateA.getJour()
						+ dateB.getJour();
				// The borrowed month comes off the month count. If that count is already zero, a
				// year is borrowed instead and 11 months remain.
				if (nbrMois != 0) {
					nbrMois--;
				} else {
					nbrAnnees--;
					nbrMois = 11;
				}
			}
			// Output is built only when the year count fits in four digits, months stay below 12
			// and days below 31. Otherwise the method returns "".
			if (nbrAnnees <= 9999 && nbrMois < 12 && nbrJours < 31) {
				StringBuffer buffer = new StringBuffer(8);
				buffer.append(WDConversions.padNumber(nbrAnnees, 4))
						.append(WDConversions.padNumber(nbrMois, 2))
						.append(WDConversions.padNumber(nbrJours, 2));
				res = buffer.toString();
			}
		}
		return res;
	}

	/**
	 * Weekday numbers run from Monday = 1 to Sunday = 7. This differs from Calendar, where Sunday
	 * = 1. toWeekEnd uses DAY_SUNDAY - weekday to reach Sunday.
	 */
	public static final byte DAY_MONDAY = 1;
	public static final byte DAY_TUESDAY = 2;
	public static final byte DAY_WEDNESDAY = 3;
	public static final byte DAY_THURSDAY = 4;
	public static final byte DAY_FRIDAY = 5;
	public static final byte DAY_SATURDAY = 6;
	public static final byte DAY_SUNDAY = 7;

	public static final int DAYS_PER_WEEK = 7;
	/**
	 * Equals MILLIS_PER_SECOND / 100.
	 */
	public static final int MILLIS_PER_CENTISECOND = 10;

	/**
	 * Months here are 1-based, the same as the Calendar.X + 1 values used in getMonthName and
	 * monthIndexByName.
	 */
	public static final int MONTH_JANUARY = 1;
	public static final int MONTH_FEBRUARY = 2;
	public static final int MONTH_MARCH = 3;
	public static final int MONTH_APRIL = 4;
	public static final int MONTH_MAY = 5;
	public static final int MONTH_JUNE = 6;
	public static final int MONTH_JULY = 7;
	public static final int MONTH_AUGUST = 8;
	public static final int MONTH_SEPTEMBER = 9;
	public static final int MONTH_OCTOBER = 10;
	public static final int MONTH_NOVEMBER = 11;
	public static final int MONTH_DECEMBER = 12;

	/**
	 * Chooses among three layouts by comparing the whole format with fixed entries. Entry 31 joins
	 * the language-default date and time with a space. Entries 35 and 33 produce a date (entry 32)
	 * plus time with milliseconds (entry 36), with a zone suffix or a shift. Any other pattern
	 * goes through formatDate first and then formatTime.
	 */
	public static final String formatDateTime(WDDateHeure dateHeure, String format) {
		String toReturn = null;
		if (format.equals(localizedStrings[31])) {
			// Passing entry 31 to both formatters makes each one swap it for its own language
			// option before formatting.
			toReturn = formatDate(dateHeure.getPartieDate(), localizedStrings[31])+" "+formatTime(dateHeure.getPartieHeure(), localizedStrings[31], false);
		} else if (format.equals(localizedStrings[35]) || format.equals(localizedStrings[33])) {
			// Calcul du décalage horaire
			boolean b = format.equals(localizedStrings[33]);
			// The zone offset is taken at this date-time's own instant, so daylight saving in
			// effect on that date is counted.
			long nbrMillis = dateHeure.getTimeInMillis();
			int nbrShiftMillis = TimeZone.getDefault().getOffset(nbrMillis);
			// For entry 33 the offset is applied by calling shiftMillis on the caller's dateHeure
			// itself, not on a copy. The suffix is then left out.
			if (b) {
				dateHeure.shiftMillis(nbrShiftMillis);
			}
			// Formatage de la date et de l'heure
			String stringDateTime = formatDate(dateHeure.getPartieDate(), localizedStrings[32]) + ""
					+ formatTime(dateHeure.getPartieHeure(), localizedStrings[36], true);

			// Formatage décalage horaire
			if (!b && nbrShiftMillis != 0) {

				// Splits the offset into whole hours and leftover minutes. For +5:30 (19800000
				// ms): 5 hours and 330 % 60 = 30 minutes. For -3:30: -3 hours and -210 % 60 = -30
				// minutes.
				int divSuff = nbrShiftMillis / MILLIS_PER_HOUR;
				int modSuff = nbrShiftMillis / MILLIS_PER_MINUTE % 60;

				// Absolute values are printed through pattern entry 34, so the two parts are given
				// without their minus signs.
				String stringShift = String.format(Locale.getDefault(), localizedStrings[34], Math.abs(divSuff), Math.abs(modSuff));
				toReturn = stringDateTime + (nbrShiftMillis >= 0 ? "" : "") + stringShift;
			} else {
				toReturn = stringDateTime + "";
			}

		} else {
			// formatDate runs over the whole pattern first. formatTime then works on formatDate's
			// output, so any token both of them know (such as entry 6) is used up by the date
			// pass.
			format = StringUtils.replace(format, "", StringComparator.PLACEHOLDER);
			toReturn = formatDate(dateHeure.getPartieDate(), format);
			toReturn = StringUtils.replace(toReturn, StringComparator.PLACEHOLDER, "");
			toReturn = formatTime(dateHeure.getPartieHeure(), toReturn, false);
		}
		return toReturn;
	}

	/**
	 * Walks the pattern once with a StringCharacterIterator, copying plain characters and
	 * replacing duration tokens with the duration's parts. A '+' followed by digits sets a limit N
	 * on how many elements are shown. Leading zero elements are then hidden, and once N elements
	 * have been shown the rest are dropped. While an element is hidden, the plain characters after
	 * it are dropped too, so separators follow the element before them.
	 */
	public static final String formatDuration(WDDuree duree, String format) {
		final StringBuffer result = new StringBuffer("");
		// Each part is multiplied by this sign before printing. The minus sign itself is written
		// only when the pattern has a '+'.
		final int sign = duree.isNegative() ? -1 : 1;

		StringCharacterIterator iter = new StringCharacterIterator(format);

		char c = iter.first();
		int iPtr = iter.getIndex();
		final int iTaille = iter.getEndIndex();
		int value = 0;

		// Nombre maximal d'éléments affichés, lu après le symbole '+'
		int nbrElmAvDoublonExposant = -1;
		// Counts the elements already shown since the limit was set. It stays at zero while
		// leading zero elements are skipped.
		int iElmCounter = 0;

		// Becomes true once the days element has been written. After that, hours are printed
		// within the day instead of as a total.
		boolean locIsDateHeureAffichee = false;

		// Decides whether the current element and the plain characters after it are written. It is
		// set only when a limit is active and keeps its value until the next element changes it.
		boolean locDoit_Etre_Interprete = true;

		// iPtr is resynced from the iterator at the end of each pass, because branches move the
		// iterator directly with next() or setIndex().
		while (iPtr < iTaille) {

			// Si on détecte de symbole exposant
			if (c == '+') {

				// Ajout du signe
				if (sign<0)
					result.append('-');

				// On commence à la position du caractère dans le masque
				int iStart = iPtr + 1;
				// Counts digits read after the '+'. Each digit also advances the iterator, so the
				// next() after the loop steps past the last digit, or past the '+' when no digit
				// follows.
				int iCurrentPtr = 0;
				// contient le nombre de chiffres après le symbole exposant
				int nbrSeq = 0;
				// On lit la chaîne contenant le nombre après le '+'
				while (iStart + iCurrentPtr < format.length()) {
					if (Character.isDigit(format.charAt(iStart + iCurrentPtr))) {
						nbrSeq++;
						c = iter.next();
						iCurrentPtr++;
					}else{
						break;
					}

				}
				// si l'utilisateur a utilisé + sans chiffre
				if (nbrSeq > 0) {
					// With no digit after '+', the previous limit is kept (-1 at the start,
					// meaning no limit).
					final String chaExposant = format.substring(iStart,
							iStart + iCurrentPtr);
					nbrElmAvDoublonExposant = WDConversions
							.parseInt(chaExposant);
				}
				// On avance après avoir lu le nombre maximal d'éléments
				c = iter.next();
			} else {

				switch (c) {

				case 'H':
					if (format.indexOf(localizedStrings[7], iPtr) == iPtr) {

						// Without a prior days element and with a non-zero day count, days are
						// folded into a total hour count. For example, 1 day 2 hours prints 26;
						// after the days element has been written it prints 02.
						value = (locIsDateHeureAffichee || duree.getJours() == 0) ? duree
								.getHeures()
								: (int) duree.getValeurEn(DateUnit.HOUR);

						value *= sign;
						// On vérifie si l'élément doit être affiché ou non
						if (nbrElmAvDoublonExposant > 0 && iElmCounter <= nbrElmAvDoublonExposant) {
							// A zero hour while nothing has been shown yet is hidden as a leading
							// zero. Otherwise the counter goes up and the element shows only while
							// the count stays within N.
							if (value == 0 && iElmCounter <= 0)
								// Les éléments nuls de tête ne sont pas affichés
								locDoit_Etre_Interprete = false;
							else if (++iElmCounter > nbrElmAvDoublonExposant)
								locDoit_Etre_Interprete = false;
							else
								locDoit_Etre_Interprete = true;
						}
						if (locDoit_Etre_Interprete)
							result.append(WDConversions.padNumber(value, 2));

						// Skips the two-character token at entry 7. setIndex also returns the
						// character at the new position for the next pass.
						iPtr = iPtr + 2;
						c = iter.setIndex(iPtr);
						break;
					}
					// An 'H' that does not start entry 7 is copied as plain text, subject to the
					// current visibility.
					if (locDoit_Etre_Interprete)
						result.append(c);
					c = iter.next();
					break;

				case 'L':
					// Entry 4 is checked only after the three-character entry 3 has failed to
					// match. Entry 3 gives milliseconds on three digits.
					if (format.indexOf(localizedStrings[3], iPtr) == iPtr) {
						value = duree.getMillisecondes() * sign;
						if (nbrElmAvDoublonExposant > 0 && iElmCounter <= nbrElmAvDoublonExposant) {
							if ((value != 0 || iElmCounter > 0)
									&& ++iElmCounter <= nbrElmAvDoublonExposant)
								locDoit_Etre_Interprete = true;
							else
								locDoit_Etre_Interprete = false;
						}
						if (locDoit_Etre_Interprete)
							result.append(WDConversions.padNumber(value, 3));
						iPtr = iPtr + 3;
						c = iter.setIndex(iPtr);
						break;
					}
					// Entry 4 prints hundredths on two digits: 987 ms becomes 987 / 10 = 98.
					if (format.indexOf(localizedStrings[4], iPtr) == iPtr) {
						value = duree.getMillisecondes() * sign;
						if (nbrElmAvDoublonExposant > 0 && iElmCounter <= nbrElmAvDoublonExposant) {
							if ((value != 0 || iElmCounter > 0)
									&& ++iElmCounter <= nbrElmAvDoublonExposant)
								locDoit_Etre_Interprete = true;
							else
								locDoit_Etre_Interprete = false;
						}
						if (locDoit_Etre_Interprete)
							result
									.append(WDConversions
											.padNumber(value / 10, 2));
						iPtr = iPtr + 2;
						c = iter.setIndex(iPtr);
						break;
					}

					// A lone 'L' prints tenths of a second without padding and without touching
					// the element counter.
					if (locDoit_Etre_Interprete)
						result.append(String.valueOf(duree.getDixiemes() * sign));

					c = iter.next();
					break;

				case 'S':
					if (format.indexOf(localizedStrings[5], iPtr) == iPtr) {
						value = duree.getSecondes() * sign;
						if (nbrElmAvDoublonExposant > 0 && iElmCounter <= nbrElmAvDoublonExposant) {
							if ((value != 0 || iElmCounter > 0)
									&& ++iElmCounter <= nbrElmAvDoublonExposant)
								locDoit_Etre_Interprete = true;
							else
								locDoit_Etre_Interprete = false;
						}
						if (locDoit_Etre_Interprete)
							result.append(WDConversions.padNumber(value, 2));
						iPtr = iPtr + 2;
						c = iter.setIndex(iPtr);
						break;
					}
					if (locDoit_Etre_Interprete)
						result.append(c);
					c = iter.next();
					break;

				// 'J' always takes just one character and prints the day count unpadded, for
				// example 12. It then marks days as shown for any hours that follow.
				case 'J':
					value = duree.getJours() * sign;
					if (nbrElmAvDoublonExposant > 0 && iElmCounter <= nbrElmAvDoublonExposant) {
						if ((value != 0 || iElmCounter > 0)
								&& ++iElmCounter <= nbrElmAvDoublonExposant)
							locDoit_Etre_Interprete = true;
						else
							locDoit_Etre_Interprete = false;
					}
					if (locDoit_Etre_Interprete)
						result.append(value);
					c = iter.next();
					locIsDateHeureAffichee = true;
					break;

				case 'M':
					// Entry 6 prints minutes on two digits. Any other 'M' is copied as plain text.
					if (format.indexOf(localizedStrings[6], iPtr) == iPtr) {
						value = duree.getMinutes() * sign;

						if (nbrElmAvDoublonExposant > 0 && iElmCounter <= nbrElmAvDoublonExposant) {
							if ((value != 0 || iElmCounter > 0)
									&& ++iElmCounter <= nbrElmAvDoublonExposant)
								locDoit_Etre_Interprete = true;
							else
								locDoit_Etre_Interprete = false;
						}
						if (locDoit_Etre_Interprete)
							result.append(WDConversions.padNumber(value, 2));
						iPtr = iPtr + 2;
						c = iter.setIndex(iPtr);
						break;
					}
					if (locDoit_Etre_Interprete)
						result.append(c);
					c = iter.next();
					break;

				default: // on copie le caractère tel quel
					if (locDoit_Etre_Interprete)
						result.append(c);
					c = iter.next();
					break;

				}

			}

			// All branches leave the iterator on the next character to read, so the loop position
			// is taken from it.
			iPtr = iter.getIndex();
		}
		return result.toString();
	}

	/**
	 * Replaces time tokens in the pattern with the parts of hr, one replacement pass after
	 * another, so each pass works on the previous output. A null or empty pattern gives "". Entry
	 * 31 is swapped for language option (1, 0) first. The final flag chooses full milliseconds
	 * (entry 3) or a two-character cut (entry 280).
	 */
	public final static String formatTime(WDHeure hr, String format,
			boolean isPriseEnComptePartieEnMillisecondes) {
		if (format == null || format.equals(""))
			return "";

		if (format.equals(localizedStrings[31])) {
			format = WDAppelContexte.getContexte().getGestionnaireLangue()
					.getOptionLinguistique(1, 0).toString();
		}
		// p is the hour printed by both hour tokens. It is changed to the 12-hour form only when
		// the pattern holds entry 279.
		int p = hr.getHours();
		String suffixe = localizedStrings[281];
		// The search for entry 279 ignores case. Hours 13 to 23 drop by 12 and take suffix entry
		// 278; hour 12 keeps 12 with entry 278; hour 0 becomes 12 with suffix entry 281. For
		// example, 15 h gives 3 with entry 278, and 0 h gives 12 with entry 281.
		if (format.toUpperCase().indexOf(localizedStrings[279]) >= 0) {
			if (p >= 12) {
				suffixe = localizedStrings[278];
				if (p > 12) {
					p -= 12;
				}
			} else if (p == 0) {
				p = 12;
			}
			format = StringUtils.replaceWithOptions(format, localizedStrings[279], suffixe,
					16);
		}

		// The two-digit hour (entry 7) is replaced before the one-digit hour (entry 282). Both use
		// the same p.
		String formatFinal = StringUtils.replaceWithOptions(format,
				localizedStrings[7], WDConversions.padNumber(p, 2),
				16);
		formatFinal = StringUtils.replaceWithOptions(formatFinal,
				localizedStrings[282], WDConversions
						.padNumber(p, 1)
						+ "", 16);
		formatFinal = StringUtils.replaceWithOptions(formatFinal,
				localizedStrings[6], hr.getMinutes2Chiffres(),
				16);
		formatFinal = StringUtils.replaceWithOptions(formatFinal,
				localizedStrings[5], hr.getSecondes2Chiffres(),
				16);
		if (isPriseEnComptePartieEnMillisecondes) {
			formatFinal = StringUtils.replaceWithOptions(formatFinal, localizedStrings[3], hr
					.getMillisecondesString(), 16);
		} else {
			// Math.min keeps substring in range when the millisecond string is shorter than two
			// characters.
			final int iLong = Math.min(hr.getMillisecondesString().length(),2);
			formatFinal = StringUtils.replaceWithOptions(formatFinal, localizedStrings[280],
					hr.getMillisecondesString().substring(0, iLong), 16);
		}
		return formatFinal;

	}

	// Retourne le lundi de la semaine donnée; en mode ISO la première semaine
	// peut commencer l'année précédente
	public static final WDDate getFirstDayOfWeek(int weekNumber, int year, boolean isoWeek) {
		// Finds the Monday that starts week weekNumber of year, using the default Calendar. In ISO
		// mode, a year starting on Tuesday to Thursday begins week 1 on the Monday before 1
		// January. Outside ISO mode it begins on the following Monday. Example: 1 January 2015 is
		// a Thursday, so ISO week 1 starts on 29 December 2014, and week 10 is 63 days later, on 2
		// March 2015.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DAY_OF_YEAR, 1);
		final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		int shift;
		// shift is the day count from 1 January to week 1's Monday. Friday, Saturday and Sunday
		// move forward by 3, 2 and 1 in both modes, so a week holding only those days of the new
		// year is never week 1.
		switch (dayOfWeek) {
		case Calendar.MONDAY:
			shift = 0;
			break;
		case Calendar.SUNDAY:
			shift = 1;
			break;
		case Calendar.TUESDAY:
			shift = isoWeek ? -1 : 6;
			break;
		case Calendar.WEDNESDAY:
			shift = isoWeek ? -2 : 5;
			break;
		case Calendar.THURSDAY:
			shift = isoWeek ? -3 : 4;
			break;
		case Calendar.FRIDAY:
			shift = 3;
			break;
		case Calendar.SATURDAY:
			shift = 2;
			break;
		default:
			shift = 0;
			break;
		}
		// Adding day-of-year days lets Calendar roll over into the previous or next year when the
		// shift or week number crosses a year boundary.
		cal.add(Calendar.DAY_OF_YEAR, shift + (weekNumber - 1) * 7);
		// The result is turned into a WDDate by formatting the Calendar date as text and handing
		// that text to WDAllocationFactory.
		return (WDDate) WDAllocationFactory.creerObjetDepuisChaine(24,
				WDConversions.formatDateBasic(cal.getTime()));
	}

	/**
	 * Formatage de la date suivant un 'masque' contenant des caractères
	 * spéciaux
	 */
	public final static String formatDate(WDDate date,
			String format) {
		// Entry 31 is replaced by language option (0, 0). Sequence lengths are matched on the
		// upper-case copy, while case variants are told apart on the original text. A branch that
		// ends in continue has already moved i past its token. A branch that ends in break falls
		// through to i++ and so uses up one character.
		date.preparer(true);
		final StringBuffer result = new StringBuffer("");
		if (format.equals(localizedStrings[31])) {
			format = WDAppelContexte.getContexte().getGestionnaireLangue()
					.getOptionLinguistique(0, 0).toString();
		}

		// Les séquences sont recherchées en majuscules, les variantes de casse
		// sur le masque d'origine
		final String formatMaj = format.toUpperCase();

		char chr;
		char[] sequence = new char[4];
		// formatMaj is assumed to have the same length as format, since indexes from one are used
		// on the other.
		int iTaille = format.length();
		int i = 0;
		String chaExtrait = null;
		String chaJour = null;

		while (i < iTaille) {
			chr = formatMaj.charAt(i);
			switch (chr) {
			// Remplacement de l'année en 2 ou 4 chiffres
			case 'A':
			case 'Y':
				// Four equal letters give the four-digit year, and two give its last two digits,
				// so 2024 gives "2024" or "24". A single 'A' or 'Y' is copied in its original
				// case.
				Arrays.fill(sequence, chr);
				if (formatMaj.indexOf(new String(sequence, 0, 4), i) == i) {
					result.append(date.getAnnee4Chiffres());
					i = i + 4;
					continue;
				} else if (formatMaj.indexOf(new String(sequence, 0, 2), i) == i) {
					result.append(date.getAnnee4Chiffres().substring(2, 4));
					i = i + 2;
					continue;
				}
				result.append(format.charAt(i));
				break;
			// Tried in order: full month name in three forms (entry 266 capitalised, entry 277
			// upper case, entry 268 matched without case and left as given). Then the abbreviated
			// name in the same three forms (entries 273, 275, 270), then the two-digit month
			// (entry 6). Case-specific checks come before the case-blind ones, and i jumps by 4 or
			// 3 whatever the entry's length.
			case 'M':
				if (format.indexOf(localizedStrings[266], i) == i) {
					result
							.append(StringUtils.capitalize(date
									.getNomMois()));
					i = i + 4;
					continue;
				} else if (format.indexOf(localizedStrings[277], i) == i) {
					result
							.append(date.getNomMois()
									.toUpperCase());
					i = i + 4;
					continue;
				} else if (formatMaj.indexOf(localizedStrings[268], i) == i) {
					result.append(date.getNomMois());
					i = i + 4;
					continue;
				} else if (format.indexOf(localizedStrings[273], i) == i) {
					result
							.append(StringUtils.capitalize(date
									.getNomMoisAbrege()));
					i = i + 3;
					continue;
				} else if (format.indexOf(localizedStrings[275], i) == i) {
					result.append(date.getNomMoisAbrege()
							.toUpperCase());
					i = i + 3;
					continue;
				} else if (formatMaj.indexOf(localizedStrings[270], i) == i) {
					result.append(date.getNomMoisAbrege());
					i = i + 3;
					continue;
				} else if (formatMaj.indexOf(localizedStrings[6], i) == i) {
					result.append(date.getMois2Chiffres());
					i = i + 2;
					continue;
				} else if (format.indexOf("", i) == i) {
					result.append(date.getMois());
					break;
				}
				result.append(format.charAt(i));
				break;
			case 'L':
				// Initiale du jour de la semaine
				if (format.charAt(i) == chr) {
					// Only an upper-case 'L' in the original pattern is replaced; a lower-case one
					// is copied. The % 7 + 1 maps Monday = 1 … Sunday = 7, as toWeekEnd counts
					// them, onto Calendar numbering: Sunday 7 becomes 1 and Monday 1 becomes 2,
					// which is what getDayName expects.
					result.append(getDayInitial(date.getJourSemaine() % 7 + 1).toUpperCase());
				} else {
					result.append(format.charAt(i));
				}
				break;
			case 'D':
			case 'J':
				// Remplacement du nom ou du numéro du jour
				Arrays.fill(sequence, chr);
				// Four letters give the full day name. The exact four original characters decide
				// case: entries 269 and 267 capitalise, entries 264 and 274 use upper case, and
				// any other spelling keeps getNomJour as is.
				if (formatMaj.indexOf(new String(sequence, 0, 4), i) == i) {
					chaJour = date.getNomJour();
					chaExtrait = format.substring(i, i + 4);
					if (chaExtrait.equals(localizedStrings[269])
							|| chaExtrait.equals(localizedStrings[267])) {
						chaJour = StringUtils.capitalize(chaJour);
					} else if (chaExtrait.equals(localizedStrings[264])
							|| chaExtrait.equals(localizedStrings[274])) {
						chaJour = chaJour.toUpperCase();
					}
					result.append(chaJour);
					i = i + 4;
					continue;
				} else if (formatMaj.indexOf(new String(sequence, 0, 3), i) == i) {
					// Three letters give the abbreviated day name. Entries 271 and 265 capitalise,
					// entries 276 and 272 use upper case.
					chaJour = date.getNomJourAbrege();
					chaExtrait = format.substring(i, i + 3);
					if (chaExtrait.equals(localizedStrings[271])
							|| chaExtrait.equals(localizedStrings[265])) {
						chaJour = StringUtils.capitalize(chaJour);
					} else if (chaExtrait.equals(localizedStrings[276])
							|| chaExtrait.equals(localizedStrings[272])) {
						chaJour = chaJour.toUpperCase();
					}
					result.append(chaJour);
					i = i + 3;
					continue;
				} else if (formatMaj.indexOf(new String(sequence, 0, 2), i) == i) {
					// numéro du jour sur 2 chiffres
					result.append(date.getJour2Chiffres());
					// Two letters give the two-digit day of month, in either case.
					i = i + 2;
					continue;
				} else if (format.indexOf(new String(sequence, 0, 1), i) == i) {
					// A single letter becomes the unpadded day only when it is upper case in the
					// original, because the search uses the upper-case sequence on format. A
					// lower-case single 'd' or 'j' is copied.
					result.append(date.getJour());
					break;
				} else {
					result.append(format.charAt(i));
					break;
				}
			default:
				result.append(format.charAt(i));
			}
			// Shared step for every branch that ended with break, including plain characters
			// copied by default.
			i++;
		}
		return result.toString();
	}

	/**
	 * Uses str2 as a mask: finds the last occurrence of strSeq in it and takes the characters of
	 * str at the same positions, cut at the end of str. If strSeq is entry 18 or 15, the piece is
	 * read as a short year and gets a prefix: entry 16 for 50 or below, entry 17 above. For
	 * example, "49" becomes entry 16 + "49" and "51" becomes entry 17 + "51". If strSeq is not in
	 * str2, the result is "".
	 */
	public static final String findLastSegment(String str, String str2,
			String strSeq) {
		final int lastIndex = str2.lastIndexOf(strSeq);
		String strValue = "";
		if (lastIndex != -1) {
			// on doit vérifier que le lastIndex est bien < à la taille de la
			// chaine
			if (lastIndex < str.length()) {
				// When the segment would run past the end of str, only the characters that exist
				// are taken.
				if (strSeq.length() + lastIndex < str.length())
					strValue = str.substring(lastIndex, strSeq.length()
							+ lastIndex);
				else
					strValue = str.substring(lastIndex, str.length());
			}

			if (strSeq.compareTo(localizedStrings[18]) == 0 || strSeq.compareTo(localizedStrings[15]) == 0) {
				if (WDConversions.parseInt(strValue) <= 50) {
					strValue = localizedStrings[16] + strValue;
				} else {
					strValue = localizedStrings[17] + strValue;
				}
			}

		}

		return strValue;
	}

	// Table des alias de fuseaux horaires, créée à la première utilisation
	private static HashMap<String, String> getZoneAliasMap() {
		// Built on first use with 175 initial slots. Each put maps an alias key to the zone ID
		// getTimeZone will pass to TimeZone. Many keys share one target, and a later put on an
		// existing key replaces its target.
		if (zoneAliasCache == null) {
			zoneAliasCache = new HashMap<String, String>(175);
			zoneAliasCache.put(localizedStrings[168], localizedStrings[52]);
			zoneAliasCache.put(localizedStrings[109], localizedStrings[52]);
			zoneAliasCache.put(localizedStrings[162], localizedStrings[251]);
			zoneAliasCache.put(localizedStrings[149], localizedStrings[80]);
			zoneAliasCache.put(localizedStrings[86], localizedStrings[80]);
			zoneAliasCache.put(localizedStrings[148], localizedStrings[80]);
			zoneAliasCache.put(localizedStrings[215], localizedStrings[83]);
			zoneAliasCache.put(localizedStrings[79], localizedStrings[193]);
			zoneAliasCache.put(localizedStrings[200], localizedStrings[193]);
			zoneAliasCache.put(localizedStrings[184], localizedStrings[161]);
			zoneAliasCache.put(localizedStrings[164], localizedStrings[161]);
			zoneAliasCache.put(localizedStrings[68], localizedStrings[161]);
			zoneAliasCache.put(localizedStrings[187], localizedStrings[161]);
			zoneAliasCache.put(localizedStrings[237], localizedStrings[213]);
			zoneAliasCache.put(localizedStrings[169], localizedStrings[213]);
			zoneAliasCache.put(localizedStrings[94], localizedStrings[208]);
			zoneAliasCache.put(localizedStrings[224], localizedStrings[208]);
			zoneAliasCache.put(localizedStrings[150], localizedStrings[81]);
			zoneAliasCache.put(localizedStrings[128], localizedStrings[136]);
			zoneAliasCache.put(localizedStrings[63], localizedStrings[136]);
			zoneAliasCache.put(localizedStrings[93], localizedStrings[208]);
			zoneAliasCache.put(localizedStrings[77], localizedStrings[208]);
			zoneAliasCache.put(localizedStrings[95], localizedStrings[188]);
			zoneAliasCache.put(localizedStrings[210], localizedStrings[188]);
			zoneAliasCache.put(localizedStrings[233], localizedStrings[48]);
			zoneAliasCache.put(localizedStrings[186], localizedStrings[48]);
			zoneAliasCache.put(localizedStrings[100], localizedStrings[120]);
			zoneAliasCache.put(localizedStrings[66], localizedStrings[120]);
			zoneAliasCache.put(localizedStrings[212], localizedStrings[253]);
			zoneAliasCache.put(localizedStrings[202], localizedStrings[256]);
			zoneAliasCache.put(localizedStrings[180], localizedStrings[138]);
			zoneAliasCache.put(localizedStrings[243], localizedStrings[138]);
			zoneAliasCache.put(localizedStrings[62], localizedStrings[41]);
			zoneAliasCache.put(localizedStrings[108], localizedStrings[41]);
			zoneAliasCache.put(localizedStrings[46], localizedStrings[41]);
			zoneAliasCache.put(localizedStrings[69], localizedStrings[206]);
			zoneAliasCache.put(localizedStrings[163], localizedStrings[206]);
			zoneAliasCache.put(localizedStrings[60], localizedStrings[172]);
			zoneAliasCache.put(localizedStrings[88], localizedStrings[172]);
			zoneAliasCache.put(localizedStrings[204], localizedStrings[145]);
			zoneAliasCache.put(localizedStrings[254], localizedStrings[145]);
			zoneAliasCache.put(localizedStrings[238], localizedStrings[157]);
			zoneAliasCache.put(localizedStrings[58], localizedStrings[157]);
			zoneAliasCache.put(localizedStrings[121], localizedStrings[43]);
			zoneAliasCache.put(localizedStrings[67], localizedStrings[43]);
			zoneAliasCache.put(localizedStrings[146], localizedStrings[92]);
			zoneAliasCache.put(localizedStrings[195], localizedStrings[171]);
			zoneAliasCache.put(localizedStrings[249], localizedStrings[171]);
			zoneAliasCache.put(localizedStrings[129], localizedStrings[70]);
			zoneAliasCache.put(localizedStrings[130], localizedStrings[70]);
			zoneAliasCache.put(localizedStrings[75], localizedStrings[70]);
			zoneAliasCache.put(localizedStrings[189], localizedStrings[70]);
			zoneAliasCache.put(localizedStrings[235], localizedStrings[240]);
			zoneAliasCache.put(localizedStrings[182], localizedStrings[240]);
			zoneAliasCache.put(localizedStrings[228], localizedStrings[207]);
			zoneAliasCache.put(localizedStrings[132], localizedStrings[207]);
			zoneAliasCache.put(localizedStrings[176], localizedStrings[91]);
			zoneAliasCache.put(localizedStrings[98], localizedStrings[175]);
			zoneAliasCache.put(localizedStrings[257], localizedStrings[175]);
			zoneAliasCache.put(localizedStrings[244], localizedStrings[91]);
			zoneAliasCache.put(localizedStrings[73], localizedStrings[91]);
			zoneAliasCache.put(localizedStrings[114], localizedStrings[49]);
			zoneAliasCache.put(localizedStrings[152], localizedStrings[49]);
			// Entry 229 is put here as a key and is also the target of the last three puts.
			// getTimeZone looks up only once, so a name mapped to entry 229 is used as is and does
			// not go on to entry 64.
			zoneAliasCache.put(localizedStrings[229], localizedStrings[64]);
			zoneAliasCache.put(localizedStrings[209], localizedStrings[64]);
			zoneAliasCache.put(localizedStrings[174], localizedStrings[147]);
			zoneAliasCache.put(localizedStrings[57], localizedStrings[147]);
			zoneAliasCache.put(localizedStrings[197], localizedStrings[214]);
			zoneAliasCache.put(localizedStrings[151], localizedStrings[214]);
			zoneAliasCache.put(localizedStrings[230], localizedStrings[183]);
			zoneAliasCache.put(localizedStrings[134], localizedStrings[183]);
			zoneAliasCache.put(localizedStrings[203], localizedStrings[90]);
			zoneAliasCache.put(localizedStrings[166], localizedStrings[85]);
			zoneAliasCache.put(localizedStrings[245], localizedStrings[85]);
			zoneAliasCache.put(localizedStrings[165], localizedStrings[242]);
			zoneAliasCache.put(localizedStrings[158], localizedStrings[85]);
			zoneAliasCache.put(localizedStrings[211], localizedStrings[85]);
			zoneAliasCache.put(localizedStrings[167], localizedStrings[76]);
			zoneAliasCache.put(localizedStrings[160], localizedStrings[137]);
			zoneAliasCache.put(localizedStrings[227], localizedStrings[137]);
			zoneAliasCache.put(localizedStrings[39], localizedStrings[221]);
			zoneAliasCache.put(localizedStrings[84], localizedStrings[221]);
			zoneAliasCache.put(localizedStrings[222], localizedStrings[51]);
			zoneAliasCache.put(localizedStrings[113], localizedStrings[51]);
			zoneAliasCache.put(localizedStrings[231], localizedStrings[42]);
			zoneAliasCache.put(localizedStrings[59], localizedStrings[42]);
			zoneAliasCache.put(localizedStrings[102], localizedStrings[223]);
			zoneAliasCache.put(localizedStrings[56], localizedStrings[223]);
			zoneAliasCache.put(localizedStrings[248], localizedStrings[170]);
			zoneAliasCache.put(localizedStrings[101], localizedStrings[170]);
			zoneAliasCache.put(localizedStrings[220], localizedStrings[177]);
			zoneAliasCache.put(localizedStrings[143], localizedStrings[177]);
			zoneAliasCache.put(localizedStrings[232], localizedStrings[185]);
			zoneAliasCache.put(localizedStrings[119], localizedStrings[185]);
			zoneAliasCache.put(localizedStrings[142], localizedStrings[125]);
			zoneAliasCache.put(localizedStrings[112], localizedStrings[125]);
			zoneAliasCache.put(localizedStrings[173], localizedStrings[87]);
			zoneAliasCache.put(localizedStrings[116], localizedStrings[87]);
			zoneAliasCache.put(localizedStrings[144], localizedStrings[96]);
			zoneAliasCache.put(localizedStrings[103], localizedStrings[96]);
			zoneAliasCache.put(localizedStrings[123], localizedStrings[87]);
			zoneAliasCache.put(localizedStrings[194], localizedStrings[135]);
			zoneAliasCache.put(localizedStrings[241], localizedStrings[135]);
			zoneAliasCache.put(localizedStrings[72], localizedStrings[218]);
			zoneAliasCache.put(localizedStrings[154], localizedStrings[218]);
			zoneAliasCache.put(localizedStrings[65], localizedStrings[140]);
			zoneAliasCache.put(localizedStrings[153], localizedStrings[140]);
			zoneAliasCache.put(localizedStrings[199], localizedStrings[97]);
			zoneAliasCache.put(localizedStrings[255], localizedStrings[97]);
			zoneAliasCache.put(localizedStrings[54], localizedStrings[55]);
			zoneAliasCache.put(localizedStrings[190], localizedStrings[55]);
			zoneAliasCache.put(localizedStrings[127], localizedStrings[217]);
			zoneAliasCache.put(localizedStrings[236], localizedStrings[217]);
			zoneAliasCache.put(localizedStrings[50], localizedStrings[117]);
			zoneAliasCache.put(localizedStrings[139], localizedStrings[117]);
			zoneAliasCache.put(localizedStrings[192], localizedStrings[159]);
			zoneAliasCache.put(localizedStrings[141], localizedStrings[216]);
			zoneAliasCache.put(localizedStrings[226], localizedStrings[216]);
			zoneAliasCache.put(localizedStrings[110], localizedStrings[38]);
			zoneAliasCache.put(localizedStrings[105], localizedStrings[38]);
			zoneAliasCache.put(localizedStrings[115], localizedStrings[181]);
			zoneAliasCache.put(localizedStrings[219], localizedStrings[181]);
			zoneAliasCache.put(localizedStrings[155], localizedStrings[47]);
			zoneAliasCache.put(localizedStrings[71], localizedStrings[47]);
			zoneAliasCache.put(localizedStrings[234], localizedStrings[99]);
			zoneAliasCache.put(localizedStrings[179], localizedStrings[99]);
			zoneAliasCache.put(localizedStrings[178], localizedStrings[252]);
			zoneAliasCache.put(localizedStrings[131], localizedStrings[252]);
			zoneAliasCache.put(localizedStrings[191], localizedStrings[156]);
			zoneAliasCache.put(localizedStrings[239], localizedStrings[156]);
			zoneAliasCache.put(localizedStrings[122], localizedStrings[198]);
			zoneAliasCache.put(localizedStrings[61], localizedStrings[198]);
			zoneAliasCache.put(localizedStrings[118], localizedStrings[44]);
			zoneAliasCache.put(localizedStrings[201], localizedStrings[44]);
			zoneAliasCache.put(localizedStrings[89], localizedStrings[53]);
			zoneAliasCache.put(localizedStrings[37], localizedStrings[53]);
			zoneAliasCache.put(localizedStrings[107], localizedStrings[250]);
			zoneAliasCache.put(localizedStrings[133], localizedStrings[40]);
			zoneAliasCache.put(localizedStrings[106], localizedStrings[40]);
			zoneAliasCache.put(localizedStrings[196], localizedStrings[82]);
			zoneAliasCache.put(localizedStrings[225], localizedStrings[82]);
			zoneAliasCache.put(localizedStrings[104], localizedStrings[74]);
			zoneAliasCache.put(localizedStrings[45], localizedStrings[124]);
			zoneAliasCache.put(localizedStrings[205], localizedStrings[124]);
			zoneAliasCache.put(localizedStrings[246], localizedStrings[126]);
			zoneAliasCache.put(localizedStrings[111], localizedStrings[126]);
			// Key 209 was already put a few lines earlier with entry 64. This later put replaces
			// it, so entry 209 ends up mapped to entry 229.
			zoneAliasCache.put(localizedStrings[209], localizedStrings[229]);
			zoneAliasCache.put(localizedStrings[78], localizedStrings[229]);
			zoneAliasCache.put(localizedStrings[247], localizedStrings[229]);
		}
		return zoneAliasCache;
	}

	/**
	 * Returns null only for a null id. Otherwise it trims, rewrites a recognised prefix, swaps in
	 * an alias if one exists, and asks TimeZone.getTimeZone, which yields the GMT zone for IDs it
	 * does not know.
	 */
	public final static TimeZone getTimeZone(String id) {
		TimeZone res = null;
		if (id != null) {
			String string = id.trim();
			// remplacement éventuel du préfixe reconnu
			final int idx = string.toUpperCase().indexOf(localizedStrings[0]);
			// The first case-blind occurrence of entry 0 is replaced by entry 1, keeping the text
			// before and after it.
			if (idx != -1) {
				string = new StringBuffer().append(
						string.substring(0, idx)).append(localizedStrings[1]).append(
						string.substring(idx + localizedStrings[0].length(), string
								.length())).toString();
			}
			// Alias lookup is exact and case-sensitive on the rewritten string; a name that is not
			// in the map is passed on unchanged.
			final String alias = getZoneAliasMap().get(string);
			res = TimeZone.getTimeZone(alias != null ? alias : string);
		}
		return res;
	}

	/**
	 * Returns true only when three checks all pass. First, the string must contain entry 261 or
	 * entry 258, or fully match regular expression entry 259 or 263. Second, it must contain entry
	 * 6. Third, it must contain entry 262 or entry 260. String.matches needs the whole string to
	 * match, not just part of it.
	 */
	public static final boolean isDateFormatString(String strDateFormat) {
		if (strDateFormat.lastIndexOf(localizedStrings[261]) == -1
				&& !strDateFormat.matches(localizedStrings[259])
				&& strDateFormat.lastIndexOf(localizedStrings[258]) == -1
				&& !strDateFormat.matches(localizedStrings[263]))
			return false;
		if (strDateFormat.indexOf(localizedStrings[6]) == -1)
			return false;
		return strDateFormat.indexOf(localizedStrings[262]) != -1
				|| strDateFormat.indexOf(localizedStrings[260]) != -1;
	}

	// Retourn une date correspondant au dimanche de la semaine donnée
	public final static WDDate toWeekEnd(WDDate d) {
		// Returns the Sunday that ends d's week. A date marked isVariableInterne is changed and
		// returned itself; any other date is cloned first, so the caller's value stays as it was.
		// With Monday = 1 … Sunday = 7, a Wednesday (3) moves forward DAY_SUNDAY - 3 = 4 days, and
		// a Sunday moves 0.
		WDDate d2 = d;
		if (!d.isVariableInterne()) {
			d2 = (WDDate) d.getClone();
		}
		final int dw = d2.getJourSemaine();

		final int incWeekdays = DAY_SUNDAY - dw;
		WDEntier4 e = new WDEntier4(incWeekdays);
		d2.opIncProp(EWDPropriete.PROP_JOUR, e);
		return d2;
	}

	/**
	 * Getting easter date in the format: - tab[0] = year - tab[1] = month -
	 * tab[2] = day
	 * 
	 * @param year
	 *            year to compute easter day from
	 * @return a tab containing year, month and day as shorts, or null outside
	 *         of 1584..9999
	 */
	static short[] computeEasterDate(int year) {
		// Computes the Gregorian Easter date; years 1583 and before, and years after 9999, give
		// null. Worked for 2024: GN = 11, G = 21, SC = 3, MC = 1, dayOffset = 2517, epact = 139 %
		// 30 = 19, easterMoon = 25. That gives easterDay = 25 + 7 - 2542 % 7 = 31, so 31 March.
		// For 2025, epact = 0, easterMoon = 44, and 51 - 2562 % 7 = 51, which gives 20 April.
		if (year <= 1583 || year > 9999)
			return null;

		// GOLDEN NUMBER
		int GN = year % 19 + 1;

		// century corrections
		int G = year / 100 + 1;
		int easterMonth = MONTH_APRIL;
		int SC = G * 3 / 4 - 12;
		int MC = (G * 8 + 5) / 25 - 5;
		int dayOffset = year * 5 / 4 - SC - 10;

		// calculating easter moon
		int epact = (GN * 11 + 20 + MC - SC) % 30;
		// An epact of 24, or of 25 when GN is above 11, is raised by one before being taken from
		// 44.
		int easterMoon = 44 - (epact == 25 && GN > 11 || epact == 24 ? epact + 1 : epact);
		// easterMoon is counted as a day of March, with values past 31 running into April. A value
		// below 21 moves on by one lunar month of 30 days.
		if (easterMoon < 21)
			easterMoon += 30;

		// easter day is the sunday following the easter moon
		int easterDay = easterMoon + 7 - (dayOffset + easterMoon) % 7;

		// easter day can only be in march or april
		if (easterDay > 31) {
			// Days past 31 of March are moved into April, for example 51 becomes 20 April.
			// Otherwise the month is set back to March.
			easterDay -= 31;
		}
		else
			easterMonth = MONTH_MARCH;

		return new short[] { (short) year, (short)easterMonth, (short)easterDay };
    }

	/**
	 * Returning easter date in short format as: YYYYMMJJ
	 */
	public static String getEasterDateString(int year) {
		short[] dt = computeEasterDate(year);
		if(dt == null) {
    		return "";
		}
		final StringBuffer sb = new StringBuffer(8);
		sb.append(dt[0]).append(WDConversions.padNumber(dt[1], 2)).append(
				WDConversions.padNumber(dt[2], 2));
		return sb.toString();
	}

	// Retourn une date correspondant au premier jour du mois passé en paramètre
	public final static WDDate toMonthStart(WDDate d) {
		// Same copy rule as toWeekEnd: an internal variable is changed and returned, anything else
		// is cloned first. Only the day becomes 1.
		WDDate d2 = d;
		if (!d.isVariableInterne()) {
			d2 = (WDDate) d.getClone();
		}
		d2.setJour(1);
		return d2;
	}

	// Retourne le premier jour de la semaine du jour donné
	public final static WDDate toWeekStart(WDDate d) {
		// Goes back weekday - 1 days to reach Monday. A Monday (1) moves 0 and a Sunday (7) moves
		// back 6, using the same copy rule as toWeekEnd.
		WDDate d2 = d;
		if (!d.isVariableInterne()) {
			d2 = (WDDate) d.getClone();
		}
		int dw = d2.getJourSemaine();
		// Recul jusqu'au premier jour de la semaine
		dw -= 1;
		WDEntier4 e = new WDEntier4(dw);
		d2.opDecProp(EWDPropriete.PROP_JOUR, e);
		return d2;
	}

	// Retourn une date correspondant au dernier jour du mois passé en paramètre
	public final static WDDate toMonthEnd(WDDate d) {
		WDDate d2 = d;
		if (!d.isVariableInterne()) {
			d2 = (WDDate) d.getClone();
		}
		// Day lengths come from MONTHS_LENGTH by month - 1, with February raised to 29 in leap
		// years. For example, April gets 30 and February 2024 gets 29.
		d2.setJour(d2.getMois() == 2 && d2.isBissextile() ? 29 : MONTHS_LENGTH[d2.getMois() - 1]);
		return d2;
	}

	public final static WDDate toYearStart(WDDate d) {
		WDDate d2 = d;
		if (!d.isVariableInterne()) {
			d2 = (WDDate) d.getClone();
		}
		// The day is set to 1 before the month changes, so the day stays valid whatever month
		// comes next.
		d2.setJour(1);
		d2.setMois(1);
		return d2;
	}

	/**
	 * B minus A of the two integer values, with no wrap-around past midnight, so the result can be
	 * negative.
	 */
	public static int getTimeDifference(WDHeure dateA,
			WDHeure dateB) {
		return dateB.getValeur().getInt() - dateA.getValeur().getInt();
	}

	/**
	 * Creates an empty date through WDAllocationFactory by type code, then sets the given year
	 * with month 1 and day 1.
	 */
	public static final WDDate newDateAtYearStart(int millenniumCenturyYear) {
		WDDate d = (WDDate) WDAllocationFactory
				.creerObjetParType(24);
		d.setAnnee(millenniumCenturyYear);
		d.setMois(1);
		d.setJour(1);
		return d;
	}

	public static final WDDate newDateAtMonthStart(int millenniumCenturyYear,
			int month) {
		// Months outside 1 to 12 are reported through WDErreurManager using message key entry 2.
		// No return follows, so what happens next depends on whether signalerErreur returns.
		if (month <1  || month >12) {
			WDErreurManager.signalerErreur(Messages.normalizeKey(localizedStrings[2]));
		}
		WDDate d = (WDDate) WDAllocationFactory
				.creerObjetParType(24);
		d.setAnnee(millenniumCenturyYear);
		d.setMois(month);
		d.setJour(1);
		return d;
	}

	/**
	 * Same month check and error key as newDateAtMonthStart.
	 */
	public static final WDDate newDateAtMonthEnd(int millenniumCenturyYear,
			int month) {
		if (month <1  || month >12) {
			WDErreurManager.signalerErreur(Messages.normalizeKey(localizedStrings[2]));
		}

		WDDate d = (WDDate) WDAllocationFactory
				.creerObjetParType(24);
		d.setAnnee(millenniumCenturyYear);
		d.setMois(month);
		d.setJour(31);
		return d;
	}
	
	/**
	 * Builds a fixed-width signed gap from locHourA to locHourB. It is a '+' or '-' followed by
	 * days on 7 digits, then hours, minutes, seconds and hundredths on 2 digits each, 16
	 * characters in all. For example, 90061010 ms gives "+000000101010101".
	 */
	public static String formatDurationBetween(WDDateHeure locHourA,WDDateHeure locHourB){
		long locLongDiffMillis=locHourB.getTotalMillis()-locHourA.getTotalMillis();
		final WDDuree durationDiff=new WDDuree(locLongDiffMillis);
		
		final StringBuffer result=new StringBuffer(16);
		final int sign;
		// A zero gap is not negative, so it is written with '+'.
		if(durationDiff.isNegative()){
			sign=-1;
			result.append('-');
		}
		else{
			sign=1;
			result.append('+');
		}
		
		// Each part is multiplied by sign so that parts carrying the gap's minus sign print as
		// plain digits after the sign character.
		return result.append(
				WDConversions.padNumber(durationDiff.getJours()*sign,7)).append(
				WDConversions.padNumber(durationDiff.getHeures()*sign,2)).append(
				WDConversions.padNumber(durationDiff.getMinutes()*sign,2)).append(
				WDConversions.padNumber(durationDiff.getSecondes()*sign,2)).append(
				WDConversions.padNumber(durationDiff.getCentiemes()*sign,2)).toString();
		
	}

	/**
	 * Passes the year to the calendar kept by WDConversions.
	 */
	public static boolean isLeapYear2(final int year) {
		return WDConversions.getCalendar().isLeapYear(year); 
	}

	/**
	 * Right minus left, so the result is positive when rightDate has the larger integer value.
	 */
	public static final int getDateDifference(WDDate leftDate, WDDate rightDate) {
		return rightDate.getInt() - leftDate.getInt();
	}

	/**
	 * Upper-cases the name before lookup, so keys in dayIndexByName only match in their upper-case
	 * form. Unknown names give -1, and a null name throws NullPointerException. Known names give
	 * Calendar numbering, Sunday = 1.
	 */
	public static final int getDayIndex(String en_CT_DayName){
		final Integer iIdx = dayIndexByName.get(en_CT_DayName.toUpperCase());
		return iIdx==null?-1:iIdx;
	}

	/**
	 * Java passes int by value, so only the returned value goes up by one and the caller's
	 * variable stays as it was.
	 */
	public static final int increment(int compteurA) {
		return ++compteurA;
	}

	public static final int decrement(int compteurA) {
		return --compteurA;
	}

	/**
	 * Steps forward through Calendar day constants, with Saturday wrapping to Sunday. Any value
	 * outside them also gives Sunday.
	 */
	public static final int getNextDayOfWeek(final int value){
		switch(value){
		case Calendar.SUNDAY:
			return Calendar.MONDAY;
		case Calendar.MONDAY:
			return Calendar.TUESDAY;
		case Calendar.TUESDAY:
			return Calendar.WEDNESDAY;
		case Calendar.WEDNESDAY:
			return Calendar.THURSDAY;
		case Calendar.THURSDAY:
			return Calendar.FRIDAY;
		case Calendar.FRIDAY:
			return Calendar.SATURDAY;
		case Calendar.SATURDAY:
			return Calendar.SUNDAY;
		}		
		return Calendar.SUNDAY;
	}
	/**
	 * Steps backward through Calendar day constants, with Sunday wrapping to Saturday. Any other
	 * value also gives Saturday; every constant fits in the byte return type.
	 */
	public static final byte getPreviousDayOfWeek(final int value) {
		switch ( value ) {
		case Calendar.SATURDAY:
			return Calendar.FRIDAY;
		case Calendar.FRIDAY:
			return Calendar.THURSDAY;
		case Calendar.THURSDAY:
			return Calendar.WEDNESDAY;
		case Calendar.WEDNESDAY:
			return Calendar.TUESDAY;
		case Calendar.TUESDAY:
			return Calendar.MONDAY;
		case Calendar.MONDAY:
			return Calendar.SUNDAY;
		case Calendar.SUNDAY:
		default:
			return Calendar.SATURDAY;
		}
	}

    /**
     * Takes month 1 to 12 and returns "" for anything else. The name comes from language option
     * (4, 0) split into a list, at position month - 1, when the list has that many entries.
     * Otherwise the name comes from Messages, using that month's entry key.
     */
    public static final String getMonthName(int iMonthNumber) {
        String toReturn = "";
        // Noms des mois définis dans les options linguistiques
        final Object objLangue = WDAppelContexte.getContexte().getGestionnaireLangue()
                .getOptionLinguistique(4, 0);
        String[] locLstMonths = null;
        if (objLangue != null) {
        	locLstMonths = StringUtils.splitList(objLangue.toString());
        } // end if (objLangue!=null)
        
        switch(iMonthNumber){
        case Calendar.JANUARY+1:
            toReturn = (locLstMonths != null && locLstMonths.length >= 1) ? locLstMonths[0]
                    : Messages.getText(localizedStrings[28], new String[0]);
        	break;
        case Calendar.FEBRUARY+1:
            toReturn = (locLstMonths != null && locLstMonths.length >= 2) ? locLstMonths[1]
                    : Messages.getText(localizedStrings[30], new String[0]);
        
        	break;
        case Calendar.MARCH+1:
			toReturn = (locLstMonths != null && locLstMonths.length >= 3) ? locLstMonths[2]
					: Messages.getText(localizedStrings[25], new String[0]);
        	break;
        	
        case Calendar.APRIL+1:
            toReturn = (locLstMonths != null && locLstMonths.length >= 4) ? locLstMonths[3]
                    : Messages.getText(localizedStrings[20], new String[0]);
        	break;
        case Calendar.MAY+1:
			toReturn = (locLstMonths != null && locLstMonths.length >= 5) ? locLstMonths[4]
					: Messages.getText(localizedStrings[26], new String[0]);
        	break;

        case Calendar.JUNE+1:
			toReturn = (locLstMonths != null && locLstMonths.length >= 6) ? locLstMonths[5]
					: Messages.getText(localizedStrings[19], new String[0]);
        	break;
        case Calendar.JULY+1:
			toReturn = (locLstMonths != null && locLstMonths.length >= 7) ? locLstMonths[6]
					: Messages.getText(localizedStrings[22], new String[0]);
        	break;
        	
        case Calendar.AUGUST+1:
			toReturn = (locLstMonths != null && locLstMonths.length >= 8) ? locLstMonths[7]
					: Messages.getText(localizedStrings[29], new String[0]);
        	break;
        case Calendar.SEPTEMBER+1:
			toReturn = (locLstMonths != null && locLstMonths.length >= 9) ? locLstMonths[8]
					: Messages.getText(localizedStrings[21], new String[0]);
        	break;
        case MONTH_OCTOBER:
			toReturn = (locLstMonths != null && locLstMonths.length >= 10) ? locLstMonths[9]
					: Messages.getText(localizedStrings[24], new String[0]);
        	break;
        case MONTH_NOVEMBER:
			toReturn = (locLstMonths != null && locLstMonths.length >= 11) ? locLstMonths[10]
					: Messages.getText(localizedStrings[23], new String[0]);
        	break;
        case MONTH_DECEMBER:
			toReturn = (locLstMonths != null && locLstMonths.length >= 12) ? locLstMonths[11]
					: Messages.getText(localizedStrings[27], new String[0]);
        	break;
        default:
        	break;
        }

    	return toReturn;
	}

	/**
	 * Cuts the full name to its first three characters. Under language code 5, months 6 and 7 keep
	 * four instead. Names already that short are returned whole.
	 */
	public static final String getShortMonthName(int iMonthNumber) {
		String strMonth = getMonthName(iMonthNumber);
		// Dans la langue 5, juin et juillet gardent 4 lettres
		if (ApplicationManager.getInstance().getCurrentLanguageCode() == 5 && (iMonthNumber == 6 || iMonthNumber == 7)) {
			if (strMonth.length() > 4) {
				strMonth = strMonth.substring(0, 4) + "";
			}
		} else if (strMonth.length() > 3) {
			strMonth = strMonth.substring(0, 3) + "";
		}
		return strMonth;
	}
    
    /**
     * Same upper-case lookup as getDayIndex, giving months 1 to 12 or -1.
     */
    public static final int getMonthIndex(String local_CT_Month){
		final Integer iIdx = monthIndexByName.get(local_CT_Month.toUpperCase());
		return iIdx==null?-1:iIdx;
    	
    }

    /**
     * @param iDayNumber le numero du jour dans la semaine
     * @return le nom complet du jour suivant les regles de la langue
     */
	public static final String getDayName(int iDayNumber) {
        // Takes Calendar day numbers, Sunday = 1 to Saturday = 7, and returns "" for others.
        // Language option (3, 0) is read as a list with Sunday first, and day n is taken from
        // position n - 1. When the list is missing or too short, the name falls back to that day's
        // Messages key.
        String toReturn = "";
        // Noms des jours définis dans les options linguistiques
        final Object objLangue = WDAppelContexte.getContexte().getGestionnaireLangue()
                .getOptionLinguistique(3, 0);
        String[] locLstDays = null;
        if (objLangue != null) {
        	locLstDays = StringUtils.splitList(objLangue.toString());
        } // end if (objLangue!=null)
  
			switch (iDayNumber) {
			case Calendar.SUNDAY:
				toReturn = (locLstDays != null && locLstDays.length >= 1) ? locLstDays[0]
						: Messages.getText(localizedStrings[11], new String[0]);

				break;
			case Calendar.MONDAY: 
				toReturn = (locLstDays != null && locLstDays.length >= 2) ? locLstDays[1]
						: Messages.getText(localizedStrings[14], new String[0]);
										
				break;
			case Calendar.TUESDAY: 
				toReturn = (locLstDays != null && locLstDays.length >= 3) ? locLstDays[2]
						: Messages.getText(localizedStrings[12], new String[0]);
				break;
			case Calendar.WEDNESDAY:
				toReturn = (locLstDays != null && locLstDays.length >= 4) ? locLstDays[3]
						: Messages.getText(localizedStrings[8], new String[0]);
				break;
			case Calendar.THURSDAY:
				toReturn = (locLstDays != null && locLstDays.length >= 5) ? locLstDays[4]
						: Messages.getText(localizedStrings[10], new String[0]);

				break;
			case Calendar.FRIDAY:
				toReturn = (locLstDays != null && locLstDays.length >= 6) ? locLstDays[5]
						: Messages.getText(localizedStrings[9], new String[0]);
				break;
			case Calendar.SATURDAY:
				toReturn = (locLstDays != null && locLstDays.length >= 7) ? locLstDays[6]
							: Messages.getText(localizedStrings[13], new String[0]);
				break;
			default:
				break;
			}

		return toReturn;
    }

	/**
	 * Names of three characters or fewer are returned whole; longer ones are cut to three
	 * characters.
	 */
	public static final String getShortDayName(final int iDayNumber,boolean isSuffixCouper) {
    	final String strDay=getDayName(iDayNumber);

    final int iSize=strDay.length();
    if(iSize>3){
    	return new StringBuilder(strDay.substring(0,3)).append(isSuffixCouper?"":"")
    			.toString();
    }
    return strDay;
    }
	
	/**
	 * An empty day name, as returned for numbers outside 1 to 7, gives "".
	 */
	public static final String getDayInitial(final int iDayNumber) {
		final String strDay = getDayName(iDayNumber);

		final int iSize = strDay.length();

		if (iSize > 1)
			return strDay.substring(0, 1);
		else
			return strDay;
	}
	
	/**
	 * Renvoyer false si la date est vide ou invalide
	 */
	public final static boolean isValidDate(final WDDate objDate){

		// The string form must be exactly eight characters before validity is checked at all.
		final String strDate = objDate.getString();
		
		if(strDate.length() != 8)
			return false;

		
		return  (objDate.isValide());
	}

	/**
	 * Lengths of non-leap months, by month - 1. Callers adjust February themselves: toMonthEnd
	 * picks 29 in place, and getDateDifferenceString patches a clone.
	 */
	private static final int MONTHS_LENGTH[] = new int[] { 31, 28, 31, 30, 31,
			30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Two name keys for each month, all mapped to 1 to 12. Lookups upper-case their input, so keys
	 * must be upper case to be found.
	 */
	protected static final Map<String, Integer> monthIndexByName=new HashMap<String, Integer>(20); 
    static{

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.JANUARY+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.JANUARY+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.FEBRUARY+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.FEBRUARY+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.MARCH+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.MARCH+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.APRIL+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.APRIL+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.MAY+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.MAY+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.JUNE+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.JUNE+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.JULY+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.JULY+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.AUGUST+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.AUGUST+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.SEPTEMBER+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.SEPTEMBER+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.OCTOBER+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.OCTOBER+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.NOVEMBER+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.NOVEMBER+1);

		monthIndexByName.put(decodeString(prepareChars("")), Calendar.DECEMBER+1);
		monthIndexByName.put(decodeString(prepareChars("")), Calendar.DECEMBER+1);
	}

    /**
     * Two name keys for each day, mapped to Calendar constants with Sunday = 1, as getDayName
     * uses.
     */
    protected static final Map<String, Integer> dayIndexByName=new HashMap<String, Integer>(60); 
    static{

		dayIndexByName.put(decodeString(prepareChars("")), Calendar.SUNDAY);
		dayIndexByName.put(decodeString(prepareChars("")), Calendar.SUNDAY);

		dayIndexByName.put(decodeString(prepareChars("")), Calendar.MONDAY);
		dayIndexByName.put(decodeString(prepareChars("")), Calendar.MONDAY);

		dayIndexByName.put(decodeString(prepareChars("")), Calendar.TUESDAY);
		dayIndexByName.put(decodeString(prepareChars("")), Calendar.TUESDAY);

		dayIndexByName.put(decodeString(prepareChars("")), Calendar.WEDNESDAY);
		dayIndexByName.put(decodeString(prepareChars("")), Calendar.WEDNESDAY);

		dayIndexByName.put(decodeString(prepareChars("")), Calendar.THURSDAY);
		dayIndexByName.put(decodeString(prepareChars("")), Calendar.THURSDAY);

		dayIndexByName.put(decodeString(prepareChars("")), Calendar.FRIDAY);
		dayIndexByName.put(decodeString(prepareChars("")), Calendar.FRIDAY);
				
		dayIndexByName.put(decodeString(prepareChars("")), Calendar.SATURDAY);
		dayIndexByName.put(decodeString(prepareChars("")), Calendar.SATURDAY);
	}

	public static String dateFormatOverride = null;
	public static String timeFormatOverride = null;

	// Décodage des chaînes chiffrées (XOR par position)
	private static String decodeString(char[] chars) {
		// Changes the given array in place. Each character is XORed with one of five constants
		// chosen by its index modulo 5. The result is interned, so equal entries share one String
		// instance.
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int pos = i % 5;
			chars[i] = (char) (c ^ (pos != 0 ? pos != 1 ? pos != 2 ? pos != 3 ? 112 : 109 : 60 : 64 : 110));
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character input gets this extra XOR before decodeString; longer inputs pass
		// through as a plain char array.
		if (chars.length == 1) {
			chars[0] ^= 0x70;
		}
		return chars;
	}
}
