package fr.pcsoft.wdjava.ui.champs.rating;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.StyleInfo;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Etat <i>normale</i> du rating
 *
 */
class RatingBehavior extends ChampState {

	/**
	 * Instance du rating qui h&eacute;berge ce behavior
	 *
	 */
	final WDChampRating owner;

	@Override
	public void applyAction(StyleInfo styleToApply, StyleInfo styleToSave) {

		if (styleToSave != null) {
			styleToSave.cadreExterieur = owner.cadreExterieur;
			styleToSave.couleurTexte = owner.getCompLibelle().getCurrentTextColor();
		}
		if (styleToApply.cadreExterieur != null) {
			owner.setCadreExterieur(styleToApply.cadreExterieur);
		}
		if (styleToApply.couleurTexte != 0) {
			ViewUtils.setUniformTextColor(owner.getCompLibelle(), ColorUtils2.toArgb(styleToApply.couleurTexte));
		}
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public String computeDefaultValue() {
		return Messages.getText(encodedKey);
	}

	@Override
	public boolean hasContent() {
		return owner.ratingModel.getSum(false) > 0;
	}

	/**
	 * Constructeur
	 *
	 * @param owner
	 *            l'instance derrière ce behavior
	 * @param parent
	 *            le champ parent
	 */
	RatingBehavior(WDChampRating owner, Champ2 parent) {
		super(parent);
		this.owner = owner;
	}

	// Methode de dichiffrement static
	private static String decode(char[] szEncoded) {
		int len = szEncoded.length;
		for (int i = 0; len > i; i++) {
			szEncoded[i] = (char) (szEncoded[i] ^ (char) ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 91 : 33) : 44) : 99) : 117));
		}
		return new String(szEncoded).intern();
	}

	// La chaine de caractères encodée
	private static final String encodedKey = decode(toChars(""));

	// Méthode de transformation d'une chaine en un tableau de caractères
	private static char[] toChars(String str) {
		char[] szEncoded = str.toCharArray();
		if (szEncoded.length == 1)
			szEncoded[0] = (char) (((char) (szEncoded[0] ^ 0x5b)) & 0xffff);
		return szEncoded;
	}
}
