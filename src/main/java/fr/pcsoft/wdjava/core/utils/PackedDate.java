package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date compacte stockée dans un long.
 */
public class PackedDate implements Comparable {

	/**
	 * Représentation d'une date:
	 * 1er octet->Jour du mois
	 * 2e octet->Mois
	 * 3e octet->Année -LS
	 * 4e octet->Année -MS
	 * 5e octet->Jour de la semaine
	 * 6e octet->Numéro de la semaine du mois
	 * 7e octet->État de la date (0: non calculé, 1: normale, 2: spéciale)
	 */
	private long packed = 0L;

	private static PackedDate cachedToday = null;
	private static long cachedTime = 0;
	
	public final static PackedDate now() {
		long thisMilli = System.currentTimeMillis();
		// Le cache ne sera valide que pendant 60 secondes
		if (cachedToday == null || thisMilli-cachedTime > 60000) {
			GregorianCalendar instance = WDConversions.getCalendar();
			instance.setTimeInMillis(thisMilli);
			cachedToday = new PackedDate(instance);
			cachedTime = thisMilli;
		}
		return cachedToday;
	}
	
	public PackedDate(Calendar instance) {
		// @formatter:off
		int day = instance.get(Calendar.DAY_OF_MONTH);
		packed = 
				day |
				((DateTimeUtils.increment(instance.get(Calendar.MONTH)) & 0xFF) << 8) |
				((0xFFFF & instance.get(Calendar.YEAR)) << 16) |
				((DateTimeUtils.getPreviousDayOfWeek(instance.get(Calendar.DAY_OF_WEEK)) & 0xFFL) << 32) |
				(((byte) Math.ceil(day / (double) 7) & 0xFFL) << 40);
		// @formatter:on
	}

	public PackedDate(WDDate date) {
		this((byte) date.getDay(), (byte) date.getMonth(), (short) date.getYear());
		// Remplissage des informations facultatives
		// @formatter:off
		packed = packed |
				((date.getDayOfWeek() & 0xFFL) << 32) |
				((((byte) Math.ceil(date.getDay()/(double)7)) & 0xFFL) << 40);
		// @formatter:on
	}

	private PackedDate(byte day, byte month, short year) {
		// @formatter:off
		packed = 
				day |
				((month & 0xFF) << 8) |
				((0xFFFF & year) << 16);
		// @formatter:on
	}

	/**
	 * @return <code>true</code> si le jour de la semaine est un dimanche, <code>false</code> sinon.
	 */
	public boolean isSunday() {
		return getDayOfWeek() == 7;
	}

	/**
	 * @return <code>true</code> si le jour de la semaine est un samedi, <code>false</code> sinon.
	 */
	public boolean isSaturday() {
		return getDayOfWeek() == 6;
	}

	@Override
	public String toString() {
		return getDay() + "/" + getMonth() + "/" + getYear();
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof PackedDate) {
			return isSameDate((PackedDate) other);
		}
		return super.equals(other);
	}

	public final byte getDay() {
		return (byte) (packed & 0xFF);
	}

	public final byte getMonth() {
		return (byte) ((packed >> 8) & 0xFF);
	}

	public final short getYear() {
		return (short) ((packed >> 16) & 0xFFFF);
	}

	public final byte getDayOfWeek() {
		return (byte) ((packed >> 32) & 0xFF);
	}

	public final byte getWeekOfMonth() {
		return (byte) ((packed >> 40) & 0xFF);
	}

	public final void fillCalendar(Calendar instance) {
		instance.set(getYear(), DateTimeUtils.decrement(getMonth()), getDay());
	}

	public final boolean isAfterEither(PackedDate start, PackedDate end) {
		return (start != null && start.isAfter(this)) || (end != null && isAfter(end));
	}

	public boolean isAfter(PackedDate other) {
		short year = getYear();
		byte month = getMonth();
		return year > other.getYear() || (year == other.getYear() && (month > other.getMonth() || (month == other.getMonth() && getDay() > other.getDay())));
	}

	/**
	 * @return <code>true</code> si la date est entre start et end (bornes comprises, toutes deux données).
	 */
	public final boolean isInRange(PackedDate start, PackedDate end) {
		return start != null && end != null && !start.isAfter(this) && !isAfter(end);
	}

	public boolean isSameDate(PackedDate other) {
		if (other == null) {
			return false;
		}
		return (getDay() == other.getDay() && getMonth() == other.getMonth() && getYear() == other.getYear());
	}

	/**
	 * Indique si la date est spéciale. L'état est calculé au premier appel
	 * puis conservé dans le 7e octet (1: date normale, 2: date spéciale).
	 * @return <code>true</code> si la date est spéciale.
	 */
	public final boolean isSpecialFlag() {
		byte state = (byte) ((packed >> 48) & 0xFF);
		if (state == 0) {
			state = HolidayRegistry.matchesAny(this) ? (byte) 2 : (byte) 1;
			packed = packed | ((state & 0xFFL) << 48);
		}
		return state == 2;
	}

	@Override
	public int compareTo(Object other) {
		return compareDates((PackedDate) other);
	}

	public int compareDates(PackedDate other) {
		if (isAfter(other)) {
			return 1;
		}
		return isSameDate(other) ? 0 : -1;
	}

	@Override
	public int hashCode() {
		return ((getYear() & 0xFFFF) << 16) | ((getMonth() & 0xFF) << 8) | (getDay() & 0xFF);
	}

	public String formatCompact() {
		StringBuffer buffer = new StringBuffer(8);
		buffer.append(WDConversions.padNumber(getYear(), 4));
		buffer.append(WDConversions.padNumber(getMonth(), 2));
		buffer.append(WDConversions.padNumber(getDay(), 2));
		return buffer.toString();
	}
}
