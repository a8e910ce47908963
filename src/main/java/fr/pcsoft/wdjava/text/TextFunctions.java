/*
 * Implements the text operations behind WL string functions, on plain Java strings and on WDObjet
 * values. Functions taking a WDObjet source usually return a string of the same kind through
 * chaineDuType, while the others work on String directly. Case-insensitive comparisons go through
 * comparable, which keeps every character at its index, so positions found in the compared text
 * apply to the original.
 */
package fr.pcsoft.wdjava.text;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.error.WDError;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Traitements de texte des fonctions WL de chaîne (WDAPIChaine) : extraction, recherche, remplacement, découpage,
 * encodages. Les positions données à ces fonctions sont celles que leur nom indique (à partir de 0 ou de 1).
 */
public final class TextFunctions {

	/** option : recherche depuis la fin de la chaîne */
	public static final int DEPUIS_FIN = 2;

	private static final String SUFFIXE_TRONQUE = "...";

	private TextFunctions() {
	}

	// ------------------------------------------------------------------ outils

	private static boolean sansCasse(int options) {
		return (options & StringUtils.SANS_CASSE) != 0;
	}

	/** Texte comparable selon les options (casse...) ; sa longueur est celle du texte d'origine. */
	private static String comparable(String s, int options) {
		if (!sansCasse(options)) {
			return s;
		}
		char[] t = s.toCharArray();
		for (int i = 0; i < t.length; i++) {
			// Character.toUpperCase per char keeps the length, whereas String.toUpperCase can
			// lengthen text (ß becomes SS) and shift the positions replace relies on.
			t[i] = Character.toUpperCase(t[i]);
		}
		return new String(t);
	}

	private static WDChaine chaineDuType(String texte, WDObjet modele) {
		return WDAllocationFactory.creerChaineSelonObjet(texte, modele);
	}

	private static void verifierTaille(int taille) {
		if (taille < 0) {
			throw new WDError(Messages.getMessage("ERR_TAILLE_NEGATIVE", String.valueOf(taille)));
		}
	}

	// ------------------------------------------------------------------ extraction

	public static WDChaine left(WDObjet source, int nb) {
		verifierTaille(nb);
		String s = source.getString();
		// nb beyond the length returns the whole string: left("abc", 5) is "abc".
		return chaineDuType(s.substring(0, Math.min(nb, s.length())), source);
	}

	public static WDChaine right(WDObjet source, int nb) {
		verifierTaille(nb);
		String s = source.getString();
		// right("abcdef", 2) starts at index 4 and gives "ef"; nb past the length gives the whole
		// string.
		return chaineDuType(s.substring(Math.max(0, s.length() - nb)), source);
	}

	/** @param debut position du premier caractère, à partir de 1 */
	public static WDChaine middle(WDObjet source, int debut, int nb) {
		verifierTaille(nb);
		if (debut < 1) {
			throw new WDError(Messages.getMessage("ERR_POSITION_INVALIDE", String.valueOf(debut)));
		}
		String s = source.getString();
		// The start is clamped to the length, so starting past the end gives an empty result, and
		// the end is summed in long so nb = Integer.MAX_VALUE does not overflow. Example:
		// middle("abcdef", 2, 3) is "bcd".
		int d = Math.min(debut - 1, s.length());
		return chaineDuType(s.substring(d, (int) Math.min((long) d + nb, s.length())), source);
	}

	public static String leftOfString(String s) {
		return s.isEmpty() ? s : s.substring(0, 1);
	}

	public static String rightOfString(String s) {
		return s.isEmpty() ? s : s.substring(s.length() - 1);
	}

	/** Coupe la chaîne à la taille donnée, en terminant par "..." si demandé */
	public static WDObjet truncate(WDObjet source, int taille, boolean suffixe) {
		String s = source.getString();
		if (s.length() <= taille) {
			// A string that already fits is returned as the source's own value, not as a new
			// string.
			return source.getValeur();
		}
		// The suffix is used only when taille exceeds its 3 characters: truncate("abcdefgh", 6,
		// true) gives "abc..."; with taille 3 or less the text is just cut, and a negative taille
		// gives an empty string.
		String coupe = suffixe && taille > SUFFIXE_TRONQUE.length() ? s.substring(0, taille - SUFFIXE_TRONQUE.length()) + SUFFIXE_TRONQUE : s.substring(0, Math.max(taille, 0));
		return chaineDuType(coupe, source);
	}

