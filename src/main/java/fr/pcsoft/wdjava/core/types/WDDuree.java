/*
 * Keeps one signed count of milliseconds and derives everything from it. Numeric views return the
 * count directly. The string form splits its absolute value into days, hours, minutes, seconds and
 * milliseconds behind a leading minus, and properties scale it by each unit's length from
 * getMillisecondes. Parsing reverses the string form, reading the last nine characters as the time
 * part. Arithmetic returns new WDDuree objects, and adding a date, time or date-time hands the
 * work to that operand.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

/**
 * Type Durée WL, gardée en millisecondes.
 * <p>
 * Vue comme un nombre, une durée vaut son nombre de millisecondes ; sa chaîne est [-]JJHHMMSSCCC (jours, heures,
 * minutes, secondes, millisecondes).
 */
public class WDDuree extends WDObjetBase
{
	public static final ObjetSupplier<WDDuree> CREATOR = new DureeFactory();

	/**
	 * 86,400,000; declared long so products with day counts are computed in long.
	 */
	static final long MS_JOUR = 24L * 3600 * 1000;

	private long millisecondes = 0;

	public WDDuree()
	{
	}

	public WDDuree(long millisecondes)
	{
		this.millisecondes = millisecondes;
	}

	public WDDuree(int jours, int heures, int minutes, int secondes, int millisecondes, int signe)
	{
		// The sign applies to the whole total: 1 day, 2 hours and sign -1 give -(26 * 3,600,000) =
		// -93,600,000. Writing jours * 24L makes the whole computation long.
		this.millisecondes = signe * ((((jours * 24L + heures) * 60 + minutes) * 60 + secondes) * 1000 + millisecondes);
	}

	/**
	 * @param duree durée au format [-]JJHHMMSSCCC
	 */
	public WDDuree(String duree)
	{
		setValeur(duree);
	}

	public WDDuree(WDObjet valeur)
	{
		setValeur(valeur);
	}

	@Override
	public int getTypeVar()
	{
		return 27;
	}

	@Override
	public boolean isDuree()
	{
		return true;
	}

	/**
	 * @return la durée exprimée dans l'unité demandée (partie entière)
	 */
	public long getValueIn(DateUnit unite)
	{
		// Integer division truncates toward zero: 90 minutes in hours gives 1, and -90 minutes
		// gives -1.
		return millisecondes / getMillisecondes(unite);
	}

	/**
	 * @return le nombre de millisecondes d'une unité
	 */
	private static long getMillisecondes(DateUnit unite)
	{
		// An unit that maps to no case divides by 1, that is, it counts in milliseconds.
		switch (DateUnitOrdinals.unitOrdinalMap[unite.ordinal()])
		{
			case 1: return MS_JOUR;
			case 2: return 3600000;
			case 3: return 60000;
			case 4: return 1000;
			case 5: return 10;
			default: return 1;
		}
	}

	@Override
	public long getDuree()
	{
		return millisecondes;
	}

	@Override
	public String getString()
	{
		// For 93,600,000, the days (1) become "01" and the hours (2) with zero minutes, seconds
		// and milliseconds go through WDHeure.formaterHeure. Days above 99 keep all their digits,
		// because formater never truncates.
		long ms = Math.abs(millisecondes);
		String signe = millisecondes < 0 ? "-" : "";
		return signe + WDDate.formater((int) (ms / MS_JOUR), 2) + WDHeure.formaterHeure((int) (ms / 3600000 % 24), (int) (ms / 60000 % 60), (int) (ms / 1000 % 60), (int) (ms % 1000));
	}

	@Override
	public long getLong()
	{
		return millisecondes;
	}

	@Override
	public int getInt()
	{
		return (int) millisecondes;
	}

	@Override
	public double getDouble()
	{
		return millisecondes;
	}

	@Override
	public Object getJSONValue()
	{
		return millisecondes;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDObjet source = valeur.getValeur();
		if (source.isDuree() || source.isNumerique())
		{
			// Numbers are taken as milliseconds.
			millisecondes = source.getLong();
		}
		else
		{
			setValeur(source.getString());
		}
	}

	@Override
	public void setValeur(String valeur)
	{
		String s = valeur.trim();
		int signe = 1;
		if (s.startsWith("-"))
		{
			signe = -1;
			s = s.substring(1);
		}
		// The last nine characters are the HHMMSSCCC time and whatever comes before is the day
		// count, so "01020000000" gives 1 day and 2 hours, or 93,600,000 ms. A string of nine
		// characters or fewer is read entirely as the time.
		int fin = Math.max(s.length() - 9, 0);
		int[] h = WDHeure.lireHeure(s.substring(fin));
		millisecondes = new WDDuree(WDConversions.parseInt(s.substring(0, fin)), h[0], h[1], h[2], h[3], signe).millisecondes;
	}

