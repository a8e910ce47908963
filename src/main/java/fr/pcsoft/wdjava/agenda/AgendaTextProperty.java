/*
 * Holds one TextPair value for a calendar property and moves it between text, calendar parameters
 * and a WDObjet. readFrom and getConverter both use WDICalendar.addressConverter to turn text into
 * a pair. toString joins the two halves back into one string, and applyToObject writes that string
 * to the target's property. paramsFor adds the first half as a parameter before delegating to the
 * parent, and extractGroup pulls a captured group out of unescaped text.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Propriété représentant un couple valeur textuelle + information de groupe
 */
abstract class AgendaTextProperty extends SingleValueProperty<TextPair> {

  /**
   * Both entries are built once when the class loads, by passing each literal through toChars and
   * then decrypt; entry 0 is the regex used by extractGroup and entry 1 is the parameter name used
   * by paramsFor.
   */
  static private final String[] strings = new String[] { decrypt(toChars("")),
      decrypt(toChars(""))
  };

  /**
   * Unescapes the text first, then returns capture group 1 of the first match of strings[0]; when
   * nothing matches, the unescaped text is returned unchanged.
   */
  static protected String extractGroup(String str) {
    String toReturn = WDICalendar.accessUnescapeText(str);

    Pattern pattern = Pattern.compile(strings[0]);
    Matcher matcher = pattern.matcher(toReturn);

    if (matcher.find()) {
      toReturn = matcher.group(1);
    }

    return toReturn;
  }

  @Override
  public ParameterMap paramsFor(CalendarContext context) {
    // The parameter is added only when a pair exists and its first half is non-empty, and addParam
    // runs before the parent's paramsFor is called.
    if (value != null && !StringUtils.isEmpty(value.getFirst())) {
      addParam(strings[1], value.getFirst());
    }
    return super.paramsFor(context);
  }

  @Override
  public boolean isEmpty() {
    // && binds tighter than ||, so the property is empty when there is no pair or when both halves
    // are empty; a pair with only one half set counts as non-empty.
    return value == null || StringUtils.isEmpty(value.getFirst()) && StringUtils.isEmpty(value.getSecond());
  }

  @Override
  public String toString() {
    String toReturn = "";
    if (value != null) {
      String group = value.getFirst();
      String lib = value.getSecond();

      boolean noGroup = StringUtils.isEmpty(group);
      boolean noLib = StringUtils.isEmpty(lib);
      // Both halves present gives first, a tab, then second, e.g. ("A","B") gives "A\tB"; with one
      // half empty only the other is returned, e.g. ("","B") gives "B", and no pair or two empty
      // halves give "".
      if (!noLib && !noGroup) {
        toReturn = group + "\t" + lib;
      } else if (!noLib) {
        toReturn = lib;
      } else if (!noGroup) {
        toReturn = group;
      }
    }
    return toReturn;
  }

  /**
   * The first argument becomes the pair's first half, which toString and paramsFor treat as the
   * group.
   */
  public AgendaTextProperty(String lib, String group) {
    super();
    value = new TextPair(lib, group);
  }

  @Override
  protected void applyToObject(WDObjet target) {
    EWDPropriete prop = getProperty();
    if (prop != null) {
      target.setProp(prop, toString());
    }
  }

  @Override
  public void readFrom(WDObjet src) {
    value = WDICalendar.addressConverter.parse(src.getString());
  }

  @Override
  protected ValueConverter<TextPair> getConverter() {
    return WDICalendar.addressConverter;
  }

  @Override
  protected TextPair createDefault() {
    return null;
  }

  protected AgendaTextProperty() {
    super();
  }

  /**
   * XORs each char in place with one of five key chars chosen by index modulo 5, then returns the
   * interned result; the array passed in is overwritten.
   */
  private static String decrypt(char[] ca) {
    char[] chars = ca;
    int maxC = chars.length;
    for (int i = 0; maxC > i; i++) {
      char c = ca[i];

      char n;
      switch (i % 5) {
        case 0:
          n = '@';
          break;
        case 1:
          n = '7';
          break;
        case 2:
          n = '|';
          break;
        case 3:
          n = '1';
          break;
        default:
          n = '~';
          break;
      }
      ca[i] = (char) (c ^ n);
    }
    return new String(ca).intern();
  }

  /**
   * A one-char input is XORed with the last key char before decrypt processes it; empty or longer
   * inputs are returned unchanged.
   */
  private static char[] toChars(String string) {
    char[] ca = string.toCharArray();
    if (ca.length == 1) {
      ca[0] ^= '~';
    }
    return ca;
  }
}
