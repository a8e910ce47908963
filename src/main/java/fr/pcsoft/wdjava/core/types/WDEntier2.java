/*
 * Narrows WDEntier4 to a signed 16-bit value through ajuster, so 40000 is stored as -25536.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Type Entier sur 2 octets WL.
 */
public class WDEntier2 extends WDEntier4
{
	public static final ObjetSupplier<WDEntier2> CREATOR = new WDEntier2Factory();

	public WDEntier2()
	{
	}

	public WDEntier2(int valeur)
	{
		super(valeur);
	}

	public WDEntier2(String valeur)
	{
		super(valeur);
	}

	public WDEntier2(WDObjet valeur)
	{
		super(valeur);
	}

	@Override
	protected int ajuster(int valeur)
	{
		return (short) valeur;
	}

	@Override
	public int getTypeVar()
	{
		return 3;
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		int v = getInt();
		// The low byte comes first: 0x1234 gives {0x34, 0x12}.
		return new byte[] { (byte) v, (byte) (v >>> 8) };
	}
}
