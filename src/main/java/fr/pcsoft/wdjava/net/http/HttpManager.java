/*
 * Sends HTTP requests and stores their results in the per-call HTTP context. When nativeMode
 * holds, each public method hands its arguments to WDJNIHelper with an operation code. Otherwise
 * it uses java.net.HttpURLConnection and keeps named forms, proxy settings, a timeout, progress
 * settings and a shared connection pool in static fields. Java-side requests end in
 * handleResponse, which copies the body to a file or to memory through copyStream and records
 * headers and charset. getResponseBytes and getCharset therefore only give a result after a
 * request on the same context. Changing the proxy or the timeout discards the shared pool, so the
 * next connection is built with the new value.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexteHTTP;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import fr.pcsoft.wdjava.net.AuthorizationHelper;
import fr.pcsoft.wdjava.net.NetException;
import fr.pcsoft.wdjava.net.oauth2.WDAuthToken;
import fr.pcsoft.wdjava.net.oauth2.WDOAuth2Manager;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.jauge.ProgressGauge;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.util.HashMap;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * All members are static, so forms, proxy, timeout, progress and pool settings are shared by every
 * caller in the process. The synchronized methods lock on the class; the other methods read these
 * fields without that lock.
 */
public class HttpManager
{
	/**
	 * Une connexion HTTPS a échoué car son certificat n'est pas valide.
	 */
	public final static int ERROR_CERTIFICATE_INVALID		= 100137;
	/**
	 * Une connexion HTTPS a échoué car son certificat n'est pas valide pour cause d'expiration.
	 */
	public final static int ERROR_CERTIFICATE_EXPIRED		= 100140;
	public final static int ERROR_CERTIFICATE_UNTRUSTED		= 100139;

	public static final int HTTP_AUTH_PROXY_FLAG = 1;
	public static final int HTTP_FLAG_4 = 4;
	public static final int HTTP_FLAG_2 = 2;
	public static final int HTTP_FLAG_32 = 32;

	/**
	 * Content type sent by sendRequest when the caller passes a null or empty one.
	 */
	public static final String defaultContentType=decodeString(toCharArray(""));
	// Clés des propriétés système utilisées pour le proxy
	private static final String proxyFlagKey=decodeString(toCharArray(""));
	/**
	 * configureProxy writes these system-property keys; sendRequest reads only the flag key to
	 * decide whether to route through the proxy.
	 */
	private static final String proxyHostKey=decodeString(toCharArray(""));
	private static final String proxyUserKey=decodeString(toCharArray(""));
	public static final String exportedName=decodeString(toCharArray(""));
	private static final String proxyPortKey=decodeString(toCharArray(""));
	private static final String proxyPasswordKey=decodeString(toCharArray(""));

	/**
	 * Indexed constants used as message keys, request-property names, request methods, URL
	 * prefixes and the SSL protocol name. Each use refers to an entry by its index, so reordering
	 * the array changes behavior everywhere; each entry is decoded once when the class loads.
	 */
	private final static String[] STR_ARRAY_01=new String[]{
/*[0]*/							decodeString(toCharArray(""))
						   ,
/*[1]*/							decodeString(toCharArray(""))
						   ,
/*[2]*/							decodeString(toCharArray(""))
						   ,
/*[3]*/							decodeString(toCharArray(""))
						   ,
/*[4]*/							decodeString(toCharArray(""))
						   ,
/*[5]*/							decodeString(toCharArray(""))
						   ,
/*[6]*/							decodeString(toCharArray(""))
						   ,
/*[7]*/							decodeString(toCharArray(""))
						   ,
/*[8]*/							decodeString(toCharArray(""))
						   ,
/*[9]*/							decodeString(toCharArray(""))
						   ,
/*[10]*/							decodeString(toCharArray(""))
						   ,
/*[11]*/							decodeString(toCharArray(""))
						   ,
/*[12]*/							decodeString(toCharArray(""))
						   ,
/*[13]*/							decodeString(toCharArray(""))
						   ,
/*[14]*/							decodeString(toCharArray(""))
						   ,
/*[15]*/							decodeString(toCharArray(""))
						   ,
/*[16]*/							decodeString(toCharArray(""))
						   ,
/*[17]*/							decodeString(toCharArray(""))
						   ,
/*[18]*/							decodeString(toCharArray(""))
						   ,
/*[19]*/							decodeString(toCharArray(""))
						   ,
/*[20]*/							decodeString(toCharArray(""))
						   ,
/*[21]*/							decodeString(toCharArray(""))
						   ,
/*[22]*/							decodeString(toCharArray(""))
						   ,
/*[23]*/							decodeString(toCharArray(""))
						   ,
/*[24]*/							decodeString(toCharArray(""))
						   ,
/*[25]*/							decodeString(toCharArray(""))
						   ,
/*[26]*/							decodeString(toCharArray(""))
						   ,
/*[27]*/							decodeString(toCharArray(""))
						   ,
/*[28]*/							decodeString(toCharArray(""))
						   };

	/**
	 * Computed when the class loads, so ApplicationManager must already be usable at that point.
	 * sendRequest and sendFormRequest treat an empty user agent the same as this value.
	 */
	public static final String defaultUserAgent=ApplicationManager
												.getInstance()
												.getAppName();

	/**
	 * Formulaires HTTP indexés par leur nom en minuscules.
	 */
	private static HashMap<String, WDHTTPForm> forms=null;
	/**
	 * Connection timeout in milliseconds applied by sendRequest. The default 200000 is 200
	 * seconds; setConnectTimeout changes it and also drops the shared pool.
	 */
	private static int connectTimeout=200000;
	/**
	 * Created lazily by getConnectionPool and shared by form requests that use the default user
	 * agent and no extra header. configureProxy and setConnectTimeout reset it to null.
	 */
	private static HttpConnectionPool connectionPool=null;
	/**
	 * Name of a progress gauge, set by setProgress and looked up again by copyStream on each
	 * transfer. After setProgress, at most one of progressName and progressTitle is non-null.
	 */
	private static String progressName=null;
	/**
	 * Name of a progress callback, resolved by copyStream through WDCallback.findCallback.
	 */
	private static String progressTitle=null;
	/**
	 * Chunk size used by copyStream only when a gauge or callback reports progress; setProgress
	 * clamps it to at least 10.
	 */
	private static int progressBufferSize=10000;
	/**
	 * Filled on first use by getHostnameVerifier.
	 */
	private static HostnameVerifier hostnameVerifier=null;
	/**
	 * Null when no proxy is configured. sendRequest reads it, and the rest of the package reaches
	 * it through getProxySettings.
	 */
	private static ProxySettings proxySettings=null;
	/**
	 * Set once when the class loads, from the platform being Android and WDJNIHelper.a() returning
	 * true. Every branch in this class depends on it, and no code here changes it afterwards.
	 */
	private static boolean nativeMode=DeviceUtils.getPlatform()==Platform.ANDROID && WDJNIHelper.a();

