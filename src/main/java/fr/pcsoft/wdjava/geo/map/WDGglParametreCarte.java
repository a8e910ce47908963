/*
 * Gathers the settings of a map request (a path, a marker list, a zone, a format, a language, a
 * scale and a mobile-device flag) behind generic property access. Object-valued properties are
 * stored as clones when assigned, while getters create missing sub-objects on first read, so
 * property reads return objects that callers edit in place. hasChemin, hasMarqueurs and hasZone
 * tell a consumer which parts have content. setFormat lowercases and checks the format against a
 * fixed set of values. Error messages, the type name and the accepted formats come from a string
 * table decoded once at class initialisation.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Classe WDGglParametreCarte: api de programmation du service de géolocalisation (classe gglParamètreCarte).
 */
@NamedAnnotation(name = "gglParamètreCarte")
public class WDGglParametreCarte extends PooBase
{
	/**
	 * Decoded once at class initialisation; holds the message keys and the six accepted format
	 * values used below.
	 */
	private static final String[]			encoded					= {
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

	/**
	 * Les propriétés par défaut de la classe WDGglParamètreCarte.
	 */
	public static final EWDPropriete[]		PROPERTIES				= { EWDPropriete.PROP_CADRE,
			EWDPropriete.PROP_CHEMIN,
			EWDPropriete.PROP_FORMAT,
			EWDPropriete.PROP_LANGUE,
			EWDPropriete.PROP_MARQUEUR,
			EWDPropriete.PROP_PERIPHERIQUEMOBILE,
			EWDPropriete.PROP_ZONE,
			EWDPropriete.PROP_ECHELLE };

	/**
	 * Création des instances de {@link WDGglParametreCarte}
	 */
	public static final ObjetSupplier<WDGglParametreCarte>	CREATOR					= new WDGglParametreCarteFactory();

	/**
	 * Null until setChemin or getChemin fills it; hasChemin treats null as no path.
	 */
	private WDGglChemin										chemin					= null;
	private String											format					= null;
	private String											langue					= null;
	/**
	 * Default scale 1, written back by razVariable.
	 */
	private int												echelle					= 1;
	/**
	 * Created lazily by getMarqueurs; null and empty both make hasMarqueurs false.
	 */
	private MarqueurList									marqueurs				= null;
	private boolean											peripheriqueMobile		= false;

	/**
	 * hasZone checks only for null, so a getZone read alone creates a zone and makes hasZone true.
	 */
	private WDGglCoordonnee									zone					= null;

	public WDGglParametreCarte() {
		super();
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return PROPERTIES;
	}

	@Override
	public void setProp( EWDPropriete p_propriete, boolean p_bValeur ) {
		// The boolean overload handles only the mobile-device flag.
		switch( p_propriete ) {
			case PROP_PERIPHERIQUEMOBILE:
				setPeripheriqueMobile( p_bValeur );
				break;

			default:
				super.setProp( p_propriete, p_bValeur );
		}
	}

	@Override
	public void setProp( EWDPropriete p_propriete, String p_sValeur ) {
		// The string overload handles only format and language; setFormat applies the same check
		// as the WDObjet path.
		switch( p_propriete ) {
			case PROP_FORMAT:
				setFormat( p_sValeur );
				break;

			case PROP_LANGUE:
				setLangue( p_sValeur );
				break;

			default:
				super.setProp( p_propriete, p_sValeur );
		}
	}

	@Override
	public void setProp( EWDPropriete p_propriete, int p_iValeur ) {
		// The int overload handles only the scale.
		switch( p_propriete ) {
			case PROP_ECHELLE:
				setEchelle( p_iValeur );
				break;

			default:
				super.setProp( p_propriete, p_iValeur );
		}
	}

	@Override
	public void setProp( EWDPropriete p_propriete, WDObjet p_valeur ) {
		switch( p_propriete ) {
			case PROP_FORMAT:
				setFormat( p_valeur.getString() );
				break;

			case PROP_LANGUE:
				setLangue( p_valeur.getString() );
				break;

			case PROP_ECHELLE:
				setEchelle( p_valeur.getInt() );
				break;

			case PROP_ZONE:
				// setZone and setChemin keep clones, so later edits to the assigned object do not
				// reach these settings.
				setZone( p_valeur );
				break;

			case PROP_PERIPHERIQUEMOBILE:
				setPeripheriqueMobile( p_valeur.getBoolean() );
				break;

			case PROP_CHEMIN:
				setChemin( p_valeur );
				break;

			case PROP_MARQUEUR:
				// The marker list cannot be replaced by assignment; callers add markers to the
				// list returned by reading PROP_MARQUEUR.
				WDErreurManager.signalerErreur( Messages.getMessage( encoded[9], p_propriete.getNom() ) );
				break;

			case PROP_CADRE:
				// Assigning PROP_CADRE is accepted and ignored; getProp returns false for it
				// whatever was assigned.
				break;

			default:
				super.setProp( p_propriete, p_valeur );
		}
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText( encoded[0], new String[0] );
	}

	private final void setChemin( WDObjet p_valeur ) {
		// A value that is not a path is ignored silently and any existing path is kept.
		WDGglChemin val = p_valeur.checkType( WDGglChemin.class );

		if( val != null ) {
			this.chemin = val.getClone();
		}
	}

	@Override
	protected int getTypeCode() {
		// Distinct from the 2051 and 2052 returned by the path and marker classes.
		return 2049;
	}

	@Override
	public void release() {
		// Drops the object references only; scale and mobile flag keep their values.
		this.chemin = null;
		this.format = null;
		this.langue = null;
		this.marqueurs = null;
		this.zone = null;
	}

	@Override
	public void razVariable() {
		// Unlike release, the scalar settings also return to their defaults.
		this.chemin = null;
		this.format = null;
		this.langue = null;
		this.marqueurs = null;
		this.zone = null;

		this.echelle = 1;
		this.peripheriqueMobile = false;
	}

	@Override
	public WDObjet getValeur() {
		// A parameter set has no scalar value: reading it signals an error naming the type, and
		// null is returned.
		WDErreurManager.signalerErreur( Messages.getMessage( encoded[8], getNomType() ) );
		return null;
	}

	@Override
	public void setValeur( WDObjet p_val ) {
		WDGglParametreCarte valide = p_val.checkType( WDGglParametreCarte.class );

		if( valide != null ) {
			// les sous propriétés objets
			if( valide.chemin != null ) {
				this.chemin = valide.chemin.getClone();
			}

			if( valide.zone != null ) {
				this.zone = valide.zone.getClone();
			}

			if( valide.marqueurs != null ) {
				this.marqueurs = (MarqueurList)valide.marqueurs.getClone();
			}

			// Strings are shared, which Java's immutable strings allow; scalars are copied by
			// value.
			this.format = valide.format;
			this.langue = valide.langue;
			this.peripheriqueMobile = valide.peripheriqueMobile;
			this.echelle = valide.echelle;
		}
		else {
			super.setValeur( p_val );
		}
	}

	@Override
	public WDObjet getClone() {
		// The path, zone and marker list are each replaced by their own clone when present, so the
		// copy and this object hold separate sub-objects.
		WDGglParametreCarte res = (WDGglParametreCarte)super.getClone();
		//clone profond des éléments
		if( this.chemin != null ) {
			res.chemin = this.chemin.getClone();
		}

		if( this.zone != null ) {
			res.zone = this.zone.getClone();
		}

		if( this.marqueurs != null ) {
			res.marqueurs = (MarqueurList)this.marqueurs.getClone();
		}

		return res;
	}

	/**
	 * No range check: zero or negative scales are stored as given.
	 */
	public final void setEchelle( int nEchelle ) {
		this.echelle = nEchelle;
	}

	/**
	 * @return chemin
	 */
	final WDGglChemin getChemin() {
		// Lazy creation means a PROP_CHEMIN read always returns a path, which the caller then
		// edits in place.
		if( chemin == null ) {
			chemin = new WDGglChemin();
		}
		return chemin;
	}

	private final void setFormat( String sFormat ) {
		// The comparison is made after lowercasing, so case does not matter; a value outside the
		// six accepted ones signals an error and, if that returns, is still stored.
		final String wFormat = sFormat.toLowerCase();

		if( wFormat.equals( encoded[4] ) == false && wFormat.equals( encoded[3] ) == false && wFormat.equals( encoded[1] ) == false && wFormat.equals( encoded[5] ) == false
				&& wFormat.equals( encoded[2] ) == false && wFormat.equals( encoded[7] ) == false ) {
			WDErreurManager.signalerErreur( Messages.getMessage( encoded[6] ) );
		}
		this.format = wFormat;
	}

	/**
	 * @return langue
	 */
	final String getLangue() {
		return langue;
	}

	private final void setLangue( String sLangue ) {
		this.langue = sLangue;
	}

	/**
	 * @return marqueurs
	 */
	final MarqueurList getMarqueurs() {
		// Lazily created so that markers can be added to the list returned by a PROP_MARQUEUR
		// read.
		if( marqueurs == null ) {
			marqueurs = new MarqueurList( null );
		}
		return marqueurs;
	}

	/**
	 * @return format
	 */
	final String getFormat() {
		return format;
	}

	private final void setZone( WDObjet p_valeur ) {
		WDGglCoordonnee valide = p_valeur.checkType( WDGglCoordonnee.class );

		if( valide != null ) {
			// The zone is kept as a clone; a value that is not a coordinate is ignored silently.
			this.zone = valide.getClone();
		}
	}

	public final WDGglCoordonnee getZone() {
		if( zone == null ) {
			zone = new WDGglCoordonnee();
		}
		return zone;
	}

	public final int getEchelle() {
		return echelle;
	}

	public final boolean isPeripheriqueMobile() {
		return peripheriqueMobile;
	}

	private final void setPeripheriqueMobile( boolean _peripheriqueMobile ) {
		this.peripheriqueMobile = _peripheriqueMobile;
	}

	public final boolean hasChemin() {
		// Requires a path holding at least one point; a path created by a read but left empty does
		// not count.
		return this.chemin != null && this.chemin.hasPoints();
	}

	public final boolean hasMarqueurs() {
		return this.marqueurs != null && this.marqueurs.getNbElementTotal() > 0;
	}

	public final boolean hasZone() {
		return this.zone != null;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public WDObjet getProp( EWDPropriete p_propriete ) {
		switch( p_propriete ) {
			case PROP_CADRE:
				// Always false; assignments to this property are ignored in setProp.
				return new WDBooleen( false );

			case PROP_FORMAT:
				return new WDChaine( getFormat() );

			case PROP_LANGUE:
				return new WDChaine( getLangue() );

			case PROP_MARQUEUR:
				return getMarqueurs();

			case PROP_CHEMIN:
				return getChemin();

			case PROP_ECHELLE:
				return new WDEntier4( getEchelle() );

			case PROP_PERIPHERIQUEMOBILE:
				return new WDBooleen( isPeripheriqueMobile() );

			case PROP_ZONE:
				return getZone();
		}
		return super.getProp( p_propriete );
	}

	/* ---------  Gestion de la décompression des chaines encodées --------- */

	// décodage XOR avec une clé tournante sur 5 caractères
	private static String decodeStrings( char[] chars ) {
		// The key cycles with period five: index 0 and index 5 use the same key.
		for( int ii = 0, size = chars.length; size > ii; ii++ ) {
			switch( ii % 5 ) {
				case 0:
					chars[ii] ^= 45;
					break;

				case 1:
					chars[ii] ^= 9;
					break;

				case 2:
					chars[ii] ^= 97;
					break;

				case 3:
					chars[ii] ^= 19;
					break;

				case 4:
					chars[ii] ^= 122;
					break;
			}
		}
		// Interning lets equal decoded strings share one instance.
		return new String( chars ).intern();
	}

	/**
	 * A one-character string is first XORed with a fixed character; strings of any other length
	 * pass through unchanged before decodeStrings.
	 */
	private static char[] toChars( String p_string ) {
		final char[] chars = p_string.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 'z';
		}

		return chars;
	}
	/* ---------  Fin de gestion de la décompression des chaines encodées --------- */

}
