/*
 * Contract for a SQL query result that the SQL functions walk row by row. It carries a request id
 * the caller can reassign, its source name and owning SQLConnection, cursor moves that each report
 * success, column values and descriptions, binding of WL objects with a call to refresh them, row
 * modification and a final release.
 */
package fr.pcsoft.wdjava.database.hf.sql;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.connection.Request;

/**
 * Résultat d'une requête SQL, parcouru par les fonctions SQL.
 */
public interface SQLQuery extends Request
{
	public int getRequestId();

	public void setRequestId(int id);

	public String getSourceName();

	public SQLConnection getOwner();

	public boolean first();

	public boolean last();

	/**
	 * Avance d'une ligne sans mettre à jour les variables SQL.
	 */
	public boolean advance();

	public boolean next();

	public boolean previous();

	public boolean moveTo(int row);

	/**
	 * @return la description des colonnes (<code>full</code>) ou seulement leurs noms.
	 */
	public String getColumns(boolean full);

	public WDObjet getColumnValue(int column);

	public void associate(WDObjet... objects);

	public void refreshBoundObjects();

	public void infoGene();

	public void modify(int row, String data);

	public void release();
}
