/*
 * Gathers small date-related constants and one shared calendar that every implementer inherits.
 * Implementers only have to provide getTimeInMillis. Because interface fields are implicitly
 * static and final, none of these values can be reassigned, but the calendar object itself can
 * still change.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;

import java.util.GregorianCalendar;

public interface DateConstants {
    /**
     * The calendar is fetched once, when the interface is initialised, and every user reads the
     * same object. A field set on it by one caller is therefore seen by all the others.
     */
    GregorianCalendar calendar = WDConversions.getCalendar();

    byte DAY_FIRST = 1;
    byte MONTH_FEBRUARY = 2;
    byte MONTH_DEFAULT = 2;
    int DAY_MAX = 31;
    byte YEAR_SHORT_MAX = 99;
    byte HOUR_SLOT = 3;
    int YEAR_LIMIT = 1799;
    byte MIN_ZERO = 0;
    byte SEC_ZERO = 0;
    byte DAY_ONE = 1;
    byte MONTH_TWO = 2;
    byte YEAR_SHORT_ALT = 99;
    byte WEEK_FOUR = 4;
    byte WEEK_THREE = 3;
    byte HOUR_ZERO = 0;
    String EMPTY_TEXT = "";
    byte QUARTER_FOUR = 4;
    byte QUARTER_SHIFT = 4;
    int MONTHS_YEAR = 12;
    byte OFFSET_ZERO = 0;
    String EMPTY_LABEL = "";

    long getTimeInMillis();
}
