/*
 * Connects the SQL functions to a database through a JDBC driver. The constructor builds the URL,
 * and connect opens the single Connection held in connexion. execute, the list methods and close
 * all use that same connection, so connect must succeed before any of them is called. execute
 * binds the request's parameters to a PreparedStatement, copies column labels and type names into
 * the SqlResult, then converts each cell with lireValeur. The three list methods read database
 * metadata and reduce each listing to one name column through lireNoms.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.database.hf.connection.LocalConnection;
import fr.pcsoft.wdjava.database.hf.connection.SqlResult;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Connexion des fonctions SQL à une base accédée par un pilote JDBC (MySQL, MariaDB...) : la source est l'URL JDBC
 * du serveur, le nom de la base la complète.
 */
public class JdbcConnection extends LocalConnection
{
	private final String url;
	private final String utilisateur;
	private final String motDePasse;
	/**
	 * Null until connect succeeds and again after close; isConnected relies on this.
	 */
	private Connection connexion = null;

	public JdbcConnection(String source, String utilisateur, String motDePasse, String nomBase)
	{
		super(nomBase);
		this.url = source + nomBase;
		this.utilisateur = utilisateur;
		this.motDePasse = motDePasse;
	}

	@Override
	public boolean connect()
	{
		try
		{
			// On failure connexion keeps its previous value and the exception goes to setError;
			// the returned state is then read from isConnected rather than assumed.
			connexion = DriverManager.getConnection(url, utilisateur, motDePasse);
		}
		catch (SQLException e)
		{
			setError(e);
		}
		return isConnected();
	}

	@Override
	public boolean isConnected()
	{
		try
		{
			// A driver error while checking isClosed is reported as not connected.
			return connexion != null && !connexion.isClosed();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/**
	 * Exécute le code SQL avec ses paramètres liés à ses « ? » ; les lignes d'une requête sont rangées dans le
	 * résultat.
	 */
	@Override
	protected void execute(SqlResult resultat) throws SQLException
	{
		PreparedStatement instruction = connexion.prepareStatement(resultat.getQueryText());
		try
		{
			WDObjet[] parametres = resultat.getParameters();
			// JDBC parameters are numbered from 1, so array slot i binds to placeholder i + 1; a
			// null array binds nothing.
			for (int i = 0; parametres != null && i < parametres.length; i++)
			{
				WDObjet p = parametres[i];
				// Checks run in this order: a missing or null value binds SQL NULL, a binary memo
				// binds its bytes, a numeric value binds a BigDecimal, and anything else binds its
				// string form.
				instruction.setObject(i + 1, p == null || p.isValeurNull() ? null : p.isMemoBinaire() ? p.getDonneeBinaire() : p.isNumerique() ? p.getBigDecimal() : p.getString());
			}
			// execute returns true only when the first result is a row set; a statement that only
			// updates rows leaves the result without columns or rows.
			if (instruction.execute())
			{
				ResultSet lignes = instruction.getResultSet();
				ResultSetMetaData colonnes = lignes.getMetaData();
				for (int i = 1; i <= colonnes.getColumnCount(); i++)
				{
					resultat.addColumn(colonnes.getColumnLabel(i), colonnes.getColumnTypeName(i));
				}
				while (lignes.next())
				{
					WDObjet[] ligne = new WDObjet[colonnes.getColumnCount()];
					for (int i = 0; i < ligne.length; i++)
					{
						ligne[i] = lireValeur(lignes.getObject(i + 1));
					}
					resultat.addRow(ligne);
				}
			}
		}
		finally
		{
			// Closing the statement also closes its current ResultSet under JDBC rules, so lignes
			// needs no separate close.
			instruction.close();
		}
	}

	/**
	 * Maps one JDBC cell to a WD value: null stays null, bytes become a buffer, whole numbers an
	 * 8-byte integer, and Float, Double and BigDecimal a real through doubleValue; any other
	 * object, dates included, becomes its toString text.
	 */
	private static WDObjet lireValeur(Object valeur)
	{
		if (valeur == null)
		{
			return null;
		}
		if (valeur instanceof byte[])
		{
			return new WDBuffer((byte[]) valeur);
		}
		if (valeur instanceof Integer || valeur instanceof Long || valeur instanceof Short || valeur instanceof Byte)
		{
			return new WDEntier8(((Number) valeur).longValue());
		}
		if (valeur instanceof Float || valeur instanceof Double)
		{
			return new WDReel(((Number) valeur).doubleValue());
		}
		if (valeur instanceof BigDecimal)
		{
			return new WDReel(((BigDecimal) valeur).doubleValue());
		}
		return new WDChaine(valeur.toString());
	}

	/**
	 * Collects the given metadata column from each row in order and always closes the row set,
	 * even when reading fails; no rows give an empty array.
	 */
	private static String[] lireNoms(ResultSet lignes, String colonne) throws SQLException
	{
		ArrayList<String> noms = new ArrayList<String>();
		try
		{
			while (lignes.next())
			{
				noms.add(lignes.getString(colonne));
			}
		}
		finally
		{
			lignes.close();
		}
		return noms.toArray(new String[0]);
	}

	@Override
	protected String[] listTables() throws SQLException
	{
		// Current catalog, any schema, every table name, and only type TABLE, so views are not
		// listed.
		return lireNoms(connexion.getMetaData().getTables(connexion.getCatalog(), null, "%", new String[] { "TABLE" }), "TABLE_NAME");
	}

	@Override
	protected String[] listColumns(String table) throws SQLException
	{
		// table is passed as a metadata name pattern, so % or _ in it match like LIKE wildcards.
		return lireNoms(connexion.getMetaData().getColumns(connexion.getCatalog(), null, table, "%"), "COLUMN_NAME");
	}

	@Override
	protected String[] listColumnTypes() throws SQLException
	{
		return lireNoms(connexion.getMetaData().getTypeInfo(), "TYPE_NAME");
	}

	@Override
	public void close()
	{
		// connexion is cleared even when close fails, so a second close does nothing and
		// isConnected turns false.
		if (connexion != null)
		{
			try
			{
				connexion.close();
			}
			catch (SQLException e)
			{
				setError(e);
			}
			connexion = null;
		}
	}
}