	public static final boolean isNativeMode()
		{
		return nativeMode;
		}	
	public final static void addFormFile(final String formName,
										  final String elementName,
										  final String filePath,
										  final String fileName) throws WDJNIException		
	{
		// The native branch normalizes the path through FileUtils.getFile before passing it on,
		// and never touches the Java-side form map.
		if (nativeMode)
			{
			WDJNIHelper.a(10,
						  311,
						  formName, elementName, FileUtils.getFile(filePath)
																		  .getPath(),
					fileName);
			return;
			}	
		// On the Java path the form must exist and the file must exist on disk. A missing file
		// raises two messages: the first names the path, the second is entry 3.
		final WDHTTPForm form=findForm(formName);
		if (form==null)
		{
			WDErreurManager.raise(Messages
											   .getMessage(STR_ARRAY_01[4],
														   formName));
		}
		final File f=FileUtils.getFile(filePath);
		if (!f.exists())
		{
			WDErreurManager.raise(new String[]
									{
										Messages
															.getMessage(STR_ARRAY_01[5],
																		f.getPath()),
										Messages
															.getMessage(STR_ARRAY_01[3])});
		}
		form.addFile(elementName,f,fileName);
	}

	/**
	 * Adds a named value to a form. The native branch passes the value's binary data, while the
	 * Java branch hands the WDObjet itself to the form.
	 */
	public final static void addFormParam(final String formName,
										   final String elementName,
										   final WDObjet paramContent) throws WDJNIException		
	{
		if (nativeMode)
			{
			WDJNIHelper.a(10,
						  309,
						  formName, elementName, paramContent.getDonneeBinaire());
			return;
			}	
		final WDHTTPForm form=findForm(formName);
		if (form==null)
		{
			WDErreurManager.raise(Messages
											   .getMessage(STR_ARRAY_01[4],
														   formName));
		}
		form.addParam(elementName,paramContent);
	}

	public final static synchronized void configureProxy(String proxyAddress,
											int proxyPort,
											String proxyUser,
											String proxyPassword) throws WDJNIException
	{
		// There is no return after the native call, so in native mode the Java-side proxy state
		// below is configured as well.
		if (nativeMode) 
			WDJNIHelper.a(10, 
						  129,
						  proxyAddress, proxyPort, proxyUser, proxyPassword);
		// Les connexions existantes sont libérées
		if (connectionPool!=null)
		{
			// Pooled connections are released first, so no later request reuses a connection
			// opened with the old route.
			connectionPool.release();
			connectionPool=null;
		}
		// A null or empty address disables the proxy. The flag property becomes entry 27, host and
		// port are removed, and proxySettings is cleared so sendRequest connects directly. The
		// user and password properties and the default Authenticator are left as they were.
		if (proxyAddress==null || proxyAddress.equals(""))
		{
			final Properties props=System.getProperties();
			props.put(proxyFlagKey,STR_ARRAY_01[27]);
			props.remove(proxyHostKey);
			props.remove(proxyPortKey);
			proxySettings=null;
		}
		else
		{
			// An existing settings object is reused and all four fields are overwritten.
			if (proxySettings==null)
			{
				proxySettings=new ProxySettings();
			}
			proxySettings.host=proxyAddress;
			proxySettings.port=proxyPort;
			proxySettings.username=proxyUser;
			proxySettings.password=proxyPassword;

			final Properties props=System.getProperties();
			// Entry 19 is exactly the value sendRequest compares against. A proxy is therefore
			// used only while this property holds it and proxySettings is non-null.
			props.put(proxyFlagKey,STR_ARRAY_01[19]);
			props.put(proxyHostKey,proxyAddress);
			props.put(proxyPortKey,""+proxyPort);
			// Authenticator.setDefault is JVM-wide, so these credentials answer every
			// authentication request in the process, not only proxied ones. With an empty user
			// name no authenticator is installed, and any earlier one stays in place.
			if (!StringUtils.isEmpty(proxyUser))
			{
				Authenticator.setDefault(new CredentialsAuthenticator(proxyUser,proxyPassword));
				props.put(proxyUserKey,proxyUser);
				props.put(proxyPasswordKey,proxyPassword);
			}
		}
	}

	public final static synchronized String getCharset() throws WDJNIException
	{
		if (nativeMode) 
			return WDJNIHelper.a(10,62,
								 1);
		// Outside native mode, returns the charset that handleResponse stored in the current call
		// context, or an empty string when there is no context.
		final WDContexteHTTP context=WDAppelContexte.getContexte(WDContexteHTTP.class);
		return context!=null ? context.getCharset():"";
	}

	public final static int getConnectTimeout()
		{
		return connectTimeout;
		}

	public final static HostnameVerifier getHostnameVerifier()
	{
		// Not synchronized, so two first callers may each fetch the platform default before it is
		// cached.
		if (hostnameVerifier==null)
		{
			hostnameVerifier=HttpsURLConnection.getDefaultHostnameVerifier();
		}
		return hostnameVerifier;
	}

	public final static long[] getRequestIds(final WDHTTPRequete requete,
											final String name) throws WDJNIException
	{
		// Native only. A null request uses the overload without a request identifier. The final
		// return gives the non-native path a value after reportUnsupported.
		if (!nativeMode) reportUnsupported();
		else if (requete==null)
			return WDJNIHelper.d(10,378,name);
		else return WDJNIHelper.d(10,378,requete.getIdentifiantJNI(),name);
		return new long[0];
	}

