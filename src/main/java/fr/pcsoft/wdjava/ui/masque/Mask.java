/*
 * Formats a number given as text with a numeric display pattern. setFormat must run first: it
 * splits the pattern into fixed text before and after the run of 9s, and reads the decimal
 * separator, the decimal count and the grouping character from that run. apply then rounds the
 * parsed value to that decimal count and rebuilds the digits, with grouping, between the prefix
 * and the suffix.
 */
package fr.pcsoft.wdjava.ui.masque;

import java.math.BigDecimal;
import java.math.RoundingMode;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Masque d'affichage numérique (par exemple "999 999,99 €") : chaque 9 est un chiffre ; le séparateur qui précède les
 * derniers 9 sépare les décimales, un autre séparateur dans la partie entière groupe les chiffres par trois ; les
 * caractères avant et après les chiffres sont affichés tels quels.
 */
public class Mask
{
	final ChampBase champ;
	private final boolean monetaire;
	private String prefixe = "";
	private String suffixe = "";
	private char separateurDecimal = 0;
	private char separateurMilliers = 0;
	private int nbDecimales = 0;

	public Mask(ChampBase champ, boolean monetaire)
	{
		this.champ = champ;
		this.monetaire = monetaire;
	}

	public void setFormat(String format)
	{
		final int premier = format.indexOf('9');
		final int dernier = format.lastIndexOf('9');
		// With no 9 at all, the whole pattern becomes the prefix and no decimals or grouping are
		// set.
		prefixe = premier >= 0 ? format.substring(0, premier) : format;
		suffixe = dernier >= 0 ? format.substring(dernier + 1) : "";
		separateurDecimal = 0;
		separateurMilliers = 0;
		nbDecimales = 0;
		if (premier < 0) {
			return;
		}
		final String chiffres = format.substring(premier, dernier + 1);
		int finEntiers = chiffres.length();
		// Scans the digit run from the right, and only the first non-9 met decides the decimals,
		// and only if it is a comma or a dot. In "999 999,99" the comma at index 7 gives
		// nbDecimales 10-1-7 = 2 and ends the integer part at 7.
		for (int i = chiffres.length() - 1; i >= 0; i--) {
			final char c = chiffres.charAt(i);
			if (c != '9') {
				if (c == ',' || c == '.') {
					separateurDecimal = c;
					nbDecimales = chiffres.length() - 1 - i;
					finEntiers = i;
				}
				break;
			}
		}
		// The first non-9 in the integer part becomes the grouping character, here the space at
		// index 3.
		for (int i = 0; i < finEntiers; i++) {
			if (chiffres.charAt(i) != '9') {
				separateurMilliers = chiffres.charAt(i);
				break;
			}
		}
	}

	public boolean isDecimal()
	{
		return nbDecimales > 0;
	}

	public boolean isMonetaire()
	{
		return monetaire;
	}

	/**
	 * Met en forme un nombre écrit en texte.
	 */
	public String apply(String valeur)
	{
		final String texte = valeur != null ? valeur.trim() : "";
		if (texte.length() == 0) {
			return texte;
		}
		// The value is rounded half up to the pattern's scale, so toPlainString has exactly
		// nbDecimales digits after its dot.
		BigDecimal nombre = BigDecimal.valueOf(WDConversions.parseDecimal(texte)).setScale(nbDecimales, RoundingMode.HALF_UP);
		final boolean negatif = nombre.signum() < 0;
		nombre = nombre.abs();
		final String brut = nombre.toPlainString();
		final int point = brut.indexOf('.');
		final String entiers = point >= 0 ? brut.substring(0, point) : brut;
		final StringBuilder resultat = new StringBuilder();
		for (int i = 0; i < entiers.length(); i++) {
			// A separator goes before each digit that leaves a multiple of three digits after it,
			// so "1234" gives "1 234".
			if (separateurMilliers != 0 && i > 0 && (entiers.length() - i) % 3 == 0) {
				resultat.append(separateurMilliers);
			}
			resultat.append(entiers.charAt(i));
		}
		if (nbDecimales > 0) {
			// A positive scale always puts a dot in brut, so point is valid here; if the text
			// reads as 1234.5, the result is "1 234,50 €".
			resultat.append(separateurDecimal).append(brut.substring(point + 1));
		}
		// The minus sign goes before the prefix, not next to the digits.
		return (negatif ? "-" : "") + prefixe + resultat + suffixe;
	}
}