	/**
	 * @param rang rang de la partie, à partir de 1
	 * @return la partie de ce rang entre les séparateurs ("" au-delà de la dernière)
	 */
	public static WDObjet extractString(WDObjet source, int rang, WDObjet separateur, int options) {
		String[] parties = StringUtils.split(source.getString(), separateur.getString());
		if (rang < 1 || rang > parties.length) {
			return chaineDuType("", source);
		}
		// From the end, rang 1 is the last part: for parts a, b, c with DEPUIS_FIN, rang 1 picks
		// index 2, "c".
		int i = (options & DEPUIS_FIN) != 0 ? parties.length - rang : rang - 1;
		return chaineDuType(parties[i], source);
	}

	/** @return un tableau des parties de la chaîne entre l'un ou l'autre des séparateurs */
	public static WDObjet split(WDObjet source, WDObjet[] separateurs, int format) {
		String s = source.getString();
		ArrayList<WDObjet> parties = new ArrayList<WDObjet>();
		int debut = 0;
		while (true) {
			int pos = -1, longueur = 0;
			for (WDObjet separateur : separateurs) {
				String sep = separateur.getString();
				int p = sep.isEmpty() ? -1 : s.indexOf(sep, debut);
				// The earliest separator wins; at equal positions the first one in the array is
				// kept, since the test is strictly less. Empty separators are skipped.
				if (p >= 0 && (pos < 0 || p < pos)) {
					pos = p;
					longueur = sep.length();
				}
			}
			// Adjacent separators yield empty parts, and the text after the last separator,
			// possibly empty, is always added: "a,b;c" split on "," and ";" gives a, b, c.
			String partie = pos < 0 ? s.substring(debut) : s.substring(debut, pos);
			parties.add(chaineDuType(format != 0 ? StringUtils.format(partie, format, 0) : partie, source));
			if (pos < 0) {
				break;
			}
			debut = pos + longueur;
		}
		return new WDTableauSimple(parties, WDChaine.getTypeInfo());
	}

	public static String extractLine(String texte, int ligne) {
		String[] lignes = StringUtils.splitLines(texte);
		// ligne counts from 0; a line outside the text gives an empty string.
		return ligne < 0 || ligne >= lignes.length ? "" : lignes[ligne];
	}

	// ------------------------------------------------------------------ recherche

	/**
	 * @param debut position à partir de laquelle chercher, à partir de 1
	 * @return la position (à partir de 1) de la chaîne cherchée, 0 si elle n'y est pas
	 */
	public static int position(WDObjet source, WDObjet cherche, int debut, int options) {
		String s = comparable(source.getString(), options);
		String c = comparable(cherche.getString(), options);
		// An empty search string is reported as not found.
		if (c.isEmpty()) {
			return 0;
		}
		// From the end, the search starts at debut - 1 or, for debut 0 or less, at the last index;
		// forwards, a start below 1 counts as 1. A miss's -1 becomes 0. Example: "abcabc", "bc",
		// debut 3 finds index 4 and returns 5.
		int pos = (options & DEPUIS_FIN) != 0 ? s.lastIndexOf(c, debut <= 0 ? s.length() : debut - 1) : s.indexOf(c, Math.max(debut - 1, 0));
		return pos + 1;
	}

	/** @return la position (à partir de 0) de la n-ième occurrence, -1 si elle n'existe pas */
	public static int occurrencePosition(WDObjet source, WDObjet cherche, int rang, int options) {
		String s = comparable(source.getString(), options);
		String c = comparable(cherche.getString(), options);
		if (c.isEmpty() || rang < 1) {
			return -1;
		}
		boolean depuisFin = (options & DEPUIS_FIN) != 0;
		// Starting at -c.length() makes the first forward search begin at 0, and each next search
		// starts after the previous match, so matches never overlap: "aaa" has no second "aa".
		// From the end, each search starts just before the previous match.
		int pos = depuisFin ? s.length() : -c.length();
		for (int i = 0; i < rang; i++) {
			pos = depuisFin ? s.lastIndexOf(c, pos - 1) : s.indexOf(c, pos + c.length());
			if (pos < 0) {
				return -1;
			}
		}
		return pos;
	}