	public final static String getRequestValue(final WDHTTPRequete requete,
											   final String name,
											   final String defaut) throws WDJNIException
	{
		// Native only, with the same null-request rule as getRequestIds. The default value is
		// passed through to the native side.
		if (!nativeMode) reportUnsupported();
		else if (requete==null)
		{
			return WDJNIHelper.c(10,381,name,defaut);
		}
		else
		{
			return WDJNIHelper.a(10,381,
							     requete.getIdentifiantJNI(),name,defaut);
		}
		return "";
	}

	public final static synchronized byte[] getResponseBytes() throws WDJNIException
	{
		if (nativeMode) return WDJNIHelper.d(10,
									  62,
									  2);
		// Returns the body that handleResponse captured in memory, or null when there is no
		// context. A response written to a file does not update this data.
		final WDContexteHTTP context=WDAppelContexte.getContexte(WDContexteHTTP.class);
		return context!=null ? context.getResponseData():null;
	}

	public final static long[] getResponseIds(final WDHTTPReponse reponse) throws WDJNIException
	{
		// Native only; the response is identified by its JNI identifier.
		if (!nativeMode) reportUnsupported();
		else return WDJNIHelper.d(10,
								  378,
								  reponse.getIdentifiantJNI());
		return new long[0];
	}
	public final static synchronized WDObjet getResponseObject() throws WDJNIException
	{
		// Native only; the Java path raises the unsupported message and returns null.
		if (nativeMode) return WDJNIHelper.i(10,
									  62,
									  5);
		reportUnsupported();
		return null;
	}

	public final static synchronized void createForm(final String name) throws WDJNIException
	{
		if (nativeMode)
			{
			WDJNIHelper.b(10,
					 306,name);
			return;
			}	
		// An existing form with the same name is released and dropped first, so calling createForm
		// twice leaves an empty form. Keys are lower-cased, so "Login" and "LOGIN" name the same
		// form.
		removeForm(name);
		final WDHTTPForm form=new WDHTTPForm();
		if (forms==null)
		{
			// The map is created on the first createForm; before that, findForm returns null for
			// every name.
			forms=new HashMap<>(4);
		}
		forms.put(name.toLowerCase(),form);
	}

	public final static synchronized void removeForm(final String name) throws WDJNIException
	{
		if (nativeMode)
			{
			WDJNIHelper.b(10,
					 307,name);		
			return;
			}	
		// An unknown name is ignored silently. A found form is released before it leaves the map.
		final WDHTTPForm form=findForm(name);
		if (form!=null)
		{
			form.release();
			forms.remove(name.toLowerCase());
		}
	}

	public final static synchronized void resetForm(String name) throws WDJNIException
	{
		if (nativeMode) 
			{
			WDJNIHelper.b(10,
							 308,name);		
			return;
			}	
		// Unlike removeForm, an unknown name raises an error. The form stays registered and only
		// its content is reset.
		final WDHTTPForm form=findForm(name);
		if (form==null)
		{
			WDErreurManager.raise(Messages
											   .getMessage(STR_ARRAY_01[4],
														   name));
		}
		form.reset();
	}

	public final static boolean sendFormRequest(String formName,
											  String url,
											  int method,
											  String userAgent,
											  String userName,
											  String password,
											  String headerName,
											  String headerValue) throws NetException, WDJNIException
	{
		// Native mode returns the native result directly and skips every check below.
		if (nativeMode) 
			{
			return WDJNIHelper.a(10,
						  310,
						  formName, url, method, userAgent,
						  userName, password, headerName, headerValue);
			}	
		final WDHTTPForm form=findForm(formName);
		if (form==null)
		{
			WDErreurManager.raise(Messages
											   .getMessage(STR_ARRAY_01[4],
														   formName));
		}
		// Methods 1 and 4 may not carry files, and methods 2 and 3 need at least one file or
		// parameter. For example, method 3 on a form with no files and no parameters raises entry
		// 26 with the form name.
		if ((method==1 || method==4)
			&& form.getNbFiles()>0)
		{
			WDErreurManager.raise(Messages
											   .getMessage(STR_ARRAY_01[25]));
		}
		else if (method==3 || method==2)
		{
			final int nbFiles=form.getNbFiles();
			if (nbFiles==0)
			{
				if (form.getNbParams()==0)
				{
					WDErreurManager.raise(Messages.getMessage(STR_ARRAY_01[26],formName));
				}
			}
		}

		// The shared pool is used only when the request adds nothing of its own: an empty or
		// default user agent and no extra header. Otherwise a fresh pool carries the custom agent
		// or header, so these never reach connections shared with later requests.
		final boolean utiliseConnectionPool=(StringUtils.isEmpty(userAgent) || userAgent.equals(defaultUserAgent))
											&& StringUtils.isEmpty(headerName);
		final HttpConnectionPool pool=utiliseConnectionPool ? getConnectionPool():HttpConnectionPool.create(false);
		if (!utiliseConnectionPool)
		{
			if (!StringUtils.isEmpty(userAgent) && !userAgent.equals(defaultUserAgent)) pool.setUserAgent(userAgent);
			if (!StringUtils.isEmpty(headerName)) pool.addHeader(headerName,headerValue);
		}
		// The response is disconnected in finally even if handleResponse throws. When no exception
		// escapes, the method returns true.
		UrlConnectionResponse response=null;
		try
		{
			response=pool.sendForm(form,url,method, userName,password);
			handleResponse(response);
		}
		finally
		{
			if (response!=null) response.disconnect();
		}
		return true;
	}

