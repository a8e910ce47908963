/*
 * Common base of the numeric types: each subclass reports a precision rank, and calculer computes
 * at the higher of the two ranks using long, BigDecimal or double arithmetic. The operator methods
 * and the package-level plus/moins/mult/div/modulo helpers all go through calculer, so a subclass
 * supplies only its rank, storage and conversions. Comparisons follow the same promotion: doubles
 * when a real is involved, BigDecimal otherwise.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Base des types numériques WL (entiers, monétaire, numérique, réel).
 * <p>
 * Une opération entre deux nombres se fait dans le plus précis des deux types : entier, entier 8, monétaire,
 * numérique puis réel ; une division donne toujours un résultat décimal.
 */
public abstract class WDFlags extends WDObjetBase
{
	/**
	 * calculer takes Math.max of two ranks, so a higher number must always mean a wider type.
	 */
	protected static final int RANG_ENTIER = 1;
	protected static final int RANG_ENTIER8 = 2;
	protected static final int RANG_MONETAIRE = 3;
	protected static final int RANG_NUMERIQUE = 4;
	protected static final int RANG_REEL = 5;

	private static final int OP_PLUS = 0;
	private static final int OP_MOINS = 1;
	private static final int OP_MULT = 2;
	private static final int OP_DIV = 3;
	private static final int OP_MODULO = 4;

	/**
	 * @return le rang de précision du type numérique (RANG_xxx)
	 */
	protected abstract int getRang();

	@Override
	public boolean isNumerique()
	{
		return true;
	}

	@Override
	public String getDate()
	{
		return getString();
	}

	/**
	 * Rang de précision d'une valeur quelconque vue comme un nombre.
	 */
	static int getRang(WDObjet valeur)
	{
		WDFlags nombre = valeur.checkType(WDFlags.class);
		if (nombre != null)
		{
			return nombre.getRang();
		}
		if (valeur.checkType(WDBooleen.class) != null)
		{
			return RANG_ENTIER;
		}
		// A non-numeric value is ranked by its text: any '.', ',', 'e' or 'E' makes it a real, so
		// "12" ranks as ENTIER8 and "1,5" or "2e3" as REEL; booleans count as plain integers.
		String chaine = valeur.getString();
		return chaine.indexOf('.') >= 0 || chaine.indexOf(',') >= 0 || chaine.indexOf('e') >= 0 || chaine.indexOf('E') >= 0
				? RANG_REEL : RANG_ENTIER8;
	}

	/**
	 * Calcule "a op b" dans le type le plus précis des deux opérandes.
	 */
	static WDObjetBase calculer(WDObjet a, int op, WDObjet b)
	{
		a = a.getValeur();
		b = b.getValeur();
		int rang = Math.max(getRang(a), getRang(b));
		// Division or modulo by zero is caught before any arithmetic, raising the WL error and
		// returning null, so callers must accept a null result; the divisor is read as a double,
		// so "0.0" is caught too.
		if ((op == OP_DIV || op == OP_MODULO) && b.getDouble() == 0)
		{
			WDErreurManager.raiseError(Messages.getMessage("ERR_DIVISION_PAR_ZERO"));
			return null;
		}
		switch (rang)
		{
			case RANG_ENTIER:
			case RANG_ENTIER8:
			{
				long x = a.getLong(), y = b.getLong();
				long res;
				switch (op)
				{
					case OP_PLUS: res = x + y; break;
					case OP_MOINS: res = x - y; break;
					case OP_MULT: res = x * y; break;
					case OP_MODULO: res = x % y; break;
					default:
						// Integer division stays an integer only when exact: 6/3 gives 2, while
						// 7/2 gives a WDReel 3.5.
						return x % y == 0 ? entier(x / y, rang) : new WDReel((double) x / y);
				}
				return entier(res, rang);
			}
			case RANG_MONETAIRE:
			case RANG_NUMERIQUE:
			{
				BigDecimal x = a.getBigDecimal(), y = b.getBigDecimal(), res;
				switch (op)
				{
					case OP_PLUS: res = x.add(y); break;
					case OP_MOINS: res = x.subtract(y); break;
					case OP_MULT: res = x.multiply(y); break;
					case OP_MODULO: res = x.remainder(y); break;
					// DECIMAL128 limits the quotient to 34 significant digits, so 1/3 does not
					// throw as an exact divide would; a monetary result is then rounded to 6
					// decimals when WDMonetaire stores it.
					default: res = x.divide(y, MathContext.DECIMAL128); break;
				}
				return rang == RANG_MONETAIRE ? new WDMonetaire(res) : new WDNumerique(res);
			}
			default:
			{
				double x = a.getDouble(), y = b.getDouble(), res;
				switch (op)
				{
					case OP_PLUS: res = x + y; break;
					case OP_MOINS: res = x - y; break;
					case OP_MULT: res = x * y; break;
					case OP_MODULO: res = x % y; break;
					default: res = x / y; break;
				}
				return new WDReel(res);
			}
		}
	}