	public static int countOccurrences(WDObjet source, WDObjet cherche, boolean motsEntiers, boolean sansCasse, boolean depuisFin) {
		String s = source.getString();
		String c = cherche.getString();
		if (sansCasse) {
			s = s.toUpperCase();
			c = c.toUpperCase();
		}
		if (c.isEmpty()) {
			return 0;
		}
		int nb = 0;
		// Matches are counted left to right without overlap; with motsEntiers a match counts only
		// if no letter or digit touches it, so "cat" in "cat concat cat" counts 2.
		for (int pos = s.indexOf(c); pos >= 0; pos = s.indexOf(c, pos + c.length())) {
			if (!motsEntiers || estMotEntier(s, pos, c.length())) {
				nb++;
			}
		}
		return nb;
	}

	private static boolean estMotEntier(String s, int pos, int longueur) {
		return (pos == 0 || !Character.isLetterOrDigit(s.charAt(pos - 1))) && (pos + longueur >= s.length() || !Character.isLetterOrDigit(s.charAt(pos + longueur)));
	}

	public static int startsWith(WDObjet chaine, WDObjet prefixe, int options) {
		// An empty prefix always matches and gives 1.
		return comparable(chaine.getString(), options).startsWith(comparable(prefixe.getString(), options)) ? 1 : 0;
	}

	public static int endsWith(WDObjet chaine, WDObjet suffixe, int options) {
		return comparable(chaine.getString(), options).endsWith(comparable(suffixe.getString(), options)) ? 1 : 0;
	}

	/** @return la longueur du début commun aux deux chaînes */
	public static int commonLength(WDObjet chaine1, WDObjet chaine2, int options) {
		String s1 = comparable(chaine1.getString(), options);
		String s2 = comparable(chaine2.getString(), options);
		int n = 0;
		// Stops at the first difference or at the end of the shorter string: "abcd" and "abxy"
		// give 2.
		while (n < s1.length() && n < s2.length() && s1.charAt(n) == s2.charAt(n)) {
			n++;
		}
		return n;
	}

	/** @return vrai si la chaîne entière suit l'expression régulière ; ses groupes vont dans les variables données */
	public static boolean matchesRegex(String valeur, String masque, WDObjet[] resultats) {
		Matcher m;
		try {
			m = Pattern.compile(masque).matcher(valeur);
		} catch (PatternSyntaxException e) {
			throw new WDError(Messages.getMessage("ERR_EXPRESSION_REGULIERE", masque), e.getMessage(), "");
		}
		// matches() requires the whole value to match, not just a part of it.
		if (!m.matches()) {
			return false;
		}
		// Groups are copied in order into as many variables as both sides allow; a group that took
		// no part in the match gives an empty string.
		for (int i = 0; resultats != null && i < resultats.length && i < m.groupCount(); i++) {
			resultats[i].setValeur(m.group(i + 1) == null ? "" : m.group(i + 1));
		}
		return true;
	}

	// ------------------------------------------------------------------ modification

	/** Remplace toutes les occurrences (options : StringUtils.SANS_CASSE) */
	public static WDChaine replace(WDObjet source, WDObjet cherche, WDObjet remplacement, int options) {
		String s = source.getString();
		String c = cherche.getString();
		if (c.isEmpty()) {
			return chaineDuType(s, source);
		}
		// The search runs on the comparable text, but the output copies from the original s at the
		// same indices, which comparable's equal length guarantees.
		String recherche = comparable(s, options);
		String motif = comparable(c, options);
		String par = remplacement.getString();
		StringBuilder sb = new StringBuilder();
		int debut = 0;
		for (int pos = recherche.indexOf(motif); pos >= 0; pos = recherche.indexOf(motif, debut)) {
			sb.append(s, debut, pos).append(par);
			// The search resumes after the replaced match, so inserted text is never rescanned:
			// replacing "aa" by "a" in "aaaa" gives "aa".
			debut = pos + c.length();
		}
		return chaineDuType(sb.append(s.substring(debut)).toString(), source);
	}

	public static WDChaine replace(WDObjet source, WDObjet cherche, WDChaine remplacement, int options) {
		return replace(source, cherche, (WDObjet) remplacement, options);
	}

