/*
 * Spells a decimal amount out in words, with an optional main unit name and fraction unit name.
 * formatAmount splits the value into a whole part and a two-digit fraction. spellNumber then walks
 * the whole part in three-digit groups from the highest, passing each group and its power-of-ten
 * position to appendGroup. When the current language's internal id is 12, appendGroup uses
 * spellBelowThousand or spellBelowThousandBelgian, chosen by the default Locale; otherwise it uses
 * spellLessThanHundred. All words come from static tables filled at class load through xorDecode,
 * and the spellers index those tables by digit values.
 */
package fr.pcsoft.wdjava.math;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Locale;

public final class NumberToWords {

	private static final String zeroWord;
	private static final String centsSeparator;
	private static final String[] miscWords = new String[7];
	private static final String negativeWord;
	private static final String zeroAltWord;
	private static final String hundredWord;
	private static final String centUnitSingular;
	private static final String hundredSuffix;
	private static final String centsPointWord;
	private static final String negativeAltWord;
	private static final String centUnitPlural;

	static {
		zeroWord = xorDecode(toXorChars(""));
		centsSeparator = xorDecode(toXorChars(""));
		miscWords[0] = xorDecode(toXorChars(""));
		miscWords[1] = xorDecode(toXorChars(""));
		miscWords[2] = xorDecode(toXorChars(""));
		miscWords[3] = xorDecode(toXorChars(""));
		miscWords[4] = xorDecode(toXorChars(""));
		miscWords[5] = xorDecode(toXorChars(""));
		miscWords[6] = xorDecode(toXorChars(""));
		negativeWord = xorDecode(toXorChars(""));
		zeroAltWord = xorDecode(toXorChars(""));
		hundredWord = xorDecode(toXorChars(""));
		centUnitSingular = xorDecode(toXorChars(""));
		hundredSuffix = xorDecode(toXorChars(""));
		centsPointWord = xorDecode(toXorChars(""));
		negativeAltWord = xorDecode(toXorChars(""));
		centUnitPlural = xorDecode(toXorChars(""));
	}

