/*
 * Static finance functions. Each public method resets lastError and validates its arguments. On
 * failure it returns erreur(code), which records the code and yields 0. amortization stores one
 * loan in the static pret* fields, and repaymentValue computes from them. amortization must
 * therefore succeed before repaymentValue; until then pretNbPeriodes is 0 and repaymentValue
 * reports a parameter error. Periodic payments follow the closed forms annuite, versement and
 * capitalRestant; interestRate solves for the rate with Newton's method.
 */
package fr.pcsoft.wdjava.math;

/**
 * Calculs financiers des fonctions Fin : valeur du temps de l'argent, prêts à versements constants, amortissements
 * d'actifs. Les taux sont par période ; les montants sont rendus positifs.
 * <p>
 * amortization (FinAmortissement) retient un prêt, dont repaymentValue (FinValRemboursement) donne ensuite le capital
 * ou les intérêts remboursés entre deux périodes. Un calcul impossible renvoie 0 et positionne le code lu par
 * lastError (FinErreur).
 */
public final class FinancialCalculator
{
	public static final int ERR_AUCUNE = 0;
	public static final int ERR_PARAMETRE = 1;
	public static final int ERR_PAS_DE_SOLUTION = 2;

	/**
	 * Bounds for the Newton loop in interestRate: at most 100 steps, with convergence once a step
	 * is smaller than 1e-12.
	 */
	private static final int ITERATIONS_MAX = 100;
	private static final double PRECISION = 1e-12;

	private static int lastError = ERR_AUCUNE;

	// Prêt retenu par amortization
	private static double pretMontant = 0;
	/**
	 * Rate per payment period: the annual rate divided by the number of payments per year.
	 */
	private static double pretTaux = 0;
	private static int pretNbPeriodes = 0;

	private FinancialCalculator()
	{
	}

	public static int lastError()
	{
		return lastError;
	}

	/**
	 * Returning 0 lets callers write return erreur(...) and still give the documented 0 result.
	 */
	private static double erreur(final int code)
	{
		lastError = code;
		return 0;
	}

	/**
	 * Somme des facteurs d'actualisation d'une suite de versements : (1 - (1+t)^-n) / t, ou n pour un taux nul.
	 */
	private static double annuite(final double taux, final double nbPeriodes)
	{
		// At a zero rate the formula would divide by 0, so its limit n is used. Example: t = 0.1,
		// n = 2 gives (1 - 1/1.21) / 0.1 ≈ 1.73554.
		return taux == 0 ? nbPeriodes : (1 - Math.pow(1 + taux, -nbPeriodes)) / taux;
	}

	/**
	 * Versement constant qui rembourse montant en nbPeriodes.
	 */
	private static double versement(final double taux, final double montant, final double nbPeriodes)
	{
		// Example: 1000 over 2 periods at 10% gives 1000 / 1.73554 ≈ 576.19 per period.
		return montant / annuite(taux, nbPeriodes);
	}

	/**
	 * Valeur actuelle de nbPeriodes versements et d'une valeur future.
	 * @param debutPeriode versements en début de période
	 */
	public static double presentValue(final double taux, final double nbPeriodes, final double versement, final double valeurFuture,
	                                  final boolean debutPeriode)
	{
		lastError = ERR_AUCUNE;
		if (nbPeriodes < 0 || taux <= -1)
		{
			return erreur(ERR_PARAMETRE);
		}
		// Payments made at the start of each period earn one extra period, hence the factor 1 + t.
		final double facteur = debutPeriode ? 1 + taux : 1;
		return versement * facteur * annuite(taux, nbPeriodes) + valeurFuture * Math.pow(1 + taux, -nbPeriodes);
	}

	/**
	 * Valeur future d'une valeur actuelle placée et de nbPeriodes versements.
	 */
	public static double futureValue(final double taux, final double nbPeriodes, final double versement, final double valeurActuelle,
	                                 final boolean debutPeriode)
	{
		lastError = ERR_AUCUNE;
		if (nbPeriodes < 0 || taux <= -1)
		{
			return erreur(ERR_PARAMETRE);
		}
		final double capitalisation = Math.pow(1 + taux, nbPeriodes);
		final double facteur = debutPeriode ? 1 + taux : 1;
		// Same zero-rate limit as annuite. Example: t = 0.1, n = 2, present value 100 and payment
		// 100 give 100 × 1.21 + 100 × 2.1 = 331.
		final double cumul = taux == 0 ? nbPeriodes : (capitalisation - 1) / taux;
		return valeurActuelle * capitalisation + versement * facteur * cumul;
	}

