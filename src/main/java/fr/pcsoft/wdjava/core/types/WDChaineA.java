package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.InputStream;

/**
 * <p>
 * Chaine de caracteres destinée à recevoir des informations dans le charset par défaut de l'application et
 * destinée à en faciliter la conversion et l'affichage.
 * </p>
 *
 */
public class WDChaineA extends WDChaine {

    /**
     * Fabrique de chaine de caractere
     */
    public static final ObjetSupplier<WDChaineA> CREATOR = new WDChaineAFactory();

    private String  encoding = null;

    /**
     * Constructeur par défaut
     */
    public WDChaineA() {
        resetEncoding();
    }

    /**
     * Constructeur
     *
     * @param val
     *            valeur entière
     */
    public WDChaineA(final long val) {
        super(val);
        resetEncoding();
    }

    /**
     * Constructeur initialisant par une chaine java dont les données sont dans l'encodage par défaut de
     * l'application
     *
     * @param valeur
     *            valeur chaine au format java qui sera traduite en WDChaineA logique.
     */
    public WDChaineA(final String valeur) {
        super(valeur);
        resetEncoding();
    }

    /**
     * Constructeur initialisant la chaine par une valeur entière
     *
     * @param val
     *            valeur entière
     */
    public WDChaineA(final int val) {
        super(val);
        resetEncoding();
    }

    /**
     * Constructeur initialisant la chaine en recopiant son contenu
     *
     * @param objet
     *            objet windev.
     */
    public WDChaineA(final WDObjet objet) {
        super(objet);
    }

    /**
     * Constructeur acceptant un flux d'entrée initialisant la chaine en lisant le flux
     *
     * @param stream
     *            flux d'entrée
     */
    public WDChaineA(final InputStream stream) {
        super(stream);
        resetEncoding();
    }

    /**
     * Constructeur initialisant la chaine en lui passant les octets que celle ci est sensé contenir (encodage par
     * défaut de l'application supposé)
     *
     * @param bytes
     *            octets du string
     */
    public WDChaineA(final byte[] bytes) {
        super(bytes);
        resetEncoding();
    }

    /**
     * Constructeur initialisant la chaine en lui passant les octets que celle ci est sensé contenir
     *
     * @param bytes
     *            octets du string
     * @param encoding
     *            encoding des données
     */
    public WDChaineA(final byte[] bytes, final String encoding) {
        this.bytes = bytes;
        this.encoding = encoding;
    }

    /**
     * Constructeur initialisant la chaine en lui passant les octets que celle ci est sensé contenir
     *
     * @param byteString
     *            octets du string
     * @param encoding
     *            encoding des données
     */
    public WDChaineA(final String byteString, final String encoding) {
        this.byteString = byteString;
        this.encoding = encoding;
    }

    /**
     * Constructeur initialisant la chaine par une valeur boolean
     */
    public WDChaineA(final boolean val) {
        super(val);
        resetEncoding();
    }

    /**
     * Constructeur pour une valeur caractère.
     */
    public WDChaineA(final char val) {
        super(val);
        resetEncoding();
    }

    /**
     * Constructeur pour une valeur décimal de type double
     */
    public WDChaineA(final double val) {
        super(val);
        resetEncoding();
    }

    @Override
    protected WDChaine fromBytes(final byte[] array) {
        return new WDChaineA(array);
    }

    /**
     * Retourne l'encoding de la chaine.
     *
     * @return encoding de la chaine.
     */
    @Override
    public String getEncoding() {
        return encoding == null ? ApplicationManager.getInstance().getCharsetName() : encoding;
    }

    @Override
    protected void setBytes(final byte[] bytes,final String encoding) {
        if( !StringUtils.isEmpty( encoding ) ) {
            this.encoding = encoding;
        } else {
            resetEncoding();
        }
        super.setBytes(bytes,encoding);
    }

    @Override
    public int getTypeVar() {
        return 19;
    }

    @Override
    public void setValeur(final String valeur) {
        resetEncoding();
        super.setValeur(valeur);
    }

    @Override
    public void setValeur(final int valeur) {
        resetEncoding();
        super.setValeur(valeur);
    }

    @Override
    public void setValeur(final byte[] valeur) {
        resetEncoding();
        super.setValeur(valeur);
    }

    private final void resetEncoding() {
        encoding = ApplicationManager.getInstance().getCharsetName();
    }

    @Override
    public void setValeur(final WDObjet valeur) {

        final WDChaineA chaineA = valeur.checkType(WDChaineA.class);
        if( chaineA != null ) {
            encoding = chaineA.getEncoding();
        } else {
            resetEncoding();
        }
        super.setValeur(valeur);
    }

    @Override
    protected WDChaine fromString(final String chaine) {
        return new WDChaineA(chaine);
    }

    @Override
    public void razVariable() {
        resetEncoding();
        super.razVariable();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        super.release();
        encoding = null;
    }

}
