/*
 * Field that hosts a native Android view inside a FrameLayout container. Its value is that
 * container's view id. Once attached, or once its internal window has loaded, the container calls
 * processing 1153. executerTraitement routes that call to trtCreationVueNative, an empty hook that
 * subclasses fill in. Assigning a value raises an error, and colour and transparency are not
 * applied.
 */
package fr.pcsoft.wdjava.ui.champs.natif;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.EnableStateChamp;

public class WDChampConteneurNatif extends EnableStateChamp {

	/**
	 * Message keys decoded at class load. Index 0 names the type, and indices 1 to 3 build the
	 * error raised by setValeur.
	 */
	private static final String[] libelles = { decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) };
	private ViewGroup					vue	= new NativeContainerView(this, ActivityHelper.getCurrentActivity());

	/**
	 * Contructeur WDChampConteneurNatif.
	 */
	public WDChampConteneurNatif() {
		super();
	}

	/**
	 * La couleur n'est pas appliquée au conteneur natif.
	 */
	@Override
	protected void appliquerCouleur(final int nCouleur) {
	}

	@Override
	protected void appliquerTransparent() {
	}

	@Override
	public void setValeur(final WDObjet newValeur) {
		// The assigned value is ignored. Three formatted messages are joined by a newline and a
		// space and raised as one error.
		WDErreurManager.raiseError(Messages.getMessage(libelles[3], getNomType()) + "\n" + Messages.getMessage(libelles[2], getName(), getNomType()) + " " + Messages.getMessage(libelles[1]));
	}

	@Override
	public View getCompConteneur() {
		return getCompPrincipal();
	}

	@Override
	public WDObjet getValeur() {
		// The value is the container view's id, not any stored data.
		return new WDEntier4(vue.getId());
	}

	/**
	 * Traitement de création de la vue native, vide par défaut.
	 */
	public void trtCreationVueNative() {
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(libelles[0], new String[0]);
	}

	@Override
	public boolean isChampFocusable() {
		return false;
	}

	@Override
	public View getCompPrincipal() {
		return vue;
	}

	@Override
	public void release() {
		super.release();
		vue = null;
	}

	/**
	 * Execute les traitements standards associes au champ.
	 * 
	 * @param nIdPCode
	 *            identifiant de traitement demande
	 * @return object
	 */
	@Override
	protected WDObjet executerTraitement(final int nIdPCode) {
		WDObjet ret;
		// Only 1153 is handled here, and it returns null. Every other id falls through to the
		// superclass.
		switch (nIdPCode) {
			case 1153:
				trtCreationVueNative();
				ret = null;
				break;
			default:
				ret = super.executerTraitement(nIdPCode);
				break;
		}
		return ret;
	}

	/**
	 * Each char is XORed with one of five fixed values, picked by its index modulo 5, and the
	 * result is interned.
	 */
	private static String decodeXor(final char[] c) {
		for (int i = 0, nLength = c.length; nLength > i; i += 1) {
			c[i] ^= (i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 73 : 21 : 110 : 27 : 61;
		}
		return new String(c).intern();
	}

	private static char[] toXorChars(final String passStr) {
		final char[] tabChar = passStr.toCharArray();
		if (tabChar.length == 1)
			tabChar[0] = (char) (73 ^ tabChar[0]);
		return tabChar;
	}

}
