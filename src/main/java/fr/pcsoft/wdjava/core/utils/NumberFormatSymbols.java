/*
 * Reads the default locale's grouping and decimal separators once, at class load, into public
 * static fields. A non-breaking-space grouping separator is stored as a plain space.
 */
package fr.pcsoft.wdjava.core.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class NumberFormatSymbols
{
    public static char groupingSeparator;
    public static char decimalSeparator;

    private static void initSeparators()
    {
      DecimalFormat decimalFormat = new DecimalFormat();
      DecimalFormatSymbols decimalSymbol = decimalFormat.getDecimalFormatSymbols();

      groupingSeparator = decimalSymbol.getGroupingSeparator();
      if (groupingSeparator == '\u00A0')
        groupingSeparator = ' ';
      decimalSeparator = decimalSymbol.getDecimalSeparator();
    }
    
    static
    {
      initSeparators();
    }
}
