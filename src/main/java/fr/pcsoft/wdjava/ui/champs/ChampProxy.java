/*
 * Adapts one row of a multi-row field to the UIComponent API by routing value and property access
 * through readProperty and writeProperty, which subclasses implement for that row. The name and
 * type name come from the wrapped field itself, not from the row. The typed getters read the value
 * property and fall back to an empty string, 0 or false when it is null.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.UIComponent;

/**
 * Un champ vu sur une de ses lignes (champ d'une zone répétée, colonne d'une table, indicés en WL) : sa valeur et ses
 * propriétés sont celles de la ligne.
 */
public abstract class ChampProxy extends UIComponent
{
	/**
	 * Field whose row is viewed; it supplies the name and type name.
	 */
	protected final Champ2 champ;
	/**
	 * Indice de la ligne (à partir de 0).
	 */
	protected final int index;

	protected ChampProxy(Champ2 champ, int index)
	{
		this.champ = champ;
		this.index = index;
	}

	protected abstract WDObjet readProperty(EWDPropriete propriete);

	protected abstract void writeProperty(EWDPropriete propriete, WDObjet valeur);

	public abstract UIComponent getOwner();

	@Override
	public String getName()
	{
		return champ.getName();
	}

	@Override
	public String getNomType()
	{
		return champ.getNomType();
	}

	@Override
	public WDObjet getValeur()
	{
		// The value is simply PROP_VALEUR read for this row, so subclasses handle it inside
		// readProperty like any other property.
		return readProperty(EWDPropriete.PROP_VALEUR);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		writeProperty(EWDPropriete.PROP_VALEUR, valeur);
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		return readProperty(propriete);
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		writeProperty(propriete, valeur);
	}

	@Override
	public String getString()
	{
		final WDObjet valeur = getValeur();
		return valeur != null ? valeur.getString() : "";
	}

	@Override
	public int getInt()
	{
		final WDObjet valeur = getValeur();
		return valeur != null ? valeur.getInt() : 0;
	}

	@Override
	public double getDouble()
	{
		final WDObjet valeur = getValeur();
		return valeur != null ? valeur.getDouble() : 0;
	}

	@Override
	public boolean getBoolean()
	{
		final WDObjet valeur = getValeur();
		return valeur != null && valeur.getBoolean();
	}
}
