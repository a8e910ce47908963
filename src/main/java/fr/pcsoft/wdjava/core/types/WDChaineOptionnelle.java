package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;

import java.io.InputStream;

/**
 * <p>
 * S'occupe de toutes les fonctionnalites nécessaires à la manipulation d'une chaine optionnelle.
 * 
 *
 */
public class WDChaineOptionnelle
		extends WDChaine {

	/** offset de la selection */
	public int	offset	= 0;
	/** longueur de la selection */
	public int	longueur	= -1;
	
	/**
	 * Constructeur par défaut
	 *
	 */
	public WDChaineOptionnelle() {
	}
	

	/**
	 * Concaténation : une valeur vide ou commençant par la selection remplace la selection.
	 */
	@Override
  public WDObjetBase opPlus(String val) {
		WDObjetBase res;
		final String thisChaine = getString();
		if (val.equals("")) {
			res = new WDChaine(removeSelection());
		} else if (val.startsWith(getSelection())) {
			res = new WDChaine(removeSelection()+val);
		} else if (offset == 0) {
			res = new WDChaineOptionnelle(thisChaine+val,0,thisChaine.length());
		} else {
			res = new WDChaine(thisChaine+val);
		}
		return res;
	}

	/**
	 * Construction à partir d'un entier long
	 * @param val entier long
	 */
	public WDChaineOptionnelle(final long val) {
		super(val);
	}

	/**
	 * Construction à partir d'un entier
	 * @param val entier
	 */
	public WDChaineOptionnelle(final int val) {
		super(val);
	}

	/**
	 * Construction à partir d'une chaine windev et d'un offset
	 * @param chaine : chaine windev
	 * @param offset : offset
	 */
	public WDChaineOptionnelle(final String chaine,
			final int offset) {
		super(chaine);
		this.offset = offset;
	}

	/**
	 * Construction à partie d'une chaine windev, d'un offset et d'une longueur
	 * @param chaine chaine windev.
	 * @param offset offset.
	 * @param longueur longueur.
	 */
	public WDChaineOptionnelle(final String chaine,
			final int offset,
			final int longueur) {
		super(chaine);
		this.offset = offset;
		this.longueur = longueur;
	}

	/**
	 * Constructeur initialisant la chaine à partir d'un flux.
	 * @param flux : flux d'entrée
	 */
	public WDChaineOptionnelle(final InputStream flux) {
		super(flux);
	}

	/**
	 * Constructeur initialisant la chaine à partir de la chaine java passée en paramètre, la traduction charset windev charset java se fait automatiquement.
	 * @param chaine chaine à traiter.
	 */
	public WDChaineOptionnelle(final String chaine) {
		super(chaine);
	}
	
	/**
	 * Constructeur à partir d'octets.
	 */
	public WDChaineOptionnelle(final byte[] octets) {
		super(octets);
	}

	/**
	 * Construction à partir d'un double
	 * @param val double
	 */
	public WDChaineOptionnelle(final double val) {
		super(val);
	}
	
	/**
	 * Constructeur pour une valeur caractère.
	 * @param carac caractère.
	 */
	public WDChaineOptionnelle(final char carac) {
		super(carac);
	}

	/**
	 * Constructeur booléen.
	 * @param val valeur
	 */
	public WDChaineOptionnelle(final boolean val) {
		super(val);
	}

	/**
	 * Constructeur.
	 * @param source source.
	 */
	public WDChaineOptionnelle(final WDObjet source) {
		super(source);
	}

	@Override
  public WDObjetBase opPlus(final boolean objet) {
		return opPlus( objet ? "1" : "0" );
	}

	@Override
  public WDObjetBase opPlus(final WDObjet objet) {
		return opPlus( objet.getString() );
	}

	@Override
  public WDObjetBase opPlus(final double objet) {
		return opPlus( objet + "" );
	}

	@Override
  public WDObjetBase opPlus(final int val) {
		return opPlus( val + "" );
	}
	@Override
  public WDObjetBase opPlus(final long val) {
		return opPlus( val + "" );
	}

	/**
	 * Retourne true.
	 * @return true.
	 */
	@Override
  public boolean isChaineOptionnelle() {
		return true;
	}
	

	/**
	 * Retourne l'offset.
	 * @return offset.
	 */
	public final int getOffset() {
		return offset;
	}

	/**
	 * Retourne la longueur.
	 * @return longueur.
	 */
	public final int getLength() {
		return longueur == -1 ? getString().length() : longueur;
	}

  public String getSelection() {
		final String val = getString();
		return longueur >= 0 ? val.substring(offset, offset + longueur) : val;
	}

	/**
	 * Retourne une chaine string sans la selection
	 * 
	 * @return chaine sans la selection
	 */
	public String removeSelection() {
		final String val = getString();
		if (longueur >= 0) {
			return val.substring(0, offset) + val.substring(offset + longueur, val.length());
		} else {
			return val.substring(0, offset);
		}
	}
}
