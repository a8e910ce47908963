/*
 * Narrows the 4-byte integer to one signed byte by overriding ajuster, which stores in WDEntier4
 * go through: 200 is kept as -56 and 256 as 0.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Type Entier sur 1 octet WL.
 */
public class WDEntier1 extends WDEntier4
{
	public static final ObjetSupplier<WDEntier1> CREATOR = new Entier1Allocator();

	public WDEntier1()
	{
	}

	public WDEntier1(int valeur)
	{
		super(valeur);
	}

	public WDEntier1(String valeur)
	{
		super(valeur);
	}

	public WDEntier1(WDObjet valeur)
	{
		super(valeur);
	}

	@Override
	protected int ajuster(int valeur)
	{
		return (byte) valeur;
	}

	@Override
	public int getTypeVar()
	{
		return 2;
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return new byte[] { (byte) getInt() };
	}
}
