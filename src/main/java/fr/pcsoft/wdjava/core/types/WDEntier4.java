/*
 * Holds one int and exposes it through the numeric, boolean, text and binary views of WDObjet.
 * Every store except setValeur(boolean) passes through ajuster, the hook that narrower subclasses
 * override to wrap values into their range. Long, double and string inputs are cast to int before
 * that.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

import java.math.BigDecimal;

/**
 * Type Entier WL (entier signé sur 4 octets).
 */
public class WDEntier4 extends WDFlags implements IntegerType
{
	public static final ObjetSupplier<WDEntier4> CREATOR = new Entier4Factory();

	private int valeur = 0;

	public WDEntier4()
	{
	}

	public WDEntier4(int valeur)
	{
		// Calls the overridable ajuster, so a subclass constructor going through super(valeur)
		// gets its narrowing applied; the overrides use no subclass fields.
		this.valeur = ajuster(valeur);
	}

	public WDEntier4(long valeur)
	{
		this((int) valeur);
	}

	public WDEntier4(double valeur)
	{
		// The cast truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
		this((int) valeur);
	}

	public WDEntier4(boolean valeur)
	{
		this(valeur ? 1 : 0);
	}

	public WDEntier4(String valeur)
	{
		setValeur(valeur);
	}

	public WDEntier4(WDObjet valeur)
	{
		setValeur(valeur);
	}

	/**
	 * Ramène une valeur dans l'étendue du type (les entiers plus courts la tronquent).
	 */
	protected int ajuster(int valeur)
	{
		return valeur;
	}

	@Override
	protected int getRang()
	{
		return RANG_ENTIER;
	}

	@Override
	public int getTypeVar()
	{
		return 8;
	}

	@Override
	public String getString()
	{
		return Integer.toString(valeur);
	}

	@Override
	public int getInt()
	{
		return valeur;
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
		return WDConversions.intToBytes(valeur, true);
	}

	@Override
	public Object getJSONValue()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		this.valeur = ajuster(valeur.getValeur().getInt());
	}

	@Override
	public void setValeur(String valeur)
	{
		// Parsed as a long, then cast to int, which keeps the low 32 bits.
		this.valeur = ajuster((int) WDConversions.parseLong(valeur.trim()));
	}

	@Override
	public void setValeur(int valeur)
	{
		this.valeur = ajuster(valeur);
	}

	@Override
	public void setValeur(long valeur)
	{
		this.valeur = ajuster((int) valeur);
	}

	@Override
	public void setValeur(double valeur)
	{
		this.valeur = ajuster((int) valeur);
	}

	@Override
	public void setValeur(boolean valeur)
	{
		// 0 and 1 fit every subtype, so ajuster is not needed.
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
		// Goes through setValeur, so the result wraps: in WDEntier1, 127 + 1 gives -128.
		setValeur(valeur + 1);
		return this;
	}

	@Override
	public WDObjetBase opDec()
	{
		setValeur(valeur - 1);
		return this;
	}
}
