/*
 * Holds a WL 8-byte integer as a Java long and converts it to the other views the runtime reads:
 * string, int, double, BigDecimal, bytes and JSON. Arithmetic between values goes through WDFlags,
 * which uses RANG_ENTIER8 to pick the result type, while opInc and opDec change this object in
 * place.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

import java.math.BigDecimal;

/**
 * Type Entier sur 8 octets WL.
 */
public class WDEntier8 extends WDFlags implements IntegerType
{
	public static final ObjetSupplier<WDEntier8> CREATOR = new Entier8Factory();

	private long valeur = 0;

	public WDEntier8()
	{
	}

	public WDEntier8(long valeur)
	{
		this.valeur = valeur;
	}

	public WDEntier8(double valeur)
	{
		// The cast truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
		this.valeur = (long) valeur;
	}

	public WDEntier8(String valeur)
	{
		setValeur(valeur);
	}

	public WDEntier8(WDObjet valeur)
	{
		setValeur(valeur);
	}

	@Override
	protected int getRang()
	{
		return RANG_ENTIER8;
	}

	@Override
	public int getTypeVar()
	{
		return 9;
	}

	@Override
	public String getString()
	{
		return Long.toString(valeur);
	}

	@Override
	public int getInt()
	{
		// Narrowing keeps only the low 32 bits, so 4294967297 reads back as 1.
		return (int) valeur;
	}

	@Override
	public long getLong()
	{
		return valeur;
	}

	@Override
	public double getDouble()
	{
		return valeur;
	}

	@Override
	public boolean getBoolean()
	{
		return valeur != 0;
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return BigDecimal.valueOf(valeur);
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return WDConversions.longToBytes(valeur, true);
	}

	@Override
	public Object getJSONValue()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		this.valeur = valeur.getValeur().getLong();
	}

	@Override
	public void setValeur(String valeur)
	{
		this.valeur = WDConversions.parseLong(valeur.trim());
	}

	@Override
	public void setValeur(int valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public void setValeur(long valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public void setValeur(double valeur)
	{
		this.valeur = (long) valeur;
	}

	@Override
	public void setValeur(boolean valeur)
	{
		this.valeur = valeur ? 1 : 0;
	}

	@Override
	public void razVariable()
	{
		valeur = 0;
	}

	@Override
	public WDObjetBase opInc()
	{
		// Long arithmetic wraps, so incrementing Long.MAX_VALUE gives Long.MIN_VALUE; the same
		// object is returned, not a new one.
		valeur++;
		return this;
	}

	@Override
	public WDObjetBase opDec()
	{
		valeur--;
		return this;
	}
}
