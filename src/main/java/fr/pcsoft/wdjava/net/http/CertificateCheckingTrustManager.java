package fr.pcsoft.wdjava.net.http;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The Class <code>CertificateCheckingTrustManager</code> is used to handle a specific set of errors during certificate validation
 * 
 */
final class CertificateCheckingTrustManager implements X509TrustManager
{
	/**
	 * The simple class name of the exception ignored with the flag 0x20
	 */
	private static final String ignoredExceptionName = decode( prepare( "" ) );

	/**
	 * The default trust manager
	 */
	final X509TrustManager defaultTrustManager;

	/**
	 * The list flag of errors to ignore
	 */
	final int ignoreErrorFlags;

	/**
	 * Constructor
	 * 
	 * @param trustManager
	 *            The default trust manager
	 * @param ignoreError
	 *            The flags of errors to ignore
	 * 
	 */
	CertificateCheckingTrustManager( X509TrustManager trustManager, int ignoreError )
	{
		defaultTrustManager = trustManager;
		ignoreErrorFlags = ignoreError;
	}

	@Override
	public void checkClientTrusted( X509Certificate[] chain, String authType ) throws CertificateException
	{
		try
		{
			defaultTrustManager.checkClientTrusted( chain, authType );
		}
		catch( CertificateException e )
		{
			handleCertificateError( e );
		}
	}

	@Override
	public void checkServerTrusted( X509Certificate[] chain, String authType ) throws CertificateException
	{
		try
		{
			defaultTrustManager.checkServerTrusted( chain, authType );
		}
		catch( CertificateException e )
		{
			handleCertificateError( e );
		}
	}

	/**
	 * Handle the certificate exception
	 * 
	 * @param e
	 *            The exception
	 * @throws CertificateException
	 *             Rethrows the certificate exception when its flag is not set
	 * 
	 */
	private void handleCertificateError( CertificateException e ) throws CertificateException
	{
		if( e instanceof CertificateExpiredException )
		{
			if( (ignoreErrorFlags & 4) == 0 )
			{
				throw e;
			}
		}
		else
			if( e.getClass().getSimpleName().equals( ignoredExceptionName ) )
			{
				if( (ignoreErrorFlags & 0x20) == 0 )
				{
					throw e;
				}
			}
			else
			{
				if( (ignoreErrorFlags & 1) == 0 )
				{
					throw e;
				}
			}
	}

	/* 
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return defaultTrustManager.getAcceptedIssuers();
	}

	/**
	 * Decodes an encoded string constant
	 */
	private static String decode( char[] chars )
	{
		int length = chars.length;
		for( int i = 0; length > i; i++ )
		{
			char c = chars[i];
			int mod = i % 5;
			chars[i] = (char)(c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 72 : 85 : 65 : 1 : 12));
		}
		return new String( chars ).intern();
	}

	/**
	 * Converts an encoded string constant into the characters to decode
	 */
	private static char[] prepare( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 0x48;
		}
		return chars;
	}
}
