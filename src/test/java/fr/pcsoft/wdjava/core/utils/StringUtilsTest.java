/*
 * Checks StringUtils formatting, splitting, replacing, padding and name comparison as plain JUnit,
 * with no app or Robolectric needed.
 */
package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StringUtilsTest {

	/** Masks with %n, literal splitting (an empty — hidden — separator keeps the string whole), replacements, padding. */
	@Test
	public void constructionDecoupageRemplacement() {
		// %1 and %2 take the arguments in order; %3 has no argument and stays as written.
		assertEquals("b-a-%3", StringUtils.format("%2-%1-%3", "a", "b"));
		// Consecutive separators give an empty piece, and only ";" splits, so "b.c" stays whole.
		assertArrayEquals(new String[] {"a", "", "b.c"}, StringUtils.split("a;;b.c", ";"));
		assertArrayEquals(new String[] {"a;b"}, StringUtils.split("a;b", ""));
		assertEquals("a;b", StringUtils.replace("a;b", "", "!"));
		// Each character of "abc" maps to the character at the same position in "xy"; c has none
		// and is removed, so a-bac becomes x-yx.
		assertEquals("x-yx", StringUtils.replaceChars("a-bac", "abc", "xy"));
		assertEquals("ab  ", StringUtils.pad("ab", 4, ""));
		// A string longer than the target length is cut down to it, and the fill string is unused.
		assertEquals("ab", StringUtils.pad("abcd", 2, "*"));
	}

	/** WL names compare without case and accents (options 20); plain comparison keeps both. */
	@Test
	public void comparaisonDesNoms() {
		// Options 20 ignore case and accents; with 0 both count.
		assertEquals(0, StringUtils.compare("Élève", "ELEVE", 20));
		assertNotEquals(0, StringUtils.compare("Élève", "ELEVE", 0));
		// Options 21 also strip the surrounding spaces and give the name upper-cased without
		// accents.
		assertEquals("ELEVE", StringUtils.normalize(" élève ", 21, 0));
		// Option 4 matches without case, so "JOUR" is found and replaced.
		assertEquals("Date du jour", StringUtils.replaceWithOptions("Date du JOUR", "jour", "jour", 4));
	}
}
