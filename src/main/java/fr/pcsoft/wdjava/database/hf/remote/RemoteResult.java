package fr.pcsoft.wdjava.database.hf.remote;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.connection.Request;

/**
 * Résultat d'une requête SQL, parcouru par les fonctions SQL.
 */
public interface RemoteResult extends Request
{
	public int getRequestId();

	public void setRequestId(int id);

	public String getSourceName();

	public RemoteConnection getOwner();

	public boolean moveFirst();

	public boolean moveLast();

	/**
	 * Avance d'une ligne sans mettre à jour les variables SQL.
	 */
	public boolean advance();

	public boolean moveNext();

	public boolean movePrevious();

	public boolean moveTo(int row);

	/**
	 * @return la description des colonnes (<code>full</code>) ou seulement leurs noms.
	 */
	public String getText(boolean full);

	public WDObjet getCell(int column);

	public void bindObjects(WDObjet... objects);

	public void refreshBoundObjects();

	public void updateTitleColumns();

	public void setRowValues(int row, String data);

	public void release();
}
