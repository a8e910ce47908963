/*
 * A WDNumerique whose stored values all pass through ajuster and are rounded to 6 decimals;
 * calculer treats it at RANG_MONETAIRE.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

import java.math.BigDecimal;

/**
 * Type Monétaire WL : décimal exact à 6 décimales.
 */
public class WDMonetaire extends WDNumerique
{
	public static final ObjetSupplier<WDMonetaire> CREATOR = new MonetaireAllocator();

	public WDMonetaire()
	{
	}

	public WDMonetaire(BigDecimal valeur)
	{
		super(valeur);
	}

	public WDMonetaire(double valeur)
	{
		super(valeur);
	}

	public WDMonetaire(String valeur)
	{
		super(valeur);
	}

	public WDMonetaire(WDObjet valeur)
	{
		super(valeur);
	}

	@Override
	protected BigDecimal ajuster(BigDecimal valeur)
	{
		// Rounds half up only beyond 6 decimals: 1.2345675 becomes 1.234568, while 2.5 is kept as
		// it is.
		return arrondir(valeur, 6);
	}

	@Override
	protected int getRang()
	{
		return RANG_MONETAIRE;
	}

	@Override
	public int getTypeVar()
	{
		return 10;
	}

	@Override
	public BigDecimal getCurrency()
	{
		return getBigDecimal();
	}
}
