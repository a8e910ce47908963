/*
 * A code checker that matches when the date's month equals the parsed code characters 0-1 and its
 * day equals characters 2-3. Example: code 1225 means month 12, day 25.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDConversions;

final class TwoPartCodeChecker extends CodeChecker
{
	@Override
	public boolean matches( PackedDate date )
	{
		return date.getMonth() == WDConversions.parseInt( code.substring( 0, 2 ) )
				&& date.getDay() == WDConversions.parseInt( code.substring( 2, 2 + 2 ) );
	}

	/**
	 * Constructeur
	 */
	TwoPartCodeChecker( String code )
	{
		super( code );
	}

}
