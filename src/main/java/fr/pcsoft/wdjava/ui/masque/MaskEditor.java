/*
 * Input mask for a text field, used both as an Android input filter and as the field's mask
 * format. Typed insertions, values given to setText or formatValue, and the completeness check all
 * go through the same PatternMaskFilter built on this editor, one character at a time at its
 * target position. The last formatted value is kept in texte, and the filter may leave a requested
 * caret position in the package-visible fields.
 */
package fr.pcsoft.wdjava.ui.masque;

import android.text.InputFilter;
import android.text.Spanned;

import fr.pcsoft.wdjava.ui.champs.ChampBase;

/**
 * Masque de saisie texte d'un champ : chaque texte saisi passe par le filtre du masque avant d'entrer dans le champ.
 * Le masque est un modèle : ses caractères de masque (9 chiffre, ? tout caractère, a/A lettre ou chiffre en minuscule/
 * majuscule, C chiffre ou espace, l/L lettre en minuscule/majuscule) attendent un caractère saisi, les autres
 * caractères sont insérés tels quels.
 */
public class MaskEditor implements MasqueFormat, InputFilter
{
	/**
	 * Each of these characters stands for one typed character; any other mask character is a
	 * literal.
	 */
	private static final String CARACTERES_MASQUE = "9?aACLl";

	final String mask;
	final int maskLength;
	/**
	 * Position du curseur et sélection demandées par un filtre après sa saisie (-1 : inchangées).
	 */
	int caretPosition = -1;
	int selectionStart = -1;
	int selectionEnd = -1;
	private final ChampBase champ;
	private final MaskFilter filtre;
	private String texte = "";

	public MaskEditor(ChampBase champ, String masque)
	{
		this.champ = champ;
		mask = masque;
		maskLength = masque.length();
		filtre = new PatternMaskFilter(this);
	}

	boolean isMaskChar(char c)
	{
		return CARACTERES_MASQUE.indexOf(c) >= 0;
	}

	/**
	 * Filtre Android : le texte inséré à la position dstart passe par le filtre du masque.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// An empty insertion, such as a deletion, is accepted unchanged.
		if (start == end) {
			return null;
		}
		final String saisi = source.subSequence(start, end).toString();
		final String filtre = this.filtre.apply(saisi, dstart, champ);
		// Returning null tells Android to keep the typed text; only a changed result replaces it.
		return filtre.equals(saisi) ? null : filtre;
	}

	/**
	 * Met en forme une valeur complète avec le masque (caractère par caractère, comme une saisie).
	 */
	String formater(String valeur)
	{
		final StringBuilder resultat = new StringBuilder();
		// Each character is filtered at the current output length, so literals added by the filter
		// shift the next position; input beyond the mask length is dropped.
		for (int i = 0, n = valeur.length(); i < n && resultat.length() < maskLength; i++) {
			resultat.append(filtre.apply(String.valueOf(valeur.charAt(i)), resultat.length(), champ));
		}
		return resultat.toString();
	}

	/**
	 * Vrai si le texte remplit le masque (un texte vide est accepté).
	 */
	private boolean estComplet(String s)
	{
		if (s == null || s.length() == 0) {
			return true;
		}
		// A partial entry is never complete, whatever its characters.
		if (s.length() != maskLength) {
			return false;
		}
		for (int i = 0; i < maskLength; i++) {
			final char m = mask.charAt(i);
			final String c = String.valueOf(s.charAt(i));
			// A mask position is filled when the filter accepts its character with non-empty
			// output; a literal position needs the exact literal.
			if (isMaskChar(m) ? filtre.apply(c, i, champ).length() == 0 : c.charAt(0) != m) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String formatInput(ChampBase champ)
	{
		// The displayed text is returned as is, since the filter already shaped it during typing.
		return champ.getTexteAffiche();
	}

	@Override
	public boolean isValidInput(ChampBase champ, String s)
	{
		return estComplet(s);
	}

	@Override
	public String formatOutput(ChampBase champ)
	{
		return champ.getTexteAffiche();
	}

	@Override
	public boolean isValidOutput(ChampBase champ, String s)
	{
		return estComplet(s);
	}

	@Override
	public int getKind()
	{
		return MASK_CODE_MINUS_1;
	}

	@Override
	public String getMask()
	{
		return mask;
	}

	@Override
	public int getMaxLength()
	{
		return maskLength;
	}

	@Override
	public String formatValue(ChampBase champAffichage, String valeur, int decPartie, int classePartie, MaskDisplay masqueDisplay)
	{
		return formater(valeur);
	}

	@Override
	public String formatValueWithFlags(ChampBase champAffichage, String valeur, int decPartie, int classePartie, boolean avecDecimales, boolean avecSeparateur, MaskDisplay masqueDisplay)
	{
		return formater(valeur);
	}

	@Override
	public void setText(String texte)
	{
		this.texte = formater(texte);
	}

	@Override
	public String getText()
	{
		return texte;
	}

	@Override
	public int getCursorPosition()
	{
		// Without a position requested by the filter, the caret goes to the end of the formatted
		// text.
		return caretPosition >= 0 ? caretPosition : texte.length();
	}

	@Override
	public void release()
	{
		// Only the stored text is reset; the mask and the filter stay usable.
		texte = "";
	}
}