	/**
	 * Nombre de périodes pour qu'une valeur actuelle atteigne une valeur future.
	 */
	public static double numberOfPayments(final double taux, final double valeurActuelle, final double valeurFuture)
	{
		lastError = ERR_AUCUNE;
		if (taux <= 0 || valeurActuelle <= 0 || valeurFuture <= 0)
		{
			return erreur(ERR_PARAMETRE);
		}
		// Example: 100 grows to 121 at 10% in ln(1.21) / ln(1.1) = 2 periods; the result need not
		// be a whole number.
		return Math.log(valeurFuture / valeurActuelle) / Math.log(1 + taux);
	}

	/**
	 * Taux par période d'un prêt : celui pour lequel la valeur actuelle des versements égale le montant.
	 * @param exposant exposant de l'actualisation, soit moins le nombre de versements
	 */
	public static double interestRate(final double versement, final double exposant, final double montant)
	{
		lastError = ERR_AUCUNE;
		// exposant is the negated count, so -12 means 12 payments.
		final double n = -exposant;
		if (n <= 0 || versement <= 0 || montant <= 0)
		{
			return erreur(ERR_PARAMETRE);
		}
		// annuite(0, n) = n and annuite falls as the rate rises, so no positive rate is possible
		// when the payments add up to no more than the amount. Example: 10 payments of 100 for
		// 1000 are rejected.
		if (versement * n <= montant)
		{
			return erreur(ERR_PAS_DE_SOLUTION);
		}
		// Newton sur f(t) = versement * annuite(t, n) - montant, en partant d'un taux positif
		double t = 0.1;
		for (int i = 0; i < ITERATIONS_MAX; i++)
		{
			final double f = versement * annuite(t, n) - montant;
			// Forward-difference derivative with a step proportional to the current rate.
			final double h = t * 1e-6;
			final double derivee = (versement * annuite(t + h, n) - montant - f) / h;
			if (derivee == 0)
			{
				break;
			}
			final double suivant = t - f / derivee;
			if (Math.abs(suivant - t) < PRECISION)
			{
				return suivant;
			}
			// A step that lands at or below -1, where 1 + t is no longer positive, is replaced by
			// the point halfway to -1. Example: t = 0.2 gives -0.4.
			t = suivant <= -1 ? (t - 1) / 2 : suivant;
		}
		// Reached after 100 steps without convergence, or when the derivative is exactly 0.
		return erreur(ERR_PAS_DE_SOLUTION);
	}

	/**
	 * Valeur actuelle nette de flux ("f1;f2;..."), le premier à la fin (ou au début) de la première période.
	 * @param base nombre de flux par période du taux, moins 1
	 */
	public static double netPresentValue(final double taux, final String flux, final int base, final boolean debutPeriode)
	{
		lastError = ERR_AUCUNE;
		// The rate is spread over base + 1 flows. Example: 0.12 with base 11 gives 0.01 per flow.
		final double tauxFlux = taux / (base + 1);
		if (base < 0 || tauxFlux <= -1)
		{
			return erreur(ERR_PARAMETRE);
		}
		double van = 0;
		// Exponent of the first flow: 0 at the start of the period (not discounted), 1 at the end.
		int periode = debutPeriode ? 0 : 1;
		for (final String f : flux.split(";"))
		{
			// Empty pieces are skipped without advancing the period, so in "100;;200" the 200 is
			// the second flow.
			if (f.trim().length() == 0)
			{
				continue;
			}
			try
			{
				// A comma is accepted as decimal separator: "1,5" reads as 1.5.
				van += Double.parseDouble(f.trim().replace(',', '.')) / Math.pow(1 + tauxFlux, periode++);
			}
			catch (final NumberFormatException e)
			{
				// One unreadable flow fails the whole call, with no partial sum.
				return erreur(ERR_PARAMETRE);
			}
		}
		return van;
	}

	/**
	 * Intérêts payés à la période donnée (à partir de 1) d'un prêt à versements constants.
	 */
	public static double interestForPeriod(final double taux, final double montant, final int periode, final double nbPeriodes)
	{
		lastError = ERR_AUCUNE;
		if (nbPeriodes <= 0 || periode < 1 || periode > nbPeriodes)
		{
			return erreur(ERR_PARAMETRE);
		}
		// Interest of a period is the rate times the balance left after the previous payments.
		// Example: 1000 at 10% over 2 periods gives 100 for period 1 and about 52.38 for period 2
		// (a balance of 523.81).
		return capitalRestant(taux, montant, versement(taux, montant, nbPeriodes), periode - 1) * taux;
	}

