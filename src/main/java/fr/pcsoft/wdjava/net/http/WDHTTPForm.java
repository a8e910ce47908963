/*
 * Collects the values and files of an HTTP form in insertion order for
 * HttpConnectionPool.sendForm. Values are turned to text when added. Files become multipart parts
 * whose content is read from disk only when the body is written. reset and release both empty the
 * form.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.WDObjet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Formulaire HTTP créé par HttpManager.createForm : ses éléments (nom, valeur) et ses fichiers, dans leur ordre.
 */
class WDHTTPForm
{
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();
	private final List<MultipartPart> files = new ArrayList<MultipartPart>();

	final void addParam(String name, WDObjet value)
	{
		// The WL value is converted to its string when added, so later changes to it are not sent.
		params.add(new NameValuePair(name, value.getString()));
	}

	final void addFile(String name, File file, String fileName)
	{
		// A null or empty file name falls back to the file's own name on disk.
		files.add(new MultipartPart(name, fileName != null && fileName.length() > 0 ? fileName : file.getName(), new FileBody(file)));
	}

	final int getNbParams()
	{
		return params.size();
	}

	final int getNbFiles()
	{
		return files.size();
	}

	final List<NameValuePair> getParams()
	{
		return params;
	}

	final List<MultipartPart> getFiles()
	{
		return files;
	}

	final void reset()
	{
		params.clear();
		files.clear();
	}

	final void release()
	{
		reset();
	}

	/**
	 * Contenu d'un fichier envoyé par le formulaire.
	 */
	private static final class FileBody implements RequestBody
	{
		private final File file;

		FileBody(File file)
		{
			this.file = file;
		}

		@Override
		public long getContentLength()
		{
			// File.length gives 0 for a file that does not exist.
			return file.length();
		}

		@Override
		public String getContentType()
		{
			return "application/octet-stream";
		}

		@Override
		public void writeTo(OutputStream out) throws IOException
		{
			// Copies in 8 KB chunks and closes the file even on failure; the output stream stays
			// open for the caller.
			try (InputStream in = new FileInputStream(file))
			{
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
			}
		}
	}
}
