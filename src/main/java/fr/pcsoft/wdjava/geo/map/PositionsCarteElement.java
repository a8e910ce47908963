/*
 * Shares position-list handling between map elements whose geometry is a list of WDGeoPosition.
 * Each subclass supplies its list type through creerPositions, which init calls after the base
 * setup. The ..Point property then exposes that same list object, and copyFrom gives a copy its
 * own cloned list.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

/**
 * Base des types cartePolygone et cartePolyligne : un tracé sur un champ Carte par la suite de ses positions (..Point),
 * avec son style de trait.
 */
public abstract class PositionsCarteElement<L extends AbstractWDCollection<WDGeoPosition>> extends StyledCarteElement
{
	public static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_NOM, EWDPropriete.PROP_LIBELLE,
		EWDPropriete.PROP_POINT, EWDPropriete.PROP_ACTIF, EWDPropriete.PROP_PROCEDURE, EWDPropriete.PROP_ETATAVANCEMENT,
		EWDPropriete.PROP_COULEURFOND, EWDPropriete.PROP_COULEURTRAIT, EWDPropriete.PROP_EPAISSEUR,
		EWDPropriete.PROP_GEODESIQUE, EWDPropriete.PROP_TRAIT};

	L positions;

	protected abstract L creerPositions();

	@Override
	protected void init()
	{
		super.init();
		positions = creerPositions();
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	final StrokeStyle getStrokeStyle()
	{
		return getStyle();
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		if (propriete == EWDPropriete.PROP_POINT)
		{
			// Returns the live list, so changes made through ..Point edit this element's positions
			// directly.
			return positions;
		}
		return super.getProp(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (propriete == EWDPropriete.PROP_POINT)
		{
			// Assigns into the existing list instead of replacing it, so a list obtained earlier
			// from ..Point stays attached to this element.
			positions.setValeur(valeur);
		}
		else
		{
			super.setProp(propriete, valeur);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T extends AbstractCarteElement> void copyFrom(T autre)
	{
		super.copyFrom(autre);
		// The positions are cloned only when checkType accepts the source as this element's class;
		// otherwise the list set by init is kept.
		PositionsCarteElement<L> objet = autre.checkType(getClass());
		if (objet != null)
		{
			positions = (L) objet.positions.getClone();
		}
	}
}
