/*
 * Downloads and holds the version description published at an update URL. fetch appends a fixed
 * file name to the URL, reads the response as UTF-8 JSON, parses the minimum and maximum versions
 * and the archive file name, and records the base URL so LiveUpdate can later build the archive
 * address. The constructor is private and only fetch fills the fields, so every instance comes
 * from a successful fetch.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerInfo
{
	private static final String	ASSERT_MESSAGE	;
	private static final String	VERSION_FILE	;
	private static final String	KEY_FILE_NAME	;
	private static final String	KEY_MIN_VERSION	;
	private static final String	KEY_MAX_VERSION	;
	static
	{
		ASSERT_MESSAGE = decrypt(toChars(""));
		VERSION_FILE = decrypt(toChars(""));
		KEY_FILE_NAME = decrypt(toChars(""));
		KEY_MIN_VERSION = decrypt(toChars(""));
		KEY_MAX_VERSION = decrypt(toChars(""));
	}
	static long	counter			= 0;
	private String	url			= null;
	private Version	minVersion	= null;
	private Version	maxVersion	= null;
	private String fileName		= null;

	public static ServerInfo fetch(String updateUrl) throws UpdateException
	{
		ServerInfo minfo = new ServerInfo();

		try
		{
			//Récupération de la version sur le serveur...
			URL url =
				new URL(
					FileUtils.appendSeparator(updateUrl) + VERSION_FILE);
			//Recupére les infos du fichier avec la version.			
			JSONObject data =
				new JSONObject(
					StreamUtils.readText(
						url.openStream(),
						StandardCharsets.UTF_8));
			// getString throws JSONException when a key is absent, which the catch below reports
			// as ERROR_FETCH.
			minfo.minVersion = Version.parse(data.getString(KEY_MIN_VERSION));
			minfo.maxVersion = Version.parse(data.getString(KEY_MAX_VERSION));
			minfo.fileName = data.getString(KEY_FILE_NAME);
			
			DebugAsserts.assertSame(minfo.minVersion, minfo.maxVersion,ASSERT_MESSAGE);
			// Set last, so any instance that is returned has all four fields filled; a failure
			// above throws before the object escapes.
			minfo.url = updateUrl;
			return minfo;
		}
		catch (MalformedURLException e)
		{
			// An unparsable URL is reported with the configured URL itself rather than the
			// exception text.
			throw new UpdateException(UpdateException.ERROR_INVALID_URL, updateUrl);
		}
		catch (IOException | JSONException e)
		{
			// Network failures and malformed or incomplete JSON both become ERROR_FETCH with the
			// underlying message.
			throw new UpdateException(
				UpdateException.ERROR_FETCH,
				e.getMessage());
		}
	}

	private ServerInfo()
	{
		super();
	}
	
	public final String getFileName()
	{
		return fileName;
	}
	
	public final String getUrl()
	{
		return url;
	}

	public final Version getMaxVersion()
	{
		return maxVersion;
	}
	
	public final Version getMinVersion()
	{
		return minVersion;
	}
	
	/**
	 * Same in-place positional XOR as the other classes of this package, with its own five keys.
	 */
	private static String decrypt(char[] buffer)
	{
		for (int i = 0, n = buffer.length; n>i; i++)
		{
			int key = 0;
			switch(i % 5)
			{
			case 0:
				key=127;
				break;
			case 1:
				key=41;
				break;
			case 2:
				key=94;
				break;
			case 3:
				key=121;
				break;
			default:
				key=41;
				break;
			}
			buffer[i] = (char)(buffer[i] ^ key);
		}
		return new String(buffer).intern();
	}
	/**
	 * A one-character input gets an extra XOR with the fifth key value; other lengths are returned
	 * unchanged.
	 */
	private static char[] toChars(String str)
	{
		char[] buffer = str.toCharArray();
		if (buffer.length==1)
		{
			buffer[0] ^= 41;
		}
		return buffer;
	}
}
