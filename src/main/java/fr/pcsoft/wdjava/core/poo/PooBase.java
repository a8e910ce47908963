/*
 * Base of advanced WL types that carry named properties and are designated by a variable
 * (WDAbstractInstance), whose wrapper is stored here. The type identifier and the property list
 * each pass through a chain of overridable names. These chains end at 0 and at an empty array, so
 * a subclass overrides only the name it uses. Each typed property setter defaults to WDObjet's
 * "property not available" error. Members are looked up by property name and returned as property
 * proxies.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Base des types avancés du WLangage (Notification, URI, Toast, Utilisateur...) : un objet qui porte ses propriétés
 * (..Nom, ..Valeur) et qu'une variable désigne au travers d'une instance (WDInstance).
 * <p>
 * Les sous-classes donnent leur identifiant de type et la liste de leurs propriétés sous l'un des noms ci-dessous,
 * et reçoivent les affectations de propriétés par type de valeur (setPropString, setPropInt...).
 */
public abstract class PooBase extends WDObjet implements WDMemberHolder
{
	/**
	 * One shared zero-length array, so the default property list allocates nothing on each call.
	 */
	private static final EWDPropriete[] AUCUNE_PROPRIETE = new EWDPropriete[0];

	/**
	 * Variable qui désigne cet objet.
	 */
	private WDAbstractInstance instanceWrapper = null;

	@Override
	public int getTypeVar()
	{
		// getTypeVar goes through getTypeId, getTypeObjet and getTypeCode to getIdentifiantType,
		// and subclasses such as JniContainer reroute the middle of this chain.
		return getTypeId();
	}

	// Identifiant du type WL : les sous-classes le donnent sous l'un de ces noms.

	protected int getTypeId()
	{
		return getTypeObjet();
	}

	protected int getTypeObjet()
	{
		return getTypeCode();
	}

	protected int getTypeCode()
	{
		return getIdentifiantType();
	}

	protected int getIdentifiantType()
	{
		// 0 is the type identifier when no subclass gives one.
		return 0;
	}

	// Propriétés supportées : les sous-classes les donnent sous l'un de ces noms.

	@Override
	public EWDPropriete[] getSupportedProperties()
	{
		return getProperties();
	}

	public EWDPropriete[] getProperties()
	{
		return getProprietes();
	}

	public EWDPropriete[] getProprietes()
	{
		return getPropertyList();
	}

	public EWDPropriete[] getPropertyList()
	{
		return getProprietesSupportees();
	}

	public EWDPropriete[] getProprietesSupportees()
	{
		return AUCUNE_PROPRIETE;
	}

	@Override
	public String getString()
	{
		final WDObjet valeur = getValeur();
		// Returns an empty string when the value is null or the object itself. Calling getString
		// on this would loop back into this method without end.
		return valeur == null || valeur == this ? "" : valeur.getString();
	}

	// Affectations de propriétés par type de valeur : une propriété qu'une sous-classe ne traite pas n'est pas
	// disponible (l'erreur de WDObjet.setProp, sans repasser par le setProp de la sous-classe qui l'appelle).

	private void setPropNonDisponible(final EWDPropriete propriete)
	{
		super.setProp(propriete, (WDObjet) null);
	}

	protected void setPropString(final EWDPropriete propriete, final String valeur)
	{
		setPropNonDisponible(propriete);
	}

	protected void setPropInt(final EWDPropriete propriete, final int valeur)
	{
		setPropNonDisponible(propriete);
	}

	protected void setPropLong(final EWDPropriete propriete, final long valeur)
	{
		setPropNonDisponible(propriete);
	}

	protected void setPropDouble(final EWDPropriete propriete, final double valeur)
	{
		setPropNonDisponible(propriete);
	}

	protected void setPropBooleen(final EWDPropriete propriete, final boolean valeur)
	{
		setPropNonDisponible(propriete);
	}

	protected void setPropByteArray(final EWDPropriete propriete, final byte[] valeur)
	{
		setPropNonDisponible(propriete);
	}

	// Propriétés que plusieurs types avancés portent (..Titre, ..Groupe) : non disponibles par défaut.

	public WDChaine getTitre()
	{
		// Reads through WDObjet.getProp directly, so a subclass that does not override this gets
		// WDObjet's behaviour for an unsupported property.
		return (WDChaine) super.getProp(EWDPropriete.PROP_TITRE);
	}

	public void setTitre(final String titre)
	{
		// The given title is ignored, and the only effect is the "not available" error.
		setPropNonDisponible(EWDPropriete.PROP_TITRE);
	}

	public WDChaine getGroupe()
	{
		return (WDChaine) super.getProp(EWDPropriete.PROP_GROUPE);
	}

	public void setGroupe(final WDObjet groupe)
	{
		setPropNonDisponible(EWDPropriete.PROP_GROUPE);
	}

	/**
	 * Les membres d'un type avancé sont ses propriétés.
	 */
	@Override
	public WDObjet findMemberOrPropertyByName(final String nom, final boolean publicSeulement)
	{
		// Checks every known property name, not only the supported ones, ignoring case. The first
		// match wins, and null is returned when no name matches.
		for (final EWDPropriete propriete : EWDPropriete.values())
		{
			if (propriete.getNom().equalsIgnoreCase(nom))
			{
				return getPropProxy(propriete);
			}
		}
		return null;
	}

	@Override
	public WDAbstractInstance getInstanceWrapper()
	{
		return instanceWrapper;
	}

	@Override
	public void setInstanceWrapper(final WDAbstractInstance instance)
	{
		// Set by the variable that designates this object, so the object can find its way back to
		// that variable.
		instanceWrapper = instance;
	}
}
