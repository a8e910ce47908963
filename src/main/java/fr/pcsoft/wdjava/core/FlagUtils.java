/*
 * Sets, clears or tests flags in an int mask; hasFlag requires all the flag's bits.
 */
package fr.pcsoft.wdjava.core;

public class FlagUtils
{
	public static int setFlag(int mask, int flag, boolean state)
	{
		int processLogic = state ? mask|flag : mask & (~flag );
		return processLogic;
	}

	public static boolean hasFlag(int mask, int flag)
	{
		return (mask & flag)==flag;
	}
}
