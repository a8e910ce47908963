package fr.pcsoft.wdjava.net.http;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * The class <code>CredentialsAuthenticator</code> is an Authenticator providing the given credentials
 * 
 */
final class CredentialsAuthenticator extends Authenticator
{
	/**
	 * The user name
	 */
	private final String userName;

	/**
	 * The password
	 */
	private final String password;

	/**
	 * Constructor
	 * 
	 * @param userName
	 *            The userName.
	 * @param password
	 *            The password.
	 * 
	 */
	CredentialsAuthenticator( String userName, String password )
	{
		super();
		this.userName = userName;
		this.password = password;
	}

	/* (non-Javadoc)
	 * @see java.net.Authenticator#getPasswordAuthentication()
	 */
	@Override
	public PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication( userName, password.toCharArray() );
	}
}
