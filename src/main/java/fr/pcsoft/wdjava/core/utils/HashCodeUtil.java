/*
 * Computes int hash codes for runtime values and primitives, each optionally passed through the
 * private mix step. The WDObjet overload uses the type code to pick the getter, then delegates to
 * the matching primitive or string overload; codes not listed fall back to the object's own
 * hashCode. Strings are first run through StringComparator.normalize when options is positive.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.StringComparator;
import fr.pcsoft.wdjava.core.WDObjet;

import java.math.BigDecimal;

public class HashCodeUtil {

	public final static int hashOf(WDObjet object, int options, boolean scramble, int type) {
		// A null object hashes to 0 whatever the type code, and is never scrambled.
		if (object == null) {
			return 0;
		}
		switch (type) {
			case 1:
				return hashOf(object.getBoolean(), scramble);
			case 8:
				return hashOf(object.getInt(), scramble);
			case 9:
				return hashOf(object.getLong(), scramble);
			case 10:
			case 13:
				return hashOf(object.getBigDecimal(), scramble);
			case 12:
				return hashOf(object.getDouble(), scramble);
			case 16:
			case 19:
			case 21:
			case 22:
			case 23:
			case 28:
				return hashOf(object.getString(), options, scramble);
			case 24:
				return hashOf(object.getDate(), 0, scramble);
			case 25:
				return hashOf(object.getHeure(), 0, scramble);
			case 26:
				return hashOf(object.getDate(), 0, scramble);
			case 27:
				return hashOf(object.getDuree(), scramble);
			default:
				return scramble ? mix(object.hashCode()) : object.hashCode();
		}
	}

	public final static int hashOf(boolean value, boolean scramble) {
		// Same values as Boolean.hashCode, so unscrambled results match the standard hash.
		int hash = value ? 1231 : 1237;
		return scramble ? mix(hash) : hash;
	}

	public final static int hashOf(BigDecimal value, boolean scramble) {
		int hash = value.hashCode();
		return scramble ? mix(hash) : hash;
	}

	public final static int hashOf(double value, boolean scramble) {
		long bits = Double.doubleToLongBits(value);
		// Folds the high 32 bits onto the low ones, as Double.hashCode and Long.hashCode do.
		int hash = (int) (bits ^ (bits >>> 32));
		return scramble ? mix(hash) : hash;
	}

	public final static int hashOf(String text, int options, boolean scramble) {
		// With options 0 or negative the text is hashed as given.
		text = options > 0 ? StringComparator.normalize(text, options, 0) : text;
		int hash = text.hashCode();
		return scramble ? mix(hash) : hash;
	}

	public final static int hashOf(long value, boolean scramble) {
		int hash = (int) (value ^ (value >>> 32));
		return scramble ? mix(hash) : hash;
	}

	public final static int hashOf(int value, boolean scramble) {
		return scramble ? mix(value) : value;
	}

	// Dispersion des bits du code de hachage
	private final static int mix(int hash) {
		// Adds the complement of hash shifted left by 9, then alternates right-shift xors and
		// left-shift adds so high bits affect low ones; overflow wraps silently.
		hash += (hash << 9) ^ 0xFFFFFFFF;
		hash ^= (hash >>> 14);
		hash += (hash << 4);
		hash ^= (hash >>> 10);
		return hash;
	}
}
