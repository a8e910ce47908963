/*
 * Static helpers that turn a FetchStatus description into SQLite SQL: double-quoted identifiers, a
 * CREATE TABLE statement built column by column, a type affinity per type code, and LIMIT/OFFSET
 * paging. Virtual columns are skipped both in the column list and in the DDL, so they never reach
 * the table. convertValue restores booleans that SQLite hands back as numbers.
 */
package fr.pcsoft.wdjava.database.hf.sqlite;

import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;

import java.util.ArrayList;

/**
 * SQL commun aux accès SQLite (base Android et pilote JDBC) : noms entre guillemets, types SQLite, limite par
 * LIMIT/OFFSET.
 */
public final class BaseSqlDialect
{
	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private BaseSqlDialect()
	{
	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it, e.g. a"b becomes "a""b", so
	 * the name cannot end the identifier early.
	 */
	public static String quoteName(String nom)
	{
		return "\"" + nom.replace("\"", "\"\"") + "\"";
	}

	public static String[] getColumnNames(FetchStatus table)
	{
		ArrayList<String> noms = new ArrayList<String>();
		// LinkedHashMap values come back in insertion order, which is also the order of column
		// indexes, so these names line up with the columns of buildDdl.
		for (ColumnInfo rubrique : table.getColumns().values())
		{
			if (!rubrique.isVirtual())
			{
				noms.add(quoteName(rubrique.getName()));
			}
		}
		return noms.toArray(new String[0]);
	}

	/**
	 * @return le type SQLite d'une rubrique (affinité de type).
	 */
	private static String getType(ColumnInfo rubrique)
	{
		// The split follows ColumnInfo.toNativeValue: codes 28 and 30 are written as binary data
		// there, 6 and 7 as double, 17 and 41 as BigDecimal. Any other numeric code gives INTEGER
		// and every non-numeric code gives TEXT.
		if (rubrique.getType() == 28 || rubrique.getType() == 30)
		{
			return "BLOB";
		}
		if (rubrique.getType() == 6 || rubrique.getType() == 7)
		{
			return "REAL";
		}
		if (rubrique.isNumeric())
		{
			return rubrique.getType() == 17 || rubrique.getType() == 41 ? "NUMERIC" : "INTEGER";
		}
		return "TEXT";
	}

	public static String buildColumnDefinition(FetchStatus table, ColumnInfo rubrique)
	{
		StringBuilder sb = new StringBuilder(quoteName(rubrique.getName())).append(' ').append(getType(rubrique));
		// Code 100 is numeric and not 17 or 41, so it is typed INTEGER, the only type SQLite
		// accepts with AUTOINCREMENT on a primary key; such a column never also gets UNIQUE.
		if (rubrique.isAutoIdentifier())
		{
			sb.append(" PRIMARY KEY AUTOINCREMENT");
		}
		else if (rubrique.isUniqueKey())
		{
			sb.append(" UNIQUE");
		}
		if (rubrique.isNotNull())
		{
			sb.append(" NOT NULL");
		}
		return sb.toString();
	}

	public static String getColumnSpec(FetchStatus table, ColumnInfo rubrique)
	{
		return buildColumnDefinition(table, rubrique);
	}

	/**
	 * @return l'instruction qui crée la table de <code>table</code>.
	 */
	public static String[] buildDdl(FetchStatus table)
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quoteName(table.getNomSQL())).append(" (");
		// n counts the definitions already written so a comma goes only between two of them.
		int n = 0;
		for (ColumnInfo rubrique : table.getColumns().values())
		{
			if (!rubrique.isVirtual())
			{
				sql.append(n++ > 0 ? ", " : "").append(buildColumnDefinition(table, rubrique));
			}
		}
		return new String[] { sql.append(')').toString() };
	}

	/**
	 * @return une valeur lue dans SQLite, dans le type attendu par la rubrique (SQLite ne garde pas les booléens).
	 */
	public static Object convertValue(Object valeur, int type)
	{
		// Only type code 1 is converted: a Number 0 gives false, 1 or 5 gives true. Any other type
		// or value passes through unchanged.
		if (type == 1 && valeur instanceof Number)
		{
			return ((Number) valeur).intValue() != 0;
		}
		return valeur;
	}

	public static String buildUrl(String host, String base, String user, String pass, int port)
	{
		return host;
	}

	/**
	 * @return la requête <code>query</code> limitée à <code>maxrow</code> lignes à partir de la ligne
	 *         <code>start</code>.
	 */
	public static String buildLimitedQuery(String host, String base, String user, String pass, long start, long maxrow, String query, boolean includes)
	{
		// Example: query "SELECT * FROM t", start 20, maxrow 10 gives "SELECT * FROM t LIMIT 10
		// OFFSET 20"; only start, maxrow and query enter the result.
		return query + " LIMIT " + maxrow + " OFFSET " + start;
	}

	public static String buildRange(String table, String left, String op, String right, long start, long maxrow, String query, boolean includes)
	{
		return buildLimitedQuery(table, left, op, right, start, maxrow, query, includes);
	}

	public static String buildFragment(String table, String left, String op, String right, int refStart)
	{
		// Joins the three parts with single spaces, e.g. a, = and ? give "a = ?".
		return left + " " + op + " " + right;
	}
}
