/*
 * Static string helpers: emptiness tests, replacement, splitting and building, option-driven
 * normalisation and comparison, regex, JSON and XML escaping, windows-1252 character codes and
 * Base64. Many methods are other names that forward to one implementation, so the behaviour lives
 * in replace, format, split, splitLines, normalize and compare. The normalisation options are bit
 * flags combined with OR. normalizeChars keeps the length of a string unchanged, and
 * replaceWithOptions relies on this to map match positions back to the original text.
 */
package fr.pcsoft.wdjava.core.utils;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Fonctions de base sur les chaînes : vide, remplacement, découpage, construction, normalisation avant comparaison,
 * encodage base 64.
 */
public class StringUtils {

	/** Option de normalisation : supprime les espaces au début et à la fin. */
	public static final int SANS_ESPACE = 1;
	/** Option de normalisation : ne tient pas compte de la casse. */
	public static final int SANS_CASSE = 4;
	/** Option de normalisation : ne tient pas compte des accents. */
	public static final int SANS_ACCENT = 16;
	/** Option de normalisation : ne tient compte ni de la ponctuation ni des espaces. */
	public static final int SANS_PONCTUATION_NI_ESPACE = 64;

	/** Séparateur par défaut des listes de valeurs. */
	private static final String SEPARATEUR_LISTE = ";";

	/**
	 * The windows-1252 charset is resolved once when the class loads; toChar and toCharCode
	 * convert through it.
	 */
	private static final Charset ANSI = Charset.forName("windows-1252");

