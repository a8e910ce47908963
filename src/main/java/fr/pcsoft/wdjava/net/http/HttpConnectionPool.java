/*
 * Sends a WDHTTPForm with HttpURLConnection. sendForm builds the URL or body from the form,
 * applies the pool's user agent, extra headers and optional credentials, writes the body, and
 * returns the open connection wrapped for reading. The pool remembers only the last connection so
 * that release can disconnect it, and both methods synchronize on the pool. A pool without
 * keep-alive asks the server to close each connection.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.AuthorizationHelper;
import fr.pcsoft.wdjava.net.NetException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Envoi des formulaires HTTP en Java : la connexion ouverte (gardée ouverte entre les requêtes pour le pool partagé),
 * l'agent et les en-têtes propres aux requêtes du pool.
 */
final class HttpConnectionPool
{
	private final boolean keepAlive;
	/**
	 * Starts from HttpManager's default; setUserAgent replaces it for later requests.
	 */
	private String userAgent = HttpManager.defaultUserAgent;
	/**
	 * Sent with every request through addRequestProperty, so headers sharing a name are all sent.
	 */
	private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	/**
	 * Only the most recent connection is kept; release disconnects that one.
	 */
	private HttpURLConnection lastConnection = null;

	private HttpConnectionPool(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}

	/**
	 * @param keepAlive vrai pour le pool partagé, dont les connexions restent ouvertes entre les requêtes.
	 */
	static HttpConnectionPool create(boolean keepAlive)
	{
		return new HttpConnectionPool(keepAlive);
	}

	void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	void addHeader(String name, String value)
	{
		headers.add(new NameValuePair(name, value));
	}

	/**
	 * Envoie le formulaire.
	 * @param method 1 : GET, 2 : POST, 3 : PUT, 4 : DELETE (les valeurs vont dans l'adresse pour 1 et 4, dans le
	 * corps, encodées ou en multipart s'il y a des fichiers, pour 2 et 3).
	 * @return la réponse, à lire puis fermer
	 */
	synchronized UrlConnectionResponse sendForm(WDHTTPForm form, String url, int method, String userName, String password) throws NetException
	{
		// Methods 1 and 4, and any other value, put the parameters in the URL; unknown codes are
		// also sent as GET.
		boolean inBody = method == 2 || method == 3;
		// Encoded once; this text is also the body of a form without files.
		String query = encode(form.getParams());
		try
		{
			String target = url;
			if (!inBody && query.length() > 0)
				target += (url.indexOf('?') < 0 ? '?' : '&') + query;
			HttpURLConnection connection = (HttpURLConnection)new URL(target).openConnection();
			// Stored before any setup, so release can disconnect it even if a later step throws.
			lastConnection = connection;
			connection.setConnectTimeout(HttpManager.getConnectTimeout());
			connection.setRequestMethod(method == 2 ? "POST" : method == 3 ? "PUT" : method == 4 ? "DELETE" : "GET");
			connection.setRequestProperty("User-Agent", userAgent);
			if (!keepAlive)
				connection.setRequestProperty("Connection", "close");
			for (NameValuePair header : headers)
				connection.addRequestProperty(header.getName(), header.getValue());
			// Credentials are sent when either the name or the password is non-empty.
			if (!StringUtils.isEmpty(userName) || !StringUtils.isEmpty(password))
				connection.setRequestProperty("Authorization", AuthorizationHelper.getAuthorizationValue(userName, password));
			if (inBody)
			{
				connection.setDoOutput(true);
				// Any file switches the whole body to multipart, with each parameter as a text
				// part placed before the files.
				if (form.getNbFiles() > 0)
				{
					// A random UUID serves as the boundary, which is repeated in the Content-Type
					// header below.
					MultipartFormBody body = new MultipartFormBody("form-data", StandardCharsets.UTF_8, UUID.randomUUID().toString(), HttpCompatibilityMode.BROWSER_COMPATIBLE);
					for (NameValuePair param : form.getParams())
						body.addPart(new MultipartPart(param.getName(), null, new TextBody(param.getValue())));
					for (MultipartPart file : form.getFiles())
						body.addPart(file);
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + body.getBoundary());
					// Closing the stream ends the body; the response is read later from the same
					// connection.
					try (OutputStream out = connection.getOutputStream())
					{
						body.writeTo(out);
					}
				}
				else
				{
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = connection.getOutputStream())
					{
						out.write(query.getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			return new UrlConnectionResponse(connection);
		}
		catch (IOException e)
		{
			// Any I/O failure, including a malformed URL, since MalformedURLException is an
			// IOException, becomes a NetException carrying the message twice.
			throw new NetException(e.getMessage(), e.getMessage());
		}
	}

	/**
	 * Joins name=value pairs with '&', form-encoded in UTF-8 so a space becomes '+': q = "a b"
	 * gives q=a+b. An empty list gives an empty string.
	 */
	private static String encode(List<NameValuePair> params)
	{
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : params)
		{
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(param.getName(), StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	/**
	 * Ferme la dernière connexion ouverte par le pool.
	 */
	synchronized void release()
	{
		if (lastConnection != null)
			lastConnection.disconnect();
		// Cleared even when already null, so repeated calls do nothing.
		lastConnection = null;
	}

	/**
	 * Valeur d'un élément envoyée dans une partie multipart.
	 */
	private static final class TextBody implements RequestBody
	{
		private final byte[] data;

		TextBody(String value)
		{
			data = value.getBytes(StandardCharsets.UTF_8);
		}

		@Override
		public long getContentLength()
		{
			return data.length;
		}

		@Override
		public String getContentType()
		{
			return null;
		}

		@Override
		public void writeTo(OutputStream out) throws IOException
		{
			out.write(data);
		}
	}
}
