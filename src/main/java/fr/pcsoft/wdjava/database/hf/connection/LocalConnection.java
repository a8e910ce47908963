/*
 * Shared base for SQL connections to a local database: subclasses open the base, run SQL and list
 * tables, columns and column types, while this class keeps the connection id and the error state.
 * Every public operation clears the error first, checks isConnected, calls the subclass and turns
 * any exception into an error code and message, which infoGene later publishes to SQL.Erreur and
 * SQL.MesErreur along with the base and the id.
 */
package fr.pcsoft.wdjava.database.hf.connection;

import fr.pcsoft.wdjava.api.WDAPISQL;

/**
 * Connexion des fonctions SQL à une base ouverte sur l'appareil (SQLite) ou par un pilote JDBC : l'exécution des
 * requêtes et la lecture de la structure de la base sont données par chaque base.
 */
public abstract class LocalConnection implements IConnection
{
	/**
	 * 0 until setConnectionId is called; published as SQL.Connexion by infoGene.
	 */
	private int id = 0;
	private final String base;
	private String codeErreur = "";
	private String messageErreur = "";

	protected LocalConnection(String base)
	{
		this.base = base;
	}

	/**
	 * Ouvre la base.
	 * 
	 * @return <code>true</code> si la base est ouverte ; sinon l'erreur est dans SQL.Erreur et SQL.MesErreur.
	 */
	public abstract boolean connect();

	/**
	 * Exécute le code SQL du résultat <code>resultat</code> (avec ses paramètres) et y range les lignes lues.
	 */
	protected abstract void execute(SqlResult resultat) throws Exception;

	/**
	 * @return les noms des tables de la base.
	 */
	protected abstract String[] listTables() throws Exception;

	/**
	 * @return les noms des colonnes de la table <code>table</code>.
	 */
	protected abstract String[] listColumns(String table) throws Exception;

	/**
	 * @return les types de colonnes de la base.
	 */
	protected abstract String[] listColumnTypes() throws Exception;

	@Override
	public int getConnectionId()
	{
		return id;
	}

	@Override
	public void setConnectionId(int id)
	{
		this.id = id;
	}

	@Override
	public void setError(int code, String message)
	{
		codeErreur = String.valueOf(code);
		messageErreur = message;
	}

	protected final void setError(Exception e)
	{
		// Only an SQLException carries a driver error code; any other exception is recorded with
		// code 99.
		setError(e instanceof java.sql.SQLException ? ((java.sql.SQLException) e).getErrorCode() : 99, e.getLocalizedMessage());
	}

	private void effacerErreur()
	{
		codeErreur = "";
		messageErreur = "";
	}

	@Override
	public void infoGene()
	{
		WDAPISQL.MesErreur.setValeur(messageErreur);
		WDAPISQL.Erreur.setValeur(codeErreur);
		WDAPISQL.Base.setValeur(base);
		WDAPISQL.Connexion.setValeur(getConnectionId());
	}

	@Override
	public Request createRequest(String nom, String sql)
	{
		return new SqlResult(nom, this, sql);
	}

	@Override
	public boolean executeRequest(Request requete)
	{
		effacerErreur();
		// A request created by another kind of connection, or a closed connection, gives false
		// without recording an error.
		if (!isConnected() || !(requete instanceof SqlResult))
		{
			return false;
		}
		try
		{
			execute((SqlResult) requete);
			return true;
		}
		catch (Exception e)
		{
			setError(e);
			return false;
		}
	}

	private static String joindre(String[] noms)
	{
		// Example: tables A and B give A then B separated by a carriage return and line feed; an
		// empty array gives an empty string.
		return String.join("\r\n", noms);
	}

	@Override
	public String listTables(boolean cible, boolean analyse)
	{
		effacerErreur();
		try
		{
			// Not connected gives an empty string with no error recorded; a failure gives an empty
			// string with the error kept for infoGene.
			return isConnected() ? joindre(listTables()) : "";
		}
		catch (Exception e)
		{
			setError(e);
			return "";
		}
	}

	@Override
	public String getColumns(String table, boolean racine)
	{
		effacerErreur();
		try
		{
			return isConnected() ? joindre(listColumns(table)) : "";
		}
		catch (Exception e)
		{
			setError(e);
			return "";
		}
	}

	@Override
	public String getColumnFormat()
	{
		effacerErreur();
		try
		{
			return isConnected() ? joindre(listColumnTypes()) : "";
		}
		catch (Exception e)
		{
			setError(e);
			return "";
		}
	}

	@Override
	public void release()
	{
		close();
	}
}
