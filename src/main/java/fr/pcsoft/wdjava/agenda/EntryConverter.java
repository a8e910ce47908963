/*
 * Converts recurrence-rule text into a Recurrence and back. parse splits the input on ';' into
 * NAME=value parts, then upper-cases and unescapes each name. It splits each value on ',' and
 * gathers the pieces in a MultiMap keyed by name. Single-valued keys are read through getValue
 * with a converter for their type, list keys through getValues as integers, and one key holds
 * exclusions matched against a pattern. Everything is fed into a RecurrenceBuilder whose build()
 * is returned, while format just uses the Recurrence's own toString.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.utils.MultiMap;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe en charge de parser les informations de récurrence
 *
 */
final class EntryConverter implements ValueConverter<Recurrence> {

  /**
   * Built once when the class loads, through toChars and decrypt; each index used in parse ties an
   * entry to one builder call or to the exclusion pattern, so reordering the array changes which
   * rule part feeds which field.
   */
  static private final String[]              strings = new String[] { decrypt(toChars("")),

      decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
      decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
      decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
      decrypt(toChars("")), decrypt(toChars("")),
      decrypt(toChars("")), decrypt(toChars(""))
  };

  @Override
  public Recurrence parse(String in) {
    MultiMap<String, String> params = new MultiMap<String, String>();
    List<String> parts = WDICalendar.accessSplitParts(in, ';', new RulePartConverter(this));
    for (String str : parts) {
      int eq = str.indexOf('=');
      // eq > 0 skips parts with no '=' and parts that begin with '=', since neither has a name.
      if (eq > 0) {
        String key = WDICalendar.accessUnescapeText(str.substring(0, eq).toUpperCase());
        List<String> vals = WDICalendar.accessSplitParts(str.substring(eq + 1), ',', WDICalendar.stringConverter);
        params.putAll(key, vals);
      }
    }

    RecurrenceBuilder recurrence = new RecurrenceBuilder();
    // Only the first value of each of these keys is parsed and any extra values are ignored; a
    // missing key passes null to the setter.
    recurrence.setFrequency(this.<Frequency> getValue(params, strings[5], new FrequencyConverter(this)));
    recurrence.setRule(this.<DateTimeValue> getValue(params, strings[7], WDICalendar.dateTimeConverter));
    recurrence.setInterval(this.<Integer> getValue(params, strings[9], WDICalendar.integerConverter));
    recurrence.setCount(this.<Integer> getValue(params, strings[11], WDICalendar.integerConverter));

    // Each list key gives null when absent, otherwise every value parsed as an integer, in the
    // order the map returns them.
    recurrence.addByHour(getValues(params, strings[2]));
    recurrence.addBySecond(getValues(params, strings[10]));
    recurrence.addByMonth(getValues(params, strings[6]));
    recurrence.addByYearDay(getValues(params, strings[12]));
    recurrence.addByDay(getValues(params, strings[13]));
    recurrence.addByWeekNo(getValues(params, strings[4]));
    recurrence.addByMinute(getValues(params, strings[1]));
    recurrence.addBySetPos(getValues(params, strings[8]));

    Pattern exclPattern = Pattern.compile(strings[3]);

    // Each exclusion value is matched with strings[3], and a value with no match is dropped. Group
    // 2 must be a known RuleItem abbreviation, otherwise the value is also dropped. Group 1, when
    // present, becomes the occurrence number through Integer.valueOf, which throws
    // NumberFormatException on non-numeric text; when absent, null is passed.
    List<String> exclusions = params.get(strings[0]);
    if (exclusions != null) {
      for (String exclusion : exclusions) {
        Matcher matcher = exclPattern.matcher(exclusion);
        if (matcher.find()) {
          RuleItem rule = RuleItem.valueOfAbbr(matcher.group(2));
          if (rule != null) {
            String occurence = matcher.group(1);
            recurrence.addExclusion(occurence == null ? null : Integer.valueOf(occurence), rule);
          }
        }
      }
    }
    return recurrence.build();
  }

  @Override
  public String format(Recurrence recurrence) {
    return recurrence.toString();
  }

  /**
   * Returns null when the key is absent or has no values; otherwise it parses only the first value
   * with the given converter.
   */
  private <T> T getValue(MultiMap<String, String> values, String key, ValueConverter<T> converter) {
    T toReturn = null;
    List<String> value = values.get(key);
    if (value != null && !value.isEmpty()) {
      toReturn = converter.parse(value.get(0));
    }
    return toReturn;
  }

  /**
   * An absent key gives null, while a present key gives a new list, possibly empty, with each
   * string parsed by integerConverter.
   */
  private List<Integer> getValues(MultiMap<String, String> values, String key) {
    List<Integer> toReturn = null;
    if (values.containsKey(key)) {
      toReturn = new LinkedList<Integer>();
      for (String str : values.get(key)) {
        toReturn.add(WDICalendar.integerConverter.parse(str));
      }
    }
    return toReturn;
  }

  EntryConverter() {
    super();
  }

  /**
   * Same in-place XOR by index modulo 5 as the other copies of this method, but with this class's
   * own five key chars; the interned string is returned.
   */
  private static String decrypt(char[] ca) {
    char[] chars = ca;
    int maxC = chars.length;
    for (int i = 0; maxC > i; i++) {
      char c = ca[i];

      char n;
      switch (i % 5) {
        case 0:
          n = 'Q';
          break;
        case 1:
          n = 't';
          break;
        case 2:
          n = 'S';
          break;
        case 3:
          n = 'e';
          break;
        default:
          n = '\034';
          break;
      }
      ca[i] = (char) (c ^ n);
    }
    return new String(ca).intern();
  }

  /**
   * A one-char input is XORed with the last key char before decrypt runs; other lengths pass
   * through unchanged.
   */
  private static char[] toChars(String string) {
    char[] ca = string.toCharArray();
    if (ca.length == 1) {
      ca[0] ^= '\034';
    }
    return ca;
  }
}
