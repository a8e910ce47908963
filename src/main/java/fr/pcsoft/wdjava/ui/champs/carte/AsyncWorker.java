/*
 * Downloads a route response on a new background thread, hands the text to a RouteBuilder that
 * fills a RouteResult, and then delivers that result to onPostExecute through the handler returned
 * by ThreadUtils.getHandler(). The response is read completely into memory before it is parsed.
 * Any exception from opening, reading, decoding or building is stored on the result with setError.
 * The result is posted in every case, so each call to fetch leads to exactly one onPostExecute
 * call, with either built data or an error. Every fetch starts its own thread, and nothing here
 * stops a fetch once it has started.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Chargement d'un itinéraire dans un thread : lit la réponse du service à l'URL donnée, la fait lire par le
 * RouteBuilder, puis rend le résultat (ou l'erreur) dans le thread principal.
 */
abstract class AsyncWorker
{
	/**
	 * Runs on the handler's thread, never on the download thread, and receives the result whether
	 * it succeeded or failed.
	 */
	protected abstract void onPostExecute(RouteResult result);

	final void fetch(final String url, final RouteBuilder builder)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The result is created before the try so that the catch block can record an error
				// on it and the post below still has something to deliver.
				final RouteResult result = new RouteResult();
				try (InputStream in = new URL(url).openStream())
				{
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					// Reads 8192-byte chunks until read returns -1 at end of stream and appends
					// each chunk to the in-memory buffer.
					for (int n; (n = in.read(buffer)) > 0;)
					{
						out.write(buffer, 0, n);
					}
					// The whole body is decoded as UTF-8 only after the stream is exhausted, so
					// the builder always receives the complete response text.
					builder.build(out.toString("UTF-8"), result);
				}
				catch (Exception e)
				{
					// Network, decoding and parsing failures all end here; the error travels
					// inside the result instead of escaping the thread.
					result.setError(e);
				}
				// The post sits outside the try, so it runs after both success and failure.
				ThreadUtils.getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						onPostExecute(result);
					}
				});
			}
		}).start();
	}
}
