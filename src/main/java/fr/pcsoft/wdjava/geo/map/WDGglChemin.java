/*
 * Holds a map path's style (colour, thickness, opacity) and its list of coordinates as a scripted
 * object read and written through generic property calls. The int and WDObjet setters dispatch on
 * the property to private setters, and any other property goes to PooBase. The point list is
 * created lazily by getPoint, so reading PROP_POINT hands out the list this path holds, while
 * whole-object assignment and cloning give the receiver a cloned list. Error messages and the type
 * name use keys from a string table decoded once when the class is initialised.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;

@NamedAnnotation(name = "gglChemin")
public class WDGglChemin extends PooBase
{
	/**
	 * les propriétés par défaut de la classe WDGglChemin
	 */
	public static final EWDPropriete[] PROPERTIES = {
			EWDPropriete.PROP_COULEUR,
			EWDPropriete.PROP_EPAISSEUR,
			EWDPropriete.PROP_OPACITE,
			EWDPropriete.PROP_POINT };

	/**
	 * Création des instances de {@link WDGglChemin}
	 */

	public static final ObjetSupplier<WDGglChemin> CREATOR = new WDGglCheminFactory();

	/**
	 * Defaults for a new path; razVariable writes the same values back, so a change here must be
	 * made there too.
	 */
	private int				couleur		= 0xFF;
	private int				opacite		= 0x32;
	private int				epaisseur	= 0x5;
	/**
	 * Stays null until getPoint creates it; hasPoints treats null and an empty list alike.
	 */
	private CoordonneeList	point		= null;

	public WDGglChemin() {
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return PROPERTIES;
	}

	@Override
	public void setPropInt( EWDPropriete p_propriete, int p_iValeur ) {
		// The int overload handles only the three numeric style properties; PROP_POINT and
		// anything else go to PooBase.
		switch( p_propriete ) {
			case PROP_OPACITE:
				setOpacite( p_iValeur );
				break;

			case PROP_COULEUR:
				setCouleur( p_iValeur );
				break;

			case PROP_EPAISSEUR:
				setEpaisseur( p_iValeur );
				break;

			default:
				super.setPropInt( p_propriete, p_iValeur );
				break;
		}
	}

	@Override
	public void setProp( EWDPropriete p_propriete, WDObjet p_valeur ) {
		switch( p_propriete ) {
			case PROP_OPACITE:
				setOpacite( p_valeur.getInt() );
				break;

			case PROP_COULEUR:
				setCouleur( p_valeur.getInt() );
				break;

			case PROP_EPAISSEUR:
				setEpaisseur( p_valeur.getInt() );
				break;

			case PROP_POINT:
				// The point list cannot be replaced by assignment; callers add points to the list
				// returned by reading PROP_POINT instead.
				WDErreurManager.signalerErreur( Messages.getMessage( encoded[0], p_propriete.getNom() ) );
				break;

			default:
				super.setProp( p_propriete, p_valeur );
				break;
		}
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText( encoded[2], new String[0] );
	}

	@Override
	protected int getTypeCode() {
		// Distinct from the 2049 and 2052 returned by the sibling map parameter and marker
		// classes.
		return 2051;
	}

	@Override
	public void razVariable() {
		// Same values as the field initialisers; point goes back to null, so the next getPoint
		// starts an empty list.
		this.couleur = 0xFF;
		this.epaisseur = 0x5;
		this.opacite = 0x32;
		this.point = null;
	}

	@Override
	public WDObjet getValeur() {
		// A path has no scalar value: reading it signals an error naming the type, and null is
		// returned to any caller that continues.
		WDErreurManager.signalerErreur( Messages.getMessage( encoded[1], getNomType() ) );
		return null;
	}

	@Override
	public void setValeur( WDObjet p_val ) {
		WDGglChemin valide = p_val.checkType( WDGglChemin.class );

		// A non-null checkType result is a path to copy from: style values are copied and the
		// point list is cloned, so this path does not hold the source's list; otherwise PooBase
		// handles the assignment.
		if( valide != null ) {
			// ses propriétés
			couleur = valide.couleur;
			epaisseur = valide.epaisseur;
			opacite = valide.opacite;

			// ses points
			point = valide.point != null ? (CoordonneeList)valide.point.getClone() : null;
		}
		else {
			super.setValeur( p_val );
		}
	}

	@Override
	public WDGglChemin getClone() {
		// After the base clone, point is reassigned to a clone of this list (or null), so the copy
		// does not keep the list object this path edits.
		WDGglChemin res = (WDGglChemin)super.getClone();
		//clone profond des éléments
		res.point = this.point != null ? (CoordonneeList)this.point.getClone() : null;

		return res;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	private final void setCouleur( int nCouleur ) {
		couleur = nCouleur;
	}

	public final int getCouleur() {
		return couleur;
	}

	private final void setOpacite( int nOpacite ) {
		opacite = nOpacite;
	}

	/**
	 * @return opacite
	 */
	public final int getOpacite() {
		return opacite;
	}

	private final void setEpaisseur( int nEpaisseur ) {
		epaisseur = nEpaisseur;
	}

	/**
	 * @return épaisseur
	 */
	public final int getEpaisseur() {
		return epaisseur;
	}

	public final CoordonneeList getPoint() {
		// Lazy creation means PROP_POINT reads never return null, and points added to the returned
		// list belong to this path.
		if( point == null ) {
			point = new CoordonneeList( null );
		}
		return point;
	}

	public final boolean hasPoints() {
		// Used by WDGglParametreCarte.hasChemin, so a path whose list was created but never filled
		// counts as having no path.
		return point != null && point.getNbElementTotal() > 0;
	}

	@Override
	public WDObjet getProp( EWDPropriete p_propriete ) {
		switch( p_propriete ) {
			case PROP_COULEUR:
				return new WDEntier4( getCouleur() );

			case PROP_OPACITE:
				return new WDEntier4( getOpacite() );

			case PROP_EPAISSEUR:
				return new WDEntier4( getEpaisseur() );

			case PROP_POINT:
				return getPoint();
		}
		return super.getProp( p_propriete );
	}

	@Override
	public void release() {
		// Only the point list is dropped; colour, thickness and opacity keep their values.
		this.point = null;
	}

	/* ---------  Gestion de la décompression des chaines encodées --------- */
	private final static String[] encoded          = {
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) ),
			decodeStrings( toChars( "" ) )
	};

	/**
	 * A one-character string is first XORed with a fixed character; strings of any other length
	 * pass through unchanged before decodeStrings.
	 */
	private static char[] toChars( String p_string ) {
		final char[] chars = p_string.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 'r';
		}

		return chars;
	}

	// décodage XOR avec une clé tournante sur 5 caractères
	private static String decodeStrings( char[] chars ) {
		// The key cycles with period five: index 0 and index 5 use the same key, index 1 and index
		// 6 the same, and so on.
		for( int ii = 0, size = chars.length; size > ii; ii++ ) {
			switch( ii % 5 ) {
				case 0:
					chars[ii] ^= 2;
					break;

				case 1:
					chars[ii] ^= 88;
					break;

				case 2:
					chars[ii] ^= 36;
					break;

				case 3:
					chars[ii] ^= 31;
					break;

				case 4:
					chars[ii] ^= 114;
					break;
			}
		}
		// Interning lets equal decoded strings share one instance.
		return new String( chars ).intern();
	}
	/* ---------  Fin de gestion de la décompression des chaines encodées --------- */

}
