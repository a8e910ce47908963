/*
 * Runs SQL over JDBC for a database dialect: it opens and closes one Connection, executes
 * statements either prepared with bound values or plain with the result kept, and reads kept
 * results into rows. A plain statement's Statement and ResultSet stay in fields between enableFlag
 * and the reading methods (execute, subArray, lookupCode, readLong), which close them when done,
 * so a kept result is read once. Errors go both to errorCode and errorMessage and to the inherited
 * position and lastError fields. Subclasses override the hooks (driver name, URL, quoting, type
 * names, value conversion, limited queries) for each database.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteSqlGenerator;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hyperfile.RowCursor;
import fr.pcsoft.wdjava.database.hyperfile.SqlDialect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * Dialecte SQL d'une base accédée par JDBC : la connexion, l'exécution des instructions (valeurs en paramètres) et
 * la lecture des résultats ; les dialectes de chaque base (MySQL/MariaDB...) en précisent l'URL, les types et le SQL.
 */
public abstract class AbstractDatabase extends SqlDialect
{
	/** Connexion JDBC ouverte, ou <code>null</code>. */
	protected Connection connection = null;
	/** Code et message de la dernière erreur de la base. */
	protected int errorCode = 0;
	protected String errorMessage = "";

	/**
	 * The statement and result kept by enableFlag until a reading method or closeResult releases
	 * them.
	 */
	private Statement statement = null;
	private ResultSet resultSet = null;
	private Object lastInsertId = null;

	// ------------------------------------------------------------------ connexion

	/**
	 * Ouvre la connexion sur l'URL construite avec la source <code>host</code> et la base <code>base</code> ;
	 * l'utilisateur et le mot de passe sont donnés au pilote.
	 */
	public boolean connect(String host, String base, String user, String pass, String options)
	{
		// Any previous connection and result are closed first, so a failed reconnect leaves no
		// connection open.
		close();
		try
		{
			String driver = getDriverName();
			if (!StringUtils.isEmpty(driver))
			{
				Class.forName(driver);
			}
			// The URL comes from buildUrl with only the host and base; the user and password go to
			// the driver separately.
			connection = DriverManager.getConnection(buildUrl(host, base, "", "", -1), user, pass);
			resetPosition();
			return true;
		}
		catch (ClassNotFoundException e)
		{
			// A driver class that cannot be loaded is recorded with code 99 and the exception's
			// description.
			setError(99, e.toString());
		}
		catch (SQLException e)
		{
			setError(e);
		}
		return false;
	}

	public boolean connectAndSetIsolation(String host, String base, String user, String pass, String options)
	{
		return connect(host, base, user, pass, options);
	}

	@Override
	public boolean matchFields(String source, String user, String pass, String base, String options)
	{
		// The arguments are reordered: source, user, password and base here become host, base,
		// user and password for connect.
		return connect(source, base, user, pass, options);
	}

