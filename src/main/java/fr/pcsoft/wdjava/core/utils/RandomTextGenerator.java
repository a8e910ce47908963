/*
 * Builds random strings in one of two ways. If a character set is given, characters are picked
 * uniformly from it. Otherwise text is assembled from two-character pairs, syllable patterns
 * filled with a letter, and a short run of symbol characters. A new Random is created for each
 * call.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.Random;

public class RandomTextGenerator
{
	/**
	 * pickLetter reads the first 11 characters of entry 0 and pickChar the first 39 of entry 1, so
	 * each entry must be at least that long.
	 */
	static private final String[] charSets = {
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};

	/**
	 * Each pattern is passed to StringUtils.format with one letter as its only argument.
	 */
	static private final String[] syllables = {
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};

	static public final String randomString(final int nLength, final String sCharacterSet)
	{
		String result = "";

		if(nLength > 0)
		{
			final Random rand = new Random();

			if(!StringUtils.isEmpty(sCharacterSet))
			{
				final int nCharSetSize = sCharacterSet.length();

				// A set of exactly one character yields an empty string.
				if(nCharSetSize == 1)
					return "";

				final StringBuilder sb = new StringBuilder(nLength);
				for(int i = 0; i < nLength; i++)
				{
					final int nCharacter = Math.abs(rand.nextInt()) % nCharSetSize;
					sb.append(sCharacterSet.charAt(nCharacter));
				}
				result = sb.toString();
			}
			else if(nLength == 1)
			{
				if(Math.abs(rand.nextInt()) % 2 == 0)
					result = String.valueOf(pickChar(rand));
				else
					result = String.valueOf(pickLetter(rand));
			}
			else
			{
				final StringBuilder sb = new StringBuilder(nLength);

				// Example: for length 10, startPos falls in 0..9 and nDigits in 0..4; only indices
				// strictly between startPos and startPos + nDigits get a symbol.
				final int startPos = Math.abs(rand.nextInt()) % nLength;
				final int nDigits = Math.abs(rand.nextInt()) % (nLength / 2) % 5;
				String sSegment = null;
				for(int i = 0; i < nLength;)
				{
					// Symbols are one of eight consecutive characters starting at code 50. Pairs
					// advance i by 2, so i can step over part of this window.
					if(i > startPos && i < startPos + nDigits)
					{
						final char symbole = (char)(50 + (Math.abs(rand.nextInt()) % 8));
						sSegment = String.valueOf(symbole);
						i += sSegment.length();
						sb.append(sSegment);
						continue;
					}

					// A remainder below 5, other than 3, always takes a pair; otherwise a coin
					// flip chooses between a pair and a syllable.
					if((nLength - i != 3 && nLength - i < 5 || Math.abs(rand.nextInt()) % 2 != 0))
					{
						sSegment = String.valueOf(pickChar(rand)) + String.valueOf(pickLetter(rand));
					}
					else
					{
						final String spec = syllables[Math.abs(rand.nextInt()) % syllables.length];
						final String letter = String.valueOf(pickLetter(rand));
						sSegment = StringUtils.format(spec, new String[] {
							letter
						});
					}

					i += sSegment.length();
					sb.append(sSegment);
				}

				result = sb.toString();
			}
		}

		return result;
	}

	static final private char pickLetter(final Random rand)
	{
		return charSets[0].charAt(Math.abs(rand.nextInt()) % 11);
	}

	static final private char pickChar(final Random rand)
	{
		return charSets[1].charAt(Math.abs(rand.nextInt()) % 39);
	}
	private static String decodeString(char encoded_chars[])
	{
		int i = 0;
		int n = encoded_chars.length;
		while(n > i) 
		{
			final char c = encoded_chars[i];
			final int j = i % 5;
			encoded_chars[i] = (char)(c ^ (j == 0 ? 18 : j == 1 ? 64 : j == 2 ? 10 : j == 3 ? 118 : 6));
			i++;
		}
		return (new String(encoded_chars)).intern();
	}

	private static char[] stringToChars(String keyString)
	{
		char keyChars[] = keyString.toCharArray();
		if(keyChars.length == 1)
			keyChars[0] = (char)((int)keyChars[0] ^ 6);
		return keyChars;
	}
}