	@Override
	public void setValeur(int valeur)
	{
		millisecondes = valeur;
	}

	@Override
	public void setValeur(long valeur)
	{
		millisecondes = valeur;
	}

	@Override
	public void setValeur(double valeur)
	{
		// The fractional part of a millisecond is dropped.
		millisecondes = (long) valeur;
	}

	@Override
	public void razVariable()
	{
		millisecondes = 0;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		DateUnit unite = getUnite(propriete);
		// The result is a real: 5,400,000 ms read in hours gives 1.5.
		return unite == null ? super.getProp(propriete) : new WDReel((double) millisecondes / getMillisecondes(unite));
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		DateUnit unite = getUnite(propriete);
		if (unite == null)
		{
			super.setProp(propriete, valeur);
		}
		else
		{
			// The product is truncated to whole milliseconds.
			millisecondes = (long) (valeur.getDouble() * getMillisecondes(unite));
		}
	}

	private static DateUnit getUnite(EWDPropriete propriete)
	{
		// null means the property is not a unit, which sends getProp and setProp to the base
		// class.
		switch (DateUnitOrdinals.propertyOrdinalMap[propriete.ordinal()])
		{
			case 1: return DateUnit.DAY;
			case 2: return DateUnit.HOUR;
			case 3: return DateUnit.MINUTE;
			case 4: return DateUnit.SECOND;
			case 5: return DateUnit.MILLISECOND;
		}
		return null;
	}

	@Override
	public WDObjet opPlus(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		if (autre.isDate() || autre.isHeure() || autre.isDateHeure())
		{
			// Operands are swapped so that the date and time classes do the shifting.
			return autre.opPlus(this);
		}
		// Any other value is added as milliseconds.
		return new WDDuree(millisecondes + autre.getLong());
	}

	@Override
	public WDObjetBase opMoins(WDObjet valeur)
	{
		return new WDDuree(millisecondes - valeur.getValeur().getLong());
	}

	@Override
	public WDObjetBase opMult(WDObjet valeur)
	{
		// Rounded to the nearest millisecond: 1001 * 0.5 = 500.5 gives 501.
		return new WDDuree(Math.round(millisecondes * valeur.getValeur().getDouble()));
	}

	/**
	 * Durée / nombre donne une durée, durée / durée donne un réel
	 */
	@Override
	public WDObjetBase opDiv(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		if (autre.isDuree())
		{
			// Duration divided by duration gives the real ratio of their millisecond counts.
			return WDFlags.div(new WDReel(millisecondes), autre);
		}
		WDObjetBase res = WDFlags.div(new WDReel(millisecondes), autre);
		// A null from WDFlags.div is passed on; otherwise the quotient is rounded back to whole
		// milliseconds.
		return res == null ? null : new WDDuree(Math.round(res.getDouble()));
	}

	@Override
	public WDObjetBase opMoinsUnaire()
	{
		return new WDDuree(-millisecondes);
	}

	@Override
	protected double compareWith(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		// Text is parsed as [-]JJHHMMSSCCC; Long.compare yields -1, 0 or 1.
		return Long.compare(millisecondes, autre.isDuree() || autre.isNumerique() ? autre.getLong() : new WDDuree(autre.getString()).millisecondes);
	}

	// ------------------------------------------------------------------ parties de la durée

	public boolean isNegative()
	{
		return millisecondes < 0;
	}

	/**
	 * @return la durée dans l'unité demandée
	 */
	public double getValeurEn(DateUnit unite)
	{
		return (double) millisecondes / getMillisecondes(unite);
	}

	public int getJours()
	{
		// Truncates first, then drops the sign, so the result is always a magnitude.
		return (int) Math.abs(millisecondes / MS_JOUR);
	}

	public int getHeures()
	{
		return (int) (Math.abs(millisecondes) / 3600000 % 24);
	}

	public int getMinutes()
	{
		return (int) (Math.abs(millisecondes) / 60000 % 60);
	}

	public int getSecondes()
	{
		return (int) (Math.abs(millisecondes) / 1000 % 60);
	}

	/**
	 * @return la partie millisecondes (0 à 999)
	 */
	public int getMillisecondes()
	{
		return (int) (Math.abs(millisecondes) % 1000);
	}

	public int getDixiemes()
	{
		// 1234 ms gives 234 and so 2 tenths; getCentiemes gives 23.
		return (int) (Math.abs(millisecondes) % 1000 / 100);
	}

	public int getCentiemes()
	{
		return (int) (Math.abs(millisecondes) % 1000 / 10);
	}

	public String versChaine()
	{
		return getString();
	}
}
