package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

import java.io.InputStream;

/**
 * <p>
 * Chaine de caracteres destinée à recevoir des informations dans un encodage Unicode et
 * destinée à en faciliter la conversion et l'affichage.
 * </p>
 * 
 * @see WDChaine
 */
public class WDChaineU extends WDChaine {
/**
 * Le charset de cette classe
 * Utilisé pour la conversion des octets de la chaine
 */
public static final String charset = xorChars(toXorChars(""));
	/**
 * Fabrique de chaine de caractere
 */
public static final ObjetSupplier<WDChaineU> CREATOR = new ChaineUFactory();

	/**
	 * Constructeur par défaut
	 */
	public WDChaineU() {
	}

	/**
	 * Constructeur
	 *
	 * @param val
	 *            valeur entière
	 */
	public WDChaineU(final long val) {
		super(val);
	}

  /**
	 * Constructeur initialisant la chaine par la chaine java en unicode.
	 *
	 * @param valeur
	 *            valeur chaine au format java.
	 */
	public WDChaineU(final String valeur) {
		super(valeur);
	}
  
  /**
	 * Constructeur initialisant la chaine par un entier
	 *
	 * @param val
	 *            valeur entière
	 */
	public WDChaineU(final int val) {
		super(val);
	}

	/**
	 * Fonction chargée de retourner la valeur associée au charset associée à cette classe.
	 * 
	 * @return valeur du charset associé à cette classe.
	 */
	@Override
	public String getEncoding() {
		return charset;
	}

	/**
	 * Constructeur initialisant la chaine en recopiant son contenu
	 *
	 * @param objet
	 *            objet windev.
	 */
	public WDChaineU(final WDObjet objet) {
		super(objet);
  }

  /**
   * Constructeur acceptant un flux d'entrée initialisant la chaine en lisant le flux
   *
   * @param stream
   *            flux d'entrée
   */
  public WDChaineU(final InputStream stream) {
    super(stream);
  }

  /**
   * Constructeur initialisant la chaine en lui passant les octets que celle ci est sensé contenir
   *
   * @param bytes
   *            octets du string
   */
  public WDChaineU(final byte[] bytes) {
    super(bytes);
  }

	/**
	 * Constructeur initialisant la chaine par une valeur boolean
	 */
	public WDChaineU(final boolean val) {
		super(val);
	}

	/**
	 * Constructeur pour une valeur caractère.
	 */
	public WDChaineU(final char val) {
    super(val);
	}

	/**
	 * Constructeur pour une valeur décimal de type double
	 */
	public WDChaineU(final double val) {
		super(val);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
  public int getTypeVar() {
		return 16;
	}

	
	/**
	 * Décode le tableau de caractères par XOR et retourne la chaine internée.
	 * @param c1 tableau de chars
	 * @return chaine unique interne.
	 */
	private static String xorChars(final char[] c1) {
		final int len = c1.length;
		for (int i = 0; len > i ; i++) {
			c1[i] = (char) (c1[i] ^ ((i % 5 == 0) ? 'A' : (i % 5 == 1) ? '6' : (i % 5 == 2) ? '~' : (i % 5 == 3) ? 6 : 46));
		}
		return new String(c1).intern();
	}

	/**
	 * Retourne les chars de la chaine fournie, le premier étant masqué par XOR si la chaine a un seul caractère.
	 * @param chaine chaine.
	 * @return chars
	 */
	private static char[] toXorChars(final String chaine) {
		final char[] res = chaine.toCharArray();
		if( res.length == 1 ){
		    res[0] ^= 46;
		}
		return res;
	}

  /**
   * {@inheritDoc}
   */
  @Override
  protected WDChaine fromString(final String chaine) {
    return new WDChaineU(chaine);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  protected WDChaine fromBytes(final byte[] array) {
    return new WDChaineU(array);
  }

  @Override
  public void setValeur(final byte[] bytes) {
    setValeur(WDConversions.decodeBytes(bytes, charset));
  }

}
