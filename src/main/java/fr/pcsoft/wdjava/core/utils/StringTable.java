/*
 * Maps WLangage languages, locales, numeric language identifiers and ANSI code pages to one
 * another through the fixed LANGUES table. It also builds a table of all ISO countries, sorted by
 * name and cached on first use. Language lookups scan LANGUES in order, either by ISO code or by
 * identifier masked to its low 10 bits, so a variant built by lookupCode still resolves to its
 * base language. findEntry and formatTable both read the single cached country table.
 */
package fr.pcsoft.wdjava.core.utils;

import android.icu.util.Region;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.error.WDError;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tables des langues et des pays : langues du WLangage, identifiants de langue du système (identifiant principal des
 * langues Windows), pages de code ANSI, et table des pays (nom, codes ISO 3166 à 2 et 3 lettres, code numérique,
 * langue WLangage).
 */
public final class StringTable {

	/** Langues connues : code ISO 639, identifiant de langue (principal), page de code ANSI. */
	private static final Object[][] LANGUES = {
		{"ar", 0x01, 1256}, {"bg", 0x02, 1251}, {"ca", 0x03, 1252}, {"zh", 0x04, 936}, {"cs", 0x05, 1250},
		{"da", 0x06, 1252}, {"de", 0x07, 1252}, {"el", 0x08, 1253}, {"en", 0x09, 1252}, {"es", 0x0A, 1252},
		{"fi", 0x0B, 1252}, {"fr", 0x0C, 1252}, {"he", 0x0D, 1255}, {"hu", 0x0E, 1250}, {"is", 0x0F, 1252},
		{"it", 0x10, 1252}, {"ja", 0x11, 932}, {"ko", 0x12, 949}, {"nl", 0x13, 1252}, {"no", 0x14, 1252},
		{"pl", 0x15, 1250}, {"pt", 0x16, 1252}, {"ro", 0x18, 1250}, {"ru", 0x19, 1251}, {"hr", 0x1A, 1250},
		{"sk", 0x1B, 1250}, {"sq", 0x1C, 1250}, {"sv", 0x1D, 1252}, {"th", 0x1E, 874}, {"tr", 0x1F, 1254},
		{"id", 0x21, 1252}, {"uk", 0x22, 1251}, {"sl", 0x24, 1250}, {"et", 0x25, 1257}, {"lv", 0x26, 1257},
		{"lt", 0x27, 1257}, {"vi", 0x2A, 1258}, {"iw", 0x0D, 1255}, {"in", 0x21, 1252}};

	/** Colonnes de la table des pays. */
	private static final int NOM = 0, ISO2 = 1, ISO3 = 2, NUMERIQUE = 3, LANGUE = 4;

	/**
	 * Built on the first getLocaleTable call and never rebuilt, so country names stay in the
	 * language that was current at that moment.
	 */
	private static String[][] localeTable = null;

	private StringTable() {
	}

	private static Object[] langue(String iso) {
		// The codes iw and in come after he and id with the same identifiers, so locales that
		// report the older codes still match.
		for (Object[] l : LANGUES) {
			if (l[0].equals(iso)) {
				return l;
			}
		}
		return null;
	}

	private static Object[] langue(int id) {
		for (Object[] l : LANGUES) {
			// Masking to the low 10 bits strips the country part added by lookupCode: 0x40C masks
			// to 0x0C and finds fr. For the shared identifiers 0x0D and 0x21 the first entry wins,
			// so the result is he or id, never iw or in.
			if ((Integer) l[1] == (id & 0x3FF)) {
				return l;
			}
		}
		return null;
	}

	/** Identifiant de langue d'une langue du WLangage (celle de sa locale). */
	public static int toInternalId(int langueWL) {
		final int id = getLanguageCode(Messages.getLocale(langueWL));
		// An unknown language falls back to 0x09, the identifier the table gives to en.
		return id != -1 ? id : 0x09;
	}

	public static int toLanguageId(int langueWL, int defaut) {
		return toInternalId(langueWL);
	}

	/** Identifiant de langue de la locale, -1 s'il n'est pas connu. */
	public static int getLanguageCode(Locale locale) {
		// Only the language part of the locale is used; a null locale or a language missing from
		// LANGUES gives -1.
		final Object[] l = locale != null ? langue(locale.getLanguage()) : null;
		return l != null ? (Integer) l[1] : -1;
	}

	/** Locale de l'identifiant de langue (celle de l'application s'il n'est pas connu). */
	public static Locale getLocale(int id, int sousLangue) {
		final Object[] l = langue(id);
		// A known identifier gives a locale with a language and no country.
		return l != null ? new Locale((String) l[0]) : Locale.getDefault();
	}

	/** Nom de la langue dans la langue courante. */
	public static String getLabel(int id, int sousLangue) {
		return getLocale(id, sousLangue).getDisplayLanguage();
	}

	/** Identifiant de la variante d'une langue pour un pays : la langue elle-même dans ses 10 bits bas, le pays au-dessus. */
	public static int lookupCode(int id, int codePays) {
		// With id 0x0C and codePays 1, the result is (1 << 10) | 0x0C = 0x40C. Any bits of id
		// above the low 10 are dropped first.
		return (codePays << 10) | (id & 0x3FF);
	}

	/** Page de code ANSI de la langue de la locale (1252 par défaut). */
	public static int getCodePage(Locale locale) {
		final Object[] l = locale != null ? langue(locale.getLanguage()) : null;
		// A null locale or an unknown language falls back to 1252.
		return l != null ? (Integer) l[2] : 1252;
	}