	public static final boolean sendRequest(final String url,
										 final String userAgent,
										 final String headers,
										 final WDObjet content,
										 final String contentType,
										 final String userName,
										 final String password) throws NetException, WDJNIException
	{
		if (nativeMode)
			{
			return WDJNIHelper.a(10, 61, url, userAgent, headers,
								 content!=null ? content.getDonneeBinaire():null,
								 contentType, userName, password);
			}
		// Java path: open a connection (through the proxy when configured), set headers,
		// authorization and content type, and send any body. It then follows 301, 302 and 303 by
		// calling itself, and finally hands the response to handleResponse.
		if (url==null || url.equals(""))
		{
			throw new NetException(Messages.getMessage(STR_ARRAY_01[13]));
		}
		String requestUrl=url;
		String requestContentType=contentType;
		final String lowerUrl=url.toLowerCase();
		// The address is compared in lower case. One starting with neither entry 10 nor entry 20
		// gets entry 10 prepended. An address equal to one of the prefixes alone is rejected with
		// the same message as an empty address.
		if (!lowerUrl.startsWith(STR_ARRAY_01[10]) && !lowerUrl.startsWith(STR_ARRAY_01[20]))
		{
			requestUrl=STR_ARRAY_01[10]+url;
		}
		else if (lowerUrl.equals(STR_ARRAY_01[10]) || lowerUrl.equals(STR_ARRAY_01[20]))
		{
			// Adresse réduite au seul préfixe
			throw new NetException(Messages.getMessage(STR_ARRAY_01[13]));
		}

		boolean https=false;
		HttpURLConnection connection=null;
		try
		{
			// The proxy is used only when configureProxy stored settings and the flag system
			// property holds entry 19. If the property holds any other value, the connection is
			// direct even though settings exist.
			final boolean useProxy=proxySettings!=null
									&& System.getProperty(proxyFlagKey)!=null
									&& System.getProperty(proxyFlagKey).equals(STR_ARRAY_01[19]);
			final URL target=new URL(requestUrl);
			connection=useProxy ? (HttpURLConnection)target.openConnection(new Proxy(Proxy.Type.HTTP,
																	new InetSocketAddress(proxySettings.host,proxySettings.port)))
								: (HttpURLConnection)target.openConnection();
			// For HTTPS connections, the current call context configures the connection before any
			// request property is set.
			if (connection instanceof HttpsURLConnection)
			{
				https=true;
				WDAppelContexte.getContexte(WDContexteHTTP.class).configureConnection((HttpsURLConnection)connection);
			}
			else
			{
				https=false;
			}
			connection.setConnectTimeout(connectTimeout);
			if (useProxy)
			{
				// Resolving the proxy host here makes an unknown host fail with an IOException
				// before any request is sent, and the catch below turns it into a NetException.
				InetAddress.getByName(proxySettings.host);
				connection.usingProxy();
				if (!StringUtils.isEmpty(proxySettings.username))
				{
					// Proxy credentials go into request property entry 6, and only when a
					// non-empty authorization value can be built.
					final String proxyAuthorization=AuthorizationHelper.getAuthorizationValue(proxySettings.username,proxySettings.password);
					if (!StringUtils.isEmpty(proxyAuthorization))
					{
						connection.setRequestProperty(STR_ARRAY_01[6],proxyAuthorization);
					}
				}
			}
			// Outside Android and below the API-level check, the connection is opened and closed
			// once here, so connection failures surface inside this try and get the messages
			// below.
			if (DeviceUtils.getPlatform()!=Platform.ANDROID && !DeviceUtils.isApiLevelAtLeast(180))
			{
				connection.connect();
				connection.disconnect();
			}
		}
		catch(MalformedURLException e)
		{
			throw new NetException(Messages.getMessage(STR_ARRAY_01[9])
								  + "\n"
								  + Messages.getMessage(STR_ARRAY_01[12]), e.getMessage());
		}
		catch(SSLHandshakeException e)
		{
			// handleHandshakeError throws on every path, mapping certificate failures to
			// ERROR_CERTIFICATE_EXPIRED or ERROR_CERTIFICATE_INVALID.
			handleHandshakeError(e);
		}
		catch(IOException e)
		{
			// Other I/O failures get messages 9 and 12; for HTTPS connections, message 8 is
			// appended as a third line.
			if (!https)
			{
				throw new NetException(Messages.getMessage(STR_ARRAY_01[9])
									  + "\n"
									  + Messages.getMessage(STR_ARRAY_01[12]), e.getMessage());
			}
			throw new NetException(Messages.getMessage(STR_ARRAY_01[9])
								  + "\n"
								  + Messages.getMessage(STR_ARRAY_01[12])
								  + "\n"
								  + Messages.getMessage(STR_ARRAY_01[8]), e.getMessage());
		}
		if (connection==null) return false;

		OutputStream stream=null;
		OutputStreamWriter writer=null;
		try
		{
			connection.setDoInput(true);
			// setFollowRedirects is static and changes the default for every HttpURLConnection
			// created later in the JVM. The instance call covers this connection, and redirects
			// are handled by hand below.
			HttpURLConnection.setFollowRedirects(false);
			connection.setInstanceFollowRedirects(false);
			// The resolved agent is kept so that a redirected call sends the same one.
			final String requestUserAgent=StringUtils.isEmpty(userAgent) ? defaultUserAgent:userAgent;
			connection.setRequestProperty(STR_ARRAY_01[17],requestUserAgent);
			if (!StringUtils.isEmpty(headers))
			{
				// Chaque ligne est de la forme nom:valeur
				for (String header : StringUtils.splitLines(headers))
				{
					// Each line is split at its first colon, and lines with no colon or a leading
					// colon are skipped. The value keeps any leading space: "X-Id: 7" gives name
					// "X-Id" and value " 7". addRequestProperty keeps repeated names instead of
					// replacing them.
					final int separator=header.indexOf(':');
					if (separator>0)
					{
						connection.addRequestProperty(header.substring(0,separator),header.substring(separator+1));
					}
				}
			}
			// The authorization header (entry 7) is sent when either the user or the password is
			// non-empty, so a password alone still produces it.
			if ((userName!=null && !userName.equals("")) || (password!=null && !password.equals("")))
			{
				connection.setRequestProperty(STR_ARRAY_01[7],AuthorizationHelper.getAuthorizationValue(userName,password));
			}
			// The resolved type is kept in requestContentType so that a redirected call sends the
			// same one.
			if (contentType==null || contentType.equals(""))
			{
				requestContentType=defaultContentType;
			}
			connection.setRequestProperty(STR_ARRAY_01[16],requestContentType);

			// There are three body cases. Non-empty text is written through an OutputStreamWriter,
			// using the platform default encoding, with method entry 11. Non-empty binary data is
			// written raw with the same method. Null content or empty text uses method entry 15
			// with no body.
			if (content!=null && !content.isMemoBinaire())
			{
				final String body=content.getString();
				if (body!=null && !body.equals(""))
				{
					connection.setDoOutput(true);
					connection.setRequestMethod(STR_ARRAY_01[11]);
					writer=new OutputStreamWriter(connection.getOutputStream());
					writer.write(body);
					writer.flush();
				}
				else
				{
					connection.setRequestMethod(STR_ARRAY_01[15]);
					if (DeviceUtils.getPlatform()==Platform.ANDROID) connection.connect();
				}
			}
			else if (content!=null && content.getDonneeBinaire().length!=0)
			{
				connection.setDoOutput(true);
				connection.setRequestMethod(STR_ARRAY_01[11]);
				stream=connection.getOutputStream();
				stream.write(content.getDonneeBinaire());
				stream.flush();
			}
			else
			{
				connection.setRequestMethod(STR_ARRAY_01[15]);
				if (DeviceUtils.getPlatform()==Platform.ANDROID) connection.connect();
			}

			// Suivi des redirections
			final int responseCode=connection.getResponseCode();
			// Only 301, 302 and 303 are followed; other codes, such as 307, go straight to
			// handleResponse. The Location value is resolved against the current URL, so relative
			// locations work. Credentials are forwarded only when the new host equals the old one,
			// ignoring case; on another host both become null.
			if (responseCode==302 || responseCode==301 || responseCode==303)
			{
				final String location=connection.getHeaderField(STR_ARRAY_01[14]);
				if (!StringUtils.isEmpty(location))
				{
					final URL redirectUrl=new URL(connection.getURL(),location);
					final boolean sameHost=redirectUrl.getHost().equalsIgnoreCase(connection.getURL().getHost());
					connection.disconnect();
					return sendRequest(redirectUrl.toString(),requestUserAgent,headers,content,requestContentType,sameHost ? userName:null,sameHost ? password:null);
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while sending, including a malformed redirect location, becomes a
			// NetException with entry 18 and the original message.
			throw new NetException(Messages.getMessage(STR_ARRAY_01[18]),e.getMessage());
		}
		finally
		{
			// The writer and stream are closed quietly and their close errors ignored. The
			// connection itself stays open so the response can be read.
			if (writer!=null)
			{
				try
				{
					writer.close();
				}
				catch(IOException e)
				{
				}
			}
			if (stream!=null)
			{
				try
				{
					stream.close();
				}
				catch(IOException e)
				{
				}
			}
		}

		// As in sendFormRequest, the connection is disconnected even when handleResponse throws. A
		// redirect returns the recursive call's result before reaching this point.
		UrlConnectionResponse response=null;
		try
		{
			response=new UrlConnectionResponse(connection);
			handleResponse(response);
		}
		finally
		{
			if (response!=null) response.disconnect();
		}
		return true;
	}

	public final static WDHTTPReponse getResponse(final WDObjet value,
												  final boolean autoProcessStatus) throws FrameworkException
	{
		// Native only. A request object is prepared and sent by its identifier; any other value is
		// sent using its string form.
		if (nativeMode)
			{
			final WDHTTPRequete requete=value.checkType(WDHTTPRequete.class);
			if (requete!=null)
			{
				requete.prepare();
				final WDHTTPReponse reponse=new WDHTTPReponse(WDJNIHelper.c(10,
												  420,
												  requete.getIdentifiantJNI()));
				// On 401 with autoProcessStatus and a refreshable token, a new token is fetched.
				// If that succeeds, it replaces the request's token and the request is sent again
				// with autoProcessStatus false, so a second 401 is returned as it is instead of
				// looping. If no new token comes back, the first 401 response is returned.
				if (reponse.getStatusCode()==401 && autoProcessStatus)
				{
					if (requete.hasAuthToken())
					{
						final WDAuthToken authToken=requete.getAuthToken();
						if (authToken.isRefreshable())
						{
							final WDOAuth2Manager.OAuth2Token newAuthToken=WDOAuth2Manager.fetchToken(authToken.getOAuth2Token());
							if (newAuthToken!=null)
							{
								// Le token d'authentification a pu être actualisé on relance la requête
								authToken.setOAuth2Token(newAuthToken);
								return getResponse(value,false);
							}
						}
					}
				}
				return reponse;
			}
			
			return new WDHTTPReponse(
					WDJNIHelper.g(10,
								  420,
								  value.getString()));
			}
		else reportUnsupported();
		return null;
	}

	public static long getRequestId(final String src,
											 final WDHTTPRequete requete) throws NetException, WDJNIException		
	{
		// Native only; -1 is the value the non-native path returns after reportUnsupported.
		if (!nativeMode)  reportUnsupported();
		else return WDJNIHelper.a(10,310,src,requete.getIdentifiantJNI());
		return -1;
	}
	public static void sendRequestAsync(final String src,
							 WDHTTPRequete requete,
							Marker2 callback) throws NetException, WDJNIException		
	{
		if (nativeMode) 
			{
			// The callback is forced asynchronous when the call comes from a secondary thread,
			// before it is handed over with the request identifier.
			final WDCallback cb=WDCallback.getCallbackFor(callback,-1,true);
			if (ThreadUtils.isSecondaryThread()) cb.setForceAsync();
			WDJNIHelper.a(10,310,src, requete.getIdentifiantJNI(),cb);
			}	
		else reportUnsupported();
		
	}
/**
	 * @hide
	 * Execute une requête asynchrone avec un callback
	 * @param requete
	 * @param callback
	 * @throws FrameworkException
	 */
	public static void requestAsync(final WDObjet requete,
									Marker2 callback) throws FrameworkException
	{
		if (nativeMode) 
			{
			final WDCallback cb=WDCallback.getCallbackFor(callback,-1,true);
			if (ThreadUtils.isSecondaryThread()) cb.setForceAsync();	
			final WDHTTPRequete req=requete.checkType(WDHTTPRequete.class);
			if (req!=null)
			{
				// A request carrying an auth token runs on an AsyncRequestThread instead of the
				// native call, which lets the token be handled in Java. Other request objects go
				// by identifier, and any other value goes by its string form.
				if (req.hasAuthToken())
				{
					// Requête avec token d'authentification : exécutée par un thread Java.
					new AsyncRequestThread(req,cb).start();
					return;
				}
				WDJNIHelper.a(10,420,req.getIdentifiantJNI(), cb);
			}	
			else WDJNIHelper.a(10,420,requete.getString(), cb);
			}	
		else reportUnsupported();
		
	}

	private final static void reportUnsupported()
	{
		// Every non-native path of a native-only operation ends here. On Android,
		// WDJNIHelper.a(true) is called first; on every platform, the entry-21 message is then
		// raised.
		final Platform platform=DeviceUtils.getPlatform();
		if (platform==Platform.ANDROID)
			{
			WDJNIHelper.a(true);
			}	
		WDErreurManager.raise(Messages.getMessage(STR_ARRAY_01[21]));
	}

	final static ProxySettings getProxySettings()
		{
		return proxySettings;
		}	

	final static synchronized HttpConnectionPool getConnectionPool()
	{
		// configureProxy and setConnectTimeout set the pool back to null, so the next call builds
		// a fresh pool with the current settings. It uses the same class lock as those methods.
		if (connectionPool==null)
		{
			connectionPool=HttpConnectionPool.create(true);
		}
		return connectionPool;
	}
/**
	 * @hide
	 * Renseigne une option de la connexion.
	 * @param option le code de l'option à renseigner
	 * @param value la valeur de cette option
	 * @throws WDJNIException
	 */
	public final static void setOption(final int option,int value) throws WDJNIException
		{
		// Outside native mode the unsupported message is raised directly, without the Android step
		// that reportUnsupported performs.
		if (nativeMode) 
			{
			WDJNIHelper.a(10,426,option, value);
			return;
			}	
		else WDErreurManager.raise(Messages.getMessage(STR_ARRAY_01[21]));
		}

	public static final SSLSocketFactory createSslSocketFactory(int sslConnectionMode)
	{
		try
		{
			// Initializing with a null KeyStore makes the factory use the platform default trust
			// store. Its first trust manager is cast to X509TrustManager and wrapped in a
			// CertificateCheckingTrustManager with the given mode.
			final TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore)null);
			X509TrustManager defaultTm=(X509TrustManager)tmf.getTrustManagers()[0];
			final TrustManager[] tmArray={new CertificateCheckingTrustManager(defaultTm,sslConnectionMode)};
			// The context uses protocol entry 1 and a fresh SecureRandom. Any failure on this path
			// is logged under entry 2 and null is returned, so callers must handle a null factory.
			SSLContext sc=SSLContext.getInstance(STR_ARRAY_01[1]);
			sc.init(null,tmArray,new SecureRandom());
			SSLSocketFactory sf=sc.getSocketFactory();
			return sf;
		}
		catch(Exception e)
		{
			DebugAsserts.logError(STR_ARRAY_01[2],e);
		}
		return null;
	}
/**
	 * Renseigne le délai en millisecondes durant la connexion sera attendu avant que le délai soit dépassé.<br>
	 * Par défaut ce délai est fixé à 200 secondes (soit 3 min 20s)
	 * @param timeout le délai pour la connexion à obtenir.
	 * @throws WDJNIException
	 */
	public final static synchronized void setConnectTimeout(final int timeout) throws WDJNIException
	{
		// There is no return after the native call, so the Java-side timeout is updated in native
		// mode too.
		if (nativeMode) 
			WDJNIHelper.f(10,
							 138, timeout);		
		// Setting the current value again keeps the pool. Any other value releases it, because
		// existing connections keep the old timeout.
		if (timeout==connectTimeout) return;
		// Pour appliquer le nouveau timeout à la prochaine connexion on est bien obligé de vider la liste
		// des connexions disponibles
		if (connectionPool!=null)
		{
			connectionPool.release();
			connectionPool=null;
		}
		// Values below 10 are raised to 10: 5 becomes 10, while 30000 stays 30000.
		connectTimeout=Math.max(10, timeout);
	}

