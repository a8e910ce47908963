/*
 * Turns a date-time string into a relative phrase measured from the current time, using templates
 * from the language options. formatElapsed parses the reference value, reads the current time and
 * fills the shared counter fields. selectMessageId then picks a template code from the smallest
 * fitting span and its direction. normalizeTokens swaps the template's unit placeholders and
 * recomputes the counters for the largest unit it names, and StringUtils.format inserts the seven
 * counters. The counters, the two WDDateHeure objects and the duration stay in the instance
 * between calls, so concurrent calls on one instance would overwrite each other.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.Date;

public class DateElapsedFormatter {
    /**
     * Template codes passed to getMessage. selectMessageId pairs each past code with a future one,
     * such as 7 with 15, while 11 and 23 are used without a pair.
     */
    private static final int MSG_ID_6 = 6;
    private static final int MSG_ID_16 = 16;
    private static final int MSG_ID_1 = 1;
    private static final int MSG_ID_5 = 5;
    private static final int MSG_ID_11 = 11;
    private static final int MSG_ID_14 = 14;
    private static final int MSG_ID_9 = 9;
    private static final int MSG_ID_20 = 20;
    private static final int MSG_ID_13 = 13;
    private static final int MSG_ID_17 = 17;
    private static final int MSG_ID_23 = 23;
    private static final int MSG_ID_21 = 21;
    private static final int MSG_ID_3 = 3;
    private static final int MSG_ID_0 = 0;
    private static final int MSG_ID_22 = 22;
    private static final int MSG_ID_10 = 10;
    private static final int MSG_ID_18 = 18;
    private static final int MSG_ID_19 = 19;
    private static final int MSG_ID_12 = 12;
    private static final int MSG_ID_8 = 8;
    private static final int MSG_ID_4 = 4;
    private static final int MSG_ID_7 = 7;
    private static final int MSG_ID_2 = 2;
    private static final int MSG_ID_15 = 15;

    /**
     * Placeholders looked for in a template. normalizeTokens replaces each with one of
     * STRING_TABLE entries 0 to 6; TOKEN_9 and TOKEN_8 share entry 2, and TOKEN_4 and TOKEN_1
     * share entry 5.
     */
    private static final String TOKEN_1;
    private static final String TOKEN_2 ;
    private static final String TOKEN_3 ;
    private static final String TOKEN_4;
    private static final String TOKEN_5;
    private static final String TOKEN_6 ;
    private static final String TOKEN_7;
    private static final String TOKEN_8;
    private static final String TOKEN_9;

    /**
     * Entries 0 to 6 replace placeholders and entry 7 is a marker replaced in formatElapsed. Entry
     * 8 is the format handed to parseDuration, and entry 9 prefixes the fallback message key in
     * getMessage.
     */
    private static final String[] STRING_TABLE = new String[10];

    static {
        // Every literal passes through toCharBuffer and then decodeChars exactly once, at class
        // initialization, so the tokens are ready before any instance method runs.
        TOKEN_1 = decodeChars(toCharBuffer(""));
        TOKEN_2 = decodeChars(toCharBuffer(""));
        TOKEN_3 = decodeChars(toCharBuffer(""));
        TOKEN_4 = decodeChars(toCharBuffer(""));
        TOKEN_5 = decodeChars(toCharBuffer(""));
        TOKEN_6 = decodeChars(toCharBuffer(""));
        TOKEN_7 = decodeChars(toCharBuffer(""));
        TOKEN_8 = decodeChars(toCharBuffer(""));
        TOKEN_9 = decodeChars(toCharBuffer(""));
        STRING_TABLE[0] = decodeChars(toCharBuffer(""));
        STRING_TABLE[1] = decodeChars(toCharBuffer(""));
        STRING_TABLE[2] = decodeChars(toCharBuffer(""));
        STRING_TABLE[3] = decodeChars(toCharBuffer(""));
        STRING_TABLE[4] = decodeChars(toCharBuffer(""));
        STRING_TABLE[5] = decodeChars(toCharBuffer(""));
        STRING_TABLE[6] = decodeChars(toCharBuffer(""));
        STRING_TABLE[7] = decodeChars(toCharBuffer(""));
        STRING_TABLE[8] = decodeChars(toCharBuffer(""));
        STRING_TABLE[9] = decodeChars(toCharBuffer(""));
    }

    /**
     * Set by formatElapsed to the absolute difference in years and later possibly adjusted by
     * computeMonthSpan. It is the first format argument.
     */
    private int monthDiff = 0;
    /**
     * Absolute difference of month indexes (month + year * 12), so a span across a year boundary
     * counts correctly. It is the second format argument.
     */
    private int totalMonths = 0;
    /**
     * Whole weeks between the first days of the two weeks, the third format argument.
     */
    private int weeks = 0;
    /**
     * Absolute difference of day numbers, that is, days apart. It is the fourth format argument,
     * and computeHoursOnly and splitHourRemainder carry it across a reset.
     */
    private int remainder = 0;
    /**
     * Hours, minutes and seconds taken from the duration between the dates. They are format
     * arguments five to seven.
     */
    private long hours = 0;
    private long minutes = 0;
    private long seconds = 0;
    /**
     * Set by normalizeTokens: true when the counter for the unit being shown is 2 or more.
     */
    private boolean bPluriel = true;
    /**
     * True when now.comparer(refDate) is positive. It chooses between the two codes of each pair
     * in selectMessageId.
     */
    private boolean isPast = false;
    /**
     * Created on the first call and then reused through setValeur.
     */
    private WDDateHeure now = null;
    private WDDateHeure refDate = null;
    /**
     * Parsed duration between refDate and now, read by the compute helpers after formatElapsed
     * sets it.
     */
    private WDDuree duration = null;

    // Replaces the unit placeholders of the template and recomputes the counters
    // from the largest unit it contains.
    private final String normalizeTokens(String text) {
        String result = text;

        // The branches test units from the largest placeholder pair downward, so only the first
        // unit found and at most one sub-unit below it are rewritten. The matching helper then
        // resets and refills the counters those units need.
        if (result.indexOf(TOKEN_9) >= 0 || result.indexOf(TOKEN_8) >= 0) {
            result = StringUtils.replace(result, TOKEN_9, STRING_TABLE[2]);
            result = StringUtils.replace(result, TOKEN_8, STRING_TABLE[2]);

            if (result.indexOf(TOKEN_2) >= 0) {
                result = StringUtils.replace(result, TOKEN_2, STRING_TABLE[6]);
                computeWeekSpan();
            }

            // Plural follows the count of the main unit: 0 or 1 gives false, 2 or more gives true.
            // Each branch below applies the same rule to its own counter.
            bPluriel = !(monthDiff < 2);
        } else if (result.indexOf(TOKEN_2) >= 0) {
            result = StringUtils.replace(result, TOKEN_2, STRING_TABLE[6]);

            if (result.indexOf(TOKEN_6) >= 0) {
                result = StringUtils.replace(result, TOKEN_6, STRING_TABLE[0]);
                // splitDaysIntoWeeks replaces the counters with the days left by computeDayDiff,
                // split into weeks and days.
                splitDaysIntoWeeks();
            }

            bPluriel = !(totalMonths < 2);
        } else if (result.indexOf(TOKEN_6) >= 0) {
            result = StringUtils.replace(result, TOKEN_6, STRING_TABLE[0]);

            if (result.indexOf(TOKEN_4) >= 0 || result.indexOf(TOKEN_1) >= 0) {
                result = StringUtils.replace(result, TOKEN_4, STRING_TABLE[5]);
                result = StringUtils.replace(result, TOKEN_1, STRING_TABLE[5]);
                // splitHourRemainder divides the day count into weeks and leftover days.
                splitHourRemainder();
            }

            bPluriel = !(weeks < 2);
        } else if (result.indexOf(TOKEN_4) >= 0 || result.indexOf(TOKEN_1) >= 0) {
            result = StringUtils.replace(result, TOKEN_4, STRING_TABLE[5]);
            result = StringUtils.replace(result, TOKEN_1, STRING_TABLE[5]);

            if (result.indexOf(TOKEN_3) >= 0) {
                result = StringUtils.replace(result, TOKEN_3, STRING_TABLE[4]);
            }

            // Days stay as they are and the hour part of the duration is added beside them.
            computeHoursOnly();
            bPluriel = !(remainder < 2);
        } else {
            if (result.indexOf(TOKEN_3) >= 0) {
                result = StringUtils.replace(result, TOKEN_3, STRING_TABLE[4]);

                if (result.indexOf(TOKEN_7) >= 0) {
                    result = StringUtils.replace(result, TOKEN_7, STRING_TABLE[3]);
                }

                // Hours include whole days, and minutes hold only the minute part.
                computeHoursSpan();
                bPluriel = !(hours < 2);
            } else if (result.indexOf(TOKEN_7) >= 0) {
                result = StringUtils.replace(result, TOKEN_7, STRING_TABLE[3]);

                if (result.indexOf(TOKEN_5) >= 0) {
                    result = StringUtils.replace(result, TOKEN_5, STRING_TABLE[1]);
                }

                computeMinutesAndSeconds();
                bPluriel = !(minutes < 2);
            } else {
                if (result.indexOf(TOKEN_5) >= 0) {
                    result = StringUtils.replace(result, TOKEN_5, STRING_TABLE[1]);
                }

                // The seconds-only template uses the same helper; the plural follows the seconds
                // part.
                computeMinutesAndSeconds();
                bPluriel = !(seconds < 2);
            }
        }

        return result;
    }

    /**
     * Returns a day count and stores a month count in totalMonths, working from month indexes and
     * the days of the month of now and refDate. The local monthDiff shadows the field, which this
     * method leaves unchanged. Within one month the result is the plain day difference, for
     * example the 3rd and the 17th give 14. Equal days of the month in different months give 0
     * days and the full month difference.
     */
    private final int computeDayDiff() {
        int yearMonths = now.getMois() + now.getAnnee() * 12;
        int targetMonths = refDate.getMois() + refDate.getAnnee() * 12;
        int monthDiff = Math.abs(yearMonths - targetMonths);

        if (monthDiff == 0) {
            totalMonths = monthDiff;
            return Math.abs(now.getJour() - refDate.getJour());
        }

        int monthCount = monthDiff - 1;

        if (isPast) {
            if (now.getJour() > refDate.getJour()) {
                totalMonths = monthCount;
                int daysInTargetMonth = DateTimeUtils.newDateAtMonthEnd(refDate.getAnnee(), refDate.getMois()).getDay();
                return Math.abs(refDate.getJour() - daysInTargetMonth) + now.getJour();
            }

            if (refDate.getJour() == now.getJour()) {
                totalMonths = monthCount + 1;
                return 0;
            }

            totalMonths = monthCount + 1;
            return Math.abs(refDate.getJour() - now.getJour());
        }

        if (now.getJour() < refDate.getJour()) {
            totalMonths = monthCount;
            int daysInCurrentMonth = DateTimeUtils.newDateAtMonthEnd(now.getAnnee(), now.getMois()).getDay();
            return Math.abs(now.getJour() - daysInCurrentMonth) + refDate.getJour();
        }

        if (now.getJour() == refDate.getJour()) {
            totalMonths = monthCount + 1;
            return 0;
        }

        totalMonths = monthCount + 1;
        return Math.abs(refDate.getJour() - now.getJour());
    }

    private final void computeWeekSpan() {
        resetCounters();
        int daySpan = computeMonthSpan();
        if (monthDiff != 0) {
            return;
        }

        weeks = daySpan / 7;
        remainder = daySpan - weeks * 7;
    }

    private final int computeMonthSpan() {
        // The year difference must be read before resetCounters clears the field.
        int count = monthDiff;

        resetCounters();

        if (count == 0) {
            monthDiff = 0;
            return computeDayDiff();
        }

        if (isPast) {
            if ((refDate.getMois() == now.getMois() && refDate.getJour() <= now.getJour())
                    || refDate.getMois() < now.getMois()) {
                monthDiff = count;
                // Example, past case with refDate in month 10 and now in month 3: the else branch
                // lowers the year count by one and, if years remain, sets totalMonths to 12 - 10 +
                // 1 + |1 - 3| = 5.
                totalMonths = Math.abs(refDate.getMois() - now.getMois());
            } else {
                count--;
                monthDiff = count;

                if (monthDiff == 0) {
                    return computeDayDiff();
                }

                int months = 12 - refDate.getMois() + 1;
                totalMonths = months + Math.abs(1 - now.getMois());
            }
        } else if ((refDate.getMois() == now.getMois() && refDate.getJour() >= now.getJour())
                || refDate.getMois() > now.getMois()) {
            monthDiff = count;
            totalMonths = Math.abs(refDate.getMois() - now.getMois());
        } else {
            count--;
            monthDiff = count;

            if (monthDiff == 0) {
                return computeDayDiff();
            }

            // Example, future case with now in month 10 and refDate in month 3: totalMonths
            // becomes 3 + |10 - 12| = 5.
            int months = refDate.getMois();
            totalMonths = months + Math.abs(now.getMois() - 12);
        }

        return 0;
    }

    public final String formatElapsed(String sourceDate) {
        // The same WDDateHeure objects are reused on every call instead of being created again.
        if (refDate == null) {
            refDate = new WDDateHeure(sourceDate);
        } else {
            refDate.setValeur(sourceDate);
        }

        // A value that does not parse as a valid date-time is returned as it was passed in.
        if (!refDate.isValide()) {
            return sourceDate;
        }

        if (now == null) {
            now = new WDDateHeure();
        } else {
            // On later calls the current time is reloaded from the system clock, formatted with
            // formatDateDefault.
            now.setValeur(WDConversions.formatDateDefault(new Date()));
        }

        isPast = now.comparer(refDate) > 0;
        monthDiff = Math.abs(now.getAnnee() - refDate.getAnnee());

        int refDay = refDate.getNumeroJour();
        int currentDay = now.getNumeroJour();
        remainder = Math.abs(refDay - currentDay);

        // The same day number with an input of at most eight characters short-cuts to code 23
        // before any duration is computed.
        if (remainder == 0 && sourceDate.length() <= 8) {
            return getMessage(MSG_ID_23);
        }

        // Example: month 2 of a year against month 11 of the year before gives (2 + 12Y) - (11 +
        // 12Y - 12) = 3 months.
        int refMonthIndex = refDate.getMois() + refDate.getAnnee() * 12;
        int currentMonthIndex = now.getMois() + now.getAnnee() * 12;
        totalMonths = Math.abs(refMonthIndex - currentMonthIndex);

        int refOrdinalDay = refDate.getJourSemaine();
        int currentOrdinalDay = now.getJourSemaine();

        // Weeks are counted between the first days of both weeks.
        int refDayAdjusted = refOrdinalDay == 1 ? refDay : (refDay - refOrdinalDay + 1);
        int currentDayAdjusted = currentOrdinalDay == 1 ? currentDay : (currentDay - currentOrdinalDay + 1);

        // Example: if weekday 1 is the first day, day number 100 on weekday 3 maps to 98. Against
        // 112 on weekday 1, that is 14 days, so 2 weeks.
        weeks = Math.abs(refDayAdjusted - currentDayAdjusted) / 7;
        duration = WDConversions.parseDuration(DateTimeUtils.formatDurationBetween(refDate, now), STRING_TABLE[8]);
        // getDuree is divided by 1000 to give seconds, and the totals cascade by whole division.
        // For example, 7,500,000 gives 7500 seconds, 125 minutes and 2 hours.
        seconds = Math.abs(duration.getDuree()) / 1000;
        minutes = seconds / 60;
        hours = minutes / 60;

        String template = selectMessageId();
        // If no template exists for the chosen code, the input is returned unchanged.
        if (StringUtils.isEmpty(template)) {
            return sourceDate;
        }

        // normalizeTokens may reset and refill the counters, so the argument array has to be built
        // after it.
        String formatted = normalizeTokens(template);

        if (formatted.indexOf(STRING_TABLE[7]) > 0) {
            formatted = StringUtils.replace(formatted, STRING_TABLE[7], bPluriel ? "" : "");
        }

        // The counters are passed in this fixed order: year field, month difference, weeks, days,
        // hours, minutes, seconds.
        String[] args = new String[] {
                String.valueOf(monthDiff),
                String.valueOf(totalMonths),
                String.valueOf(weeks),
                String.valueOf(remainder),
                String.valueOf(hours),
                String.valueOf(minutes),
                String.valueOf(seconds)
        };

        return StringUtils.format(formatted, args);
    }

    // Picks the linguistic option matching the elapsed time and its direction.
    private final String selectMessageId() {
        int index;

        // Tests run from the smallest span upward and the first match wins. A day-number
        // difference of exactly 1 therefore takes this code even when fewer than 24 hours separate
        // the two times.
        if (remainder == 1) {
            index = isPast ? MSG_ID_7 : MSG_ID_15;
        } else if (seconds == 0) {
            // A zero-second span uses one code regardless of direction.
            index = MSG_ID_11;
        } else if (seconds < 60) {
            index = isPast ? MSG_ID_10 : MSG_ID_12;
        } else if (minutes < 60) {
            index = isPast ? MSG_ID_9 : MSG_ID_13;
        } else if (hours < 24) {
            index = isPast ? MSG_ID_8 : MSG_ID_14;
        } else if (remainder > 1 && weeks == 0) {
            index = isPast ? MSG_ID_6 : MSG_ID_16;
        } else if (weeks == 1) {
            index = isPast ? MSG_ID_5 : MSG_ID_17;
        } else if (weeks > 1 && totalMonths == 0) {
            index = isPast ? MSG_ID_4 : MSG_ID_18;
        } else if (totalMonths == 1) {
            index = isPast ? MSG_ID_3 : MSG_ID_19;
        } else if (totalMonths > 1 && monthDiff == 0) {
            index = isPast ? MSG_ID_2 : MSG_ID_20;
        } else if (monthDiff == 1) {
            index = isPast ? MSG_ID_1 : MSG_ID_21;
        } else {
            index = isPast ? MSG_ID_0 : MSG_ID_22;
        }

        return getMessage(index);
    }

    /**
     * Keeps the day count across the reset and takes only the hour part of the duration. For
     * example, 3 days and 5 hours give remainder 3 and hours 5.
     */
    private final void computeHoursOnly() {
        int storedMonths = remainder;
        resetCounters();
        remainder = storedMonths;
        hours = Math.abs(duration.getHeures());
    }

    private final void computeMinutesAndSeconds() {
        resetCounters();
        // Days and hours are folded into minutes, while seconds keep only their part. For example,
        // 1 day, 2 hours and 5 minutes give (24 + 2) * 60 + 5 = 1565 minutes.
        minutes = Math.abs(duration.getMinutes()) + (Math.abs(duration.getJours()) * 24 + Math.abs(duration.getHeures())) * 60;
        seconds = Math.abs(duration.getSecondes());
    }

    /**
     * Reads the day count before the reset clears it, then splits it. For example, 17 gives weeks
     * 2 and remainder 3.
     */
    private final void splitHourRemainder() {
        int value = remainder;
        resetCounters();
        weeks = value / 7;
        remainder = value - weeks * 7;
    }

    /**
     * For example, 1 day, 3 hours and 20 minutes give hours 27 and minutes 20.
     */
    private final void computeHoursSpan() {
        resetCounters();
        int days = Math.abs(duration.getJours());
        hours = Math.abs(duration.getHeures()) + days * 24;
        minutes = Math.abs(duration.getMinutes());
    }

    /**
     * Unlike splitHourRemainder, this takes the day count from computeDayDiff, which also leaves
     * its month count in totalMonths.
     */
    private final void splitDaysIntoWeeks() {
        resetCounters();
        int days = computeDayDiff();
        weeks = days / 7;
        remainder = days - weeks * 7;
    }

    /**
     * Only the seven counters are zeroed; isPast, bPluriel and the date and duration objects keep
     * their values.
     */
    private final void resetCounters() {
        monthDiff = 0;
        totalMonths = 0;
        weeks = 0;
        remainder = 0;
        hours = 0;
        minutes = 0;
        seconds = 0;
    }

    public String getMessage(int code) {
        // Asks the current call context's language for the option with first argument 2 and the
        // given code. Without one, it falls back to Messages with STRING_TABLE[9] followed by the
        // code as key, and no arguments.
        Object opt = WDAppelContexte.getContexte().getLangue().getOptionLinguistique(2, code);
        if (opt == null) {
            return Messages.getMessage(STRING_TABLE[9] + code, new String[0]);
        }
        return opt.toString();
    }

    // Reverses the XOR obfuscation of a string literal.
    private static String decodeChars(char[] data) {
        // Each char is XORed in place with a mask that depends on its position modulo 5. Position
        // 4 keeps the initial 123 because the switch has no default. The result is interned, so
        // equal decoded strings share one instance.
        int limit = data.length;

        for (int i = 0; limit > i; i++) {
            int mask = 123;
            switch (i % 5) {
                case 0:
                    mask = 14;
                    break;

                case 1:
                    mask = 41;
                    break;

                case 2:
                    mask = 103;
                    break;

                case 3:
                    mask = 114;
                    break;
            }

            data[i] = (char) (data[i] ^ mask);
        }

        return new String(data).intern();
    }

    // Single-character literals get an extra XOR pass.
    private static char[] toCharBuffer(String source) {
        // Only a one-character literal gets this XOR with 123, applied before the position-0 mask
        // in decodeChars. Longer or empty literals pass through as their plain char array.
        char[] buffer = source.toCharArray();
        if (buffer.length == 1) {
            int ch = buffer[0];
            buffer[0] = (char) (ch ^ 123);
        }

        return buffer;
    }
}