	/** Page de code d'un jeu de caractères (nom ou numéro de page de code). */
	public static int getCodePage(String charset) {
		// The pattern takes any non-digits followed by 1 to 9 trailing digits. So windows-1251 and
		// cp850 give 1251 and 850, while ISO-8859-1, whose digits are in two groups, gives
		// nothing. The limit of nine digits keeps parseInt within int. A null charset throws
		// NullPointerException here.
		final String chiffres = charset.matches("\\D*\\d{1,9}") ? charset.replaceAll("\\D", "") : "";
		// This test must stay ahead of the digit parse, because UTF-8 and UTF8 also match the
		// pattern and would otherwise give 8.
		if (charset.equalsIgnoreCase("UTF-8") || charset.equalsIgnoreCase("UTF8")) {
			return 65001;
		}
		// Names without usable trailing digits take the code page of the device locale.
		return chiffres.length() > 0 ? Integer.parseInt(chiffres) : getCodePage(Locale.getDefault());
	}

	/** Nom du jeu de caractères d'une page de code (0 : celui de la langue de l'appareil). */
	public static String getCharsetName(int codePage) throws WDError {
		// Zero stands for the code page of the device locale's language, so a French device
		// resolves to 1252 and windows-1252.
		final int cp = codePage == 0 ? getCodePage(Locale.getDefault()) : codePage;
		final String nom;
		switch (cp) {
			case 65001: nom = "UTF-8"; break;
			case 932: nom = "Shift_JIS"; break;
			case 936: nom = "GBK"; break;
			case 949: nom = "EUC-KR"; break;
			case 874: nom = "x-windows-874"; break;
			// Any other page is given the windows- prefix, so 1251 becomes windows-1251.
			default: nom = "windows-" + cp;
		}
		// A name the runtime cannot supply raises a WDError carrying that name; no fallback
		// charset is returned.
		if (!Charset.isSupported(nom)) {
			throw new WDError(nom);
		}
		return nom;
	}

	// ------------------------------------------------------------------ pays

	/** Table des pays : nom (dans la langue courante), ISO 2 lettres, ISO 3 lettres, code numérique, langue WL. */
	public static synchronized String[][] getLocaleTable() {
		// Synchronization makes concurrent first calls build the table only once. Later calls
		// return the same shared array, so every caller sees any change made to it.
		if (localeTable == null) {
			final List<String[]> lignes = new ArrayList<String[]>();
			for (String iso2 : Locale.getISOCountries()) {
				final Locale pays = new Locale("", iso2);
				final Region region = Region.getInstance(iso2);
				lignes.add(new String[] {pays.getDisplayCountry(), iso2, pays.getISO3Country(),
					String.valueOf(region.getNumericCode()), String.valueOf(langueWL(iso2))});
			}
			localeTable = lignes.toArray(new String[lignes.size()][]);
			// Rows are sorted by display name with String.compareTo, which orders by UTF-16 code
			// units and not by language-aware collation, so accented names may sort after Z.
			Arrays.sort(localeTable, (a, b) -> a[NOM].compareTo(b[NOM]));
		}
		return localeTable;
	}

	/** Langue WL principale d'un pays : français (5), allemand (7), sinon anglais (3). */
	private static int langueWL(String iso2) {
		// The first available locale of the country whose language is fr or de decides. For a
		// country with both, the order of getAvailableLocales picks the result; a country with
		// neither gets 3.
		for (Locale locale : Locale.getAvailableLocales()) {
			if (iso2.equals(locale.getCountry())) {
				if (locale.getLanguage().equals("fr")) {
					return 5;
				}
				if (locale.getLanguage().equals("de")) {
					return 7;
				}
			}
		}
		return 3;
	}

	/** Ligne du pays dont le nom ou l'un des codes est la clé donnée, null s'il n'y en a pas. */
	public static String[] findEntry(String cle) {
		for (String[] ligne : getLocaleTable()) {
			// The name and the ISO and numeric codes are compared ignoring case, but the language
			// column is skipped. Rows are scanned in sorted order and the first match is returned;
			// a null key matches nothing.
			for (int i = NOM; i <= NUMERIQUE; i++) {
				if (ligne[i].equalsIgnoreCase(cle)) {
					return ligne;
				}
			}
		}
		return null;
	}

	/**
	 * Liste des pays, un par ligne (séparées par CR LF), avec les colonnes choisies (séparées par tabulation) : 1 nom,
	 * 2 code ISO à 2 lettres, 4 à 3 lettres, 8 code numérique, 16 langue.
	 */
	public static String formatTable(int colonnes) {
		final StringBuilder sb = new StringBuilder();
		for (String[] ligne : getLocaleTable()) {
			// CR LF goes before every row except the first. With colonnes 0 no row adds any text,
			// the builder stays empty, and the result is an empty string.
			if (sb.length() > 0) {
				sb.append("\r\n");
			}
			boolean premiere = true;
			for (int i = NOM; i <= LANGUE; i++) {
				// Bit i selects column i: colonnes 3 (1 + 2) gives name TAB ISO2, and 24 (8 + 16)
				// gives numeric code TAB language.
				if ((colonnes & (1 << i)) != 0) {
					sb.append(premiere ? "" : "\t").append(ligne[i]);
					premiere = false;
				}
			}
		}
		return sb.toString();
	}
}
