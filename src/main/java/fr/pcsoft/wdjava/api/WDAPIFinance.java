package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.WDConversions;

public class WDAPIFinance {

	protected final static int ZERO = 0x0;

	private static final String[] strings;

	static
	{
		String strTmp[] =
		{
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
		};
		strings = strTmp;
	}

	/**
	 * Calcule le total d'intérêts payés sur un prêt à taux et montant de remboursement constant.<br>
	 * @param taux Taux d'intérêt par période
	 * @param montantPret Montant du prêt
	 * @param periode Période
	 * @param duree Durée du prêt
	 * @return Intérêt de la période (Réel)
	 */
	public static final WDObjet finInteretPeriode(double taux , double montantPret , int periode , double duree) {
		WDContexte ctx = ContextManager.create(strings[6], 0);
		try {
			
			return new WDReel(fr.pcsoft.wdjava.math.FinancialCalculator.interestForPeriod(taux, montantPret, periode, duree));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule un amortissement sur une période donnée, en fonction d'un coefficient multiplicateur.<br>
	 * 
	 * Cet amortissement peut être :<br>
	 * 
	 * - linéaire,<br>
	 * - dégressif,<br>
	 * - décroissant.<br>
	 * 
	 * Voir les constantes d'amortissement<br>
	 * 
	 * @param coutActuel Coût en début d'actif
	 * @param valeurResiduelle Valeur résiduelle en fin d'actif
	 * @param duree Durée d'un actif
	 * @param periode Période d'amortissement
	 * @param coefficient Coefficient multiplicateur
	 * @return Amortissement de l'actif (Réel)
	 */
	public static final WDObjet finAmortissementDegressif(double coutActuel , double valeurResiduelle,
	                                                      double duree , int periode , int coefficient) {
		WDContexte ctx = ContextManager.create(strings[5], 0);
		try {
			
			return new WDReel(fr.pcsoft.wdjava.math.FinancialCalculator.decliningBalanceDepreciation(coutActuel, valeurResiduelle, duree, periode, coefficient));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule un amortissement sur une période donnée, avec un coefficient multiplicateur de 1.<br>
	 * 
	 * Cet amortissement peut être :<br>
	 * 
	 * - linéaire,<br>
	 * - dégressif,<br>
	 * - décroissant.<br>
	 * 
	 * Voir les constantes d'amortissement<br>
	 * 
	 * @param coutActuel Coût en début d'actif
	 * @param valeurResiduelle Valeur résiduelle en fin d'actif
	 * @param duree Durée d'un actif
	 * @param periode Période d'amortissement
	 * @return Amortissement de l'actif (Réel)
	 */
	public static final WDObjet finAmortissementDegressif(double coutActuel , double valeurResiduelle,
	                                                      double duree , int periode) {
		return finAmortissementDegressif(coutActuel,valeurResiduelle,duree,periode,1);
	}

	/**
	 * Calcule le taux d'intérêt par période.<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @param valeur Montant total du prêt
	 * @return Taux d'intérêt de la période (Réel)
	 */
	public static final WDObjet finTauxInteret(double taux , double nPeriodes , double valeur) {
		WDContexte ctx = ContextManager.create(strings[7], 0);
		try {
			
			return new WDReel(fr.pcsoft.wdjava.math.FinancialCalculator.interestRate(taux, -nPeriodes, valeur));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule la valeur actuelle nette d'un investissement, basé sur une série de flux de trésorerie, périodiques et future, et un taux d'escompte.<br>
	 * @param taux Taux d'intérêt par période
	 * @param flux Flux de trésorerie, séparés par le point virgule
	 * @param base Périodicité des flux de trésorerie
	 * @param paiement Moment du paiement
	 * @return Valeur actuelle nette (Réel)
	 */
	public static final WDObjet finValActuelleNette(double taux , String flux , int base , int paiement) {
		WDContexte ctx = ContextManager.create(strings[2], 0);
		try {
			
			return new WDReel(fr.pcsoft.wdjava.math.FinancialCalculator.netPresentValue(taux, flux, WDConversions.toZeroBased(base),
			                                paiement != 0));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule le nombre de versements constants et réguliers nécessaires à une dotation définie par avance.<br>
	 * 
	 * Le versement peut se faire en début ou en fin de période. <br>
	 * @param taux Taux d'intérêt par période
	 * @param valActuelle Montant total du prêt
	 * @param valFuture Valeur future
	 * @return Nombre de versements (Réel)
	 */
	public static final WDObjet finNbVersement(double taux , double valActuelle , double valFuture) {
		WDContexte ctx = ContextManager.create(strings[4], 0);
		try {
			
			return new WDReel(fr.pcsoft.wdjava.math.FinancialCalculator.numberOfPayments(taux, valActuelle, valFuture));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule le nombre de versements constants et réguliers nécessaires à une dotation définie par avance.<br>
	 * 
	 * Le versement peut se faire en début ou en fin de période. <br>
	 * @param taux Taux d'intérêt par période
	 * @param valActuelle Montant total du prêt
	 * @return Nombre de versements (Réel)
	 */
	public static final WDObjet finNbVersement(double taux , double valActuelle) {
		return finNbVersement(taux,valActuelle,1);
	}

	/**
	 * Fonction calculant l'amortissement linéaire d'un actif pour une période (annuelle, mensuelle ou journalière).<br>
	 * @param cout Coût en début d'actif
	 * @param valeurResiduelle Valeur résiduelle en fin d'actif
	 * @param duree Durée d'un actif
	 * @return Amortissement de l'actif (Réel)
	 */
	public static final WDObjet finAmortissementLineaire(double cout , double valeurResiduelle , double duree) {
		WDContexte ctx = ContextManager.create(strings[0], 0);
		try {
			
			return new WDReel(fr.pcsoft.wdjava.math.FinancialCalculator.straightLineDepreciation(cout, valeurResiduelle, duree));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule la valeur actuelle d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements futurs, en prenant en compte un taux d'intérêt et un moment de versement (au début ou à la fin de la période).<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @param paiement Montant d'un versement
	 * @return Valeur actuelle (Réel)
	 */
	public static final WDObjet finValActuelle(double taux , double nPeriodes , int paiement) {
		return finValActuelle(taux,nPeriodes,paiement,1,1);
	}

	/**
	 * Calcule la valeur future d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements constants (prêt, hypothèque...) en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période)<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @param paiement Montant d'un versement
	 * @param valActuelle Valeur actuelle
	 * @param typePaiement Moment du paiement
	 * @return Valeur future (Réel)
	 */
	public static final WDObjet finValFuture(double taux , double nPeriodes , int paiement ,
	                                         double valActuelle , int typePaiement) {
		WDContexte ctx = ContextManager.create(strings[10], 0);
		try {
			
			return new WDReel(fr.pcsoft.wdjava.math.FinancialCalculator.futureValue(taux, nPeriodes, paiement, valActuelle, typePaiement != 0));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule les paramètres d'amortissement d'un prêt, en fonction de paramètres de prêt donnés.<br>
	 * @param typeAmortissement Type d'amortissement
	 * @param valeur Valeur du prêt/emprunt
	 * @param taux Taux d'intérêt
	 * @param duree Durée du prêt
	 * @param periodicite Périodicité des versements
	 * @return Résultat (Booléen)
	 */
	public static final WDObjet finAmortissement(String typeAmortissement , int valeur ,
	                                             double taux , double duree , double periodicite) {
		WDContexte ctx = ContextManager.create(strings[9], 0);
		try {
			
			return new WDBooleen(fr.pcsoft.wdjava.math.FinancialCalculator.amortization(typeAmortissement, valeur, taux, duree, periodicite));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule les paramètres d'amortissement d'un prêt, en fonction de paramètres de prêt donnés.<br>
	 * @param typeAmortissement Type d'amortissement
	 * @param valeur Valeur du prêt/emprunt
	 * @param taux Taux d'intérêt
	 * @param duree Durée du prêt
	 * @return Résultat (Booléen)
	 */
	public static final WDObjet finAmortissement(String typeAmortissement , int valeur ,
	                                             double taux , double duree) {
		return finAmortissement(typeAmortissement,valeur,taux,duree,1);
	}

	/**
	 * Calcule la valeur actuelle d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements futurs, en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période).<br>
	 * @param taux Taux d'intérêt par période
	 * @return Valeur actuelle (Réel)
	 */
	public static final WDObjet finValActuelle(double taux) {
		return finValActuelle(taux,0,1,1,1);
	}

	/**
	 * Calcule la valeur actuelle d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements futurs, en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période).<br>
	 * @return Valeur actuelle (Réel)
	 */
	public static final WDObjet finValActuelle() {
		return finValActuelle(0,0,1,1,1);
	}

	/**
	 * Calcule le cumul du capital ou des intérêts payés sur un prêt, entre 2 périodes.<br>
	 * @param taux Taux d'intérêt par période
	 * @param periodeInit Période initiale
	 * @param periodeFin Période finale
	 * @return Montant remboursé (Réel)
	 */
	public static final WDObjet finValRemboursement(double taux , int periodeInit ,
	                                                double periodeFin) {
		WDContexte ctx = ContextManager.create(strings[3], 0);
		try {
			
			return new WDReel(fr.pcsoft.wdjava.math.FinancialCalculator.repaymentValue(taux, periodeInit, periodeFin));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule la valeur actuelle d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements futurs, en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période).<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @param paiement Montant d'un versement
	 * @param valFuture Valeur future
	 * @param typePaiement Moment du paiement
	 * @return Valeur actuelle (Réel)
	 */
	public static final WDObjet finValActuelle(double taux , double nPeriodes , int paiement ,
	                                           double valFuture , int typePaiement) {
		WDContexte ctx = ContextManager.create(strings[8], 0);
		try {
			
			return new WDReel(fr.pcsoft.wdjava.math.FinancialCalculator.presentValue(taux, nPeriodes, paiement, valFuture, typePaiement != 0));
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule la valeur actuelle d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements futurs, en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période).<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @param paiement Montant d'un versement
	 * @param valFuture Valeur future
	 * @return Valeur actuelle (Réel)
	 */
	public static final WDObjet finValActuelle(double taux , double nPeriodes , int paiement ,
	                                           double valFuture) {
		return finValActuelle(taux,nPeriodes,paiement,valFuture,1);
	}

	/**
	 * Calcule la valeur future d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements constants (prêt, hypothèque...) en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période)<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @param paiement Montant d'un versement
	 * @param valActuelle Valeur actuelle
	 * @return Valeur future (Réel)
	 */
	public static final WDObjet finValFuture(double taux , double nPeriodes , int paiement ,
	                                         double valActuelle) {
		return finValFuture(taux,nPeriodes,paiement,valActuelle,1);
	}

	/**
	 * Calcule la valeur future d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements constants (prêt, hypothèque...) en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période)<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @return Valeur future (Réel)
	 */
	public static final WDObjet finValFuture(double taux , double nPeriodes) {
		return finValFuture(taux,nPeriodes,1,1,1);
	}

	/**
	 * Renvoie le code d'erreur des fonctions financières.<br>
	 * @return Code d'erreur (Entier)
	 */
	public static final WDObjet finErreur() {
		WDContexte ctx = ContextManager.create(strings[1], 0);
		try {
			
			return new WDEntier4(fr.pcsoft.wdjava.math.FinancialCalculator.lastError());
		}
		finally
		{
			ctx.release();
		}
	}

	/**
	 * Calcule le capital d'un prêt payé pour une période donnée.<br>
	 * @return Montant remboursé (Réel)
	 */
	public static final WDObjet finValRemboursement() {
		return finValRemboursement(0,1,1);
	}

	/**
	 * Calcule les paramètres d'amortissement d'un prêt, en fonction de paramètres de prêt donnés.<br>
	 * @param typeAmortissement Type d'amortissement
	 * @param valeur Valeur du prêt/emprunt
	 * @param taux Taux d'intérêt
	 * @return Résultat (Booléen)
	 */
	public static final WDObjet finAmortissement(String typeAmortissement , int valeur ,
	                                             double taux) {
		return finAmortissement(typeAmortissement,valeur,taux,1,1);
	}

	/**
	 * Calcule les paramètres d'amortissement d'un prêt, en fonction de paramètres de prêt donnés.<br>
	 * @param typeAmortissement Type d'amortissement
	 * @param valeur Valeur du prêt/emprunt
	 * @return Résultat (Booléen)
	 */
	public static final WDObjet finAmortissement(String typeAmortissement , int valeur) {
		return finAmortissement(typeAmortissement,valeur,0,1,1);
	}

	/**
	 * Calcule le cumul du capital ou des intérêts payés sur un prêt, entre 2 périodes.<br>
	 * @param taux Taux d'intérêt par période
	 * @param periodeInit Période initiale
	 * @return Montant remboursé (Réel)
	 */
	public static final WDObjet finValRemboursement(double taux , int periodeInit) {
		return finValRemboursement(taux,periodeInit,1);
	}

	/**
	 * Calcule le capital d'un prêt payé pour une période donnée.<br>
	 * @param taux Taux d'intérêt par période
	 * @return Montant remboursé (Réel)
	 */
	public static final WDObjet finValRemboursement(double taux) {
		return finValRemboursement(taux,1,1);
	}

	/**
	 * Calcule le nombre de versements constants et réguliers nécessaires à une dotation définie par avance.<br>
	 * 
	 * Le versement peut se faire en début ou en fin de période. <br>
	 * @return Nombre de versements (Réel)
	 */
	public static final WDObjet finNbVersement() {
		return finNbVersement(0,1,1);
	}

	/**
	 * Calcule le taux d'intérêt par période.<br>
	 * @param taux Taux d'intérêt par période
	 * @return Taux d'intérêt de la période (Réel)
	 */
	public static final WDObjet finTauxInteret(double taux) {
		return finTauxInteret(taux,0,1);
	}

	/**
	 * Calcule le taux d'intérêt par période.<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @return Taux d'intérêt de la période (Réel)
	 */
	public static final WDObjet finTauxInteret(double taux , double nPeriodes) {
		return finTauxInteret(taux,nPeriodes,1);
	}

	/**
	 * Calcule la valeur actuelle nette d'un investissement, basé sur une série de flux de trésorerie, périodiques et future, et un taux d'escompte.<br>
	 * @param taux Taux d'intérêt par période
	 * @param flux Flux de trésorerie, séparés par le point virgule
	 * @return Valeur actuelle nette (Réel)
	 */
	public static final WDObjet finValActuelleNette(double taux , String flux) {
		return finValActuelleNette(taux,flux,1,1);
	}

	/**
	 * Calcule la valeur actuelle nette d'un investissement, basé sur une série de flux de trésorerie, périodiques et future, et un taux d'escompte.<br>
	 * @param taux Taux d'intérêt par période
	 * @param flux Flux de trésorerie, séparés par le point virgule
	 * @param base Périodicité des flux de trésorerie
	 * @return Valeur actuelle nette (Réel)
	 */
	public static final WDObjet finValActuelleNette(double taux , String flux , int base) {
		return finValActuelleNette(taux,flux,base,1);
	}

	/**
	 * Calcule la valeur future d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements constants (prêt, hypothèque...) en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période)<br>
	 * @param taux Taux d'intérêt par période
	 * @return Valeur future (Réel)
	 */
	public static final WDObjet finValFuture(double taux) {
		return finValFuture(taux,0,1,1,1);
	}

	/**
	 * Calcule le total d'intérêts payés sur un prêt à taux et montant de remboursement constant.<br>
	 * @return Intérêt de la période (Réel)
	 */
	public static final WDObjet finInteretPeriode() {
		return finInteretPeriode(0,1,1,1);
	}

	/**
	 * Calcule la valeur future d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements constants (prêt, hypothèque...) en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période)<br>
	 * @return Valeur future (Réel)
	 */
	public static final WDObjet finValFuture() {
		return finValFuture(0,0,1,1,1);
	}

	/**
	 * Calcule le total d'intérêts payés sur un prêt à taux et montant de remboursement constant.<br>
	 * @param taux Taux d'intérêt par période
	 * @return Intérêt de la période (Réel)
	 */
	public static final WDObjet finInteretPeriode(double taux) {
		return finInteretPeriode(taux,1,1,1);
	}

	/**
	 * Fonction calculant l'amortissement d'un actif pour une période en utilisant un coefficient multiplicateur.<br>
	 * @param coutActuel Coût en début d'actif
	 * @param valeurResiduelle Valeur résiduelle en fin d'actif
	 * @param duree Durée d'un actif
	 * @return Amortissement de l'actif (Réel)
	 */
	public static final WDObjet finAmortissementDegressif(double coutActuel , double valeurResiduelle ,
	                                                      double duree) {
		return finAmortissementDegressif(coutActuel,valeurResiduelle,duree,1,1);
	}

	/**
	 * Calcule la valeur future d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements constants (prêt, hypothèque...) en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période)<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @param paiement Montant d'un versement
	 * @return Valeur future (Réel)
	 */
	public static final WDObjet finValFuture(double taux , double nPeriodes , int paiement) {
		return finValFuture(taux,nPeriodes,paiement,1,1);
	}

	/**
	 * Calcule le nombre de versements constants et réguliers nécessaires à une dotation définie par avance.<br>
	 * 
	 * Le versement peut se faire en début ou en fin de période. <br>
	 * @param taux Taux d'intérêt par période
	 * @return Nombre de versements (Réel)
	 */
	public static final WDObjet finNbVersement(double taux) {
		return finNbVersement(taux,1,1);
	}

	/**
	 * Calcule le total d'intérêts payés sur un prêt à taux et montant de remboursement constant.<br>
	 * @param taux Taux d'intérêt par période
	 * @param montantPret Montant du prêt
	 * @return Intérêt de la période (Réel)
	 */
	public static final WDObjet finInteretPeriode(double taux , double montantPret) {
		return finInteretPeriode(taux,montantPret,1,1);
	}

	/**
	 * Calcule le total d'intérêts payés sur un prêt à taux et montant de remboursement constant.<br>
	 * @param taux Taux d'intérêt par période
	 * @param montantPret Montant du prêt
	 * @param periode Période
	 * @return Intérêt de la période (Réel)
	 */
	public static final WDObjet finInteretPeriode(double taux , double montantPret , int periode) {
		return finInteretPeriode(taux,montantPret,periode,1);
	}

	/**
	 * Calcule la valeur actuelle d'un investissement (compte épargne par exemple), c'est à dire le total d'une série de versements futurs, en prenant en compte un taux d'intérêt, une périodicité, un montant constant pour chaque versement et un moment de versement (au début ou à la fin de la période).<br>
	 * @param taux Taux d'intérêt par période
	 * @param nPeriodes Nombre total de versements du prêt
	 * @return Valeur actuelle (Réel)
	 */
	public static final WDObjet finValActuelle(double taux , double nPeriodes) {
		return finValActuelle(taux,nPeriodes,1,1,1);
	}

	/**
	* Decodes an obfuscated string with a rotating five-value XOR key.
	*/
	private static String decodeString( char[] method )
	{
		int n = method.length ;
		for( int i = 0 ; i < n ; i++ )
		{
			char c = method[i] ;
			int key ;
			switch( i % 5 )
			{
				case 0 : key = 82 ; break ;
				case 1 : key = 73 ; break ;
				case 2 : key = 14 ; break ;
				case 3 : key = 55 ; break ;
				default : key = 33 ; break ;
			}
			c ^= key ;
			method[i] = c ;
		}
		return new String( method ).intern() ;
	}

	/**
	* Converts a string into a char array; a one-character string gets its first character XORed with 0x21.
	*/
	private static char[] stringToChars( String string )
	{
		char[] result = string.toCharArray() ;
		if( 1 == result.length )
		{
			result[0] ^= 0x21 ;
		}
		return result ;
	}

}
