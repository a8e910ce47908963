/*
 * Checks whether a PackedDate falls on the day encoded in a code string, read as four year digits,
 * then two month digits, then two day digits.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDConversions;

final class CodeMatcher extends CodeChecker {

    CodeMatcher(String code) {
        super(code);
    }

    /**
     * The code must be at least eight characters long, or substring throws
     * StringIndexOutOfBoundsException.
     */
    @Override
    public boolean matches(PackedDate pDate) {
        // yyyyMMdd
        return pDate.getYear() == WDConversions.parseInt(this.code.substring(0, 4))
                && pDate.getMonth() == WDConversions.parseInt(this.code.substring(4, 6))
                && pDate.getDay() == WDConversions.parseInt(this.code.substring(6, 8));
    }
}
