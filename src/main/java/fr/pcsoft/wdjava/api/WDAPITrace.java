package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.log.LogFile;

public class WDAPITrace
{
	/**
	 * Permet de tracer une chaine de caractères construite à partir d'un masque et de paramètres variables.
	 *
	 * @param pHSMasque Masque de construction
	 * @param pParametres Valeurs à placer dans le masque
	 * @wl <b>traceConstruit(Masque,...)</b> : Tracer une chaine construite à partir d'un masque
	 */
	public static void traceConstruit(String pHSMasque, String... pParametres )
	{
		trace( StringUtils.format( pHSMasque,pParametres ) ) ;
	}

	/**
	 * Permet de tracer une chaine de caractères construite à partir d'un masque et de paramètres variables.
	 *
	 * @param pHSMasque Masque de construction
	 * @wl <b>traceConstruit(Masque,...)</b> : Tracer une chaine construite à partir d'un masque
	 */
	public static void traceConstruit(String pHSMasque)
	{
		traceConstruit( pHSMasque,new String[0] ) ;
	}

	/**
	 * Tracer une valeur numérique
	 *
	 * @param pValeur Valeur à tracer
	 * @wl <b>trace(Variable):</b> Tracer une valeur numérique
	 */
	public static void trace(long pValeur)
	{
		LogFile.write( String.valueOf( pValeur ) ) ;
	}

	/**
	 * Tracer une valeur numérique
	 *
	 * @param pValeur Valeur à tracer
	 * @wl <b>trace(Variable):</b> Tracer une valeur numérique
	 */
	public static void trace(double pValeur)
	{
		LogFile.write( String.valueOf( pValeur ) ) ;
	}

	/**
	 * Démarre la trace.
	 *
	 * @wl <b>traceDebut():</b> Démarrer la trace
	 * @see #traceFin()
	 */
	public static void traceDebut()
	{
		traceDebut( 8,"" ) ;
	}

	/**
	 * Démarre la trace.
	 *
	 * @param pPortee Destination de la trace
	 * @wl <b>traceDebut(Destination):</b> Démarrer la trace
	 * @see #traceFin()
	 */
	public static void traceDebut(int pPortee)
	{
		traceDebut( pPortee,"" ) ;
	}

	/**
	 * Tracer une valeur numérique
	 *
	 * @param pValeur Valeur à tracer
	 * @wl <b>trace(Variable):</b> Tracer une valeur numérique
	 */
	public static void trace(int pValeur)
	{
		LogFile.write( String.valueOf( pValeur ) ) ;
	}

	/**
	 * Tracer une valeur textuelle
	 *
	 * @param pValeur Texte à tracer
	 * @wl <b>trace(Variable):</b> Tracer une valeur textuelle
	 */
	public static void trace(String pValeur)
	{
		LogFile.write( pValeur ) ;
	}

	/**
	 * Tracer la valeur d'une variable
	 *
	 * @param pValeur WDObjet à tracer
	 * @wl <b>trace(Variable):</b> Permet de tracer la valeur d'une variable
	 * @see #traceDebut()
	 * @see #traceFin()
	 */
	public static void trace(WDObjet pValeur)
	{
		LogFile.write( pValeur.getString() ) ;
	}

	/**
	 * Tracer une ligne vide
	 *
	 * @wl <b>trace():</b> Permet de mettre une ligne vide dans la trace
	 * @see #traceDebut()
	 * @see #traceFin()
	 */
	public static void trace()
	{
		LogFile.write( "" ) ;
	}

	/**
	 * Tracer la valeur d'un booléen
	 *
	 * @param pValeur Booléen à tracer ("1" ou "0")
	 * @wl <b>trace(Variable):</b> Permet de tracer la valeur d'un booléen
	 * @see #traceDebut()
	 * @see #traceFin()
	 */
	public static void trace(boolean pValeur)
	{
		LogFile.write( pValeur ? "1" : "0" ) ;
	}

	/**
	 * Finir la trace.
	 *
	 * @wl <b>traceFin():</b> Finir la trace.
	 * @see #traceDebut()
	 */
	public static void traceFin()
	{
		LogFile.close() ;
	}

	/**
	 * Supprime toute la trace.
	 *
	 * @wl <b>traceSupprimeTout():</b> Supprime toute la trace
	 */
	public static void traceSupprimeTout()
	{
		LogFile.release() ;
	}

	/**
	 * Démarre la trace.
	 *
	 * @param pH2NumFichier Destination de la trace.
	 * @param pHSDescription Description de la trace (optionnel).
	 * @wl <b>traceDebut(Destination,Description):</b> Démarrer la trace
	 * @see #traceFin()
	 */
	@SuppressWarnings( "nls" )
	public static void traceDebut(int pH2NumFichier, String pHSDescription)
	{
		LogFile.open( pH2NumFichier,pHSDescription ) ;
	}
}
