/*
 * Builds the limit clause of a query for a SQL dialect by overriding
 * RequeteSqlGenerator.buildLimit: type 1 yields a prefix from a static table followed by the
 * record count, types 3 and 4 raise WDInvalidSQLException, and every other type falls back to the
 * parent. The static table is filled once, at class load, by passing each literal through
 * prepareChars and then decodeChars.
 */
package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.SqlDialect;

public class LimitRequeteBuilder extends RequeteSqlGenerator
{
	private static final String[]	limitStrings;

	@Override
	public String buildLimit(WDDescRequeteWDR.Limit limit) throws WDInvalidSQLException
	{
		String sLimitSql = null;
		switch (limit.getType())
		{
			case 1 :
			{
				setCurrentClause(limit);
				final WDDescRequeteWDR.Parametre p = limit.getParamNbEnregs();
				String nbEnregs = "";
				if (p != null)
				{
					// The parameter is rendered by this generator; an empty rendering makes
					// buildLimit return null instead of a clause.
					nbEnregs = p.getCodeSQL(this);
					// Pour indiquer que la limite ne doit pas etre exprimée
					if (StringUtils.isEmpty(nbEnregs))
						return null;
				}
				else
					nbEnregs += limit.getNbEnregs();

				// The count text goes through parseLong before being appended, so a plain count of
				// 10 gives the prefix followed by 10.
				sLimitSql = limitStrings[1] + WDConversions.parseLong(nbEnregs);
			}
			break;
			case 3 :
			case 4 :
				throw new WDInvalidSQLException(limitStrings[0]);
			default :
				sLimitSql = super.buildLimit(limit);
		}

		return sLimitSql;
	}

	public LimitRequeteBuilder(SqlDialect dialect)
	{
		super(dialect);
	}

	static
	{
		limitStrings = new String[] { 
				decodeChars(prepareChars("")), 
				decodeChars(prepareChars("")) 
			};
	}

	// Masque XOR cyclique sur 5 caractères
	private static String decodeChars(char[] c)
	{
		// Each char is XORed in place with a mask picked by index mod 5, for example index 6 gives
		// 6 % 5 = 1 and mask 0x78; the default branch is never reached, because i % 5 stays within
		// 0 to 4.
		for (int i = 0, imax = c.length; i < imax; i++)
		{
			final int mask;
			switch (i % 5)
			{
				case 0 :
					mask = 0x11;
					break;
				case 1 :
					mask = 0x78;
					break;
				case 2 :
					mask = 0x73;
					break;
				case 3 :
					mask = 0x6F;
					break;
				case 4 :
					mask = 0x09;
					break;
				default :
					mask = 0x09;
					break;
			}
			c[i] = (char) (c[i] ^ mask);
		}
		return new String(c).intern();
	}

	private static char[] prepareChars(String str)
	{
		char[] c = str.toCharArray();
		// A one-char input gets an extra XOR with 9 before decodeChars runs.
		if (c.length == 1)
			c[0] = (char) (c[0] ^ 9);
		return c;
	}

}
