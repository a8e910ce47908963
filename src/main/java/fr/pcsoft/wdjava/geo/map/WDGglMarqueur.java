/*
 * Models a map marker (position, colour, size and a single letter) and turns it into a text
 * fragment in buildCode. The typed setProp overloads route each property to a private setter;
 * setLettre keeps only the first character. buildCode maps the colour to one of seven fixed names,
 * then appends a size parameter and a letter parameter, each preceded by '|'. The letter is
 * written only when no size is set or the size equals one particular accepted value. Reading the
 * marker's scalar value signals an error; assignment copies every field from another marker.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Classe WDGglMarqueur : api de programmation du service de géolocalisation (classe gglMarqueur).
 */
@NamedAnnotation(name = "gglMarqueur")
public class WDGglMarqueur extends PooBase
{
	/**
	 * les propriétés par défaut de la classe WDGglMarqueur
	 */
	public static final EWDPropriete[]	PROPERTIES		= { 	EWDPropriete.PROP_COULEUR, 
																									EWDPropriete.PROP_LATITUDE, 
																									EWDPropriete.PROP_LONGITUDE, 
																									EWDPropriete.PROP_LETTRE,
																									EWDPropriete.PROP_TAILLE };

	/**
	 * Création des instances de {@link WDGglMarqueur}
	 */
	public static final ObjetSupplier<WDGglMarqueur>		CREATOR = new WDGglMarqueurAllocator();

	/**
	 * Position in the caller's units; no range check is made on either coordinate.
	 */
	private double				latitude		= 0;
	private double				longitude		= 0;
	private int						couleur			= 0xFF;
	/**
	 * Holds at most one character, since setLettre truncates.
	 */
	private String			lettre			= "";
	/**
	 * Stored as given; buildCode lowercases it only for the size parameter.
	 */
	private String			taille			= "";

	public WDGglMarqueur() {
	}

	/**
	 * Construction du code représentant le marqueur.
	 * 
	 * @return le code.
	 */
	public final String buildCode() {
		// Output order is colour, then optional size, then optional letter.
		StringBuilder code = new StringBuilder();
		String couleurWeb = "";

		// Only these seven exact colour values are accepted; an equivalent value with other bits
		// set, such as alpha, falls to the default case.
		switch( couleur ) {
			case 0xFFFFFF:
				couleurWeb = encoded[4];
				break;
			case 0xFF0000:
				couleurWeb = encoded[15];
				break;
			case 0:
				couleurWeb = encoded[5];
				break;
			case 0xFF:
				couleurWeb = encoded[2];
				break;
			case 0xFF00:
				couleurWeb = encoded[8];
				break;
			case 0xFFFF:
				couleurWeb = encoded[6];
				break;
			case 0xC0C0C0:
				couleurWeb = encoded[11];
				break;
			default:
				// Should signalerErreur return, couleurWeb stays empty and the fragment is built
				// without a colour name.
				WDErreurManager.signalerErreur( Messages.getMessage( encoded[1] ) );
		}

		// The prefix is written even when the colour name is empty.
		code.append( encoded[10] );
		code.append( couleurWeb );

		if( false == StringUtils.isEmpty( taille ) ) {
			String wTaille = taille.toLowerCase();

			// The size is checked against three accepted values after lowercasing; on any other
			// value an error is signalled, and if that returns, the value is still appended.
			if( false == wTaille.equals( encoded[9] ) && !wTaille.equals( encoded[3] ) && !wTaille.equals( encoded[7] ) ) {
				WDErreurManager.signalerErreur( Messages.getMessage( encoded[13] ) );
			}
			// Each parameter after the colour is preceded by '|'.
			code.append( '|' ); // |
			code.append( encoded[12] );
			code.append( wTaille );
		}

		// Uses the stored taille, not the lowercased wTaille, so a size that matches encoded[7]
		// only in a different case is accepted above yet suppresses the letter here.
		if( false == StringUtils.isEmpty( lettre ) && ( StringUtils.isEmpty( taille ) || taille.equals( encoded[7] ) ) ) {
			char caractere = lettre.charAt( 0 );
			// A first character that is neither letter nor digit is skipped silently; otherwise it
			// is uppercased, so "b" becomes 'B'.
			if( Character.isLetterOrDigit( caractere ) ) {
				code.append( '|' ); // |
				code.append( encoded[14] );
				code.append( Character.toUpperCase( caractere ) );
			}
		}
		return code.toString();
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return PROPERTIES;
	}

	/**
	 * The int overload handles only the colour; every other property goes to PooBase.
	 */
	@Override
	public void setProp( EWDPropriete p_propriete, int p_iValeur ) {
		switch( p_propriete ) {
			case PROP_COULEUR:
				setCouleur( p_iValeur );
				break;

			default:
				super.setProp( p_propriete, p_iValeur );
				break;
		}
	}

	/**
	 * The double overload handles only the two coordinates.
	 */
	@Override
	public void setProp( EWDPropriete p_propriete, double p_dValeur ) {
		switch( p_propriete ) {
			case PROP_LATITUDE:
				setLatitude( p_dValeur );
				break;

			case PROP_LONGITUDE:
				setLongitude( p_dValeur );
				break;

			default:
				super.setProp( p_propriete, p_dValeur );
		}
	}

