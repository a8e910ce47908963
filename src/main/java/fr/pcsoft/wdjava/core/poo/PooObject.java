/*
 * Advanced type that pairs a key (name) with a WL value and exposes them through both PooBase and
 * ValueSlot. The name and the value are plain fields that setValeur and assignName replace without
 * copying. isSet and isReadOnly only test those fields for null, which is how key/value
 * collections decide whether an entry is accepted or serialized. The type code and the property
 * list go through their own chains, ending at getIdentifiantType and an empty array.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueSlot;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.ObjectMap;
import fr.pcsoft.wdjava.core.types.WDKeyValueCollection;

/**
 * Type avancé qui porte une valeur WL sous un nom (membre de variant, entrée d'une collection de membres, élément
 * JSON...).
 * @param <T> type du nom
 */
public abstract class PooObject<T> extends PooBase implements ValueSlot<T, WDObjet>
{
	private static final EWDPropriete[] AUCUNE_PROPRIETE = new EWDPropriete[0];

	protected T name;
	protected WDObjet valeur;

	protected PooObject()
	{
	}

	protected PooObject(final T nom, final WDObjet valeur)
	{
		this.name = nom;
		this.valeur = valeur;
	}

	public T getNom()
	{
		return name;
	}

	protected void assignName(final T nom)
	{
		name = nom;
	}

	@Override
	public T getKey()
	{
		return name;
	}

	@Override
	public WDObjet getValue()
	{
		return valeur;
	}

	/**
	 * @return vrai si l'entrée a sa clé (une collection associative refuse une entrée sans clé : KeyValueList.add)
	 */
	@Override
	public boolean isSet()
	{
		return name != null;
	}

	/**
	 * @return vrai si l'entrée porte une valeur à lire (WDKeyValueCollection.serialize n'écrit que celles-là)
	 */
	@Override
	public boolean isReadOnly()
	{
		return valeur != null;
	}

	@Override
	public WDObjet getValeur()
	{
		return valeur;
	}

	@Override
	public void setValeur(final WDObjet valeur)
	{
		// Stores the given reference as the value; the object is not copied.
		this.valeur = valeur;
	}

	@Override
	protected int getTypeCode()
	{
		// Adds getClassId as another name that a subclass may override for its type code.
		return getClassId();
	}

	protected int getClassId()
	{
		return getIdentifiantType();
	}

	@Override
	public EWDPropriete[] getProprietesSupportees()
	{
		return getSupportedPropertiesList();
	}

	public EWDPropriete[] getSupportedPropertiesList()
	{
		return AUCUNE_PROPRIETE;
	}

	/**
	 * @return une nouvelle collection de membres, pour une valeur qui devient un objet
	 */
	public WDKeyValueCollection<String, WDObjet, ?> getCollection()
	{
		// A new, empty ObjectMap is returned on every call, so callers own the result.
		return new ObjectMap();
	}

	/**
	 * @return une nouvelle valeur tableau de la taille donnée, pour une valeur qui devient un tableau (aucune par
	 * défaut)
	 */
	public WDObjet getValue(final int taille)
	{
		// Null means that this entry cannot turn into an array.
		return null;
	}
}
