package fr.pcsoft.wdjava.ftp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FtpListingParser implements FtpListParser {
	final static private String DIRECTORY_MARKER = decrypt(encodeChars(""));//$NON-NLS-1$
	final static private String[] fallbackValues = new String[]{
	    decrypt(encodeChars("")),//$NON-NLS-1$
	    decrypt(encodeChars(""))//$NON-NLS-1$
	};
	private SimpleDateFormat dateFormat = new SimpleDateFormat(FtpListingParser.fallbackValues[0],Locale.US);
	private static final int FIELD_COUNT = 4;
	
	@Override
	public FtpEntry parseLine(String name, String line) {
		final FtpEntry oFtpFullName = new FtpEntry(name);
		final String[] tokens = line.split(FtpListingParser.fallbackValues[1]);
		if (tokens.length < FIELD_COUNT)
		{
			return null;
		}
		try
		{
			oFtpFullName.setDate(dateFormat.parse(tokens[0] + " " + tokens[1]));//$NON-NLS-1$
		}
		catch(ParseException eDateErr)
		{
			
		}
		if (tokens[2].equalsIgnoreCase(DIRECTORY_MARKER))
		{
			oFtpFullName.setDirectory(true);
		}
		else
		{
			oFtpFullName.setSize(tokens[2]);
		}
		if (name == null)
		{
			int iPos = 0;
			boolean found = true;
			for(int i =0;i < 3;i++)
			{
				iPos = line.indexOf(tokens[i],iPos);
				if (iPos < 0)
				{
					found = false;
					break;
				}
				iPos+=tokens[i].length();
			}
			oFtpFullName.setPath(found ? line.substring(iPos).trim():"");//$NON-NLS-1$
		}
		return oFtpFullName;
	}
	@Override
	public boolean isAvailable() {
		return false;
	}
	@Override
	public void reset() {
		dateFormat = null;
	}
	
	private static String decrypt(char[] p_a) {
		int size = p_a.length;
		for(int i = 0;i < size;i++)	{

			char motif;
			switch(i % 5) {
			case 0:
				motif = 'P';
				break;
			case 1:
				motif = '\u0005';
				break;
			case 2:
				motif = '@';
				break;
			case 3:
				motif = 'w';
				break;
			default:
				motif = 'G';
			}
			p_a[i] = (char) (p_a[i] ^ motif);
		}
		return new String(p_a).intern();
	}
	private static char[] encodeChars(String p_s) {
		char[] chars = p_s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 'G');
		return chars;
	}
}
