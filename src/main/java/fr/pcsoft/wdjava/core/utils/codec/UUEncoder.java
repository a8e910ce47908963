/*
 * Writes bytes as UU text in lines of at most 45 bytes, each starting with its byte count and
 * ending with a newline; a short last group is padded with zero bits.
 */
package fr.pcsoft.wdjava.core.utils.codec;

/**
 * Codage UU : des lignes de 45 octets au plus, chacune précédée de sa longueur, 3 octets donnant 4 caractères.
 */
public final class UUEncoder {

	private UUEncoder() {
	}

	private static char car(final int pnValeur) {
		return pnValeur == 0 ? '`' : (char) (pnValeur + 32);
	}

	public static String encode(final byte[] pOctets) {
		final StringBuilder sb = new StringBuilder();
		for (int debut = 0; debut < pOctets.length; debut += 45) {
			final int n = Math.min(45, pOctets.length - debut);
			sb.append(car(n));
			for (int i = debut; i < debut + n; i += 3) {
				final int b0 = pOctets[i] & 0xFF;
				final int b1 = i + 1 < debut + n ? pOctets[i + 1] & 0xFF : 0;
				final int b2 = i + 2 < debut + n ? pOctets[i + 2] & 0xFF : 0;
				// Example: bytes C, a, t give the six-bit values 16, 54, 5 and 52, written as 0V%T
				// after the length character #.
				sb.append(car(b0 >> 2)).append(car(((b0 << 4) | (b1 >> 4)) & 0x3F)).append(car(((b1 << 2) | (b2 >> 6)) & 0x3F)).append(car(b2 & 0x3F));
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