	@Override
	public boolean supportsNulls()
	{
		try
		{
			// True only while a connection exists and is not closed; executeStatement and
			// enableFlag refuse to run otherwise.
			return connection != null && !connection.isClosed();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	@Override
	public boolean isIndexed()
	{
		return supportsNulls();
	}

	/**
	 * Ferme la connexion.
	 * 
	 * @return <code>true</code> si la connexion est fermée.
	 */
	@Override
	public boolean isCaseSensitive()
	{
		close();
		return connection == null;
	}

	@Override
	public void close()
	{
		// The kept result is closed before the connection; a failure while closing is recorded but
		// the field is still cleared.
		closeResult();
		if (connection != null)
		{
			try
			{
				connection.close();
			}
			catch (SQLException e)
			{
				setError(e);
			}
			connection = null;
		}
	}

	@Override
	public void reset()
	{
		// The base state is reset before the connection and any kept result are closed.
		super.reset();
		close();
	}

	private void closeResult()
	{
		try
		{
			if (resultSet != null)
			{
				resultSet.close();
			}
			if (statement != null)
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
			setError(e);
		}
		// The fields are cleared even when closing failed, so a later call never reuses them.
		resultSet = null;
		statement = null;
	}

	protected void setError(SQLException e)
	{
		// The inherited position receives the code from mapErrorCode, while errorCode is then
		// overwritten with the driver's raw code, so overriding mapErrorCode changes only
		// position.
		setError(mapErrorCode(e), e.getLocalizedMessage());
		errorCode = e.getErrorCode();
	}

	private void setError(int code, String message)
	{
		errorCode = code;
		errorMessage = message;
		position = code;
		lastError = message;
	}

	protected int mapErrorCode(SQLException e)
	{
		return e.getErrorCode();
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	@Override
	public int getMaxSize()
	{
		return getErrorCode();
	}

	public String getDriverName()
	{
		return "";
	}

	public String buildUrl(String host, String base, String user, String pass, int port)
	{
		// The default URL is the plain concatenation of the four parts; dialects override it with
		// their own format.
		return host + base + user + pass;
	}

	public String getSchemaName()
	{
		try
		{
			// The connection's catalog, or an empty string when there is no connection or it
			// cannot be read.
			return connection != null ? connection.getCatalog() : "";
		}
		catch (SQLException e)
		{
			return "";
		}
	}

	// ------------------------------------------------------------------ transactions

	/** Commence une transaction. */
	@Override
	public boolean isAutoIncrement()
	{
		try
		{
			// Turning auto-commit off opens the transaction; isNullable and isPrimaryKey end it
			// and turn auto-commit back on. These three methods expect an open connection.
			connection.setAutoCommit(false);
			return true;
		}
		catch (SQLException e)
		{
			setError(e);
			return false;
		}
	}

	/** Valide la transaction en cours. */
	@Override
	public boolean isNullable()
	{
		try
		{
			// With auto-commit on there is no transaction to validate, so it returns false without
			// touching the database.
			if (connection.getAutoCommit())
			{
				return false;
			}
			connection.commit();
			connection.setAutoCommit(true);
			return true;
		}
		catch (SQLException e)
		{
			setError(e);
			return false;
		}
	}

	/** Annule la transaction en cours. */
	@Override
	public boolean isPrimaryKey()
	{
		try
		{
			// Same check as for validation: no open transaction gives false.
			if (connection.getAutoCommit())
			{
				return false;
			}
			connection.rollback();
			connection.setAutoCommit(true);
			return true;
		}
		catch (SQLException e)
		{
			setError(e);
			return false;
		}
	}

	// ------------------------------------------------------------------ exécution

	/**
	 * Exécute une instruction ; les valeurs <code>values</code> sont passées en paramètres.
	 */
	public boolean executeStatement(String sql, Object[] values)
	{
		if (!supportsNulls())
		{
			return false;
		}
		PreparedStatement stmt = null;
		try
		{
			// Generated keys are requested so the first key of an insert can be read by
			// getGeneratedKey.
			stmt = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			bindArguments(stmt, values);
			stmt.execute();
			ResultSet keys = stmt.getGeneratedKeys();
			// Only the first column of the first generated row is kept; a statement without keys
			// resets it to null.
			lastInsertId = keys != null && keys.next() ? keys.getObject(1) : null;
			resetPosition();
			return true;
		}
		catch (SQLException e)
		{
			setError(e);
			return false;
		}
		finally
		{
			// The prepared statement is closed on success and on failure alike; a close error
			// replaces the stored error.
			try
			{
				if (stmt != null)
				{
					stmt.close();
				}
			}
			catch (SQLException e)
			{
				setError(e);
			}
		}
	}

	private static void bindArguments(PreparedStatement stmt, Object[] values) throws SQLException
	{
		// JDBC parameters are numbered from 1, so value i goes to parameter i + 1; a null array
		// binds nothing.
		for (int i = 0; values != null && i < values.length; i++)
		{
			Object v = values[i];
			if (v instanceof WDObjet)
			{
				WDObjet o = (WDObjet) v;
				// Conversion order: a null value binds SQL NULL, then a binary memo binds its
				// bytes, a numeric value a BigDecimal, and anything else its string.
				stmt.setObject(i + 1, o.isValeurNull() ? null : o.isMemoBinaire() ? o.getDonneeBinaire() : o.isNumerique() ? o.getBigDecimal() : o.getString());
			}
			else
			{
				stmt.setObject(i + 1, v);
			}
		}
	}

	/**
	 * Exécute l'instruction <code>sql</code> ; si <code>keep</code>, son résultat est gardé pour être lu.
	 */
	@Override
	public boolean enableFlag(String sql, boolean keep)
	{
		if (!supportsNulls())
		{
			return false;
		}
		// Only one result is kept at a time, so the previous one is closed before running.
		closeResult();
		try
		{
			statement = connection.createStatement();
			// execute returns true only when the statement produced a result set; an update count,
			// or keep false, closes everything at once.
			if (statement.execute(sql) && keep)
			{
				resultSet = statement.getResultSet();
			}
			else
			{
				closeResult();
			}
			resetPosition();
			return true;
		}
		catch (SQLException e)
		{
			setError(e);
			closeResult();
			return false;
		}
	}

	/**
	 * Exécute une requête limitée à <code>limit</code> lignes et en garde le résultat.
	 */
	public boolean checkWithLimit(String sql, int limit)
	{
		return enableFlag(sql, true);
	}

	@Override
	public boolean executeWith(String sql, Object[] values)
	{
		return executeStatement(sql, values);
	}

	@Override
	public boolean executeUpdate(String sql, int type, Object[] values)
	{
		return executeStatement(sql, values);
	}

	@Override
	public boolean supportsType(String sql, int type)
	{
		// Runs sql as a prepared statement with no bound values.
		return executeStatement(sql, null);
	}

	@Override
	public boolean checkNames(String[] sqls)
	{
		// Runs each statement without keeping results and stops at the first failure, leaving the
		// earlier ones executed; an empty array gives true.
		for (String sql : sqls)
		{
			if (!enableFlag(sql, false))
			{
				return false;
			}
		}
		return true;
	}

	public Object getGeneratedKey()
	{
		return lastInsertId;
	}

	@Override
	public Object getDefault()
	{
		// The key from the last executeStatement; enableFlag does not change it.
		return getGeneratedKey();
	}

	// ------------------------------------------------------------------ lecture du résultat

	private Object readValue(ColumnInfo rubrique, int colonne) throws SQLException
	{
		Object v;
		switch (rubrique.getType())
		{
			case 11:
			case 14:
			case 34:
				// Type codes 11, 14 and 34 are read through readTimestampColumn, which dialects
				// can override; 28 and 30 are read as bytes.
				v = readTimestampColumn(rubrique, resultSet, colonne);
				break;
			case 28:
			case 30:
				v = resultSet.getBytes(colonne);
				break;
			default:
				v = resultSet.getObject(colonne);
				break;
		}
		// wasNull refers to the last get, so it must follow the read directly; a SQL NULL stays
		// null and skips convertValue.
		return resultSet.wasNull() ? null : convertValue(v, rubrique.getType());
	}

	protected Object readTimestampColumn(ColumnInfo rubrique, ResultSet rs, int colonne) throws SQLException
	{
		return rs.getTimestamp(colonne);
	}

	/**
	 * Lit toutes les lignes du résultat gardé dans <code>data</code>, une valeur par rubrique de <code>fichier</code>.
	 * 
	 * @return le nombre de lignes lues, -1 en cas d'erreur.
	 */
	@Override
	public int execute(FetchStatus fichier, RowCursor data)
	{
		// No kept result gives 0 rows rather than an error.
		if (resultSet == null)
		{
			return 0;
		}
		int ligne = 0;
		try
		{
			while (resultSet.next())
			{
				// Rows are numbered from 0 in data; a failure returns -1 but the rows already put
				// stay in data.
				data.putRow(readRow(fichier.getColumns().values().toArray(), fichier.getColumns().size()), ligne++);
			}
			return ligne;
		}
		catch (SQLException e)
		{
			setError(e);
			return -1;
		}
		finally
		{
			// The result is closed in every case, so a second call returns 0.
			closeResult();
		}
	}

	private Object[] readRow(Object[] rubriques, int nbColonnes) throws SQLException
	{
		Object[] valeurs = new Object[nbColonnes];
		// Virtual columns have no column in the JDBC result, so each one seen shifts the following
		// indexes back. Example: items at indexes 0, 1 (virtual) and 2 read JDBC columns 1 and 2,
		// and slot 1 stays null. The items must come in index order.
		int decalage = 0;
		for (Object o : rubriques)
		{
			ColumnInfo rubrique = (ColumnInfo) o;
			if (rubrique.isVirtual())
			{
				decalage++;
				continue;
			}
			valeurs[rubrique.getIndex()] = readValue(rubrique, rubrique.getIndex() - decalage + 1);
		}
		return valeurs;
	}

	@Override
	public Object[] subArray(Object[] rubriques, int nbColonnes, int saut)
	{
		if (resultSet == null)
		{
			return null;
		}
		try
		{
			// Advances saut rows and reads the row reached, or returns null if the result runs out
			// first; the result is then closed, so only one row is read per execution.
			for (int i = 0; i < saut; i++)
			{
				if (!resultSet.next())
				{
					return null;
				}
			}
			return readRow(rubriques, nbColonnes);
		}
		catch (SQLException e)
		{
			setError(e);
			return null;
		}
		finally
		{
			closeResult();
		}
	}

	@Override
	public Integer lookupCode(int colonne, boolean fermer)
	{
		if (resultSet == null)
		{
			return 0;
		}
		try
		{
			// No row left gives null, while no kept result gives 0; the result is closed only when
			// fermer is true, so repeated calls can walk the rows.
			return resultSet.next() ? resultSet.getInt(colonne) : null;
		}
		catch (SQLException e)
		{
			setError(e);
			return null;
		}
		finally
		{
			if (fermer)
			{
				closeResult();
			}
		}
	}

	@Override
	public boolean isReadOnly()
	{
		try
		{
			return connection != null && connection.isReadOnly();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	@Override
	public boolean isUnique()
	{
		return true;
	}

	// ------------------------------------------------------------------ SQL du dialecte

	@Override
	public RequeteSqlGenerator newParser()
	{
		return createParser();
	}

	public RequeteSqlGenerator createParser()
	{
		return new RequeteSqlGenerator(this);
	}

	public String quoteIdentifier(String nom)
	{
		// Identifiers are left unquoted by default; quoteName goes through this hook.
		return nom;
	}

	@Override
	public String quoteName(String nom)
	{
		return quoteIdentifier(nom);
	}

	@Override
	public String getQuote()
	{
		return "";
	}

	@Override
	public String getEscape()
	{
		return "";
	}

	@Override
	public String getTableName()
	{
		return getSuffix();
	}

	public String getSuffix()
	{
		return "";
	}

	@Override
	public String combine(String table, String chemin)
	{
		return table;
	}

	@Override
	public Object convertValue(Object valeur, int type)
	{
		// Hook applied by readValue to every non-null value, given its type code; the default
		// returns it unchanged.
		return valeur;
	}

	/**
	 * @return le nom du type SQL d'une rubrique du type HF <code>type</code>.
	 */
	public String mapColumnType(int type)
	{
		// Maps type codes to SQL type names, anything not listed becoming VARCHAR(255); for
		// example 34 gives TIMESTAMP and 17 gives DECIMAL(24,6).
		switch (type)
		{
			case 3:
			case 9:
			case 36:
				return "SMALLINT";
			case 4:
			case 5:
			case 26:
			case 37:
			case 38:
				return "INTEGER";
			case 24:
			case 25:
			case 27:
			case 35:
			case 100:
				return "BIGINT";
			case 6:
				return "REAL";
			case 7:
				return "DOUBLE PRECISION";
			case 17:
			case 41:
				return "DECIMAL(24,6)";
			case 11:
				return "TIME";
			case 14:
				return "DATE";
			case 34:
				return "TIMESTAMP";
			case 28:
			case 30:
				return "BLOB";
			default:
				return "VARCHAR(255)";
		}
	}

	public String getTypeName(int type)
	{
		return mapColumnType(type);
	}

	public String buildColumnDefinition(FetchStatus table, ColumnInfo rubrique)
	{
		// Example: an item named nom of type 4 gives nom INTEGER. getColumnSpec reaches this
		// through getColumnDefinition, so a dialect can override at either level.
		return rubrique.getName(false, this) + " " + mapColumnType(rubrique.getType());
	}

	public String getColumnDefinition(FetchStatus table, ColumnInfo rubrique)
	{
		return buildColumnDefinition(table, rubrique);
	}

	@Override
	public String getColumnSpec(FetchStatus table, ColumnInfo rubrique)
	{
		return getColumnDefinition(table, rubrique);
	}

	public String getAdditionalColumnStatement(FetchStatus table, ColumnInfo rubrique)
	{
		return "";
	}

	/**
	 * @return les instructions qui créent la table de <code>table</code> : ses rubriques non virtuelles.
	 */
	public String[] buildDdl(FetchStatus table)
	{
		// Builds a single CREATE TABLE statement; excluded columns are skipped and the separator
		// is written only between kept columns, as in CREATE TABLE T (a INTEGER, b VARCHAR(255)).
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.getName(true, this)).append(" (");
		int n = 0;
		for (Iterator<ColumnInfo> it = table.getColumns().values().iterator(); it.hasNext();)
		{
			ColumnInfo rubrique = it.next();
			if (!isFieldExcluded(table, rubrique))
			{
				sql.append(n++ > 0 ? ", " : "").append(buildColumnDefinition(table, rubrique));
			}
		}
		return new String[] { sql.append(")").toString() };
	}

	public String[] getCreateStatements(FetchStatus table)
	{
		return buildDdl(table);
	}

	public String listColumnNames(FetchStatus table)
	{
		return String.join(", ", getColumnNames(table));
	}

	@Override
	public String[] getColumnNames(FetchStatus table)
	{
		java.util.ArrayList<String> noms = new java.util.ArrayList<String>();
		for (ColumnInfo rubrique : table.getColumns().values())
		{
			// Filters on isVirtual directly, so overriding isFieldExcluded changes the DDL and
			// hasColumn but not this list.
			if (!rubrique.isVirtual())
			{
				noms.add(rubrique.getName(false, this));
			}
		}
		return noms.toArray(new String[0]);
	}

	public boolean isFieldExcluded(FetchStatus table, ColumnInfo rubrique)
	{
		return rubrique.isVirtual();
	}

	@Override
	public boolean hasColumn(FetchStatus table, ColumnInfo rubrique)
	{
		return !isFieldExcluded(table, rubrique);
	}

	public boolean isAutoIncrement(FetchStatus table, ColumnInfo rubrique)
	{
		return rubrique.isAutoIncrement();
	}

	private long readLong(String sql)
	{
		// -1 when the query or the read fails, 0 when no row comes back; the result is always
		// closed afterwards.
		if (!enableFlag(sql, true))
		{
			return -1L;
		}
		try
		{
			return resultSet != null && resultSet.next() ? resultSet.getLong(1) : 0L;
		}
		catch (SQLException e)
		{
			setError(e);
			return -1L;
		}
		finally
		{
			closeResult();
		}
	}

	public long countRows(FetchStatus table, ColumnInfo rubrique)
	{
		// COUNT counts the non-null values of the item over the whole table.
		return readLong("SELECT COUNT(" + rubrique.getName(false, this) + ") FROM " + table.getName(true, this));
	}

	public long getMaxValue(FetchStatus table, ColumnInfo rubrique)
	{
		return readLong("SELECT MAX(" + rubrique.getName(false, this) + ") FROM " + table.getName(true, this));
	}

	@Override
	public long getMaxLength(FetchStatus table, ColumnInfo rubrique)
	{
		long max = getMaxValue(table, rubrique);
		// A negative value is an error and passes through; otherwise one more than the maximum, so
		// 41 gives 42. On an empty table MAX is NULL, which getLong reads as 0, giving 1.
		return max < 0 ? max : max + 1;
	}

	public boolean supportsDefaults()
	{
		return true;
	}

	public boolean supportsLimit()
	{
		return false;
	}

	public boolean supportsSavepoints()
	{
		return false;
	}

	public boolean supportsSchemas()
	{
		return false;
	}

	public boolean supportsBatchUpdates()
	{
		return false;
	}

	public int getMaxIdentifierLength()
	{
		try
		{
			// 0 when there is no connection or the metadata cannot be read.
			return connection != null ? connection.getMetaData().getMaxColumnNameLength() : 0;
		}
		catch (SQLException e)
		{
			return 0;
		}
	}

	/**
	 * @return la requête <code>query</code> limitée aux lignes <code>start</code> à <code>start+maxrow</code>.
	 */
	public String buildLimitedQuery(String table, String left, String op, String right, long start, long maxrow, String query, boolean includes)
	{
		// buildRange delegates here, so overriding this changes both.
		return query;
	}

	@Override
	public String buildRange(String table, String left, String op, String right, long start, long maxrow, String query, boolean includes)
	{
		return buildLimitedQuery(table, left, op, right, start, maxrow, query, includes);
	}

	@Override
	public String buildFragment(String table, String left, String op, String right, int refStart)
	{
		// Example: left id, op > and right 5 give id > 5.
		return left + " " + op + " " + right;
	}

	public String buildRenameSql(String ancienNom, String nouveauNom)
	{
		return "ALTER TABLE " + ancienNom + " RENAME TO " + nouveauNom;
	}

	public String buildConstraintName(String table, String rubrique, String prefixe, String suffixe, int numero)
	{
		// Example: prefix FK_, table T, item C, number 2 and an empty suffix give FK_T_C2; a
		// number of -1 leaves the number out.
		return prefixe + table + "_" + rubrique + (numero > -1 ? String.valueOf(numero) : "") + suffixe;
	}

	public String buildSequenceSql(String table, String rubrique, String prefixe, String suffixe, long debut, long numero, String type, boolean cycle)
	{
		return "";
	}
}