	/**
	 * Indexed by position / 3 - 1, so position 3 maps to index 0 and position 18, the highest a
	 * long reaches, maps to index 5.
	 */
	private static final String[] bigUnitNames = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
	private static final String[] bigUnitNamesAlt = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
	/**
	 * Indexed by digit value minus one for values 1 to 19; both spellers use it for hundreds
	 * digits and for the trailing units, including the 10-19 range.
	 */
	private static final String[] unitWords = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), miscWords[1], xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")) };
	private static final String[] unitWordsAlt = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
	/**
	 * Used only by spellBelowThousandBelgian, indexed by ten - 2 after 7 and 9 are folded to 6 and
	 * 8, giving indexes 0 to 6.
	 */
	private static final String[] teenWords = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
	private static final String[] tensWords = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
	private static final String[] tensWordsAlt = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")) };

	/**
	 * Adds a separator only after existing text, so no part of the result starts with a space.
	 */
	private static void appendSpace(StringBuilder stringbuilder) {
		if (stringbuilder.length() > 0)
			stringbuilder.append(' ');
	}

	/**
	 * Counts decimal digits minus one; for example 12345 gives 4, and any value below 10
	 * (including zero or a negative) gives 0.
	 */
	private static long floorLog10(long value) {
		long count = 0L;
		for (/**/; value >= 10L; count++)
			value /= 10L;
		return count;
	}

	public static final String formatAmount(WDObjet object,
			String unitName, String fractionUnitName) {
		StringBuilder result = new StringBuilder();
		boolean hasUnitName = !(StringUtils.isEmpty(unitName));
		BigDecimal amount = object.getBigDecimal();
		// Rounds the fraction to whole hundredths and drops its sign; for example 12.345 gives
		// 0.345 * 100 + 0.5 = 35.
		int fractionalPart = (int) Math.abs(Math.floor(amount.remainder(BigDecimal.ONE).doubleValue() * 100.0 + 0.5));
		long mainPart = amount.longValue();
		// Rounding can reach 100, as with 2.996 giving 100.1, floored to 100; that carries into
		// the whole part, toward its sign, so -2.996 becomes -3 with no fraction.
		if (fractionalPart == 100) {
			mainPart += amount.signum();
			fractionalPart = 0;
		}
		// The internal language id selects both the word tables and which group spellers run for
		// the rest of the call.
		boolean isFrench = (StringTable.toInternalId(ApplicationManager.getInstance().getCurrentLanguageCode()) == 12);
		// For values such as -0.5 the whole part is 0, and spellNumber(0) carries no sign, so the
		// negative word is added here.
		if (mainPart == 0L && fractionalPart != 0 && amount.signum() < 0)
			result.append(isFrench ? negativeWord : negativeAltWord).append(' ');
		result.append(spellNumber(mainPart, isFrench));
		boolean isPlural = (mainPart >= 2L || mainPart <= -2L);
		if (hasUnitName) {
			appendSpace(result);
			if (isFrench) {
				// A nonzero multiple of one million gets a connector word before the unit, chosen
				// by whether the unit name starts with a vowel.
				boolean isMillion = (mainPart % 1000000L == 0L && mainPart != 0L);
				boolean startsWithVowel = (isVowel(unitName.charAt(0)));
				if (isMillion && startsWithVowel)
					result.append(miscWords[3]);
				else if (isMillion)
					result.append(miscWords[4]);
			}
			result.append(stripMarker(unitName, isPlural));
		}
		if (fractionalPart == 0)
			return result.toString();
		else {
			// With no main unit name, a separator word stands between the whole part and the
			// fraction.
			if (!hasUnitName) {
				appendSpace(result);
				result.append(isFrench ? centsPointWord
						: centsSeparator);
			}
			String fractionWords = spellNumber(fractionalPart, isFrench);
			// An empty spelling of the fraction ends the result after the whole part.
			if (StringUtils.isEmpty(fractionWords))
				return result.toString();
			else {
				// The extra word is added only when a fraction unit name was given, and it comes
				// before the fraction's words.
				if (!(StringUtils.isEmpty(fractionUnitName))) {
					appendSpace(result);
					result.append(isFrench ? centUnitPlural
							: centUnitSingular);
				}
				appendSpace(result);
				result.append(fractionWords);
				// The fraction unit is treated as plural from 2 hundredths upward.
				if (!(StringUtils.isEmpty(fractionUnitName))) {
					appendSpace(result);
					result.append(stripMarker(fractionUnitName,
							fractionalPart >= 2));
				}
				return result.toString();
			}
		}
	}

	/**
	 * Finds the marker text miscWords[6] in a unit name; the prefix is kept, plural text is added
	 * when asked, and the three characters starting at the marker are skipped.
	 */
	private static String stripMarker(String unitName,
			boolean pluralize) {
		int markerStart = unitName.indexOf(miscWords[6]);
		if (markerStart < 0)
			return unitName;
		else {
			StringBuilder result = new StringBuilder(unitName.substring(0,
					markerStart));
			if (pluralize)
				result.append("");
			result.append(unitName.substring(markerStart + 3));
			return result.toString();
		}
	}

	/**
	 * Spells 0 to 999 with the tables used when the default Locale's language matches
	 * miscWords[0].
	 */
	private static String spellBelowThousand(long number, int position) {
		// A lone 1 in the thousands group yields nothing here, because appendGroup writes the
		// thousands word on its own in that case.
		if (position == 3 && number == 1L)
			return "";
		StringBuilder result = new StringBuilder();
		boolean hasTens = true;
		boolean needsPluralMark;
		// A hundreds digit of 1 writes only the hundreds word; other digits put their unit word
		// first and set the plural mark.
		if (number >= 100L) {
			int hundred = (int) number / 100;
			if (hundred != 1) {
				result.append(unitWords[hundred - 1]);
				needsPluralMark = true;
			} else
				needsPluralMark = false;
			appendSpace(result);
			result.append(hundredWord);
			number -= (hundred * 100);
		} else
			needsPluralMark = false;
		if (number >= 20L) {
			int ten = (int) (number / 10L);
			// The plural mark is recomputed here: with tens present it holds only for ten == 8,
			// and any units added later clear it again.
			needsPluralMark = (ten == 8);
			appendSpace(result);
			result.append(tensWords[ten - 2]);
			number -= (ten * 10);
		} else
			hasTens = false;
		// After the tens, a remainder of 1 gets centUnitPlural inserted between spaces; for
		// example 21 is written as the tens word, that word, then the unit word.
		if (number > 0L) {
			if (hasTens) {
				if (number == 1L) {
					result.append(' ');
					result.append(centUnitPlural);
					result.append(' ');
				} else
					result.append("");
			} else
				appendSpace(result);
			result.append(unitWords[(int) (number - 1L)]);
			needsPluralMark = false;
		}
		if (needsPluralMark)
			result.append("");
		return result.toString();
	}

	/**
	 * Spells 0 to 999 with teenWords. The remainder after 70 or 90 can reach 19, and it is spelled
	 * from unitWords.
	 */
	private static String spellBelowThousandBelgian(long number,
			int position) {
		if (position == 3 && number == 1L)
			return "";
		StringBuilder result = new StringBuilder();
		boolean hasTens = true;
		boolean needsPluralMark;
		boolean isNinety;
		if (number >= 100L) {
			int hundred = (int) (number / 100L);
			if (hundred != 1) {
				result.append(unitWords[hundred - 1]);
				needsPluralMark = true;
			} else
				needsPluralMark = false;
			appendSpace(result);
			result.append(hundredWord);
			number -= (hundred * 100);
		} else
			needsPluralMark = false;
		// For example 75 folds ten to 6 and leaves 15, and 91 folds ten to 8 and leaves 11.
		if (number >= 20L) {
			int ten = (int) (number / 10L);
			// 70-79 and 90-99 use the 60 and 80 word followed by 10-19
			if (ten == 8) {
				needsPluralMark = true;
				isNinety = false;
			} else if (ten == 9) {
				needsPluralMark = false;
				ten = 8;
				isNinety = true;
			} else {
				if (ten == 7)
					ten = 6;
				needsPluralMark = false;
				isNinety = false;
			}
			appendSpace(result);
			result.append(teenWords[ten - 2]);
			number -= (ten * 10);
		} else {
			hasTens = false;
			isNinety = false;
		}
		if (number > 0L) {
			if (hasTens) {
				// The miscWords[5] connector goes before units of 1 or 11, but not in the
				// nineties, so 71 gets it and 91 does not.
				if ((number == 1L || number == 11L) && !isNinety)
					result.append(miscWords[5]);
				else
					result.append("");
			} else
				appendSpace(result);
			result.append(unitWords[(int) (number - 1L)]);
			needsPluralMark = false;
		}
		if (needsPluralMark)
			result.append("");
		return result.toString();
	}

	/**
	 * Appends one nonzero three-digit group and its scale word; groups equal to 0 add nothing at
	 * all.
	 */
	private static void appendGroup(StringBuilder result, long number,
			int position, boolean isFrench) {
		if (number == 0L)
			return;
		if (isFrench && number == 1L && position == 3) {
			appendSpace(result);
			result.append(bigUnitNames[0]);
		} else {
			boolean isStart = false;
			String groupWords;
			if (isFrench) {
				// The default Locale, not the application language, picks between the two group
				// spellers.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase(miscWords[0]))
					groupWords = spellBelowThousand(number, position);
				else
					groupWords = spellBelowThousandBelgian(number, position);
			} else {
				// isStart is true when nothing but a negative word precedes this group;
				// spellLessThanHundred uses it to leave out the connector word.
				isStart = (result.length() == 0 || result.toString().equals(
						negativeAltWord)
						|| result.toString().equals(negativeWord));
				groupWords = spellLessThanHundred(number, position, isStart);
			}
			if (isFrench) {
				appendSpace(result);
				result.append(groupWords);
				if (position == 3 && result.toString().endsWith("")
						&& !(result.toString().endsWith(miscWords[1])))
					result.deleteCharAt(result.length() - 1);
				// Groups at positions 3 and above are followed by bigUnitNames; the plural branch
				// only runs for groups above 1 at positions beyond 3.
				if (position >= 3) {
					appendSpace(result);
					result.append(bigUnitNames[position / 3 - 1]);
					if (number > 1L)
						if (position > 3)
							result.append("");
				}
			} else {
				appendSpace(result);
				result.append(groupWords);
				// The units group (position 0) has no scale word; higher groups take
				// bigUnitNamesAlt[position / 3 - 1].
				if (position > 0) {
					appendSpace(result);
					result.append(bigUnitNamesAlt[position / 3 - 1]);
				}
			}
		}
	}

	/**
	 * Despite its name this also handles hundreds, spelling 0 to 999 with the alternate tables.
	 */
	private static String spellLessThanHundred(long number, int position,
			boolean isStart) {
		StringBuilder result = new StringBuilder();
		if (number >= 100L) {
			int hundred = (int) number / 100;
			result.append(unitWordsAlt[hundred - 1]);
			result.append(" ");
			result.append(hundredSuffix);
			number -= (hundred * 100);
		}
		// miscWords[2] goes only into the last group and only after earlier text; for example 1005
		// gets it before the five, while 5 alone does not.
		if ((result.length() > 0 || !isStart) && number > 0L && position == 0)
			result.append(miscWords[2]);
		boolean hasTens;
		if (number >= 20L) {
			int ten = (int) (number / 10L);
			result.append(" ");
			result.append(tensWordsAlt[ten - 2]);
			number -= (ten * 10);
			hasTens = true;
		} else
			hasTens = false;
		if (number > 0L) {
			if (hasTens)
				result.append("");
			else
				result.append(" ");
			result.append(unitWordsAlt[(int) (number - 1L)]);
		}
		return result.toString();
	}

	/**
	 * Zero returns the zero word at once; the loop below never writes it.
	 */
	private static String spellNumber(long number, boolean isFrench) {
		if (number == 0L)
			return isFrench ? zeroWord : zeroAltWord;
		StringBuilder result = new StringBuilder();
		if (number < 0L) {
			result.append(isFrench ? negativeWord
					: negativeAltWord);
			number *= -1;
		}
		// Rounds the digit count down to a multiple of 3; for example 12345 gives position 3 and
		// highPower 1000, so the groups are 12 and then 345.
		int position = (int) ((floorLog10(number) / 3L) * 3L);
		long highPower = 1L;
		for (int i = 0; i < position; i++)
			highPower *= 10L;
		// The loop stops once the units group is written or nothing remains, so trailing zero
		// groups are skipped, as in 5000000.
		while (true) {
			long group = number / highPower;
			appendGroup(result, group, position, isFrench);
			number -= (group * highPower);
			position -= 3;
			highPower /= 1000L;
			if (position < 0)
				break;
			if (number == 0L)
				break;
		}
		return result.toString();
	}

	private static boolean isVowel(char c) {
		return (c == 'a' || c == 'A' || c == 'e' || c == 'E' || c == 'i'
				|| c == 'I' || c == 'o' || c == 'O' || c == 'u' || c == 'U');
	}

	/**
	 * Rebuilds each stored word by XORing every char with a key that cycles every five indexes,
	 * then interns the result.
	 */
	private static String xorDecode(char value[]) {
		int len = value.length;
		int k = 0;
		while (len > k) {
			int mod = k % 5;
			value[k] ^= (mod == 0 ? 92 : mod == 1 ? 87 : mod == 2 ? 52 : mod == 3 ? 109 : 77);
			k++;
		}
		return new String(value).intern();
	}

	/**
	 * Single-char inputs are flipped with 0x4D before xorDecode applies its own key.
	 */
	private static char[] toXorChars(String value) {
		char[] result = value.toCharArray();
		if (result.length == 1)
			result[0] ^= 0x4D;
		return result;
	}
}
