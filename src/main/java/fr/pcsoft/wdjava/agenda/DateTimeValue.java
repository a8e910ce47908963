/*
 * Immutable date-time kept as separate fields with a 1-based month, a utc flag, and a valid flag
 * that is false only for values built by the three-argument date-only constructor. parse reads the
 * fields from text through datePattern. toDateIn, toDate and toWDDateHeure read them as wall-clock
 * time in a time zone to get an instant, and format writes them back as text. Building from a Date
 * or a WDDateHeure copies local field values and leaves utc false.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DateTimeValue {
	private final int year;
	private final int month;
	private final int day;
	private final int hour;
	private final int minute;
	private final int second;
	private final boolean utc;
	private final boolean valid;
	
	/**
	 * @return the day
	 */
	public int getDay() {
		return this.day;
	}

	public DateTimeValue(int y,int mo,int d,int h,int mi,int so,boolean utc) {
		this(y,mo,d,h,mi,so,utc,true);
	}
	
	/**
	 * find, not matches, is used, so text around the date is accepted; no match gives null.
	 * Without group 5 the result is date-only; otherwise missing minute or second groups count as
	 * 0 and group 8 decides utc.
	 */
	public static final DateTimeValue parse(String sValue) {
		Matcher matcher = datePattern.matcher(sValue);
		if(!matcher.find()) {
			return null;
		}
		final int year = Integer.parseInt(matcher.group(1));
		final int month = Integer.parseInt(matcher.group(2));
		final int day = Integer.parseInt(matcher.group(3));
		String timeString = matcher.group(5);
		if(timeString==null) {
			return new DateTimeValue(year, month, day);
		}
		final int hour = null!=timeString?Integer.parseInt(timeString):0;

		timeString = matcher.group(6);
		final int minute = null!=timeString?Integer.parseInt(timeString):0;

		timeString = matcher.group(7);
		final int second = null!=timeString?Integer.parseInt(timeString):0;

		final boolean utc = "".equals(matcher.group(8));

		return new DateTimeValue(year,month,day,hour,minute,second,utc);
	}

	private DateTimeValue(int y,int mo,int d,int h,int mi,int so,boolean utc,boolean bHour) {
		this.year = y;
		this.month = mo;
		this.day = d;
		this.hour = h;
		this.minute = mi;
		this.second = so;
		this.utc = utc;
		this.valid = bHour;
	}

	/**
	 * Fields come from the calendar returned by WDConversions.getCalendar, so they follow its time
	 * zone; Calendar.MONTH counts from 0, hence the +1.
	 */
	public DateTimeValue(Date date) {
		final Calendar calendar = WDConversions.getCalendar();
		calendar.setTime(date);
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH)+1;
		this.day = calendar.get(Calendar.DATE);
		this.hour = calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = calendar.get(Calendar.MINUTE);
		this.second = calendar.get(Calendar.SECOND);
		this.utc = false;
		this.valid = true;
	}

	/**
	 * clear() resets milliseconds and unset fields so the instant is exact to the second. Example:
	 * hour 14, minute 30 read in a zone one hour ahead of UTC gives 13:30 UTC.
	 */
	public Date toDateIn(TimeZone tz) {
		final Calendar cal = Calendar.getInstance(tz);
		cal.clear();
		cal.set(Calendar.YEAR,this.year);
		cal.set(Calendar.MONTH,this.month-1);
		cal.set(Calendar.DATE,this.day);
		cal.set(Calendar.HOUR_OF_DAY,this.hour);
		cal.set(Calendar.MINUTE,this.minute);
		cal.set(Calendar.SECOND,this.second);
		return cal.getTime();
	}

	/**
	 * @return the hour
	 */
	public int getHour() {
		return this.hour;
	}

	/**
	 * Year is written unpadded and the other fields through format2; bSeparators picks the date
	 * and time separators, and utc picks the suffix after the seconds.
	 */
	public String format(boolean bTime,boolean bSeparators) {
		final NumberFormat format2 = new DecimalFormat(decodedStrings[1]);
		final String sep1 = bSeparators?"":"";
		final String sep2 = bSeparators?"":"";
		final String sep3 = this.utc?"":"";
		final StringBuilder sb = new StringBuilder();
		sb.append(this.year);
		sb.append(sep1);
		sb.append(format2.format(this.month));
		sb.append(sep1);
		sb.append(format2.format(this.day));
		if(bTime) {
			sb.append("");
			sb.append(format2.format(this.hour));
			sb.append(sep2);
			sb.append(format2.format(this.minute));
			sb.append(sep2);
			sb.append(format2.format(this.second));
			sb.append(sep3);
		}
		return sb.toString();
	}
	
	/**
	 * UTC values are read in the zone named by decodedStrings[0], all others in the default zone.
	 */
	public Date toDate() {
		return toDateIn(this.utc?TimeZone.getTimeZone(decodedStrings[0]):TimeZone.getDefault());
	}

	public DateTimeValue(int y,int mo,int d) {
		this(y, mo, d, 0, 0, 0, false,false);
	}

	/**
	 * @return the month
	 */
	public int getMonth() {
		return this.month;
	}

	public DateTimeValue(WDDateHeure date) {
		this(date.getYear(), date.getMonth(), date.getDay(),date.getHour(),date.getMinute(),date.getSecond(),false,true);
	}

	/**
	 * Goes through the seven-argument constructor, so the copy is marked valid.
	 */
	DateTimeValue(DateTimeValue dt) {
		this(dt.year,dt.month,dt.day,dt.hour,dt.minute,dt.second,dt.utc);
	}
	
	/**
	 * @return the minute
	 */
	public int getMinute() {
		return this.minute;
	}

	@Override
	public String toString() {
		return format(true,false);
	}

	/**
	 * @return the year
	 */
	public int getYear() {
		return this.year;
	}
	
	/**
	 * @return the utc
	 */
	public boolean isUtc() {
		return this.utc;
	}
	
	/**
	 * @return the second
	 */
	public int getSecond() {
		return this.second;
	}

	/**
	 * @return the valid
	 */
	public boolean isValid() {
		return this.valid;
	}

	/**
	 * Passes through the text form from WDConversions.formatDateShort to build the WDDateHeure.
	 */
	public final WDDateHeure toWDDateHeure(TimeZone tz) {
		return new WDDateHeure(WDConversions.formatDateShort(toDateIn(tz)));
	}

	private static String decodeString(char[] coded) {
		for(int i=0,nSize=coded.length;nSize>i;i++) {
			char c = coded[i];
			char cMask = 95;
			switch(i%5) {
				case 0:
					cMask = 62;
					break;
				case 1:
					cMask = 120;
					break;
				case 2:
					cMask = 104;
					break;
				case 3:
					cMask = 52;
					break;
			}
			c ^= cMask;
			coded[i] = c;
		}
		return (new String(coded)).intern();
	}

	private static char[] stringToChars(String s) {
		final char[] data = s.toCharArray();
		if(data.length==1) {
			data[0]=(char)(data[0] ^ 95);
		}
		return data;
	}

	private static final String[] decodedStrings = new String[]{
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
	};
	
	/**
	 * Compiled once at class load; each parse call makes its own Matcher.
	 */
	private static final Pattern datePattern = Pattern.compile(decodeString(stringToChars("")));
}
