/*
 * Holds a WL real as a Java double; conversions use Java narrowing or BigDecimal.valueOf.
 * Arithmetic between values is done by WDFlags at RANG_REEL, the highest rank, so any operation
 * with a real operand is computed in double.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;

import java.math.BigDecimal;

/**
 * Type Réel WL (réel sur 8 octets).
 */
public class WDReel extends WDFlags
{
	private double valeur = 0;

	public WDReel()
	{
	}

	public WDReel(double valeur)
	{
		this.valeur = valeur;
	}

	public WDReel(String valeur)
	{
		setValeur(valeur);
	}

	public WDReel(WDObjet valeur)
	{
		setValeur(valeur);
	}

	@Override
	protected int getRang()
	{
		return RANG_REEL;
	}

	@Override
	public int getTypeVar()
	{
		return 12;
	}

	@Override
	public boolean isReel()
	{
		return true;
	}

	/**
	 * Écriture d'un réel : sans partie décimale s'il est entier, sinon au plus court sans exposant.
	 */
	static String toString(double valeur)
	{
		if (Double.isNaN(valeur) || Double.isInfinite(valeur))
		{
			return Double.toString(valeur);
		}
		// Whole values under 1e15 print as integers, so 3.0 gives "3". Larger or fractional values
		// print as the shortest decimal without an exponent: 1e20 gives "100000000000000000000"
		// and 0.25 gives "0.25". NaN and infinities keep Java's text.
		if (valeur == Math.rint(valeur) && Math.abs(valeur) < 1e15)
		{
			return Long.toString((long) valeur);
		}
		return BigDecimal.valueOf(valeur).stripTrailingZeros().toPlainString();
	}

	@Override
	public String getString()
	{
		return toString(valeur);
	}

	@Override
	public int getInt()
	{
		// Narrowing truncates toward zero and saturates at the int bounds, so 1e10 gives
		// Integer.MAX_VALUE and NaN gives 0.
		return (int) valeur;
	}

	@Override
	public long getLong()
	{
		return (long) valeur;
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
		return WDConversions.doubleToBytes(valeur, true);
	}

	@Override
	public Object getJSONValue()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		this.valeur = valeur.getValeur().getDouble();
	}

	@Override
	public void setValeur(String valeur)
	{
		String chaine = valeur.trim();
		// A blank string sets 0 without calling the parser.
		this.valeur = chaine.length() == 0 ? 0 : WDConversions.parseDecimal(chaine);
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
		this.valeur = valeur;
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
