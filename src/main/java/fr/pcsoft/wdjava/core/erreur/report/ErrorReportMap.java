/*
 * Holds error report values keyed by ReportField in an EnumMap and turns them into two texts.
 * toString renders every non-empty field under its category header, and buildMessage assembles a
 * short user message from the process, function, error code and error message fields. buildMessage
 * reads entries through getValue. The label, separator and message-key texts both methods use come
 * from STRINGS, which is filled once when the class loads.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.EnumMap;

public abstract class ErrorReportMap extends EnumMap<ReportField,String>
{
	/**
	 * Fixed texts used by position as separators, header markers and message keys by toString and
	 * buildMessage.
	 */
	private static final String[] STRINGS;

	static
	{
		STRINGS=new String[8];
		STRINGS[0]=decodeString(stringToChars(""));
		STRINGS[1]=decodeString(stringToChars(""));
		STRINGS[2]=decodeString(stringToChars(""));
		STRINGS[3]=decodeString(stringToChars(""));
		STRINGS[4]=decodeString(stringToChars(""));
		STRINGS[5]=decodeString(stringToChars(""));
		STRINGS[6]=decodeString(stringToChars(""));
		STRINGS[7]=decodeString(stringToChars(""));
	}

    /**
     * Walks ReportField in declaration order and skips null or empty values. c holds the category
     * of the last written field, so a header is written only when the category changes. A category
     * whose fields are not adjacent in the enum therefore gets a second header.
     */
    @Override
    public String toString()
    {
    	final StringBuilder buf=new StringBuilder();
		ReportCategory c=null;
		String val;
		for(final ReportField field : ReportField.values())
		{
			if((!StringUtils.isEmpty((val=get(field)))))
			{
				if(c!=field.getCategory())
				{
					// Before every header but the first, an extra STRINGS[2] separates the new
					// block from the one before it.
					if(c!=null)
					{
						buf.append(STRINGS[2]);
					}
					c=field.getCategory();
					buf.append(STRINGS[1]);
					buf.append(c.getName());
					buf.append(STRINGS[0]);
					buf.append(STRINGS[2]);
				}
				buf.append(field.getName());
				buf.append("");
				buf.append(val);
				buf.append(STRINGS[2]);
			}
		}
		return buf.toString();
	}

	protected ErrorReportMap(Class<ReportField> x)
    {
    	super(x);
	}

    public final String buildMessage()
    {
    	final StringBuilder buf=new StringBuilder();
		String val=getValue(ReportField.ERROR_WL_PROCESS);
		if(!StringUtils.isEmpty(val))
		{
			buf.append(Messages.getText(STRINGS[6],val));
			buf.append(STRINGS[4]);
		}
		val=getValue(ReportField.ERROR_WL_FUNCTION);
		if(!StringUtils.isEmpty(val))
		{
			buf.append(Messages.getMessage(STRINGS[7],val));
			buf.append('\n');
		}
		val=getValue(ReportField.ERROR_CODE);
		// A missing or empty code counts as 0, which never matches the special case below.
		int errorCode=(!StringUtils.isEmpty(val)?WDConversions.parseInt(val):0);
		// Only this code adds an extra line, and the running platform decides which of two
		// messages it is.
		if(errorCode==73001)
		{
			buf.append((DeviceUtils.getPlatform()==Platform.ANDROID? Messages.getMessage(STRINGS[5]):Messages.getMessage(STRINGS[3])));
			buf.append('\n');
		}
		// The error message always comes last, after any process, function and code lines added
		// above.
		buf.append(getValue(ReportField.ERROR_MESSAGE));
		return buf.toString();
	}

    /**
     * Calls EnumMap.get directly, so an override of get in a subclass does not change what
     * buildMessage and JsonErrorReport read.
     */
    public final String getValue(ReportField key)
	{
		return super.get(key);
	}

	// Decodes an obfuscated string with a XOR key cycling every 5 characters
	private static String decodeString(final char[] arr)
	{
		// Each character is XORed with a value chosen by its position modulo 5, and position 4
		// keeps the initial value of of. The array is changed in place and the result is interned.
		for(int i=0,l=arr.length;l>i;i++)
		{
			final char c=arr[i];
			char of=(char)18;
			final int a=i%5;
			switch(a)
			{
				case 0:
					of=(char)98;
					break;
				case 1:
					of=(char)34;
					break;
				case 2:
					of=(char)20;
					break;
				case 3:
					of=(char)76;
					break;
			}
			arr[i]=(char)(c ^ of);
		}
		return new String(arr).intern();
	}

	/**
	 * Only a one-character input gets an extra XOR before decodeString. Empty or longer input
	 * passes through unchanged.
	 */
	private static char[] stringToChars(final String v)
	{
		final char[] arr=v.toCharArray();
		if(arr.length==1)
		{
			arr[0]^=18;
		}
		return arr;
	}

}