	private static WDObjetBase entier(long valeur, int rang)
	{
		// An ENTIER result outside the int range is promoted: 2147483647 + 1 is computed in long
		// as 2147483648 and returned as a WDEntier8.
		if (rang == RANG_ENTIER && valeur >= Integer.MIN_VALUE && valeur <= Integer.MAX_VALUE)
		{
			return new WDEntier4((int) valeur);
		}
		return new WDEntier8(valeur);
	}

	@Override
	public WDObjet opPlus(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		// nombre + date/heure/durée : c'est la date qui se décale
		if (autre.isDate() || autre.isHeure() || autre.isDateHeure() || autre.isDuree())
		{
			// The operands are swapped so the date-like type performs the shift and the result is
			// a date, time or duration rather than a number.
			return autre.opPlus(this);
		}
		return calculer(this, OP_PLUS, valeur);
	}

	@Override
	public WDObjetBase opMoins(WDObjet valeur)
	{
		return calculer(this, OP_MOINS, valeur);
	}

	@Override
	public WDObjetBase opMult(WDObjet valeur)
	{
		return calculer(this, OP_MULT, valeur);
	}

	@Override
	public WDObjetBase opDiv(WDObjet valeur)
	{
		return calculer(this, OP_DIV, valeur);
	}

	@Override
	public WDObjetBase opModulo(WDObjet valeur)
	{
		return calculer(this, OP_MODULO, valeur);
	}

	@Override
	public WDObjetBase opMoinsUnaire()
	{
		// Negation is computed as 0 - this, so the result type follows the usual promotion, with a
		// rank at least that of this value.
		return calculer(new WDEntier4(0), OP_MOINS, this);
	}

	@Override
	protected double compareWith(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		if (Math.max(getRang(), getRang(autre)) == RANG_REEL)
		{
			return Double.compare(getDouble(), autre.getDouble());
		}
		// BigDecimal comparison ignores scale, so 2.0 and 2.00 compare equal.
		return getBigDecimal().compareTo(autre.getBigDecimal());
	}

	@Override
	public Object getJSONValue()
	{
		return getBigDecimal();
	}

	// opérations utilisées par les autres types numériques de ce package (chaine vue comme un nombre...)
	static WDObjetBase plus(WDObjet a, WDObjet b)
	{
		return calculer(a, OP_PLUS, b);
	}

	static WDObjetBase moins(WDObjet a, WDObjet b)
	{
		return calculer(a, OP_MOINS, b);
	}

	static WDObjetBase mult(WDObjet a, WDObjet b)
	{
		return calculer(a, OP_MULT, b);
	}

	static WDObjetBase div(WDObjet a, WDObjet b)
	{
		return calculer(a, OP_DIV, b);
	}

	static WDObjetBase modulo(WDObjet a, WDObjet b)
	{
		return calculer(a, OP_MODULO, b);
	}
}
