/*
 * Converts between numbers or byte arrays and hexadecimal text. formatHex pads an integer to 8 or
 * 16 uppercase digits and can split the digits into space-separated groups. parseHex and
 * formatBytes turn text into bytes and bytes into text in groups of 1, 2 or 4 bytes. Option bit
 * 512 switches byte order in both; in formatBytes, bit 1024 turns off line breaks and the
 * remaining bits give the bytes per line. Errors are raised through WDErreurManager with keys
 * taken from formatStrings.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier8;

import java.io.ByteArrayOutputStream;

public class HexUtils
{
	/**
	 * Read by index: 0 formats one byte or char, 3 and 5 format 2- and 4-byte groups, 4 is the
	 * line separator, and 1, 2 and 6 are error message keys.
	 */
	static private final String[] formatStrings = {
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};

	/**
	 * Lowercase hex digits indexed by nibble value.
	 */
	static public final char hexDigits[] =
	{ '0', '1', '2', '3', '4', '5', '6', '7', 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66 };

	static final public String formatHex(final WDObjet pObj, final int nBytesPerGroup)
	{
		final StringBuilder builder = new StringBuilder();

		int charQuantity;

		// 8-byte integers get 16 digits; any other value is read as a 32-bit int, so -1 becomes
		// FFFFFFFF.
		if(((WDEntier8)pObj.getValeur().checkType(WDEntier8.class)) != null)
		{
			charQuantity = 16;
			builder.append(Long.toHexString(pObj.getLong()).toUpperCase());
		}
		else
		{
			charQuantity = 8;
			builder.append(Integer.toHexString(pObj.getInt()).toUpperCase());
		}

		// Left-pads with zeros, e.g. 255 becomes 000000FF.
		while(builder.length() < charQuantity)
			builder.insert(0, '0');

		// The group width counts hex digits; 0, negatives and widths not below the digit count
		// leave the text unsplit.
		final int bytesPerGroup = Math.max(0, nBytesPerGroup);

		if(bytesPerGroup > 0 && bytesPerGroup < charQuantity)
		{
			// A leftover of charQuantity % width digits forms a short leading group: with width 3,
			// 000000FF becomes 00 000 0FF, and with width 2 it becomes 00 00 00 FF. Each insert
			// moves i past the new space.
			int i = charQuantity % bytesPerGroup;

			if(i > 0)
				builder.insert(i++, ' ');

			while(i + bytesPerGroup < builder.length())
			{
				i += bytesPerGroup;
				builder.insert(i++, ' ');
			}
		}

		return builder.toString();
	}

	static final public byte[] parseHex(final String s, int nBytesPerGroup, final int nOptions)
	{
		// 0 is read as single-byte groups.
		if(nBytesPerGroup == 0)
			nBytesPerGroup = 1;

		final boolean bParamError = nBytesPerGroup != 1 && nBytesPerGroup != 2 && nBytesPerGroup != 4;

		if(bParamError)
		{
			WDErreurManager.raiseError(Messages.normalizeKey(formatStrings[1]));
			return new byte[0];
		}

		int i = 0;
		int nTailleString = s.length();

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] buffer = new byte[nBytesPerGroup];
		int nIndex = 0;

		while(i < nTailleString)
		{
			char nCharCur = s.charAt(i);

			// Whitespace is skipped only between pairs; the two digits of a byte must be adjacent.
			if(nCharCur == '\n' || nCharCur == '\r' || nCharCur == ' ')
			{
				i++;
			}
			else
			{
				switch(nCharCur)
				{
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
					case 'a':
					case 'b':
					case 'c':
					case 'd':
					case 'e':
					case 'f':
					case 'A':
					case 'B':
					case 'C':
					case 'D':
					case 'E':
					case 'F':
						break;
					default:
						WDErreurManager.raiseError(Messages.normalizeKey(formatStrings[2]));
				}

				// An odd trailing digit raises an error before the second character is read.
				if(i + 1 >= nTailleString)
					WDErreurManager.raiseError(Messages.normalizeKey(formatStrings[2]));

				final char input = s.charAt(i + 1);
				// Two digits make one byte, e.g. 3F gives 0x3F.
				final byte nNewByte = (byte)((Character.digit(nCharCur, 16) << 4) + Character
						.digit(input, 16));

				if(nIndex < buffer.length)
					buffer[nIndex++] = nNewByte;

				i += 2;

				// Groupe complet ou fin de la chaîne : écriture des octets du groupe
				if(nIndex == nBytesPerGroup || i >= nTailleString)
				{
					// With bit 512, bytes keep input order; otherwise each group is reversed, so
					// 0102 with 2 bytes per group yields 02 01.
					if((nOptions & 512) > 0)
					{
						for(int j = 0; j < nIndex; j++)
							baos.write(buffer[j]);
					}
					else
						for(int j = nIndex - 1; j >= 0; j--)
							baos.write(buffer[j]);
					nIndex = 0;
				}
			}
		}

		return baos.toByteArray();
	}

	static final public String formatBytes(final byte[] buffer, int nBytesPerGroup, int nOptions)
	{
		final int bufferLength = buffer.length;

		boolean bSpaceBetweenObject = false;

		// 0 means single bytes with no separators; any explicit size adds a space between groups.
		if(nBytesPerGroup == 0)
			nBytesPerGroup = 1;
		else
			bSpaceBetweenObject = true;

		boolean bParamInvalid = nBytesPerGroup != 1 && nBytesPerGroup != 2 && nBytesPerGroup != 4;

		if(bParamInvalid)
		{
			WDErreurManager.raiseError(Messages.normalizeKey(formatStrings[1]));
			return "";
		}

		// Indique si les octets doivent être ordonnés en little endian
		final boolean bLittleEndian;
		// Flag bits are cleared so that what remains of nOptions is the line width.
		if((nOptions & 512) > 0)
		{
			nOptions &= ~512;
			bLittleEndian = true;
		}
		else
		{
			bLittleEndian = false;
		}

		final boolean bInsertCRLF;
		if((nOptions & 1024) > 0)
		{
			nOptions &= ~1024;
			bInsertCRLF = false;
		}
		else
		{
			bInsertCRLF = true;
		}

		// Example: nOptions 0 gives 16 bytes per line; the width never falls below one group.
		final int nMaxBytesPerLine = Math.max((nOptions == 0 ? 16 : nOptions), nBytesPerGroup);

		int iHexValue;
		int nBytesInCurrentLine = 0;

		final StringBuilder result = new StringBuilder(bufferLength * 2);

		for(int i = 0; i < bufferLength;)
		{
			// Once fewer bytes remain than a full group, nBytesPerGroup stays 1 for the rest of
			// the buffer.
			if(nBytesPerGroup == 2 && i + 1 >= bufferLength)
				nBytesPerGroup = 1;
			if(nBytesPerGroup == 4 && i + 3 >= bufferLength)
				nBytesPerGroup = 1;

			if(nBytesPerGroup == 1)
			{
				final byte bCurrentByte = buffer[i++];
				nBytesInCurrentLine++;

				result.append(formatByte(bCurrentByte));
			}
			else if(nBytesPerGroup == 2)
			{
				// The little-endian flag makes buffer[i] the high byte: bytes 01 02 print as
				// 0x0102, or as 0x0201 without it, matching parseHex's reversal.
				if(bLittleEndian)
					iHexValue = ((buffer[i] & 0xff) << 8) + (buffer[i + 1] & 0xff);
				else
					iHexValue = ((buffer[i + 1] & 0xff) << 8) + (buffer[i] & 0xff);

				i += 2;
				nBytesInCurrentLine += nBytesPerGroup;
				result.append(String.format(formatStrings[3], iHexValue));
			}
			else if(nBytesPerGroup == 4)
			{
				if(bLittleEndian)
					iHexValue = ((buffer[i] & 0xff) << 24) + ((buffer[i + 1] & 0xff) << 16)
							+ ((buffer[i + 2] & 0xff) << 8) + (buffer[i + 3] & 0xff);
				else
					iHexValue = ((buffer[i + 3] & 0xff) << 24) + ((buffer[i + 2] & 0xff) << 16)
							+ ((buffer[i + 1] & 0xff) << 8) + (buffer[i] & 0xff);
				i += 4;
				nBytesInCurrentLine += nBytesPerGroup;
				result.append(String.format(formatStrings[5], iHexValue));
			}

			// A line break is added only between items, never after the last, and replaces the
			// space.
			if(bInsertCRLF && nBytesInCurrentLine >= nMaxBytesPerLine && i < bufferLength)
			{
				result.append(formatStrings[4]);
				nBytesInCurrentLine = 0;
			}
			else if(bSpaceBetweenObject)
			{
				if(i < bufferLength)
					result.append(' ');
			}
		}

		return result.toString();
	}

	static public String formatChar(final char c)
	{
		return String.format(formatStrings[0], (int)c);
	}

	static final public long parseHexLong(final String sValue)
	{
		try
		{
			// Long.parseLong also accepts a leading sign.
			return Long.parseLong(sValue, 0x10);
		}
		catch(NumberFormatException e)
		{
			// On failure, each non-hex character raises an error naming it, and 0 is returned.
			final int length = sValue.length();
			for(int i = 0; i < length; i++)
			{
				final char ch = sValue.charAt(i);
				switch(ch)
				{
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
					case 'a':
					case 'b':
					case 'c':
					case 'd':
					case 'e':
					case 'f':
					case 'A':
					case 'B':
					case 'C':
					case 'D':
					case 'E':
					case 'F':
						break;

					default:
						WDErreurManager.raiseError(Messages.getMessage(formatStrings[6], String
								.valueOf(ch)));
						break;
				}
			}
		}
		return 0L;
	}

	static public String formatByte(final byte bCurrentByte)
	{
		// On passe par un "int" afin d'appliquer un masque binaire sur
		// valeurIntermediaire pour obtenir sa valeur "positive"
		final int valeurIntermediaire = bCurrentByte;
		// Attention car quand on attribue artithmetiquement / logiquement un "int" a un byte, on perd
		// une partie du resultat !?
		return String.format(formatStrings[0], valeurIntermediaire & 0xFF);
	}
	private static String decodeString(char encoded_chars[])
	{
		int i = 0;
		int n = encoded_chars.length;
		while(n > i) 
		{
			final char c = encoded_chars[i];
			final int j = i % 5;
			encoded_chars[i] = (char)(c ^ (j == 0 ? 6 : j == 1 ? 110 : j == 2 ? 64 : j == 3 ? 64 : 19));
			i++;
		}
		return (new String(encoded_chars)).intern();
	}

	private static char[] stringToChars(String keyString)
	{
		char keyChars[] = keyString.toCharArray();
		if(keyChars.length == 1)
			keyChars[0] = (char)((int)keyChars[0] ^ 0x13);
		return keyChars;
	}
}
