/*
 * Keeps a static, insertion-ordered set of holiday code checkers and tests dates against them.
 * registerHoliday picks a checker type from the code's length, matchesAny asks each checker in
 * turn, and isDateMatching is the guarded entry point that reports an error when nothing has been
 * registered. populateCache fills cachedDates with month/day pairs derived from the Easter date of
 * one year. The checkers read that shared array, and it is rebuilt only when the requested year
 * changes.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class HolidayRegistry {
    private static final int KIND_MOVABLE_EARLY = 1;
    private static final int KIND_OFFSET = 2;
    private static final int KIND_FIXED = 3;
    private static final int KIND_MOVABLE_LATE = 4;
    private static final int KIND_DAY = 0;
    /**
     * By use below: index 0 is the joinEntries separator, 1 to 5 are the recognised two-char
     * codes, 6 is the regex that six-char codes must match, and 7 is the error message key.
     */
    private static final String[] strings=new String[]{decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars("")),decodeChars(toXorChars(""))};
    /**
     * LinkedHashSet, so iteration and joinEntries follow registration order; it stays null until
     * the first registerHoliday call.
     */
    private static HashSet<CodeChecker> entries=null;
    /**
     * -1 means no year is cached yet.
     */
    private static short cachedYear=(short)-1;
    /**
     * Rows are indexed by the KIND_* constants, and each row holds {month counted from 1, day of
     * month}.
     */
    static short[][] cachedDates=null;

    public static synchronized boolean matchesAny(PackedDate date) {
        if(entries!=null) {
            for(CodeChecker entry:entries){
                if(entry.matches(date)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Not synchronized itself; it returns at once when year is already cached, so repeated calls
     * for one year cost nothing.
     */
    static final void populateCache(int year) {
        // on ne traite que si cette année n'est pas en cache 
        if(year==cachedYear) {
            return;
        }
        short[] easterDate=DateTimeUtils.computeEasterDate(year);
        if(easterDate!=null) {
            // géneration en cache
            if(cachedDates==null) {
                cachedDates=new short[5][2];
            }
            // easterDate[1] is a month counted from 1, as the decrement before Calendar.set shows,
            // and easterDate[2] is the day.
            cachedDates[KIND_DAY][0]=easterDate[1];
            cachedDates[KIND_DAY][1]=easterDate[2];
            // re positionné à la date de pâque et on soustraire deux jours
            GregorianCalendar c=WDConversions.getCalendar();
            // on recherche la date de pâques
            c.set(year,DateTimeUtils.decrement(easterDate[1]),easterDate[2]);
            // The offsets below add up on the same calendar. For Easter on 31 March 2024: -2 gives
            // 29 March (KIND_MOVABLE_LATE), +3 gives 1 April (KIND_OFFSET, Easter+1), +38 gives 9
            // May (KIND_MOVABLE_EARLY, Easter+39) and +11 gives 20 May (KIND_FIXED, Easter+50).
            c.add(Calendar.DAY_OF_YEAR,-2);
            cachedDates[KIND_MOVABLE_LATE][0]=(short)DateTimeUtils.increment(c.get(Calendar.MONTH));
            cachedDates[KIND_MOVABLE_LATE][1]=(short)c.get(Calendar.DAY_OF_MONTH);
            // +3 jours
            c.add(Calendar.DAY_OF_YEAR,3);
            cachedDates[KIND_OFFSET][0]=(short)DateTimeUtils.increment(c.get(Calendar.MONTH));
            cachedDates[KIND_OFFSET][1]=(short)c.get(Calendar.DAY_OF_MONTH);
            // + 39
            c.add(Calendar.DAY_OF_YEAR,38);
            cachedDates[KIND_MOVABLE_EARLY][0]=(short)DateTimeUtils.increment(c.get(Calendar.MONTH));
            cachedDates[KIND_MOVABLE_EARLY][1]=(short)c.get(Calendar.DAY_OF_MONTH);
            // + 50
            c.add(Calendar.DAY_OF_YEAR,11);
            cachedDates[KIND_FIXED][0]=(short)DateTimeUtils.increment(c.get(Calendar.MONTH));
            cachedDates[KIND_FIXED][1]=(short)c.get(Calendar.DAY_OF_MONTH);
            // modifier l'année en cache
            cachedYear=(short)year;
        } else {
            // par précaution on force à nulle
            cachedDates=null;
        }
    }

    /**
     * Codes of any length other than 2, 4, 6 or 8 are ignored without error, as are two-char codes
     * outside strings[1..5] and six-char codes that don't match strings[6].
     */
    public static final synchronized void registerHoliday(String code) {
        if(entries==null) {
            entries=new LinkedHashSet<>();
        }
        switch(code.length()){
            case 2:
                int kindOfHoliday;
                if(code.equals(strings[3])) {
                    kindOfHoliday=KIND_DAY;
                } else if(code.equals(strings[4])) {
                    kindOfHoliday=KIND_OFFSET;
                } else if(code.equals(strings[5])) {
                    kindOfHoliday=KIND_MOVABLE_EARLY;
                } else if(code.equals(strings[1])) {
                    kindOfHoliday=KIND_FIXED;
                } else if(code.equals(strings[2])) {
                    kindOfHoliday=KIND_MOVABLE_LATE;
                } else {
                    kindOfHoliday=-1;
                }
                if(kindOfHoliday>=0) {
                    entries.add(new HolidayMatcher(code,kindOfHoliday));
                }
            break;
            case 4:
                entries.add(new TwoPartCodeChecker(code));
            break;
            case 6:
                if(code.matches(strings[6])) {
                    entries.add(new ThreePartCodeChecker(code));
                }
            break;
            case 8:
                entries.add(new CodeMatcher(code));
            break;
        }
    }

    public static synchronized void clearHolidays() {
        if(entries!=null) {
            entries.clear();
        }
    }

    /**
     * Joins the codes with strings[0] in registration order, so "a" then "b" gives "a", separator,
     * "b".
     */
    public static final String joinEntries() {
        StringBuilder sb = new StringBuilder();
        for(CodeChecker entry:entries) {
            if(sb.length()>0) {
                sb.append(strings[0]);
            }
            sb.append(entry.code);
        }
        return sb.toString();
    }

    /**
     * With nothing registered it returns false and reports an error only when pIsValid is true,
     * and an invalid date is never a match.
     */
    public static boolean isDateMatching(WDDate pDate,boolean pIsValid) {
        if(entries==null) {
            if(pIsValid) {
                WDErreurManager.reportError(Messages.getMessage(strings[7]));
            }
            return false;
        }
        if(!pDate.isValid()){
            return false;
        }
        return matchesAny(new PackedDate(pDate));
    }

    private static String decodeChars(char[] pData) {
        int i=0;
        for(int ln=pData.length;ln>i;i++) {
            char c=pData[i];
            int m = i%5;
            // Each char is XORed in place with one of five keys cycling by index mod 5, and the
            // result is interned.
            char v = (char)(c^(m==0?0x21:(m==1?0x63:(m==2?0x51:(m==3?0x7a:0x40)))));
            pData[i]=v;
        }
        return new String(pData).intern();
    }

    private static char[] toXorChars(String pTxt) {
        char[] r = pTxt.toCharArray();
        if(r.length == 1) {
            r[0]=(char)(r[0]^0x40);
        }
        return r;
    }

}