	/** @param position position (à partir de 0) du premier caractère retiré */
	public static String removeAt(String s, int position, int nb) {
		if (position < 0 || position >= s.length() || nb <= 0) {
			return s;
		}
		// The end is summed in long so a huge nb does not overflow; removeAt("abcdef", 1, 2) gives
		// "adef".
		return s.substring(0, position) + s.substring((int) Math.min((long) position + nb, s.length()));
	}

	/** @param position position (à partir de 0) où insérer */
	public static String insert(String cible, String texte, int position) {
		// Out of range positions are clamped: insert("abc", "X", 10) gives "abcX".
		int p = Math.min(Math.max(position, 0), cible.length());
		return cible.substring(0, p) + texte + cible.substring(p);
	}

	/** Retire les caractères donnés à droite et/ou à gauche */
	public static String trimChars(String s, String caracteres, boolean droite, boolean gauche) {
		int debut = 0, fin = s.length();
		while (gauche && debut < fin && caracteres.indexOf(s.charAt(debut)) >= 0) {
			debut++;
		}
		// fin stays above debut, so a string made only of removed characters becomes empty without
		// the two ends crossing.
		while (droite && fin > debut && caracteres.indexOf(s.charAt(fin - 1)) >= 0) {
			fin--;
		}
		return s.substring(debut, fin);
	}

	/** Retire les espaces et tabulations de début et de fin */
	public static String trimSpaces(String s) {
		// Only space and tab are removed; line breaks stay.
		return trimChars(s, " \t", true, true);
	}

	public static String toUpperCase(String s) {
		// Uses the default locale's case rules.
		return s.toUpperCase();
	}

	public static String toLowerCase(String s) {
		return s.toLowerCase();
	}

	public static WDObjet reverse(WDObjet source) {
		return chaineDuType(new StringBuilder(source.getString()).reverse().toString(), source);
	}

	/** Inverse les bits de chaque octet : appliqué deux fois, rend la chaîne d'origine */
	public static WDChaine invert(WDObjet source) {
		// The byte array is cloned so the source's data stays as it was; each byte becomes its
		// complement, 0x41 giving 0xBE.
		byte[] octets = source.getDonneeBinaire().clone();
		for (int i = 0; i < octets.length; i++) {
			octets[i] = (byte) ~octets[i];
		}
		return WDAllocationFactory.creerChaineOctetsSelonObjet(octets, source);
	}

