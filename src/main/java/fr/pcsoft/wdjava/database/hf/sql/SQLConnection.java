/*
 * Contract the SQL functions use to drive one connection: an id assigned by SQLManager, request
 * creation and execution, error reporting into the SQL structure, and metadata listings returned
 * as text.
 */
package fr.pcsoft.wdjava.database.hf.sql;

import fr.pcsoft.wdjava.database.hf.connection.Request;

/**
 * Connexion des fonctions SQL : exécute les requêtes et renseigne les variables de la structure SQL.
 */
public interface SQLConnection
{
	public int getConnectionId();

	public void setConnectionId(int id);

	public boolean isConnected();

	public void setError(int code, String message);

	/**
	 * Met à jour les variables SQL.Erreur, SQL.MesErreur, SQL.Base et SQL.Connexion.
	 */
	public void infoGene();

	/**
	 * Crée la requête nommée <code>name</code> pour le code SQL <code>sql</code>.
	 */
	public Request createRequest(String name, String sql);

	/**
	 * Returns whether the request ran; SQLManager calls infoGene afterwards whatever the outcome.
	 */
	public boolean executeRequest(Request request);

	/**
	 * @return la liste des tables de la base.
	 */
	public String listTables(boolean target, boolean analysis);

	/**
	 * @return les types de colonnes de la base, un par ligne.
	 */
	public String getColumnFormat();

	/**
	 * @return la liste des colonnes d'une table (ou d'une racine).
	 */
	public String getColumns(String name, boolean root);

	public void close();

	public void release();
}
