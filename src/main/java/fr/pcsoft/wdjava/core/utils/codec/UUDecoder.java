/*
 * Turns UU text back into bytes, line by line: the first character of each line gives how many
 * bytes it carries, then each group of four characters yields up to three bytes, so padding bytes
 * past that count are dropped; empty lines are skipped and an empty text gives an empty array.
 */
package fr.pcsoft.wdjava.core.utils.codec;

import java.io.ByteArrayOutputStream;

/**
 * Décodage UU des lignes écrites par {@link UUEncoder} (chaque ligne commence par le nombre d'octets qu'elle code).
 */
public final class UUDecoder {

	private UUDecoder() {
	}

	/**
	 * Masking to six bits maps the backquote written for zero back to 0.
	 */
	private static int val(final char pc) {
		return (pc - 32) & 0x3F;
	}

	public static byte[] decode(final String pstrTexte) {
		final ByteArrayOutputStream octets = new ByteArrayOutputStream();
		for (String ligne : pstrTexte.split("\\r?\\n")) {
			if (ligne.isEmpty()) {
				continue;
			}
			int n = val(ligne.charAt(0));
			for (int i = 1; n > 0 && i < ligne.length(); i += 4) {
				final int c0 = val(ligne.charAt(i));
				final int c1 = i + 1 < ligne.length() ? val(ligne.charAt(i + 1)) : 0;
				final int c2 = i + 2 < ligne.length() ? val(ligne.charAt(i + 2)) : 0;
				final int c3 = i + 3 < ligne.length() ? val(ligne.charAt(i + 3)) : 0;
				final int[] b = {(c0 << 2) | (c1 >> 4), ((c1 << 4) | (c2 >> 2)) & 0xFF, ((c2 << 6) | c3) & 0xFF};
				for (int k = 0; k < 3 && n > 0; k++, n--) {
					octets.write(b[k]);
				}
			}
		}
		return octets.toByteArray();
	}
}