	public static String repeat(String s, int nb) {
		StringBuilder sb = new StringBuilder();
		// nb of 0 or less gives an empty string.
		for (int i = 0; i < nb; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	/** Complète (ou coupe) des octets à la taille donnée en répétant le remplissage */
	public static byte[] padBinary(byte[] octets, int taille, byte[] remplissage) {
		// copyOf cuts to taille or pads with zero bytes, then the fill starts at the old end and
		// cycles through remplissage: [1,2] to size 5 with [9,8] gives [1,2,9,8,9]. An empty fill
		// leaves the zeros, and a smaller size skips the fill.
		byte[] res = Arrays.copyOf(octets, Math.max(taille, 0));
		for (int i = octets.length, j = 0; i < res.length && remplissage.length > 0; i++, j++) {
			res[i] = remplissage[j % remplissage.length];
		}
		return res;
	}

	/** Ajoute le pas au nombre qui termine la chaîne ("A9" donne "A10") ; un pas négatif ou nul vaut 1 */
	public static String increment(String s, int pas) {
		int fin = s.length(), debut = fin;
		while (debut > 0 && Character.isDigit(s.charAt(debut - 1))) {
			debut--;
		}
		String chiffres = s.substring(debut, fin);
		// With no trailing digits the number starts at 0, so "abc" becomes "abc1".
		long n = (chiffres.isEmpty() ? 0 : Long.parseLong(chiffres)) + (pas <= 0 ? 1 : pas);
		String nombre = Long.toString(n);
		// Leading zeros keep the original width: "X007" plus 1 gives "X008", while "X99" grows to
		// "X100".
		while (nombre.length() < chiffres.length()) {
			nombre = "0" + nombre;
		}
		return s.substring(0, debut) + nombre;
	}

	/** Supprime les parties en double d'une liste séparée */
	public static WDObjet removeDuplicates(WDObjet source, WDObjet separateur, int options) {
		String sep = separateur.getString();
		LinkedHashMap<String, String> parties = new LinkedHashMap<String, String>();
		for (String partie : StringUtils.split(source.getString(), sep)) {
			String cle = comparable(partie, options);
			// The first spelling of each part is kept: "a;A;b" compared without case gives "a;b".
			if (!parties.containsKey(cle)) {
				parties.put(cle, partie);
			}
		}
		return chaineDuType(String.join(sep, parties.values()), source);
	}

	// ------------------------------------------------------------------ caractères, lignes, mots

	public static int length(WDObjet source) {
		WDObjet valeur = source.getValeur();
		// Binary memo values are measured in bytes, everything else in UTF-16 units.
		return valeur.isMemoBinaire() ? valeur.getDonneeBinaire().length : valeur.getString().length();
	}

	public static int charCode(WDObjet source) {
		String s = source.getString();
		// Returns the first UTF-16 unit, so a character outside the basic plane gives its high
		// surrogate; an empty string gives 0.
		return s.isEmpty() ? 0 : s.charAt(0);
	}

	public static WDChaine character(int code) {
		// Only single UTF-16 codes from 0 to 65535 are accepted; larger code points go through
		// unicodeCharacter.
		if (code < 0 || code > Character.MAX_VALUE) {
			throw new WDError(Messages.getMessage("ERR_CODE_CARACTERE", String.valueOf(code)));
		}
		return new WDChaine((char) code);
	}

	public static String unicodeCharacter(int code) {
		// Character.toChars gives two units for code points above 0xFFFF and throws
		// IllegalArgumentException for invalid ones.
		return new String(Character.toChars(code));
	}

	/** @return la catégorie Unicode du premier caractère (Character.getType), -1 pour une chaîne vide */
	public static int charType(String s) {
		return s.isEmpty() ? -1 : Character.getType(s.charAt(0));
	}

	/** @return 1 si le caractère à cette position (à partir de 1) fait partie d'une paire de substitution, 0 sinon */
	public static int charOccurrenceType(String s, int position) {
		return position < 1 || position > s.length() || !Character.isSurrogate(s.charAt(position - 1)) ? 0 : 1;
	}

	public static int wordCount(String s) {
		String t = s.trim();
		// Runs of whitespace or punctuation separate words: "Hello, world!" gives 2.
		return t.isEmpty() ? 0 : t.split("[\\s\\p{Punct}]+").length;
	}

	/** @return le numéro (à partir de 0) de la ligne de ce caractère (à partir de 0), -1 hors du texte */
	public static int positionToLine(String texte, int position) {
		if (position < 0 || position >= texte.length()) {
			return -1;
		}
		int ligne = 0;
		for (int i = 0; i < position; i++) {
			if (texte.charAt(i) == '\n') {
				ligne++;
			}
		}
		return ligne;
	}

	/** @return la position (à partir de 0) du début de la ligne (à partir de 0), -1 si elle n'existe pas */
	public static int lineToPosition(String texte, int ligne, boolean finDeLigne) {
		int pos = 0;
		for (int i = 0; i < ligne; i++) {
			pos = texte.indexOf('\n', pos);
			if (pos < 0) {
				return -1;
			}
			pos++;
		}
		return pos;
	}

	// ------------------------------------------------------------------ encodages

	public static WDChaine toUtf8(WDObjet source, int options) {
		// Encodes the text as UTF-8 bytes held in a WDBuffer.
		return new WDBuffer(source.getString().getBytes(StandardCharsets.UTF_8));
	}

	public static WDChaine utf8ToUnicode(WDObjet source) {
		// Malformed UTF-8 sequences decode to the replacement character rather than failing.
		return new WDChaineU(new String(source.getDonneeBinaire(), StandardCharsets.UTF_8));
	}

	public static WDChaine utf8ToAnsi(WDObjet source, int options) {
		return new WDChaineA(new String(source.getDonneeBinaire(), StandardCharsets.UTF_8));
	}

	public static WDChaine unicodeToAnsi(WDObjet source, int options) {
		return new WDChaineA(source.getString());
	}

	public static WDChaine ansiToUnicode(WDObjet source, int options) {
		return new WDChaineU(source.getString());
	}
}