	/**
	 * @hide
	 * Renseigne le fichier dans lequel la réponse doit être enregistrée.
	 * @param name le chemin du fichier à utiliser pour les téléchargements
	 */
	public static final synchronized void setFilePath(String name) throws WDJNIException
	{
		if (nativeMode) 
			{
			// The native branch normalizes the path through FileUtils.getFile and never touches
			// the call context.
			WDJNIHelper.b(10,305,
							  FileUtils.getFile(name).getPath());
			return;
			}	
		final File f;
		try
		{
			// If resolveFile fails with a TypedFileName, that error is raised and the context is
			// left unchanged.
			f = FileUtils.resolveFile(name, false);
		}
		catch(TypedFileName ex)
		{
			WDErreurManager.raise(ex);
			return;
		}
		// The file is consumed by the next handleResponse on this context, which clears it. A path
		// set here therefore applies to a single response.
		WDAppelContexte.getContexte(WDContexteHTTP.class).setFile(f);
	}

	/**
	 * @hide
	 * Spécifie la jauge ou la procédure à utiliser lors du téléchargement d'un fichier.
	 * Cela permet de fournir une progression en cours de téléchargement d'un fichier.
	 */
	public final static synchronized void setProgress(final Marker2 param,
										 final int bufferSize) throws WDJNIException
	{
		if (nativeMode)
		{
			// In native mode, a gauge is wrapped by WDJaugeJNI and any other parameter is turned
			// into a callback.
			if (param instanceof ProgressGauge)
				{
				WDJNIHelper.a(10,
						 166, 
						 WDJaugeJNI.create((WDObjet)param),bufferSize);
				}	
			else
				{
				WDJNIHelper.a(10,
							 166, 
							 WDCallback.getCallbackFor(param, -1, true),bufferSize);
				}	
		}
		else
		{
			// Both names are reset, so only the latest setting is active. The buffer size is
			// clamped to at least 10, so 4 becomes 10.
			progressName=null;
			progressTitle=null;
			progressBufferSize=Math.max(10, bufferSize);
			// A gauge is remembered only by its name and looked up again by copyStream. Any other
			// parameter's string form is taken as a callback name, and an empty string means no
			// progress reporting.
			ProgressGauge jauge=(param instanceof WDObjet) ? ((WDObjet)param).checkType(ProgressGauge.class) : null;
			if (jauge!=null) progressName=((UIComponent)jauge).getName();
			else
			{
				final String paramStr=param.toString();
				// Si la chaîne précise une fonction / méthode, alors on la mémorise.
				progressTitle=paramStr.equals("") ? null:paramStr;
			}
		}
	}

