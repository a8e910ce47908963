/*
 * Stores an exact decimal as a BigDecimal. Every setter converts its input to BigDecimal and
 * passes it through setValeur(BigDecimal), which applies ajuster so subclasses can impose a
 * precision. Arithmetic between values is done in WDFlags at RANG_NUMERIQUE, while opInc and opDec
 * change this object in place.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Type Numérique WL : décimal exact (38 chiffres).
 */
public class WDNumerique extends WDFlags
{
	public static final ObjetSupplier<WDNumerique> CREATOR = new NumeriqueFactory();

	private BigDecimal valeur = BigDecimal.ZERO;

	public WDNumerique()
	{
	}

	public WDNumerique(BigDecimal valeur)
	{
		setValeur(valeur);
	}

	public WDNumerique(double valeur)
	{
		setValeur(valeur);
	}

	public WDNumerique(String valeur)
	{
		setValeur(valeur);
	}

	public WDNumerique(WDObjet valeur)
	{
		setValeur(valeur);
	}

	/**
	 * Ramène la valeur à la précision du type
	 */
	protected BigDecimal ajuster(BigDecimal valeur)
	{
		// Returns the value unchanged here; WDMonetaire overrides it to round. Because the
		// constructors call setValeur, the override already applies during construction.
		return valeur;
	}

	@Override
	protected int getRang()
	{
		return RANG_NUMERIQUE;
	}

	@Override
	public int getTypeVar()
	{
		return 13;
	}

	@Override
	public String getString()
	{
		// Zero is handled on its own so that any scale prints "0"; otherwise trailing zeros are
		// stripped and no exponent is used, so 1.500 prints "1.5" and 1E+3 prints "1000".
		return valeur.signum() == 0 ? "0" : valeur.stripTrailingZeros().toPlainString();
	}

	@Override
	public int getInt()
	{
		return valeur.intValue();
	}

	@Override
	public long getLong()
	{
		return valeur.longValue();
	}

	@Override
	public double getDouble()
	{
		return valeur.doubleValue();
	}

	@Override
	public boolean getBoolean()
	{
		return valeur.signum() != 0;
	}

	@Override
	public BigDecimal getBigDecimal()
	{
		return valeur;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		setValeur(valeur.getValeur().getBigDecimal());
	}

	@Override
	public void setValeur(BigDecimal valeur)
	{
		this.valeur = ajuster(valeur);
	}

	@Override
	public void setValeur(String valeur)
	{
		String chaine = valeur.trim();
		setValeur(chaine.length() == 0 ? BigDecimal.ZERO : WDConversions.parseBigDecimal(chaine));
	}

	@Override
	public void setValeur(int valeur)
	{
		setValeur(BigDecimal.valueOf(valeur));
	}

	@Override
	public void setValeur(long valeur)
	{
		setValeur(BigDecimal.valueOf(valeur));
	}

	@Override
	public void setValeur(double valeur)
	{
		// BigDecimal.valueOf goes through the double's shortest decimal text, so 0.1 is stored as
		// 0.1 rather than its full binary expansion.
		setValeur(BigDecimal.valueOf(valeur));
	}

	@Override
	public void setValeur(boolean valeur)
	{
		setValeur(valeur ? BigDecimal.ONE : BigDecimal.ZERO);
	}

	@Override
	public void razVariable()
	{
		valeur = BigDecimal.ZERO;
	}

	@Override
	public WDObjetBase opInc()
	{
		setValeur(valeur.add(BigDecimal.ONE));
		return this;
	}

	@Override
	public WDObjetBase opDec()
	{
		setValeur(valeur.subtract(BigDecimal.ONE));
		return this;
	}

	/**
	 * @return une valeur du même type portant la valeur donnée
	 */
	public WDNumerique withValue(BigDecimal valeur)
	{
		// Cloning first and then storing through setValeur means the clone's own ajuster applies
		// to the new value.
		WDNumerique res = (WDNumerique) getClone();
		res.setValeur(valeur);
		return res;
	}

	static BigDecimal arrondir(BigDecimal valeur, int decimales)
	{
		// Never adds decimals: a value with fewer places than requested keeps its scale.
		return valeur.scale() > decimales ? valeur.setScale(decimales, RoundingMode.HALF_UP) : valeur;
	}
}
