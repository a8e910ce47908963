package fr.pcsoft.wdjava.net.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The interface <code>RequestBody</code> defines a request body through two methods : <br>
 * - {@link RequestBody#getContentType()} to define the type of the content<br>
 * - {@link RequestBody#writeTo(OutputStream)} to write the body into an OutputStream <br>
 * 
 */
interface RequestBody extends ContentSource
{
	/**
	 * Writes the content into the OutputStream
	 * 
	 * @param out
	 *            The output stream to write to
	 * @throws IOException
	 *             if an I/O error occurs while reading the content or writing to the stream
	 * 
	 */
	public void writeTo( OutputStream out ) throws IOException;

	/**
	 * Returns the content type of this content
	 * 
	 * @return The content type of this content, or null if the content type is unknown
	 * 
	 */
	public String getContentType();
}
