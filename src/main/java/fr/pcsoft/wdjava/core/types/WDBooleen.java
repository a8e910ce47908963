/*
 * Boolean value type that keeps a single flag and derives every other view from it. It reads as 1
 * or 0 as a number, string, byte and decimal, and as its own value for JSON. Assignments from
 * numbers treat any non-zero value as true, and assignments from strings go through WDChaine's
 * boolean reading. Arithmetic works on the 1 or 0 integer.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

import java.math.BigDecimal;

/**
 * Type Booléen WL : Vrai vaut 1 et Faux 0 dans les calculs et les chaînes.
 */
public class WDBooleen extends WDObjetBase
{
	public static final ObjetSupplier<WDBooleen> CREATOR = new BooleanAllocator();


	private boolean valeur = false;

	public WDBooleen()
	{
	}

	public WDBooleen(boolean valeur)
	{
		this.valeur = valeur;
	}

	public WDBooleen(String valeur)
	{
		setValeur(valeur);
	}

	public WDBooleen(WDObjet valeur)
	{
		setValeur(valeur);
	}

	@Override
	public int getTypeVar()
	{
		return 1;
	}

	@Override
	public String getString()
	{
		return valeur ? "1" : "0";
	}

	@Override
	public boolean getBoolean()
	{
		return valeur;
	}

	@Override
	public int getInt()
	{
		return valeur ? 1 : 0;
	}

	@Override
	public long getLong()
	{
		return getInt();
	}

	@Override
	public double getDouble()
	{
		return getInt();
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return valeur ? BigDecimal.ONE : BigDecimal.ZERO;
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		// A single byte, 1 or 0.
		return new byte[] { (byte) getInt() };
	}

	@Override
	public Object getJSONValue()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		this.valeur = valeur.getValeur().getBoolean();
	}

	@Override
	public void setValeur(boolean valeur)
	{
		this.valeur = valeur;
	}

	@Override
	public void setValeur(int valeur)
	{
		this.valeur = valeur != 0;
	}

	@Override
	public void setValeur(long valeur)
	{
		this.valeur = valeur != 0;
	}

	@Override
	public void setValeur(double valeur)
	{
		this.valeur = valeur != 0;
	}

	@Override
	public void setValeur(String valeur)
	{
		// True when the decimal reading of the text is not zero, as WDChaine.getBoolean decides.
		this.valeur = new WDChaine(valeur).getBoolean();
	}

	@Override
	public void razVariable()
	{
		valeur = false;
	}

	@Override
	protected double compareWith(WDObjet valeur)
	{
		// Difference of 0 or 1 values, so the result is -1, 0 or 1; false compared with true gives
		// -1.
		return getInt() - (valeur.getValeur().getBoolean() ? 1 : 0);
	}

	@Override
	public WDObjetBase opPlus(WDObjet valeur)
	{
		// The flag enters arithmetic as a WDEntier4 of 1 or 0, so true plus 2 is computed as 1
		// plus 2.
		return WDFlags.plus(new WDEntier4(getInt()), valeur);
	}

	@Override
	public WDObjetBase opMoins(WDObjet valeur)
	{
		return WDFlags.moins(new WDEntier4(getInt()), valeur);
	}

	@Override
	public WDObjet opNon()
	{
		// Returns a new object and leaves this one unchanged.
		return new WDBooleen(!valeur);
	}
}
