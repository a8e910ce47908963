/*
 * A code checker that matches a date by month (code characters 0-1), week of month (character 3)
 * and day of week (character 5). Characters 2 and 4 are never read.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDConversions;

final class ThreePartCodeChecker extends CodeChecker
{
	/**
	 * Constructeur
	 */
	ThreePartCodeChecker( String code )
	{
		super( code );
	}

	@Override
	public boolean matches( PackedDate date )
	{
		return date.getMonth() == WDConversions.parseInt( code.substring( 0, 2 ) )
				&& date.getWeekOfMonth() == WDConversions.parseInt( code.substring( 3, 3 + 1 ) )
				&& date.getDayOfWeek() == WDConversions.parseInt( code.substring( 5, 5 + 1 ) );
	}

}
