/*
 * Exposes a continent held by native code as a read-only JniContainer with two properties, code
 * and name. The no-argument constructor starts from identifier 0, and the other wraps an existing
 * native identifier. Reads go through CodeNamePropertyIndex: a property with a positive entry is
 * fetched natively, and any other property is left to JniContainer.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.poo.JniContainer;

/**
 * Type Continent : un continent de la base de pays native (module 8, classe 532), par son code et son nom.
 */
public class WDContinent extends JniContainer
{
	public static final DinoAllocator<WDContinent> CREATOR = new ContinentAllocator();

	private static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_CODE, EWDPropriete.PROP_NOM};

	public WDContinent()
	{
		super(0L);
	}

	public WDContinent(long identifiant)
	{
		super(identifiant);
	}

	@Override
	protected int getModuleId()
	{
		return 8;
	}

	@Override
	protected int getClassIndex()
	{
		return 532;
	}

	@Override
	public String getNomType()
	{
		return "Continent";
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPRIETES;
	}

	@Override
	protected int getNativeIndex(EWDPropriete propriete)
	{
		// Entries above 0 mark the handled properties, so subtracting 1 maps them onto zero-based
		// native indices: entry 1 gives index 0, and entry 2 gives index 1.
		return CodeNamePropertyIndex.ordinals[propriete.ordinal()] - 1;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		return CodeNamePropertyIndex.ordinals[propriete.ordinal()] > 0 ? getValeurProp(propriete) : super.getProp(propriete);
	}
}
