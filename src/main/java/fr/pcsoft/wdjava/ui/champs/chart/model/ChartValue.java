/*
 * Holds one chart axis value as display text, a numeric time and a value kind. setValue checks
 * whether a WDObjet is date-like: dates, times, date-times and durations set all three fields from
 * their own formatter and long value, and anything else falls back to setText with the object's
 * string. setText clears the kind and time, so a value read as text never keeps date data. The
 * format and message strings come from a table built once when the class loads.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.DateConstants;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.ui.champs.chart.axis.ValueType;

public final class ChartValue {


    /**
     * Built in the static initializer. Index 0 is the assertion message for an unknown date type,
     * 1 the duration format and 2 the date-time format.
     */
    private static final String[] strings;

    /**
     * Null means a plain text value. Otherwise it names which of the four date/time kinds filled
     * text and time.
     */
    private ValueType kind;
    private String text;
    /**
     * Numeric position of a date/time value, or 0 for plain text. Durations are stored in
     * milliseconds.
     */
    private long time;

    static {
        strings = new String[]{decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray(""))};
    }

    /**
     * Both constructors start as untyped values with time 0. This one leaves text null, which
     * getText reports as an empty string.
     */
    ChartValue() {
        this.kind = null;
        this.time = 0L;
    }

    ChartValue(final String text) {
        this.kind = null;
        this.time = 0L;
        this.text = text;
    }

    public final void setValue(final WDObjet value) {
        // checkType gives null for values that are not date-like, and those fall through to the
        // plain-text path below.
        final DateConstants dateValue = value.checkType(DateConstants.class);
        if (dateValue != null) {
            // Type codes 24 to 27 select date, time, date-time and duration. Each case sets all
            // three fields and returns, which skips the text fallback.
            switch (((WDObjet) dateValue).getTypeVar()) {
                case 24:
                    this.kind = ValueType.DATE;
                    final WDDate wdDate = (WDDate) dateValue;
                    this.text = WDConversions.formatDateReverse(wdDate);
                    this.time = wdDate.toLong();
                    return;
                case 25:
                    this.kind = ValueType.TIME;
                    final WDHeure wdHeure = (WDHeure) dateValue;
                    this.text = WDConversions.formatTimeCompact(wdHeure);
                    this.time = wdHeure.toLong();
                    return;
                case 26:
                    this.kind = ValueType.DATETIME;
                    final WDDateHeure wdDateHeure = (WDDateHeure) dateValue;
                    this.text = DateTimeUtils.formatDateTime(wdDateHeure, ChartValue.strings[2]);
                    this.time = wdDateHeure.toLong();
                    return;
                case 27:
                    this.kind = ValueType.DURATION;
                    final WDDuree wdDuree = (WDDuree) dateValue;
                    this.text = DateTimeUtils.formatDuration(wdDuree, ChartValue.strings[1]);
                    this.time = (long) wdDuree.getValueIn(DateUnit.MILLISECOND);
                    return;
                // An unrecognised date type only raises a debug assertion and leaves the previous
                // kind, text and time unchanged.
                default:
                    DebugAsserts.fail(ChartValue.strings[0]);
                    return;
            }
        }
        this.setText(value.getString());
    }

    /**
     * Resetting time and kind keeps a value that was earlier set from a date from carrying a stale
     * kind.
     */
    public final void setText(final String text) {
        this.text = text;
        this.time = 0L;
        this.kind = null;
    }

    public final String getText() {
        // Null text reads as an empty string, so toString never returns null.
        if (this.text == null) {
            return "";
        }
        return this.text;
    }

    @Override
    public String toString() {
        return this.getText();
    }

    public final long getTime() {
        return this.time;
    }

    public final ValueType getKind() {
        return this.kind;
    }

    // XOR-decodes a string literal with a 5-character repeating key
    private static String decodeChars(final char[] array) {
        for (int i = 0, length = array.length; length > i; ++i) {
            final int keyIndex = i % 5;
            array[i] ^= (char) (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 113 : 28 : 23 : 67 : 114);
        }
        return new String(array).intern();
    }

    /**
     * A one-character input gets an extra XOR here before decodeChars applies its own key. Longer
     * inputs pass through unchanged, and decodeChars then edits this array in place.
     */
    private static char[] toCharArray(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= 113;
        }
        return charArray;
    }


}