	/**
	 * Capital restant dû après nbVersements versements.
	 */
	private static double capitalRestant(final double taux, final double montant, final double versement, final int nbVersements)
	{
		// Closed form: the amount compounded k times minus the compounded payments; for k equal to
		// the number of periods it comes to 0.
		final double capitalisation = Math.pow(1 + taux, nbVersements);
		final double cumul = taux == 0 ? nbVersements : (capitalisation - 1) / taux;
		return montant * capitalisation - versement * cumul;
	}

	/**
	 * Retient un prêt à versements constants.
	 * @param typeAmortissement type d'amortissement du prêt
	 * @param taux taux annuel
	 * @param duree durée en années
	 * @param periodicite nombre de versements par an
	 * @return faux si les paramètres ne décrivent pas un prêt
	 */
	public static boolean amortization(final String typeAmortissement, final int valeur, final double taux, final double duree,
	                                   final double periodicite)
	{
		lastError = ERR_AUCUNE;
		// Example: 1.5 years at 12 payments per year gives 18 periods; the product is rounded to
		// the nearest integer.
		final int nbPeriodes = (int) Math.round(duree * periodicite);
		if (valeur <= 0 || nbPeriodes <= 0 || taux < 0)
		{
			erreur(ERR_PARAMETRE);
			return false;
		}
		// These values replace any loan stored earlier and are shared by all later repaymentValue
		// calls.
		pretMontant = valeur;
		pretTaux = taux / periodicite;
		pretNbPeriodes = nbPeriodes;
		return true;
	}

	/**
	 * Cumul remboursé entre deux périodes (incluses, à partir de 1) du prêt retenu par amortization.
	 * @param interets 0 pour le capital, sinon les intérêts
	 */
	public static double repaymentValue(final double interets, final int periodeDebut, final double periodeFin)
	{
		lastError = ERR_AUCUNE;
		if (pretNbPeriodes <= 0 || periodeDebut < 1 || periodeFin < periodeDebut || periodeFin > pretNbPeriodes)
		{
			return erreur(ERR_PARAMETRE);
		}
		// Capital repaid is the balance before periodeDebut minus the balance after periodeFin;
		// interest is everything paid minus that capital. Example: for 1000 at 10% over 2 periods,
		// periods 1 to 2 give capital 1000 and interest ≈ 1152.38 - 1000 = 152.38.
		final double versement = versement(pretTaux, pretMontant, pretNbPeriodes);
		final double capital = capitalRestant(pretTaux, pretMontant, versement, periodeDebut - 1)
			- capitalRestant(pretTaux, pretMontant, versement, (int) periodeFin);
		if (interets == 0)
		{
			return capital;
		}
		return versement * ((int) periodeFin - periodeDebut + 1) - capital;
	}

	/**
	 * Amortissement linéaire d'un actif pour une période.
	 */
	public static double straightLineDepreciation(final double cout, final double valeurResiduelle, final double duree)
	{
		lastError = ERR_AUCUNE;
		if (duree <= 0)
		{
			return erreur(ERR_PARAMETRE);
		}
		return (cout - valeurResiduelle) / duree;
	}

	/**
	 * Amortissement dégressif de la période (à partir de 1) : la valeur restante de l'actif multipliée par
	 * coefficient / duree, sans descendre sous la valeur résiduelle.
	 */
	public static double decliningBalanceDepreciation(final double cout, final double valeurResiduelle, final double duree,
	                                                  final int periode, final int coefficient)
	{
		lastError = ERR_AUCUNE;
		if (duree <= 0 || periode < 1 || periode > duree || coefficient <= 0)
		{
			return erreur(ERR_PARAMETRE);
		}
		// Capped at 1, so a coefficient larger than the duration writes the value down to the
		// residual in the first period.
		final double tauxAmortissement = Math.min(1, coefficient / duree);
		double valeur = cout;
		double amortissement = 0;
		for (int p = 1; p <= periode; p++)
		{
			// Never more than the value still above the residual, and never negative. Example:
			// cost 1000, residual 100, duration 5, coefficient 2 (rate 0.4) gives 400, 240, 144,
			// 86.4, then 29.6 instead of 51.84 in period 5.
			amortissement = Math.max(0, Math.min(valeur * tauxAmortissement, valeur - valeurResiduelle));
			valeur -= amortissement;
		}
		return amortissement;
	}
}
