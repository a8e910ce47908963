/*
 * Static array helpers: null-safe emptiness checks, identity search, resizing that keeps the
 * array's runtime type, and joining elements into a string.
 */
package fr.pcsoft.wdjava.core.utils;

import java.lang.reflect.Array;

/**
 * Diverses méthodes utiles pour la manipulation de tableaux.
 */
public class ArrayUtils {

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(byte[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Matches by identity, not equals, so a null value finds the first null element; the array
	 * itself must not be null.
	 */
	public static <T> int indexOf(T[] array, T value) {
		int index = 0;
		for (T element : array) {
			// NOTE: comparaison par référence plutôt que Object.equals()
			if (element == value) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public static <T> T[] resize(T[] array, int size, boolean keepLarger) {
		int length = array.length;
		// Example: length 5 and size 3 returns the same array when keepLarger is true, but a new
		// 3-element copy when it is false; size 8 always gives a new array with 5 copied elements
		// and 3 nulls.
		if (length != size && (size >= length || !keepLarger)) {
			T[] resized = (T[]) Array.newInstance(array.getClass().getComponentType(), size);
			System.arraycopy(array, 0, resized, 0, Math.min(length, size));
			return resized;
		}
		return array;
	}

	/**
	 * Null elements appear as "null", and an empty array gives an empty string.
	 */
	public static String join(Object[] array, String separator) {
		StringBuilder builder = new StringBuilder();
		int length = array.length;
		for (int index = 0; index < length; index++) {
			if (index > 0) {
				builder.append(separator);
			}
			builder.append(array[index]);
		}
		return builder.toString();
	}
}
