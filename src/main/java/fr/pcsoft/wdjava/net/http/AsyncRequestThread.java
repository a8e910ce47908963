package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * The class <code>AsyncRequestThread</code> is a Thread running asynchronously to process asynchronous HTTP Requests
 * 
 */
final class AsyncRequestThread extends Thread
{
	// ------------------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------------------

	/**
	 * The HTTP request
	 */
	private final WDHTTPRequete httpRequest;

	/**
	 * The callback
	 */
	private final WDCallback callback;

	// ------------------------------------------------------------------------
	// Constructeurs
	// ------------------------------------------------------------------------

	/**
	 * Constructor<br>
	 * 
	 * @param requete
	 *            The HTTP request
	 * @param callback
	 *            The callback
	 * 
	 */
	AsyncRequestThread( WDHTTPRequete requete, WDCallback callback )
	{
		super();
		this.httpRequest = requete;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		try
		{
			callback.execute( new WDObjet[]{ HttpManager.getResponse( httpRequest, true ) } );
		}
		catch( FrameworkException e )
		{
			callback.execute( e, new WDObjet[]{ new WDHTTPReponse() } );
		}
	}
}
