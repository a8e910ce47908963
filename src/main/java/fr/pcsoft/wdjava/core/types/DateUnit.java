/*
 * Six units ordered from largest to smallest, so ordinal order follows decreasing size.
 */
package fr.pcsoft.wdjava.core.types;

/**
 * Unités dans lesquelles une durée se lit.
 */
public enum DateUnit
{
	DAY,
	HOUR,
	MINUTE,
	SECOND,
	CENTISECOND,
	MILLISECOND
}