	private final static void copyStream(InputStream in,
										 OutputStream out,
										 final int maxLength) throws IOException
	{
		// Both streams are closed in finally, even when reading or writing fails, so callers must
		// not reuse them.
		try
		{
			ProgressGauge jauge=null;
			WDCallback onProgress=null;
			if (progressName!=null)
			{
				try
				{
					// If the gauge lookup fails, the error is logged and the copy continues
					// without progress.
					jauge=ChampUtils.findElement(new WDChaine(progressName),ProgressGauge.class);
				}
				catch(Exception e)
				{
					DebugAsserts.logError(STR_ARRAY_01[0], e);
				}
			}
			else if (progressTitle!=null)
			{
				onProgress=WDCallback.findCallback(progressTitle,-1);
			}
			// The absolute value of maxLength is the total reported to progress. With no gauge or
			// callback, the buffer is that length capped at 8192 and at least 1: 50000 gives 8192,
			// 3000 gives 3000. With progress enabled, each read asks for up to progressBufferSize
			// bytes and each read triggers an update.
			final int length=Math.abs(maxLength);
			int bufferSize=progressBufferSize;
			if (jauge==null && onProgress==null)
				{
				bufferSize=Math.max(1,Math.min(length,8192));
				}	
			final byte buffer[]=new byte[bufferSize];
			int total=0,copied;
			while ((copied=in.read(buffer,0,bufferSize))!=-1)
			{
				out.write(buffer,0,copied);
				total+=copied;
				// Mise à jour de la jauge qui contrôle la quantité de données téléchargées.
				if (jauge!=null) jauge.setProgressValue(total,0,length);
				else if (onProgress!=null)
				{
					// The callback receives only as many arguments as it declares: the first is
					// the total length, the second is the number of bytes copied so far. Any
					// further slots stay null.
					final int nbParams=onProgress.getParamCount();
					final WDObjet[] values=new WDObjet[nbParams];
					if (nbParams>0) values[0]=WDCallback.ofInt(length);
					if (nbParams>1) values[1]=WDCallback.ofInt(total);
					onProgress.execute(values);
				}
			}
			out.flush();
		}
		finally
		{
			if (out!=null)
			{
				try
				{
					out.close();
				}
				catch(IOException e)
				{
				}
			}
			if (in!=null)
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	}

	private final static void handleResponse(final UrlConnectionResponse response) throws NetException
	{
		final WDContexteHTTP context=WDAppelContexte.getContexte(WDContexteHTTP.class);
		// The file is taken and cleared at once, so it applies to this response only, even if this
		// method throws later.
		File file=context.getFile();
		context.clearFile();
		final int responseCode=response.getResponseCode();
		boolean error=false;
		// Codes 400 and above do not throw; their body is read from the error stream and captured
		// like any other. Negative codes throw at once.
		if (responseCode>=HttpURLConnection.HTTP_BAD_REQUEST)
		{
			error=true;
		}
		else if (responseCode<0)
		{
			// Codes négatifs => souci avec la requête.
			throw new NetException(Messages.getMessage(STR_ARRAY_01[9])
								  + "\n"
								  + Messages.getMessage(STR_ARRAY_01[12]));
		}
		// If the target file does not exist, the body goes to memory instead. An existing file is
		// overwritten from its start.
		if (file!=null)
		{
			// Dans le cas où le fichier n'existe pas, le contenu n'y est pas écrit.
			if (!file.exists()) file=null;
		}
		try
		{
			// Headers are stored before the body is read, so they remain even if the copy fails.
			context.setHeaders(response.getHeaders());
			final InputStream in=error ? response.getErrorStream() : response.getInputStream();
			if (in!=null)
			{
				final OutputStream os=file!=null ? new BufferedOutputStream(new FileOutputStream(file))
												 : new ByteArrayOutputStream();
				// The content length is passed so that copyStream can size its buffer and report
				// progress against it.
				copyStream(in,os,response.getContentLength());
				if (file==null && os instanceof ByteArrayOutputStream)
				{
					// Contenu de la réponse en binaire s'il n'a pas été écrit sur le disque
					context.setResponseData(((ByteArrayOutputStream)os).toByteArray());
				}
			}
			// The charset is recorded only when no I/O error occurred before this line. A
			// handshake failure is rethrown as a NetException, while other I/O errors are only
			// logged, so the request then returns normally.
			context.setCharset(response.getCharset());
		}
		catch(SSLHandshakeException e)
		{
			handleHandshakeError(e);
		}
		catch(IOException e)
		{
			DebugAsserts.logError(STR_ARRAY_01[28],e);
		}
	}	

	private final static void handleHandshakeError(final SSLHandshakeException e) throws NetException
	{
		// Always throws. A cause that is not a CertificateException gives a plain NetException, an
		// expired certificate gives ERROR_CERTIFICATE_EXPIRED, and any other certificate failure
		// gives ERROR_CERTIFICATE_INVALID. The message comes from the cause when there is one.
		final Throwable cause=e.getCause();
		final String message=cause!=null ? cause.getMessage():e.getMessage();
		if (!(cause instanceof CertificateException))
		{
			throw new NetException(message);
		}
		if (cause instanceof CertificateExpiredException)
		{
			throw new NetException(ERROR_CERTIFICATE_EXPIRED,message);
		}
		throw new NetException(ERROR_CERTIFICATE_INVALID,message);
	}

	/**
	 * @hide
	 * Renseigne les cookies associés à une requête ou si la requête vaut null à la requête standard du système.
	 * @param http la requête pour laquelle les cookies doivent être fournis (ou requête standard du système)
	 * @param url l'url associée aux cookies
	 * @param values les cookies encapsulés dans une collection
	 * @throws WDJNIException
	 */
	public final static void setCookies(WDHTTPRequete http,
										String url,
										WDObjet values) throws WDJNIException
	{
		if (nativeMode) 
		{
			// Native only. The value must be a collection, otherwise entry 23 is raised with the
			// value's type name.
			IWDCollection coll=values.checkType(IWDCollection.class);
			if (coll!=null)
			{
				// Récupére la liste des identifiants des cookies de la collection.
				final long[] identifiants=new long[(int)coll.getNbElementTotal()];
				for(int i=0;i<identifiants.length;i++)
				{
					final WDCookie cookie=coll.getElementByIndice(i).checkType(WDCookie.class);
					if (cookie!=null)
					{
						identifiants[i]=cookie.getIdentifiantJNI();
					}
					else WDErreurManager.raise(Messages.getMessage(STR_ARRAY_01[23],values.getNomType(),Messages.getFormattedText(STR_ARRAY_01[22],new String[0])));
				}
				// A null request passes only the URL and identifiers, without a request
				// identifier.
				if (http!=null) WDJNIHelper.a(10,379,
						 				  http.getIdentifiantJNI(),url,identifiants);
				else WDJNIHelper.a(10,379,url,identifiants);
			}
			else WDErreurManager.raise(Messages.getMessage(STR_ARRAY_01[23],values.getNomType(),Messages.getFormattedText(STR_ARRAY_01[24],new String[0])));
		}
		else reportUnsupported();
	}
	

	/**
	 * @hide
	 * Renseigne un en-tête d'une requête ou si la requête vaut null de la requête standard du système.
	 * @param http la requête concernée (ou requête standard du système si null)
	 * @param key le nom de la clé
	 * @param value la valeur associée
	 * @throws WDJNIException
	 */
	public final static void setRequestHeader(WDHTTPRequete http,
											  String key,
											  String value,
											  String defaultValue) throws WDJNIException
	{
		// Native only. The request identifier is passed when a request is given, and the default
		// value is passed through in both cases.
		if (!nativeMode) reportUnsupported();
		else if (http==null) WDJNIHelper.b(10,382,key,value,defaultValue);
		else WDJNIHelper.a(10,382,
						   http.getIdentifiantJNI(),key,value,defaultValue);
	}

	/**
	 * @hide
	 * Renseigne le contenu d'une requête ou si la requête vaut null de la requête standard du système.
	 * @param http la requête concernée (ou requête standard du système si null)
	 * @param content le contenu de la requête
	 * @throws WDJNIException
	 */
	public final static void setRequestData(WDHTTPRequete http,
											String content) throws WDJNIException
	{
		// Null content uses a separate call without content, both for a given request and for the
		// standard one.
		if (!nativeMode) reportUnsupported();
		else if (http==null)
		{
			if (content==null) WDJNIHelper.h(10,380);
			else WDJNIHelper.b(10,380,content);
		}
		else if (content!=null) WDJNIHelper.c(10,380,
											  http.getIdentifiantJNI(),content);
		else WDJNIHelper.h(10,380,
							  http.getIdentifiantJNI());
	}

	/**
	 * @hide
	 * Renseigne la valeur d'un indicateur associé à une requête ou si la requête vaut null à la requête standard du système.
	 * @param http la requête pour laquelle l'indicateur doit être pris en compte (ou requête standard du système si null)
	 * @param keyName le nom de la clé
	 * @param checked sa valeur associée
	 * @throws WDJNIException
	 */
	public final static void setRequestFlag(WDHTTPRequete http,
											  String keyName,
											  boolean checked) throws WDJNIException
	{
		if (!nativeMode) reportUnsupported();
		else if (http==null)
		{
			// For the standard request a null key sends only the flag value. With a request, the
			// key is passed even when null.
			if (keyName!=null) WDJNIHelper.b(10,377,keyName,checked);
			else WDJNIHelper.a(10,377,checked);
		}
		else WDJNIHelper.b(10,377,
						   http.getIdentifiantJNI(),keyName,checked);
	}

	private final static WDHTTPForm findForm(final String name)
	{
		// The lookup lower-cases the name. It returns null when no form has been created yet or
		// the name is unknown.
		final HashMap<String, WDHTTPForm> map=forms;
		if (map!=null)
		{
			return map.get(name.toLowerCase());
		}
		return null;
	}
	
	/**
	 * Décode une chaine chiffrée par un XOR dépendant de la position de chaque caractère.
	 * @param value le tableau de caractères chiffrés (modifié sur place)
	 * @return la chaine décodée
	 */
	private static String decodeString(final char[] value)
	{
		// The array is modified in place. The XOR key cycles every five positions through 6, 2,
		// 111, 9 and 42; for example, index 7 gives 7%5=2, so key 111.
		int i=0;
		final int l=value.length;
		while(l>i)
		{
			final char c=value[i];
			int encoder=42;
			switch(i%5)
			{
				case 0: encoder=6;break;
				case 1: encoder=2;break;
				case 2: encoder=111;break;
				case 3: encoder=9;break;
				default: encoder=42;break;
			}
			value[i]=(char)(c ^encoder);
			i++;
		}

		// The result is interned, so constants with equal text share one String instance.
		return (new String(value)).intern();
	}
	
	/**
	 * Convertit une chaine en un tableau de caractères.<br>
	 * Le premier caractère est modifié si la chaine est trop courte.
	 * @param source la chaine à convertir.
	 * @return le tableau de caractères associés.
	 */
	private static char[] toCharArray(String source)
	{
		final char[] arr=source.toCharArray();
		// Only one-character strings get an extra XOR with '*' (42) here. decodeString then
		// applies its position-0 key 6 as well, while longer or empty strings pass through
		// unchanged.
		if (arr.length==1) arr[0]=(char)(arr[0] ^'*');
		return arr;
	}

}
