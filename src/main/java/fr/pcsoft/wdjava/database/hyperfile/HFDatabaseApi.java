/*
 * Declares what a hyperfile database engine offers: opening sessions, building or finding
 * connection bindings, error messages, property setting, numbered operations, and copying or
 * releasing itself. Its lifecycle is tied to the context through ContexteLifecycle.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteLifecycle;
import fr.pcsoft.wdjava.core.types.database.DatabaseSession;
import fr.pcsoft.wdjava.database.hf.binding.DatabaseBinding;

public interface HFDatabaseApi extends ContexteLifecycle
{
	final int	MODE_READ	= 2;
	final int	MODE_WRITE	= 3;
	final int	MODE_OPEN	= 1;

	public DatabaseSession openSession(String persistIDorPrefix, ActionType actionType);

	public DatabaseBinding parseBinding(String serverName);

	public DatabaseBinding createConnection(String serverName, String fileName, String userName, String password, String timeout);

	public DatabaseBinding createConnectionWithOptions(String serverName, String clientHost, String clientAddress, String clientApp, String fileName, String userName, String password, String timeout);

	public String getErrorMessage(int errorCode);

	public void setProperty(String propertyName, String propertyValue);

	public boolean executeOperation(int opCode, WDObjet optionalParam1, WDObjet optionalParam2);

	public DatabaseBinding findConnection(String host, String database);

	public boolean isConnected();

	public String getDatabaseName();

	public String getPath();

	public long getSize();
	public HFDatabaseApi copy(boolean sauvegarde);
	public void release();

	/**
	 * Forwards the flag to copy, so implementations only need to provide copy.
	 */
	public default HFDatabaseApi duplicate(boolean sauvegarde)
	{
		return copy(sauvegarde);
	}

	/**
	 * close and disconnect both end in release, so an implementation that overrides only release
	 * covers all three.
	 */
	public default void close()
	{
		release();
	}

	public default void disconnect()
	{
		release();
	}

}
