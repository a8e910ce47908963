/*
 * Exposes a country held by native code as a read-only JniContainer with eight properties. Reads
 * go through CountryPropertyIndex: a positive entry is fetched natively at that entry minus 1, and
 * anything else goes to JniContainer. The continent comes back as an identifier and is wrapped
 * into a Continent object.
 */
package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.poo.JniContainer;

/**
 * Type Pays : un pays de la base de pays native (module 8, classe 530), en lecture seule (codes ISO, continent,
 * drapeau, nationalité, nom, préfixe téléphonique).
 */
public class WDPays extends JniContainer
{
	public static final DinoAllocator<WDPays> CREATOR = new WDPaysFactory();

	private static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_CODEISO2, EWDPropriete.PROP_CODEISO3,
		EWDPropriete.PROP_CODEISONUM, EWDPropriete.PROP_CONTINENT, EWDPropriete.PROP_DRAPEAU, EWDPropriete.PROP_NATION,
		EWDPropriete.PROP_NOM, EWDPropriete.PROP_PREFIXENUMERODETELEPHONE};

	public WDPays()
	{
		super(0L);
	}

	public WDPays(long identifiant)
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
		return 530;
	}

	@Override
	public String getNomType()
	{
		return "Pays";
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPRIETES;
	}

	@Override
	protected int getNativeIndex(EWDPropriete propriete)
	{
		// Shifts the one-based table entry to a zero-based native index, so entry 4 reads native
		// index 3.
		return CountryPropertyIndex.ordinals[propriete.ordinal()] - 1;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// The continent arrives from native code as a long identifier, which is wrapped in a
		// WDContinent so the caller gets a Continent object rather than a number.
		if (CountryPropertyIndex.ordinals[propriete.ordinal()] == 4)
		{
			return new WDContinent(getValeurProp(propriete).getLong());
		}
		return CountryPropertyIndex.ordinals[propriete.ordinal()] > 0 ? getValeurProp(propriete) : super.getProp(propriete);
	}
}
