package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Parseur d'UUID
 */
public final class UuidParser {
	private final static Pattern dashedPattern;
	private final static Pattern compactPattern;
	private final static Pattern bracedPattern;
	private final static String errorKey;

	static {
		// key of the error message
		errorKey = decrypt(decrypt(""));

		// UUID with dashes
		dashedPattern = Pattern.compile(
				decrypt(decrypt(""))
		);

		// UUID without dashes
		compactPattern = Pattern.compile(
				decrypt(decrypt(""))
		);

		// UUID with dashes, enclosed by one leading and one trailing character
		bracedPattern = Pattern.compile(
				decrypt(decrypt(""))
		);
	}

	// ----------------------------------------------------------------------------------------

	/**
	 * Transforme une chaine en UUID. La chaine doit être valide sinon une erreur est émise.
	 *
	 * @param text la chaine contenant l'UUID
	 * @return l'instance UUID
	 */
	public static UUID parseUuid(String text) {
		// compact format: the dashes are inserted
		if (compactPattern.matcher(text).matches()) {
			text = new StringBuilder(text)
					.insert(8, '-')
					.insert(13, '-')
					.insert(18, '-')
					.insert(23, '-')
					.toString()
			;
		} else if (dashedPattern.matcher(text).matches() == false) {
			if (bracedPattern.matcher(text).matches() == false) {
				WDErreurManager.genererErreur(Messages.getMessage(errorKey));
				return null;
			}
			// the enclosing characters are removed
			text = text.substring(1, text.length() - 1);
		}
		return java.util.UUID.fromString(text);
	}

	// ----------------------------------------------------------------------------------------

	private static String decrypt(char[] data) {
		final int length = data.length;
		for (int i = 0; length > i; i++) {
			data[i] ^= (((i % 5) == 0) ? 'W' : ((i % 5) == 1) ? '\u000B' : ((i % 5) == 2) ? 'x' : ((i % 5) == 3) ? '\u0006' : 'b');
		}
		return new String(data).intern();
	}

	private static char[] decrypt(String text) {
		final char[] data = text.toCharArray();
		if (data.length == 1) {
			data[0] ^= 98;
		}
		return data;
	}
}
