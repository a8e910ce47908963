/*
 * Compares numbers of mixed int, long and double types with an absolute tolerance of 0.000001:
 * 1.0000005 equals 1 but 1.000002 does not. Since the tolerance is not relative, large values must
 * match almost exactly.
 */
package fr.pcsoft.wdjava.core.utils;

public class NumericEquality {

	private static double EPSILON = 0.000001d;

	public static boolean approxEquals(double value, long other) {
		return Math.abs(value - other) < EPSILON;
	}

	public static boolean approxEquals(int value, double other) {
		return Math.abs(value - other) < EPSILON;
	}

	public static boolean approxEquals(double value, int other) {
		return Math.abs(value - other) < EPSILON;
	}

	public static boolean approxEquals(long value, double other) {
		return Math.abs(value - other) < EPSILON;
	}

	public static boolean approxEquals(double value, double other) {
		return Math.abs(value - other) < EPSILON;
	}

}
