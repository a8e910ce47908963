package fr.pcsoft.wdjava.net.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * The interface <code>HttpResponse</code> is the common interface of HTTP responses, such as {@link UrlConnectionResponse}
 * 
 */
public interface HttpResponse
{

	public int getResponseCode();

	public String getResponseMessage();

	public InputStream getInputStream() throws IOException;

	public String getHeaders();

	public void disconnect();

	public String getContentType();

	public InputStream getErrorStream() throws IOException;

	public int getContentLength();

}
