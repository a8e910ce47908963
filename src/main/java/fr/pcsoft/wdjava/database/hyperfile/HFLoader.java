/*
 * Creates the native WDHF engine and, when the context names an analysis, reads that resource into
 * memory and loads it with the compacted password. It then points the data directory at the
 * application's database folder. If the engine cannot be created, the method returns null. A
 * missing or unreadable resource, or a rejected load, is reported, but the engine is still
 * returned.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class HFLoader
{
	/**
	 * Decoded once at class load: index 0 is the log text for a read failure, and index 1 is a
	 * message format that takes the analysis name.
	 */
	private static final String[] messages		= {
			(decodeChars(toXorChars(""))), (decodeChars(toXorChars("")))	};

	public static WDHF load(WDHF_Contexte ctx) throws WDJNIException
	{
		byte[] bytes = null;
		WDHF hf;
		try
		{
			hf = new WDHF();
		}
		catch (Throwable e)
		{
			WDErreurManager.handleThrowable(e);
			return null;
		}

		// An empty analysis name skips loading, and the bare engine is returned.
		String description = ctx.getAnalysisName();
		if (!StringUtils.isEmpty(description))
		{
			InputStream is = ResourceManager.openStream(description, false);
			if (is != null)
			{
				try
				{
					bytes = StreamUtils.readAllBytes(is);
				}
				catch (IOException e)
				{
					DebugAsserts.logError(messages[0], e);
				}
			}

			if (bytes != null)
			{
				// A rejected analysis only shows errors; the data directory is still set up
				// afterwards.
				if (!hf.loadAnalysis(description, WDContexte.compact(ctx.getAnalysisPassword()), bytes))
				{
					WDErreurManager.showErrors(new String[] {
							Messages.getMessage(messages[1], description) + "\n"
									+ hf.getMessageText(1070), hf.getMessageText(1089)	});
				}
				File dir = ApplicationManager.getInstance().getDatabaseDir();
				if (!dir.exists()) dir.mkdir();
				hf.setDataDirectory("", dir.getPath());
			}
			else
			{
				WDErreurManager.showError(Messages.getMessage(messages[1],
						description));
			}
		}
		return hf;
	}

	private static String decodeChars(char[] chars)
	{
		// Each char is XORed in place with a key picked by its position modulo 5: 0x37, 0x17,
		// 0x40, 0x48, then the default 0x17 for case 4. For example, position 7 gives 7 % 5 = 2
		// and key 0x40.
		for (int i = 0, c = chars.length; c > i; i++)
		{
			char cc = chars[i];
			int xorKey = 0x17;
			switch ((i) % 5)
			{
				case 0:
					xorKey = 0x37;
					break;
				case 1:
					xorKey = 0x17;
					break;
				case 2:
					xorKey = 0x40;
					break;
				case 3:
					xorKey = 0x48;
					break;
				case 4:
					break;
			}
			chars[i] = (char) (cc ^ xorKey);
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String toDecod)
	{
		char[] chars = toDecod.toCharArray();
		// Only a one-char string gets this extra XOR with 0x17; combined with key 0x37 at position
		// 0, its net mask is 0x20.
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x17);
		}
		return chars;
	}
}
