/*
 * Sends SOAP envelopes over HTTP on top of the ksoap transport, using the connect timeout from
 * HttpManager and the application name as user agent. invoke() passes a SoapCallRequest to call(),
 * turns I/O failures into a WebServiceException and hands XML parse errors to the error manager.
 * The connection is created once and cached, with host-name verification and socket factory chosen
 * by the security mode. That mode must therefore be set before the first call opens the
 * connection.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ConfigScope;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.http.HttpManager;
import fr.pcsoft.wdjava.ws.WebServiceException;

import java.io.IOException;
import java.util.List;

import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.transport.HttpTransportSE;
import org.ksoap2clone.transport.ServiceConnection;
import org.xmlpull.v1.XmlPullParserException;

public class HttpSoapTransport extends HttpTransportSE {
	private static final String[] strings = {
		decodeChars(toCharArray("")),
		decodeChars(toCharArray("")),
		decodeChars(toCharArray("")),
		decodeChars(toCharArray("")),
		decodeChars(toCharArray("")),
		decodeChars(toCharArray(""))
	};

	/**
	 * Cached on first use by getServiceConnection and reused afterwards; it is null until then.
	 */
	private ServiceConnection connection = null;
	/**
	 * Bit flags. Bit 0x2 enables the HttpManager host-name verifier, and any nonzero mode other
	 * than exactly 2 also installs a mode-specific socket factory. Example: 3 gets both, 2 only
	 * the verifier, 1 only the factory, 0 neither.
	 */
	private int securityMode = 0;


	@Override
	public List call(String webService,SoapEnvelope parEnv,List headers) throws IOException, XmlPullParserException
	{
		try {
			// The XML declaration is rebuilt from a format string before each send.
			setXmlVersionTag(StringUtils.format(strings[2],new String[]
		   {
		     strings[0]
		   }));
		   // An empty SOAP action is passed to the transport as null.
		   return super.call(!(StringUtils.isEmpty(webService)) ? webService : null,parEnv,headers);
		}
		catch (NullPointerException e) {
			// A NullPointerException inside the transport becomes an IOException naming the
			// endpoint path, so invoke reports it like any I/O error.
			throw new IOException(Messages.getMessage(strings[1],getPath()));
		}
	}

	public HttpSoapTransport(String pp) {
		super(pp,HttpManager.getConnectTimeout());
		setUserAgent(ApplicationManager.getInstance().getAppName());
	}

	public void invoke(SoapCallRequest pRequete)
			throws WebServiceException {
		try {
			// The list returned by call is not used here.
			call(pRequete.getSoapAction(),pRequete.getEnvelope(),pRequete.getHeaders());
		} catch (XmlPullParserException e) {
			WDErreurManager.reportError(e.getMessage(), new String[] {
					Messages.getMessage(strings[3])
			});
		} catch (IOException e) {
			// I/O errors, including the converted NullPointerException case, are wrapped in a
			// WebServiceException with a localized message.
			throw new WebServiceException(Messages.getMessage(strings[5], e.getMessage()));
		} finally {
			// Trace de la requête envoyée en mode debug
			if (AppConfig.getBoolean(ConfigScope.DEBUG, strings[4], false))
				DeviceUtils.logDebug(requestDump);
		}
	}

	@Override
	protected ServiceConnection getServiceConnection() throws IOException {
		// Built only once, so changing securityMode later has no effect on a connection that is
		// already open.
		if (connection == null) {
			connection = super.getServiceConnection();
			if (securityMode > 0) {
				if ((securityMode & 0x2) > 0)
					connection.setHostnameVerifier(HttpManager.getHostnameVerifier());

				if (securityMode != 2) {
					connection.setSSLSocketFactory(HttpManager.getSocketFactory(securityMode));
				}

			}

		}

		return connection;
	}

	/**
	 * Returns null until a call has opened the connection.
	 */
	public final ServiceConnection getConnection() {
		return connection;
	}

	public final void setSecurityMode(int pSecurityMode) {
		securityMode = pSecurityMode;
	}
	// Décodage XOR des chaînes de la classe
	private static String decodeChars(char[] chars){
		final int len = chars.length;
		for(int i = 0 ; len > i ; i++)
			chars[i] ^= (i % 5 == 0 ? 42:(i % 5 == 1 ? 109:(i % 5 == 2 ? 125:(i % 5 == 3 ? 116:48))));
		return new String(chars).intern();
	}
	private static char[] toCharArray(String str){
		char[] out = str.toCharArray();
		if(out.length == 1)
			out[0] ^= 48;
		return out;
	}
}
