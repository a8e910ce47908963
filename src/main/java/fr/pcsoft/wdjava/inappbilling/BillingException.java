/*
 * Carries an in-app billing failure with an optional numeric code. The constructor that takes a
 * code appends a localized message chosen by messageFor to the reason text, and keeps the code for
 * getCode. The message keys sit in ENCODED_STRINGS, which is built once at class load by passing
 * each literal through toKeyChars and then decrypt.
 */
package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

public class BillingException
	extends
		FrameworkException
{
	public final static int	ERROR_CODE_690024	=690024;
	public final static int	ERROR_CODE_690018	=690018;
	public final static int	ERROR_CODE_690017	=690017;
	public final static int	ERROR_CODE_690019	=690019;
	public final static int	ERROR_CODE_690023	=690023;
	public final static int	ERROR_CODE_690021	=690021;
	public final static int	ERROR_CODE_690025	=690025;
	public final static int	ERROR_CODE_690016	=690016;
	public final static int	ERROR_CODE_690020	=690020;
	public final static int	ERROR_CODE_690022	=690022;
	/**
	 * Stays 0 for the two constructors that take no code, so getCode returns 0 for those
	 * exceptions.
	 */
	private int							errorCode					=0;
	
	@Override
	public int getCode() {
		return errorCode;
	}

    /**
     * Filled once when the class loads. messageFor reads indexes 0 to 8 by position, so reordering
     * the entries changes which message each code gets.
     */
    private static final String[] ENCODED_STRINGS = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

	/**
	 * Maps an error code to its localized message. 690023 and 690024 share index 3, and any
	 * unlisted code, such as 690016 or 0, falls to the default index 6.
	 */
	private final static String messageFor(int p_errorCode) {
		String strResult=null;
		switch (p_errorCode) {
			case ERROR_CODE_690017:
				strResult=Messages.getMessage(ENCODED_STRINGS[4]);
				break;
			case ERROR_CODE_690018:
				strResult=Messages.getMessage(ENCODED_STRINGS[0]);
				break;
			case ERROR_CODE_690019:
				strResult=Messages.getMessage(ENCODED_STRINGS[5]);
				break;
			case ERROR_CODE_690020:
				strResult=Messages.getMessage(ENCODED_STRINGS[8]);
				break;
			case ERROR_CODE_690021:
				strResult=Messages.getMessage(ENCODED_STRINGS[1]);
				break;
			case ERROR_CODE_690022:
				strResult=Messages.getMessage(ENCODED_STRINGS[7]);
				break;
			case ERROR_CODE_690023:
				strResult=Messages.getMessage(ENCODED_STRINGS[3]);
				break;
			case ERROR_CODE_690024:
				strResult=Messages.getMessage(ENCODED_STRINGS[3]);
				break;
			case ERROR_CODE_690025:
				strResult=Messages.getMessage(ENCODED_STRINGS[2]);
				break;
			default :
				strResult=Messages.getMessage(ENCODED_STRINGS[6]);
				break;
		}
		return strResult;
	}
	
	public BillingException(String p_reason,String p_details)
	{
		super(p_reason,p_details);
	}

	public BillingException(String p_reason) {
		super(p_reason);
	}

	/**
	 * The reason, a newline and the code's message are joined. For example, reason "X" with 690025
	 * gives "X", a newline, then the message for index 2.
	 */
	public BillingException(String p_reason,int p_errorCode) {
		super(p_reason+"\n"+messageFor(p_errorCode));
		errorCode=p_errorCode;
	}

    /**
     * Applies a per-character XOR whose key cycles every five positions, so positions 0, 5, 10 and
     * so on share the first key. The result is written back into the passed array and returned as
     * an interned string.
     */
    private static String decrypt(char[] s) {
        int c;
        int length=s.length;
        for (int count=0;length>count;count++) {
            c=s[count];
            switch ((count%5)) {
                case 0:
                    c^=0x70;
                    break;
                case 1:
                    c^=0x40;
                    break;
                case 2:
                    c^=0x6E;
                    break;
                case 3:
                    c^=0x72;
                    break;
                default:
                    c^=0x05;
                    break;
            }
            s[count]=(char)c;
        }
        return new String(s).intern();
    }

    /**
     * A one-character input gets an extra XOR with the fifth key here, and decrypt then also
     * applies the first key to that same character.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length==1) {
            chars[0]^=0x05;
        }
        return chars;
    }
}