	/**
	 * The string overload handles size and letter, each through its setter, so the letter is
	 * truncated here too.
	 */
	@Override
	public void setProp( EWDPropriete p_propriete, String p_sValeur ) {
		switch( p_propriete ) {
			case PROP_TAILLE:
				setTaille( p_sValeur );
				break;

			case PROP_LETTRE:
				setLettre( p_sValeur );
				break;
			default:
				super.setProp( p_propriete, p_sValeur );
		}
	}

	/**
	 * The WDObjet overload converts the value with getDouble, getInt or getString and reuses the
	 * same setters as the typed overloads.
	 */
	@Override
	public void setProp( EWDPropriete p_propriete, WDObjet p_valeur ) {
		switch( p_propriete ) {
			case PROP_LATITUDE:
				setLatitude( p_valeur.getDouble() );
				break;

			case PROP_LONGITUDE:
				setLongitude( p_valeur.getDouble() );
				break;

			case PROP_COULEUR:
				setCouleur( p_valeur.getInt() );
				break;

			case PROP_TAILLE:
				setTaille( p_valeur.getString() );
				break;

			case PROP_LETTRE:
				setLettre( p_valeur.getString() );
				break;

			default:
				super.setProp( p_propriete, p_valeur );
		}
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText( encoded[0], new String[0] );
	}

	@Override
	protected int getTypeCode() {
		return 2052;
	}

	/**
	 * The fields are primitives and strings, so there is nothing to drop.
	 */
	@Override
	public void release() {

	}

	@Override
	public void razVariable() {
		// Same values as the field initialisers.
		this.latitude = 0;
		this.longitude = 0;
		this.couleur = 0xFF;
		this.taille = "";
		this.lettre = "";
	}

	@Override
	public WDObjet getValeur() {
		// A marker has no scalar value: reading it signals an error naming the type, and null is
		// returned.
		WDErreurManager.signalerErreur( Messages.getMessage( encoded[16], getNomType() ) );
		return null;
	}

	@Override
	public void setValeur( WDObjet p_val ) {
		WDGglMarqueur valide = p_val.checkType( WDGglMarqueur.class );

		// Fields are copied one by one; the two strings can be shared because Java strings are
		// immutable.
		if( valide != null ) {
			// ses propriétés
			latitude = valide.latitude;
			longitude = valide.longitude;
			couleur = valide.couleur;
			taille = valide.taille;
			lettre = valide.lettre;
		}
		else {
			super.setValeur( p_val );
		}
	}

	@Override
	public WDGglMarqueur getClone() {
		// No deep copy step is added, as the fields are primitives and immutable strings.
		WDGglMarqueur res = (WDGglMarqueur)super.getClone();

		return res;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	private final void setLatitude( double dLatitude ) {
		latitude = dLatitude;
	}

	public final double getLatitude() {
		return latitude;
	}

	private final void setCouleur( int nCouleur ) {
		couleur = nCouleur;
	}

	public final int getCouleur() {
		return couleur;
	}

	private final void setLongitude( double dLongitude ) {
		longitude = dLongitude;
	}

	/**
	 * @return longitude
	 */
	public final double getLongitude() {
		return longitude;
	}

	private final void setTaille( String sTaille ) {
		taille = sTaille;
	}

	/**
	 * @return taille
	 */
	public final String getTaille() {
		return taille;
	}

	/**
	 * Example: "Paris" stores "P"; a value StringUtils.isEmpty accepts as empty stores "".
	 */
	private final void setLettre( String sLettre ) {
		final String wLettre = sLettre;

		if( false == StringUtils.isEmpty( wLettre ) ) {
			lettre = wLettre.substring( 0, 1 );
		}
		else {
			lettre = "";
		}
	}

	/**
	 * @return lettre
	 */
	public final String getLettre() {
		return lettre;
	}

	@Override
	public WDObjet getProp( EWDPropriete p_propriete ) {
		switch( p_propriete ) {
			case PROP_LATITUDE:
				return new WDReel( getLatitude() );

			case PROP_LONGITUDE:
				return new WDReel( getLongitude() );

			case PROP_COULEUR:
				return new WDEntier4( getCouleur() );

			case PROP_TAILLE:
				return new WDChaine( getTaille() );

			case PROP_LETTRE:
				return new WDChaine( getLettre() );
		}
		return super.getProp( p_propriete );
	}

	/* ---------  Gestion de la décompression des chaines encodées --------- */
	private final static String[] encoded          = {
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) )
	};

	private static char[] toChars( String p_string ) {
		final char[] chars = p_string.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 'i';
		}

		return chars;
	}

	// décodage XOR avec une clé tournante sur 5 caractères
	private static String decodeStrings( char[] chars ) {
		for( int ii = 0, size = chars.length; size > ii; ii++ ) {
			switch( ii % 5 ) {
				case 0:
					chars[ii] ^= 45;
					break;

				case 1:
					chars[ii] ^= 87;
					break;

				case 2:
					chars[ii] ^= 92;
					break;

				case 3:
					chars[ii] ^= 54;
					break;

				case 4:
					chars[ii] ^= 105;
					break;
			}
		}
		return new String( chars ).intern();
	}
	/* ---------  Fin de gestion de la décompression des chaines encodées --------- */

}
