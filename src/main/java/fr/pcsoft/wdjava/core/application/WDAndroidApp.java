/*
 * Android application class that creates the ApplicationManager at startup, loads the project
 * class by a name read from app config, and applies system night-mode changes. Its two strings are
 * built once at class load by passing literals through toChars then decode.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;

public final class WDAndroidApp extends Application
{
	/**
	 * Index 1 is the config key read in getProjetClass; index 0 is the tag logged when that lookup
	 * fails.
	 */
	private static final String[] strings = {
			decode(toChars("")),
			decode(toChars(""))
	};

	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Class<WDProjet> getProjetClass() {
		Class<WDProjet> classe = null;
		// Any load failure is logged and null is returned, so callers must handle null.
		try {
			classe = (Class) Class.forName(AppConfig.getString(ConfigScope.APP,strings[1],""));
		} catch (Exception e) {
			DebugAsserts.logError(strings[0], e);
		}
		return classe;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		ApplicationManager appManager = ApplicationManager.getInstance();
		// Only UI_MODE_NIGHT_YES counts as night; UNDEFINED is treated as day.
		boolean metaNightMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		// Only follow the system night mode when the display mode is set to automatic.
		if ((appManager.getDisplayMode()&7)==2 && metaNightMode != appManager.isNightMode())
		{
			appManager.applyNightMode(metaNightMode);
		}
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		new ApplicationManager(this);
	}
	
	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

	/**
	 * XORs each char in place with a key picked by position modulo 5, e.g. index 7 uses 28, then
	 * interns the result.
	 */
	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 83; break;
				case 1: key = 122; break;
				case 2: key = 28; break;
				case 3: key = 26; break;
				default: key = 41; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		// A one-char input is XORed here and again in decode, 0x29 then 83, for a net mask of 122.
		if (chars.length == 1)
		{
			chars[0] ^= 0x29;
		}
		return chars;
	}
}