	protected StringUtils() {
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(CharSequence s) {
		return isEmpty(s);
	}

	public static boolean estVide(CharSequence s) {
		return isEmpty(s);
	}

	public static boolean isVide(CharSequence s) {
		return isEmpty(s);
	}

	public static boolean isBlank(String s) {
		// trim removes only characters up to U+0020, so a string of em spaces (U+2003) is not
		// blank here. trimWhitespace uses strip, which does remove them.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isWhitespace(int c) {
		return Character.isWhitespace(c);
	}

	public static String toLowerCase(String s) {
		return s == null ? null : s.toLowerCase();
	}

	public static String capitalize(String s) {
		if (isEmpty(s)) {
			return s;
		}
		// Only the first char is uppercased and the rest is left alone: abc gives Abc, and xYZ
		// gives XYZ.
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static String trimWhitespace(String s) {
		return s == null ? null : s.strip();
	}

	// ------------------------------------------------------------------ remplacements

	/** Remplace toutes les occurrences de <code>from</code> (rien si <code>from</code> est vide). */
	public static String replace(String s, String from, String to) {
		if (isEmpty(s) || isEmpty(from)) {
			return s;
		}
		// A null replacement deletes every occurrence. The search is literal, not a regular
		// expression.
		return s.replace(from, to == null ? "" : to);
	}

	public static String remplacer(String s, String from, String to) {
		return replace(s, from, to);
	}

	public static String substitute(String s, String from, String to) {
		return replace(s, from, to);
	}

	/** Remplace toutes les occurrences de <code>from</code>, comparées selon les options de normalisation. */
	public static String replaceWithOptions(String s, String from, String to, int options) {
		if (isEmpty(s) || isEmpty(from)) {
			return s;
		}
		// Only the case and accent options take effect here, because normalizeChars does not read
		// SANS_ESPACE or SANS_PONCTUATION_NI_ESPACE. Matches are found in the normalized copies,
		// but text is copied from the original s. This works only because every char keeps its
		// index. With SANS_CASSE | SANS_ACCENT, replacing ete in Été matches at 0 and replaces the
		// whole word.
		final String source = normalizeChars(s, options);
		final String cherche = normalizeChars(from, options);
		final StringBuilder sb = new StringBuilder(s.length());
		int debut = 0;
		// The search resumes after each match, so matches never overlap: replacing aa in aaa
		// changes the first two chars and keeps the last a.
		for (int pos = source.indexOf(cherche); pos >= 0; pos = source.indexOf(cherche, debut)) {
			sb.append(s, debut, pos).append(to);
			debut = pos + cherche.length();
		}
		return sb.append(s, debut, s.length()).toString();
	}

	/** Remplace chaque caractère de <code>from</code> par celui de même rang dans <code>to</code> (supprimé s'il n'y en a pas). */
	public static String replaceChars(String s, String from, String to) {
		if (isEmpty(s) || isEmpty(from)) {
			return s;
		}
		final String remplacement = to == null ? "" : to;
		final StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			// When a character appears more than once in from, its first position decides. With
			// from abc and to x, a becomes x while b and c are removed.
			final int index = from.indexOf(c);
			if (index < 0) {
				sb.append(c);
			} else if (index < remplacement.length()) {
				sb.append(remplacement.charAt(index));
			}
		}
		return sb.toString();
	}

	public static String removeChar(String s, char c) {
		return s == null ? null : s.replace(String.valueOf(c), "");
	}

	public static String insert(String s, int position, String insertion) {
		// position is clamped to 0 to length, so -3 inserts at the start and a value that is too
		// large appends. A null s throws NullPointerException.
		final int pos = Math.max(0, Math.min(position, s.length()));
		return s.substring(0, pos) + insertion + s.substring(pos);
	}

	/** Complète la chaîne avec <code>remplissage</code> (espace par défaut) jusqu'à <code>taille</code>, ou la tronque. */
	public static String pad(String s, int taille, String remplissage) {
		final String motif = isEmpty(remplissage) ? " " : remplissage;
		final StringBuilder sb = new StringBuilder(s == null ? "" : s);
		// The fill pattern starts again from its first character whatever the current length, then
		// setLength cuts the result to taille. pad(ab, 5, xy) gives abxyx, pad(abcdef, 3, null)
		// gives abc, and a negative taille gives an empty string.
		for (int i = 0; sb.length() < taille; i++) {
			sb.append(motif.charAt(i % motif.length()));
		}
		sb.setLength(Math.max(0, taille));
		return sb.toString();
	}

	// ------------------------------------------------------------------ construction

	/** Remplace %1, %2... du masque par les paramètres de même rang. */
	public static String format(String masque, String... parametres) {
		if (masque == null || parametres == null || parametres.length == 0) {
			return masque;
		}
		final StringBuilder sb = new StringBuilder(masque.length());
		for (int i = 0, n = masque.length(); i < n; i++) {
			final char c = masque.charAt(i);
			int fin = i + 1;
			// Digits after % are read greedily, so %12 is always rank 12 and never %1 followed by
			// 2.
			while (c == '%' && fin < n && Character.isDigit(masque.charAt(fin))) {
				fin++;
			}
			if (fin > i + 1) {
				final int rang = Integer.parseInt(masque.substring(i + 1, fin));
				// A rank of 0, or one beyond the number of parameters, appends % as plain text;
				// later passes of the loop then copy its digits. With parameters 3 and 10, %1 of
				// %2 gives 3 of 10, while %3 stays %3.
				if (rang >= 1 && rang <= parametres.length) {
					sb.append(parametres[rang - 1]);
					i = fin - 1;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public static String formater(String masque, String... parametres) {
		return format(masque, parametres);
	}

	public static String build(String masque, String... parametres) {
		return format(masque, parametres);
	}

	public static String join(String[] elements, String separateur) {
		// A null array gives an empty string rather than null.
		return elements == null ? "" : String.join(separateur, elements);
	}

	public static String join(String separateur, String[] elements) {
		return join(elements, separateur);
	}

	/** Insère <code>separateur</code> toutes les <code>largeur</code> caractères. */
	public static String wrapLines(String s, int largeur, String separateur) {
		// The separator goes only between chunks: abcdefg with width 3 and a newline gives abc,
		// def and g on three lines. A width of 0 or less, or a string no longer than the width, is
		// returned unchanged.
		if (largeur <= 0 || s.length() <= largeur) {
			return s;
		}
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i += largeur) {
			if (i > 0) {
				sb.append(separateur);
			}
			sb.append(s, i, Math.min(s.length(), i + largeur));
		}
		return sb.toString();
	}

	/** Chemin d'un fichier : complété par l'extension s'il n'en a pas, et placé dans le répertoire s'il est relatif. */
	public static String buildPath(String nom, String extension, String repertoire) {
		String chemin = nom;
		// sep is the position of the last / or backslash, or -1 when there is none. The dot search
		// therefore covers only the last path segment, and a dot in a directory name does not
		// count as an extension.
		final int sep = Math.max(chemin.lastIndexOf('/'), chemin.lastIndexOf('\\'));
		if (!isEmpty(extension) && chemin.indexOf('.', sep + 1) < 0) {
			chemin += extension.startsWith(".") ? extension : "." + extension;
		}
		// Only a leading / marks an absolute path; anything else, including a path that starts
		// with a backslash, is put under repertoire. buildPath(img, png, /data) gives
		// /data/img.png.
		if (!isEmpty(repertoire) && !chemin.startsWith("/")) {
			chemin = repertoire + (repertoire.endsWith("/") ? "" : "/") + chemin;
		}
		return chemin;
	}

	/** Taille en octets écrite dans l'unité donnée (0 : la plus grande unité qui garde au moins 1). */
	public static String formatSize(long taille, int unite) {
		final String[] unites = {"o", "Ko", "Mo", "Go", "To"};
		int u = unite;
		// A unit out of range is chosen automatically: the absolute size is divided by 1024 while
		// it is at least 1024, up to To. 1536 gives Ko and 1023 stays in bytes.
		if (u <= 0 || u > unites.length) {
			u = 1;
			for (long t = Math.abs(taille); t >= 1024 && u < unites.length; t /= 1024) {
				u++;
			}
		}
		final double valeur = taille / Math.pow(1024, u - 1);
		// Bytes print as a whole number. Larger units use two decimals with the default locale's
		// separator, so 1536 prints as 1.50 Ko or 1,50 Ko.
		final String texte = u == 1 ? String.valueOf(taille) : String.format(Locale.getDefault(), "%.2f", valeur);
		return texte + " " + unites[u - 1];
	}

	public static String generateIdentifier(int taille) {
		final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		// SecureRandom keeps the identifier independent of the shared, reseedable generator. A
		// taille of 0 gives an empty string.
		final SecureRandom random = new SecureRandom();
		final StringBuilder sb = new StringBuilder(taille);
		for (int i = 0; i < taille; i++) {
			sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	/** Chiffre de contrôle EAN (modulo 10, poids 3 et 1 depuis la droite) des chiffres donnés. */
	public static String computeCheckDigit(String chiffres) {
		int somme = 0;
		// Weights alternate 3 and 1, starting from the rightmost digit. Non-digits are skipped and
		// do not advance the weight. For 123: 3×3 + 2×1 + 1×3 = 14, so the check digit is (10 - 4)
		// % 10 = 6.
		for (int i = chiffres.length() - 1, poids = 3; i >= 0; i--) {
			final char c = chiffres.charAt(i);
			if (Character.isDigit(c)) {
				somme += (c - '0') * poids;
				poids = 4 - poids;
			}
		}
		// The outer % 10 turns a sum that is already a multiple of 10 into 0 rather than 10.
		return String.valueOf((10 - somme % 10) % 10);
	}

	public static String computeKey(String chiffres) {
		return computeCheckDigit(chiffres);
	}

	// ------------------------------------------------------------------ découpage

	/** Découpe selon le séparateur littéral (la chaîne entière si le séparateur est vide). */
	public static String[] split(String s, String separateur) {
		if (s == null) {
			return new String[0];
		}
		if (isEmpty(separateur)) {
			return new String[] {s};
		}
		final List<String> parties = new ArrayList<String>();
		int debut = 0;
		// Unlike String.split, the separator is literal and trailing empty parts are kept: a;;b;
		// gives a, an empty part, b, and an empty part.
		for (int pos = s.indexOf(separateur); pos >= 0; pos = s.indexOf(separateur, debut)) {
			parties.add(s.substring(debut, pos));
			debut = pos + separateur.length();
		}
		parties.add(s.substring(debut));
		return parties.toArray(new String[parties.size()]);
	}

	/** Découpe une liste de valeurs séparées par des points-virgules. */
	public static String[] split(String s) {
		// Empty or null input gives no elements rather than one empty element.
		return isEmpty(s) ? new String[0] : split(s, SEPARATEUR_LISTE);
	}

	public static String[] splitList(String s) {
		return split(s);
	}

	public static String[] splitLines(String s) {
		// CR LF is listed first so that it counts as a single break. The limit -1 keeps trailing
		// empty lines, so a followed by CR LF gives a and one empty line.
		return s == null ? new String[0] : s.split("\r\n|\r|\n", -1);
	}

	public static String[] decouperLignes(String s) {
		return splitLines(s);
	}

	public static String[] splitRecords(String s) {
		return splitLines(s);
	}

	public static String[] splitFields(String s) {
		return split(s, "\t");
	}

	public static String[] splitParameters(String s) {
		final String[] parametres = split(s, ",");
		for (int i = 0; i < parametres.length; i++) {
			// Each part is trimmed, so a, b ,c gives a, b and c; a null input gives an empty
			// array.
			parametres[i] = parametres[i].trim();
		}
		return parametres;
	}

	public static String normalizeText(String s) {
		// CR LF is converted before lone CR, so a CR LF pair becomes one newline and not two.
		return s == null ? null : s.replace("\r\n", "\n").replace('\r', '\n');
	}

	// ------------------------------------------------------------------ normalisation et comparaison

	/** Supprime les accents (marques diacritiques) des lettres. */
	public static String removeAccents(String s) {
		if (isEmpty(s)) {
			return s;
		}
		// NFD splits an accented letter into a base letter plus combining marks, and \p{M} removes
		// the marks, so é becomes e. Letters without a decomposition are kept.
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
	}

	public static String removeAccentsUnicode(String s) {
		return removeAccents(s);
	}

	public static String normalize(String s) {
		return removeAccents(s);
	}

	public static String normaliser(String s) {
		return normalize(s);
	}

	/**
	 * Normalise la chaîne selon les options (SANS_ESPACE, SANS_CASSE, SANS_ACCENT, SANS_PONCTUATION_NI_ESPACE) puis la
	 * limite à <code>tailleMax</code> caractères (0 : pas de limite).
	 */
	public static String normalize(String s, int options, int tailleMax) {
		if (s == null) {
			return null;
		}
		// The steps run in a fixed order: trim, then removal of punctuation, symbols and all
		// whitespace, then case and accents, then truncation. So tailleMax counts normalized
		// characters. With all four options, the input "  Élève-1 " gives ELEVE1.
		String res = (options & SANS_ESPACE) != 0 ? s.trim() : s;
		if ((options & SANS_PONCTUATION_NI_ESPACE) != 0) {
			res = res.replaceAll("[\\p{P}\\p{S}\\s]+", "");
		}
		res = normalizeChars(res, options);
		return tailleMax > 0 && res.length() > tailleMax ? res.substring(0, tailleMax) : res;
	}

	public static String normaliser(String s, int options, int tailleMax) {
		return normalize(s, options, tailleMax);
	}

	public static String format(String s, int options, int tailleMax) {
		return normalize(s, options, tailleMax);
	}

	public static String truncate(String s, int options, int tailleMax) {
		return normalize(s, options, tailleMax);
	}

	/** Casse et accents, caractère par caractère (la longueur est gardée). */
	private static String normalizeChars(String s, int options) {
		final StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only chars above 127 are decomposed, and the result is used only when it is a single
			// char. A char that does not reduce to one base char stays as it was.
			if ((options & SANS_ACCENT) != 0 && c > 127) {
				final String base = removeAccents(String.valueOf(c));
				c = base.length() == 1 ? base.charAt(0) : c;
			}
			// Character.toUpperCase on a char maps one char to one char, so the length stays the
			// same; String.toUpperCase would turn ß into SS.
			sb.append((options & SANS_CASSE) != 0 ? Character.toUpperCase(c) : c);
		}
		return sb.toString();
	}

	/** Compare deux chaînes normalisées selon les options : -1, 0 ou 1. */
	public static int compare(String s1, String s2, int options) {
		if (s1 == null || s2 == null) {
			// A null sorts before any string, and two nulls are equal.
			return s1 == s2 ? 0 : (s1 == null ? -1 : 1);
		}
		// Both sides are normalized with no length limit and compared by UTF-16 code units; signum
		// reduces the difference to -1, 0 or 1.
		return Integer.signum(normalize(s1, options, 0).compareTo(normalize(s2, options, 0)));
	}

	public static int comparer(String s1, String s2, int options) {
		return compare(s1, s2, options);
	}

	public static int compareStrings(String s1, String s2, int options) {
		return compare(s1, s2, options);
	}

	public static int compareTruncated(String s1, String s2, int options) {
		return compare(s1, s2, options);
	}

	// ------------------------------------------------------------------ expressions régulières, échappements

	/** Expression régulière d'un masque de fichier (* et ?), entière si <code>entiere</code>. */
	public static String wildcardToRegex(String masque, boolean entiere) {
		final StringBuilder sb = new StringBuilder(entiere ? "^" : "");
		for (int i = 0; i < masque.length(); i++) {
			final char c = masque.charAt(i);
			if (c == '*') {
				sb.append(".*");
			} else if (c == '?') {
				sb.append('.');
			} else {
				// Each literal char is quoted on its own, so dots and brackets in the mask match
				// only themselves: *.txt becomes .* followed by quoted ., t, x and t.
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		// Without entiere the expression is not anchored, so find matches the mask anywhere in the
		// text.
		return entiere ? sb.append('$').toString() : sb.toString();
	}

	public static String toRegex(String masque, boolean entiere) {
		return wildcardToRegex(masque, entiere);
	}

	/** Échappe les caractères spéciaux des expressions régulières (et les espaces si <code>espaces</code>). */
	public static String echapper(String s, boolean espaces) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			// Only the metacharacters listed get a backslash; other characters, including - and /,
			// pass through unchanged.
			if ("\\^$.|?*+()[]{}".indexOf(c) >= 0 || (espaces && c == ' ')) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** Chaîne JSON entre guillemets ; les caractères non ASCII en \\uXXXX si <code>ascii</code>. */
	public static String quote(String s, boolean ascii) {
		final StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; s != null && i < s.length(); i++) {
			final char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < 0x20 || (ascii && c > 0x7e)) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.append('"').toString();
	}

	/** Ajoute la chaîne au tampon en échappant les caractères réservés du XML. */
	public static void appendTo(String s, StringBuffer sb) {
		for (int i = 0; s != null && i < s.length(); i++) {
			final char c = s.charAt(i);
			// All five predefined XML entities are replaced, so the output fits both element text
			// and quoted attribute values. A null s appends nothing.
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
	}

	/** Ajoute un libellé au tampon sans ses marques de raccourci clavier (&amp;), &amp;&amp; donnant &amp;. */
	public static void appendUnescaped(String s, StringBuffer sb) {
		for (int i = 0; s != null && i < s.length(); i++) {
			final char c = s.charAt(i);
			// Examples: &Fichier gives Fichier, A && B gives A & B, and a trailing & is dropped.
			if (c != '&') {
				sb.append(c);
			} else if (i + 1 < s.length() && s.charAt(i + 1) == '&') {
				sb.append(c);
				i++;
			}
		}
	}

	/** Texte saisi sur plusieurs lignes, avec les fins de ligne du WLangage (CR LF). */
	public static String parseValue(String s) {
		// Line ends are first reduced to a single newline, so existing CR LF pairs do not turn
		// into CR CR LF.
		return s == null ? null : normalizeText(s).replace("\n", "\r\n");
	}

	// ------------------------------------------------------------------ caractères ANSI

	/** Caractère Unicode d'un code ANSI (Windows-1252). */
	public static int toChar(int codeAnsi) {
		// The byte cast keeps only the low 8 bits of codeAnsi, so 0x141 reads as 0x41, which is A.
		return new String(new byte[] {(byte) codeAnsi}, ANSI).charAt(0);
	}

	/** Code ANSI (Windows-1252) d'un caractère, '?' s'il n'en a pas. */
	public static int toCharCode(char c) {
		// A character that windows-1252 lacks and a real ? both give 63, and only the first byte
		// of the encoding is read.
		return String.valueOf(c).getBytes(ANSI)[0] & 0xFF;
	}

	// ------------------------------------------------------------------ base 64

	public static byte[] encode(byte[] binaire) {
		// Uses the standard Base64 alphabet with padding and no line breaks.
		return Base64.getEncoder().encode(binaire);
	}

	public static byte[] encodeBytes(byte[] binaire) {
		return encode(binaire);
	}

	public static byte[] decode(byte[] base64) {
		// The MIME decoder ignores line breaks and any other characters outside the Base64
		// alphabet, so line-wrapped input decodes too.
		return Base64.getMimeDecoder().decode(base64);
	}

	public static byte[] decodeBase64(byte[] base64) {
		return decode(base64);
	}

	public static byte[] decodeBinary(byte[] base64) {
		return decode(base64);
	}

	public static byte[] decodeBytes(byte[] base64) {
		return decode(base64);
	}

	public static byte[] toByteArray(byte[] base64) {
		return decode(base64);
	}

	/**
	 * Clé de licence lue dans les ressources de l'application pour la version donnée. La transformation que le
	 * fabricant lui applique n'est pas connue : la clé est rendue telle qu'elle est lue.
	 */
	public static String decode(String clef, int version) {
		return clef;
	}
}
