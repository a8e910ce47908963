/*
 * Maps a format constant to the reader or writer used for serialization: binary selects the binary
 * implementations, text is refused with a SerialException, and XML or any unrecognised value falls
 * through to the text-package classes.
 */
package fr.pcsoft.wdjava.core.serial;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.serial.binary.BinaryReader;
import fr.pcsoft.wdjava.core.serial.binary.BinaryWriter;
import fr.pcsoft.wdjava.core.serial.text.TextFormatError;
import fr.pcsoft.wdjava.core.serial.text.TextReader;

public class FormatFactory {

	/**
	 * The three format values are distinct single bits, so a switch on them never has two
	 * constants match the same case.
	 */
	public static final int FORMAT_TEXT = 0x0100;
	public static final int FORMAT_XML = 0x0200;
	public static final int FORMAT_BINARY = 0x0400;

	/**
	 * Decoded once at class load and used as the message key passed to Messages.getMessage when a
	 * text format is requested.
	 */
	private static final String UNSUPPORTED_FORMAT_MESSAGE	= decode(toChars(""));


	public static final ValueWriter createWriter(int format) throws SerialException {
		switch (format) {
			case FORMAT_BINARY:
				return new BinaryWriter();
			case FORMAT_TEXT:
				throw new SerialException(Messages.getMessage(UNSUPPORTED_FORMAT_MESSAGE));
			case FORMAT_XML:
			// Any unrecognised format value, as well as XML, returns a TextFormatError as the
			// writer, so no exception is raised for an unknown value.
			default:
				return new TextFormatError();
		}
	}

	public static final SerialFormat createReader(int format) throws SerialException {
		switch (format) {
			case FORMAT_BINARY:
				return new BinaryReader();

			case FORMAT_TEXT:
				throw new SerialException(Messages.getMessage(UNSUPPORTED_FORMAT_MESSAGE));

			case FORMAT_XML:
			// As in createWriter, an unrecognised format value is treated like XML and gets a
			// TextReader.
			default:
				return new TextReader();
		}
	}

	// Déchiffre une chaîne masquée par XOR avec une clé cyclique de 5 valeurs.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 59;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-character array is XORed once here, then decode XORs it again with the key for
	 * position 0.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 59;
		}
		return chars;
	}
}
