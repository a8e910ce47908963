/*
 * Update failure carrying a numeric code and a localized message chosen from that code. The
 * constructor builds the message through buildMessage before storing the code, and getCode exposes
 * the code to the framework's error handling.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

public final class UpdateException extends
		FrameworkException
{
	 /**
	  * ERROR_GENERIC, ERROR_INVALID_URL, ERROR_FETCH and ERROR_DOWNLOAD read args[0], so they need
	  * at least one argument or construction fails with ArrayIndexOutOfBoundsException; ERROR_NONE
	  * and ERROR_NO_NETWORK take none.
	  */
	 static final int		ERROR_INVALID_URL	= 3		;
	 static final int		ERROR_NO_NETWORK	= 2		;
	 static final int		ERROR_FETCH			= 4		;
	 static final int		ERROR_DOWNLOAD		= 5		;
	 static final int		ERROR_GENERIC		= 1		;
	 static final int		ERROR_NONE			= -1	;
	 /**
	  * buildMessage maps each code to a fixed slot, for example ERROR_NO_NETWORK to slot 6, so the
	  * order of entries must be kept.
	  */
	 private static final String[] strings		= {
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")) };

	
	 private int			code;
	
	@Override
	public int getCode()
	{
		return code;
	}
	
	public UpdateException(int error, String... args)
	{
		super(buildMessage(error, args));
		code = error;
	}
	 
	private static String buildMessage(int error, String... args)
	{
		String msg;
		
		switch (error)
		{
		case ERROR_NONE:
			msg = Messages.getMessage(strings[0]);
			break;

		case ERROR_GENERIC:
			msg = Messages.getMessage(strings[2],args[0]);
			break;

		case ERROR_NO_NETWORK:
			msg = Messages.getMessage(strings[6]);
			break;
	
		case ERROR_INVALID_URL:
			msg = Messages.getMessage(strings[5],args[0]);
			break;
	
		case ERROR_FETCH:
			msg = Messages.getMessage(strings[3],args[0]);
			break;
		
		case ERROR_DOWNLOAD:
			msg = Messages.getMessage(strings[1],args[0]);
			break;
			
		// An unknown code trips a debug assertion and falls back to the same message as
		// ERROR_NONE.
		default:
			DebugAsserts.fail(strings[4]);
			msg = Messages.getMessage(strings[0]);
			break;
		}
			
		return msg;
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
				key=75;
				break;
			case 1:
				key=82;
				break;
			case 2:
				key=47;
				break;
			case 3:
				key=42;
				break;
			default:
				key=20;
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
			buffer[0] ^= 20;
		}
		return buffer;
	}
}
