/*
 * Exposes named parameter persistence as static wrappers over the ParameterStore singleton, each
 * run inside a default context released in finally. Loads, stores, single deletions and
 * initialisation are synchronized on the class, so they do not interleave with each other. The
 * no-argument deletion, the one-argument load and the one-argument init carry no lock of their
 * own; the last two delegate to synchronized overloads. Empty or null names are handled before the
 * store is touched: a load returns the default and a store does nothing.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.persistence.ParameterStore;

/**
 * Classe WDAPIPersist<br>
 * Implémentation des fonctionnalités de persistance.
 */
public class WDAPIPersist
{
    
    /**
     * The index comments mark each position. Index 0 is shared by both deletion overloads.
     */
    private final static String[] strings = { decodeString( prepareChars( "" ) ),
    /* 1*/decodeString( prepareChars( "" ) ),
    /* 2*/decodeString( prepareChars( "" ) ),
    /* 3*/decodeString( prepareChars( "" ) ) };
    
	/**
	 * Clears every parameter through removeAll and returns its boolean result. Unlike the
	 * single-name overload, it is not synchronized.
	 */
	public static WDBooleen supprimeParametre(  ) {
		
		WDContexte oContexte =
				ContextManager.createDefault(strings[0]);
		try {
		    ParameterStore oParameterStore = ParameterStore.getInstance();
			return new WDBooleen(oParameterStore.removeAll() );
		}
		finally {
			oContexte.release();
		}
	}

    /**
     * Procedure de suppression d'un paramètre.
     */
    public synchronized static WDBooleen supprimeParametre( String pNomParametre ) {
        WDContexte oContexte =
                ContextManager.createDefault(strings[0]);
        try {
            ParameterStore oParameterStore = ParameterStore.getInstance();
            // The boolean result is whatever remove reports for that name.
            return new WDBooleen( oParameterStore.remove( pNomParametre ) );
        }
        finally {
            oContexte.release();
        }
    }

    
    public static WDChaine chargeParametre(String pNomParametre) {
    	// Defaults the fallback value to an empty string.
    	return chargeParametre(pNomParametre, "");
    }


    /**
     * Fonction permettant de lire la valeur d'un paramètre.
     * 
     * @param pNomParametre
     *            nom du paramètre dont on cherche la valeur.
     * @param pValeurParDefaut
     *            valeur renvoyée si le nom est vide ou si le paramètre
     *            n'existe pas.
     * @return WDChaine valeur du paramètre, ou pValeurParDefaut si le
     *         paramètre est introuvable.<br>
     */
    public synchronized static WDChaine chargeParametre( String pNomParametre, String pValeurParDefaut )
    {
        WDContexte oContexte =
                ContextManager.createDefault(strings[2]);

        try
        {
            // Checked before ParameterStore.getInstance, so an empty name never reaches the store.
            if ((pNomParametre == null) || pNomParametre.equals( "" ))
            {
                return ( new WDChaine( pValeurParDefaut ) );
            }
            
            final ParameterStore oParameterStore = ParameterStore.getInstance();
            String val = oParameterStore.load( pNomParametre );
            // Only null counts as missing. A stored empty string is returned as is, not replaced
            // by the default.
            if (val==null)
            {
                return ( new WDChaine( pValeurParDefaut ) );
            }
            else
            {
                return (new WDChaine( val ) );
            }
        }
        finally
        {
            oContexte.release();
        }
    }

    public synchronized static void sauveParametre( String pNomParametre, String pValeur) {

        WDContexte oContenuCtxt = ContextManager.createDefault(strings[3]);
        try {
            // A null or empty name returns silently, and nothing is stored.
            if((pNomParametre == null) || pNomParametre.equals("")) {
                return;
            }

            // On tronque la valeur au premier caractère nul
            int i = pValeur.indexOf(0);
            // For example, "ab\0cd" gives indexOf 2, so "ab" is stored.
            if(i != -1) {
                pValeur = pValeur.substring(0,i);
            }

            ParameterStore oParameterStore = ParameterStore.getInstance();
            oParameterStore.store(pNomParametre, pValeur);
        }
        finally {
            oContenuCtxt.release();
        }
    }

    
    public static void initParametre(int pType) {
    	// Passes null as the parameters object.
    	initParametre(pType, null);
    }
    
    public synchronized static void initParametre(int pType, WDObjet pParametres) {
        WDContexte oContenuCtxt = ContextManager.createDefault(strings[1]);
        try {
            // Synchronized with the other locked accessors, so re-initialisation cannot run in the
            // middle of a load or store made through this class.
            ParameterStore.init(pType, pParametres);
        }
        finally {
            oContenuCtxt.release();
        }
    }
    
    /**
     * In-place XOR decoding with a five-value cycle picked by index modulo 5. For example, index 3
     * uses 86. The result is interned.
     */
    private static String decodeString(char[] arg1) {
        int v3 = arg1.length;
        int v2 = 0;
        while(v3 > v2) {
            int v1;
            switch(v2 % 5) {
                case 0: {
                    v1 = 116;
                    break;
                }
                case 1: {
                    v1 = 116;
                    break;
                }
                case 2: {
                    v1 = 52;
                    break;
                }
                case 3: {
                    v1 = 86;
                    break;
                }
                default: {
                    v1 = 46;
                }
            }

            arg1[v2] = ((char)(arg1[v2] ^ ((char)v1)));
            ++v2;
        }

        return new String(arg1).intern();
    }
    
    /**
     * A one-character input gets an extra XOR with 46, the same value decodeString applies at
     * index 4.
     */
    private static char[] prepareChars(String pEncodedString) {
        char[] arg5 = pEncodedString.toCharArray();
        if(arg5.length == 1) {
            arg5[0] = ((char)(arg5[0] ^ 46));
        }

        return arg5;
    }
}
