package fr.pcsoft.wdjava.net.http;

/**
 * The class <code>ProxySettings</code> holds the settings of a connection to a proxy
 * 
 */
class ProxySettings
{
	/**
	 * The proxy host - IP or name.
	 */
	String host = "";

	/**
	 * The port., default value is 8080
	 */
	int port = 8080;

	/**
	 * The user name.
	 */
	String username = null;

	/**
	 * The password
	 */
	String password = null;

	/**
	 * Constructor.
	 * 
	 */
	ProxySettings()
	{
		super();
	}
}
