/*
 * Wraps any WL value and takes on its type: getRefProxy exposes the held value, or the WDNull
 * singleton while empty, and getTypeVar follows the held value. Plain values are stored through
 * getClone, while member objects (ObjectMap) are held by reference. Asking for a named member with
 * creation turns the variant into an ObjectMap.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Type Variant WL : prend le type de la valeur qu'on lui affecte (Null au départ) ; ses membres nommés se créent à
 * l'usage.
 */
public class WDVariant extends WDAbstractObjet
{
	public static final ObjetSupplier<WDVariant> CREATOR = new VariantAllocator();

	private WDObjet valeur = null;

	public WDVariant()
	{
	}

	public WDVariant(WDObjet valeur)
	{
		setValeur(valeur);
	}

	@Override
	public WDObjet getRefProxy()
	{
		return valeur == null ? WDNull.getInstance() : valeur;
	}

	@Override
	public int getTypeVar()
	{
		return valeur == null ? 0 : valeur.getTypeVar();
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// un objet à membres n'a pas de valeur simple : le variant le désigne lui-même
		ObjectMap membres = valeur == null ? null : valeur.checkType(ObjectMap.class);
		if (membres != null)
		{
			this.valeur = membres;
			return;
		}
		WDObjet source = valeur == null ? null : valeur.getValeur();
		// A null argument or the WDNull instance leaves the variant empty. Any other value,
		// including one whose isNull is true but is not WDNull, is resolved with getValeur and
		// stored through getClone.
		this.valeur = source == null || source.isNull() && source.checkType(WDNull.class) != null ? null : source.getClone();
	}

	@Override
	public void setValeur(String valeur)
	{
		this.valeur = new WDChaine(valeur);
	}

	@Override
	public void setValeur(int valeur)
	{
		this.valeur = new WDEntier4(valeur);
	}

	@Override
	public void setValeur(long valeur)
	{
		this.valeur = new WDEntier8(valeur);
	}

	@Override
	public void setValeur(double valeur)
	{
		this.valeur = new WDReel(valeur);
	}

	@Override
	public void setValeur(boolean valeur)
	{
		this.valeur = new WDBooleen(valeur);
	}

	@Override
	public void razVariable()
	{
		valeur = null;
	}

	@Override
	public boolean isNull()
	{
		return valeur == null;
	}

	/**
	 * Membre nommé du variant : le variant devient un objet à membres s'il ne l'est pas
	 */
	@Override
	public WDObjet get(String nom)
	{
		return getElement(nom, true);
	}

	@Override
	public WDObjet getElement(String nom, boolean creer)
	{
		if ((valeur == null || valeur.checkType(ObjectMap.class) == null) && creer)
		{
			// Creation replaces a non-map value, which is discarded, so a variant holding 5 loses
			// it once a member is created.
			valeur = new ObjectMap();
		}
		return valeur == null ? null : valeur.getElement(nom, creer);
	}

	@Override
	public WDObjet getClone()
	{
		// The copy goes through setValeur, so a held ObjectMap ends up shared by both variants.
		return new WDVariant(valeur);
	}

	@Override
	public void release()
	{
		valeur = null;
	}
}
