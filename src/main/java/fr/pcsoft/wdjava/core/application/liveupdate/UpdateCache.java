/*
 * Keeps a small update record (a timestamp, a version string and a forced flag) as one JSON string
 * under a single key in the application preferences. save serializes the fields with JSONStringer
 * and writes them, load reads the string back and rebuilds an instance through the private JSON
 * constructor, and clear removes the key. load returns null both when nothing is stored and when
 * the stored JSON cannot be parsed, so callers must handle null.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import android.content.SharedPreferences;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Informations de mise à jour conservées en JSON dans les préférences de l'application.
 */
class UpdateCache
{
	private static final String	PREFS_KEY			;
	private static final String	KEY_VERSION			;
	private static final String	KEY_TIMESTAMP		;
	private static final String	KEY_FORCED			;
	private static final String[] strings			;
	/**
	 * strings[0] is the log message used by save and strings[1] the one used by load.
	 */
	static
	{ 
		String[] buffer = new String[2];
		KEY_FORCED = decrypt(toChars(""));
		PREFS_KEY = decrypt(toChars(""));
		KEY_VERSION = decrypt(toChars(""));
		KEY_TIMESTAMP = decrypt(toChars(""));
		buffer[0] = decrypt(toChars(""));
		buffer[1] = decrypt(toChars(""));
		strings = buffer;
	}
	private long timestamp;
	private String version;
	
	private boolean forced;
	
	public final void clear()
	{
		ApplicationManager app = ApplicationManager.getInstance();

		SharedPreferences.Editor ed = app.getAppPreferences().edit();
		ed.remove(PREFS_KEY);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following load already sees the removal.
		ed.apply();
	}

	public final void save()
	{
		String jdata = null;
		
		try
		{
			JSONStringer j = new JSONStringer();
			j.object();
				
			j.key(KEY_TIMESTAMP);
			j.value(timestamp);
			
			j.key(KEY_VERSION);
			j.value(version);
			
			j.key(KEY_FORCED);
			j.value(forced);
			
			j.endObject();
			jdata = j.toString();
		}
		catch(JSONException e)
		{
			// On a serialization error nothing is written, so any record saved earlier stays in
			// place.
			DebugAsserts.logError(strings[0],e);
			return;
		}
		
		ApplicationManager app = ApplicationManager.getInstance();

		SharedPreferences.Editor ed = app.getAppPreferences().edit();
		ed.putString(PREFS_KEY, jdata);
		ed.apply();
	}
	
	/**
	 * Each getter throws JSONException when its key is missing or has an unusable type, and load
	 * catches it.
	 */
	private UpdateCache(String jdata) throws JSONException
	{
		JSONObject j = new JSONObject(jdata);
		
		timestamp = j.getLong(KEY_TIMESTAMP);
		
		version = j.getString(KEY_VERSION);

		forced = j.getBoolean(KEY_FORCED);
	}
	
	public UpdateCache(long timestamp, String version, boolean forced)
	{
		this.timestamp = timestamp;
		this.version = version;
		this.forced = forced;
	}

	public static UpdateCache load()
	{
		ApplicationManager app = ApplicationManager.getInstance();
		
		SharedPreferences prefs = app.getAppPreferences();
		// A missing key defaults to the empty string, which isEmpty treats like an explicitly
		// empty value.
		String jdata = prefs.getString(PREFS_KEY, "");
		if (StringUtils.isEmpty(jdata))
		{
			return null;
		}
		
		try
		{
			return new UpdateCache(jdata);
		}
		catch (JSONException e)
		{
			// A corrupt record is logged but not removed, so each later load fails the same way
			// until save or clear replaces it.
			DebugAsserts.logError(strings[1],e);
		}
		return null;
	}
	
	/**
	 * Positional XOR with this class's five keys, applied in place and then interned.
	 */
	private static String decrypt(char[] buffer)
	{
		for (int i = 0, n = buffer.length; n>i; i++)
		{
			int key = 0;
			switch(i % 5)
			{
			case 0:
				key=115;
				break;
			case 1:
				key=114;
				break;
			case 2:
				key=123;
				break;
			case 3:
				key=47;
				break;
			default:
				key=75;
				break;
			}
			buffer[i] = (char)(buffer[i] ^ key);
		}
		return new String(buffer).intern();
	}
	private static char[] toChars(String str)
	{
		char[] buffer = str.toCharArray();
		if (buffer.length==1)
		{
			buffer[0] ^= 75;
		}
		return buffer;
	}
}
