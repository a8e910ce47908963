/*
 * Holds the common state of a tab pane: its owning WDOnglet, 0-based rank, label, visibility,
 * image and state. Subclasses supply applyState and appliquerImageVolet, which setEtat and
 * setImage call right after storing the new value. The owner must be attached with setOnglet
 * before children are added, and naming falls back to the owner's name plus the 1-based rank. The
 * pane's value reads as its rank and cannot be assigned.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.ChildNode;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.cache2.ImageParams;

/**
 * <p>
 * La classe de base pour les {@link WDVoletOnglet} (classe abstraite)
 * </p>
 *
 */
public abstract class BaseOngletVolet extends ChildNode implements OngletVolet {
	/**
	 * Null until setOnglet and again after release; ajouterFils dereferences it, while naming and
	 * getElementProjet fall back when it is null.
	 */
	protected WDOnglet onglet;
	/**
	 * Stays -1 until setIndice, so a pane that has not been placed gets a fallback name ending in
	 * 0.
	 */
	protected int indice = -1;
	protected String libelle = "";
	protected boolean visible = true;
	protected boolean visibleInitial = true;

	/**
	 * Message keys decoded once at class load: entry 0 names the type, and entries 1 to 3 build
	 * the error reported by setValeur.
	 */
	private final static String[] TEXT_KEYS = {decode(toCharArrayKey("")),
			decode(toCharArrayKey("")),
			decode(toCharArrayKey("")), decode(toCharArrayKey(""))};

	protected String image = null;

	// Etat du volet (actif, grisé, inactif...) comme celui d'un champ
	protected int etat = 0;

	public final int _getEtat() {
		return etat;
	}

	/**
	 * The field is stored before applyState runs, so the subclass and _getEtat see the same value.
	 */
	public void setEtat(final int etat) {
		this.etat = etat;
		applyState(etat);
	}

	/** Etat à appliquer au volet une fois rangé dans son onglet (celui qu'il a reçu jusque-là). */
	public final int getInitalState() {
		return etat;
	}

	protected abstract void applyState(final int etat);

	public final int getIndiceVolet() {
		return indice;
	}

	@Override
	public final void setIndice(final int indice) {
		this.indice = indice;
	}

	@Override
	public boolean isVoletOnglet() {
		return true;
	}

	@Override
	public WDChaine getImage() {
		return new WDChaine(ImageParams.formatPath(image));
	}

	/**
	 * Permet d'appliquer l'image au volet spécifié.
	 *
	 * @param image
	 */
	protected abstract void appliquerImageVolet(final String image);

	@Override
	public void ajouterFils(final String nom, final Champ2 champ) {
		onglet.ajouter(nom, champ);
	}

	@Override
	public boolean isEvaluable() {
		return true;
	}

	@Override
	public void setValeur(WDObjet valeur) {
		// Any assignment is refused: the message shows the type name and the pane name, and the
		// given value is ignored.
		WDErreurManager.signalerErreur(Messages.getMessage(BaseOngletVolet.TEXT_KEYS[2], getNomType())
				+ "\n" + Messages.getMessage(BaseOngletVolet.TEXT_KEYS[3], getName(), getNomType())
				+ " " + Messages.getMessage(BaseOngletVolet.TEXT_KEYS[1]));
	}

	@Override
	public WDObjet getValeur() {
		return new WDEntier4(WDConversions.toOneBased(indice));
	}

	@Override
	public WDBooleen getVisible() {
		return new WDBooleen(_isVisible());
	}

	@Override
	public WDChaine getLibelle() {
		return new WDChaine(_getLibelle());
	}

	@Override
	public WDBooleen getVisibleInitial() {
		return new WDBooleen(visibleInitial);
	}

	@Override
	public String getName() {
		String nom = super.getName();
		// An explicitly given name wins; otherwise the owner's name is followed by indice + 1, so
		// indice 2 contributes 3.
		if (StringUtils.isEmpty(nom)) {
			if (onglet != null) {
				nom = onglet.getName() + "" + (indice + 1) + "";
			} else {
				nom = "";
			}
		}
		return nom;
	}

	public void setOnglet(final WDOnglet onglet) {
		this.onglet = onglet;
	}

	public final WDOnglet getOnglet() {
		return onglet;
	}

	@Override
	public WDChaine getNomComplet() {
		WDChaine wdChaine;
		if (onglet != null) {
			// Same rule as getName, but built on the owner's full name.
			wdChaine = new WDChaine(onglet.getNomComplet().getString() + "" + (indice + 1) + "");
		} else {
			wdChaine = new WDChaine("");
		}
		return wdChaine;
	}

	@Override
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(TEXT_KEYS[0], new String[0]);
	}

	@Override
	public WDComponent getElementProjet() {
		return onglet != null ? onglet.getElementProjet() : null;
	}

	@Override
	public void release() {
		super.release();
		// After release, getNomComplet and getElementProjet take their no-owner branches.
		onglet = null;
		libelle = null;
		image = null;
	}

	@Override
	public void setVisibleInitial(boolean visibleInitial) {
		this.visibleInitial = visibleInitial;
		// Setting the initial visibility also resets the current one.
		visible = this.visibleInitial;
	}

	@Override
	public void setImage(String image) {
		this.image = image;
		// Stored before appliquerImageVolet runs, so getImage already reflects the new path.
		appliquerImageVolet(this.image);
	}

	public final String _getLibelle() {
		return libelle;
	}

	public final boolean _isVisible() {
		return visible;
	}

	/**
	 * Décode une chaîne masquée
	 *
	 * @param objets
	 * @return objets décodés
	 */
	private static String decode(char[] objets) {
		// Undoes a per-position XOR in place: each char is XORed with one of five keys picked by
		// index modulo 5, and the result is interned.
		int length = objets.length;
		for (int count = 0; length > count; count++) {
			char c = objets[count];
			int key;
			switch (count % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 17;
					break;
			}
			objets[count] = (char) (c ^ key);
		}
		return new String(objets).intern();
	}

	/**
	 * Création d'un tableau a (Chars)
	 *
	 * @param objets
	 * @return Tableau de Chars
	 */
	private static char[] toCharArrayKey(String objets) {
		char[] objetsChar = objets.toCharArray();
		char objetChar = 0;
		int objetInt = 0;
		// Only a one-char input is changed, XORed with 17 before decode.
		if (objetsChar.length == 1) {
			objetChar = objetsChar[(char) objetInt];
			objetChar = (char) (objetChar ^ 17);
			objetsChar[(char) objetInt] = objetChar;
		}
		return objetsChar;
	}
}
