/*
 * Exposes Bluetooth Low Energy operations as static functions that take loosely typed WDObjet or
 * Marker2 arguments and delegate the work to the BluetoothManager2 singleton. Nearly every
 * function follows one pattern: it opens a context named by a STRINGS entry, checks its first
 * argument with getTypedObjet, calls the manager, and wraps the result as WDBooleen, WDBuffer,
 * WDEntier4 or WDTableauSimple. Where it catches a BluetoothError, the function reports it against
 * the open context and returns a fallback, and a finally block releases the context on every exit.
 * Objects are reached in the chain peripheral, service, characteristic, descriptor. Procedures
 * passed as Marker2 are handed to the manager, which owns all registered callbacks and connection
 * state.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.annotation.MethodTypeAnnotation;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothCharacteristicConverter;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothDeviceHolder;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothError;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager2;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothServiceConverter;
import fr.pcsoft.wdjava.net.bluetooth.WDBTLECaracteristique;
import fr.pcsoft.wdjava.net.bluetooth.WDBTLEDescripteur;
import fr.pcsoft.wdjava.net.bluetooth.WDBTLEPeripherique;
import fr.pcsoft.wdjava.net.bluetooth.WDBTLEService;

import java.util.List;

/**
 * La classe WDAPIBluetoothLE regroupe toutes les fonctions bluetooth liées à
 * la nouvelle api bluetooth supportée à partir d'android 4.3.
 */
public class WDAPIBluetoothLE {

    /**
     * Built once when the class initializes, before any function can run: each entry is a fresh
     * char array from toCharArray, transformed by decode. All 23 entries, at indexes 0 to 22, are
     * referenced. Some serve as context names for createWithAllFlags and others as message keys
     * for argument-type errors. Indexes 0, 6, 10 and 13 give the expected type names for
     * peripheral, characteristic, descriptor and service, and 2 and 3 format the mismatch message.
     */
    private static final String[] STRINGS = {decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")), decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray(""))};

    /**
	 * Permet d'écrire la valeur indiquée dans le descripteur.<br>
	 * <p>
	 * Une erreur est signalée si le paramètre n'est pas un descripteur.
	 * </p>
	 * 
	 * 
	 * @param p_wdDescripteur Le descripteur dont on désire écrire la valeur.
	 * @param p_wdValeur La nouvelle valeur du descripteur dans un type compatible <i>Buffer</i>.
	 * @return <code>true</code> si l'écriture du descripteur s'est correctement
	 * 		   déroulée, <br> sinon <code>false</code>.
	 * 
	 */
	@MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
	public static WDBooleen btleDescripteurEcritValeur(WDObjet p_wdDescripteur, WDObjet p_wdValeur) {
		// The context is created first so that the catch block can report against it, and it stays
		// open for the whole call. The last argument passes the numeric level of JELLY_BEAN_MR2,
		// matching the annotation.
		WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[21], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try {
			// Argument position 1 and the descriptor type name feed the error message that
			// getTypedObjet builds if the check fails.
			WDBTLEDescripteur l_descripteur = (WDBTLEDescripteur)getTypedObjet(p_wdDescripteur,1, WDBTLEDescripteur.class,Messages.getMessage(STRINGS[10], new String[0]));

			// getDonneeBinaire turns the value into raw bytes, so any WDObjet that can yield
			// binary data is accepted, not only a buffer.
			BluetoothManager2.getInstance().writeDescriptor(l_descripteur,p_wdValeur.getDonneeBinaire());

			// Reached only when writeDescriptor returned without throwing; false is returned
			// solely from the BluetoothError path.
			return new WDBooleen(true);
		} catch (BluetoothError e) {
			// The error is reported while the context is still alive, because catch runs before
			// finally.
			WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());

			return new WDBooleen(false);
		} finally {
			// Releasing in finally pairs every createWithAllFlags with one release, whether the
			// method returns normally, returns from the catch or throws.
			l_nomDesContextes.release();			
		}
	}	
	
	/**
	 * Vérifie que l'objet est du type attendu et signale une erreur sur l'argument sinon.
	 */
	private static final <T extends BluetoothDeviceHolder> T  getTypedObjet(WDObjet p_objet, int p_iArg, Class<T> p_Class, String p_sNomType)
	{
		// Starts as null so that a null argument falls straight through to the error report
		// without calling checkType.
		T l_Value = null;
		// checkType performs the type test and gives null on mismatch. Its result is cast
		// unchecked to T, which the caller casts again.
		if (p_objet != null)
			l_Value = (T) p_objet.checkType(p_Class);

		// A single null test covers both a missing argument and one of the wrong type. For a null
		// argument the actual type name in the message is an empty string.
		if (l_Value == null)
			WDErreurManager.reportErrorMessages(new String[]{Messages.formatMessage(STRINGS[2], String.valueOf(p_iArg)), Messages.formatMessage(STRINGS[3], (p_objet != null ? p_objet.getNomType() : ""), p_sNomType)});

		// Returns null after reporting, so callers receive null rather than an exception when the
		// check fails.
		return l_Value;
	}


	/**
	 * Permet de récupérer un descripteur enfant d'une caractéristique.<br>
	 * <p>
	 * Cette fonction a besoin de l'UUID du descripteur à récupérer. 
	 * Une erreur est signalée si le premier paramètre n'est pas une caractéristique.
	 * </p>
	 * 
	 * 
	 * @param p_wdCaracteristique La caractéristique dont on désire le descripteur enfant.
	 * @param p_wdDescripteur L'UUID du descripteur.
	 * @return Le descripteur si tout s'est bien passé,<br>
	 *         Sinon un descripteur vide.
	 * 
	 */
	public static final WDObjet btleRecupereUnDescripteur(WDObjet p_wdCaracteristique, String p_wdDescripteur) {
		// The opened context is reused by the catch block below.
		WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[17], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try {
			WDBTLECaracteristique l_caracteristique = (WDBTLECaracteristique) getTypedObjet(p_wdCaracteristique,1, WDBTLECaracteristique.class,Messages.getMessage(STRINGS[6], new String[0]));

			// The descriptor is looked up by its UUID string on the characteristic object itself.
			// BluetoothManager2 is not involved.
			return l_caracteristique.getDescriptor(p_wdDescripteur);
		} catch (BluetoothError e) {
			WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());

			// On a BluetoothError a new, empty descriptor is returned, so callers still get an
			// object of the expected type instead of null.
			return new WDBTLEDescripteur();
		} finally {
			l_nomDesContextes.release();
		}
	}

    /**
     * Looks up one service on a peripheral by its identifier string. On a BluetoothError it
     * reports the error and returns an empty WDBTLEService, like the descriptor lookup above.
     */
    public static final WDObjet btleRecupereUnService(WDObjet p_wdPeripherique, String p_sService) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[22], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLEPeripherique l_peripherique = (WDBTLEPeripherique) getTypedObjet(p_wdPeripherique,1, WDBTLEPeripherique.class,Messages.getMessage(STRINGS[0], new String[0]));

            return l_peripherique.getService(p_sService);
        } catch (BluetoothError e) {
            WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());

            return new WDBTLEService();
        } finally {
            l_nomDesContextes.release();
        }
    }

    /**
     * Looks up one characteristic of a service by its identifier string. On a BluetoothError it
     * falls back to an empty WDBTLECaracteristique.
     */
    public static final WDObjet btleRecupereUneCaracteristique(WDObjet p_wdService, String p_sCaracteristique) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[15], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLEService l_service =  (WDBTLEService)getTypedObjet(p_wdService,1, WDBTLEService.class,Messages.getMessage(STRINGS[13], new String[0]));

            return l_service.getCharacteristic(p_sCaracteristique);
        } catch (BluetoothError e) {
            WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());

            return new WDBTLECaracteristique();
        } finally {
            l_nomDesContextes.release();
        }
    }

    /**
     * Returns every characteristic from getCharacteristics, filtered by the string argument, as an
     * array. Unlike the single-item lookups this method has no catch, so any exception propagates
     * to the caller after finally has released the context.
     */
    public static final WDObjet btleRecupereToutesCaracteristiques(WDObjet p_wdService, String p_sCaracteristique) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[14], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLEService l_service = (WDBTLEService)getTypedObjet(p_wdService,1, WDBTLEService.class,Messages.getMessage(STRINGS[13], new String[0]));

            List<WDBTLECaracteristique> l_retour = l_service.getCharacteristics(p_sCaracteristique);

            // The converter tells WDTableauSimple how to expose each WDBTLECaracteristique element
            // of the list.
            return new WDTableauSimple(l_retour, new BluetoothCharacteristicConverter());
        } finally {
            l_nomDesContextes.release();
        }
    }

    /**
     * Lists the services of a peripheral as an array, built from getServices and a service
     * converter. As with the characteristic list, there is no catch block here.
     */
    public static final WDObjet btleRecupereTousServices(WDObjet p_wdPeripherique, String p_sService) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[16], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLEPeripherique l_peripherique =  (WDBTLEPeripherique)getTypedObjet(p_wdPeripherique,1, WDBTLEPeripherique.class,Messages.getMessage(STRINGS[0], new String[0]));

            List<WDBTLEService>  l_retour = l_peripherique.getServices(p_sService,-1);

            return new WDTableauSimple(l_retour, new BluetoothServiceConverter());
        } finally {
            l_nomDesContextes.release();
        }
    }

    /**
     * Hands the procedure to queryState on the singleton. Because this method returns nothing, the
     * caller learns the outcome only through that procedure.
     */
    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleInitialise(Marker2 p_procedure) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[9], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            BluetoothManager2 l_manager = BluetoothManager2.getInstance();

            l_manager.queryState(p_procedure);
        } finally {
            l_nomDesContextes.release();
        }


    }

    /**
     * Without a duration the scan uses the integer 10, which the two-argument overload converts
     * with DateUnit.SECOND.
     */
    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleListePeripherique(Marker2 p_procedure) {
        btleListePeripherique(p_procedure,new WDEntier4(10));
    }

    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleListePeripherique(Marker2 p_procedure, WDObjet p_wdDuree) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[8], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
                BluetoothManager2 l_manager = BluetoothManager2.getInstance();

                // objetToInt turns the duration argument into an int using DateUnit.SECOND. The
                // procedure passed to startScan is what receives the scan results.
                l_manager.startScan(WDConversions.objetToInt(p_wdDuree, DateUnit.SECOND),p_procedure);
        } catch (BluetoothError e) {
            WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());
        } finally {
            l_nomDesContextes.release();
        }

    }


    /**
     * Passes the integer 5000 as the Marker2 second argument. The two-argument overload decides
     * from its type which connection path to take.
     */
    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static WDBooleen btleConnecte(WDObjet p_wdPeripherique) {
        return btleConnecte(p_wdPeripherique,new WDEntier4(5000));
    }



    /**
     * Chooses one of two paths from the second argument. If it is a WDObjet recognised as WDFlags
     * or WDDuree, the peripheral is validated and connect receives a timeout in milliseconds. In
     * every other case both raw arguments go to connectGatt without validation here.
     */
    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static WDBooleen btleConnecte(WDObjet p_wdPeripherique, Marker2 p_parametre) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[1], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // Records whether the timed connect path ran, so the connectGatt fallback is skipped
            // afterwards.
            boolean l_bAFaire = false;
            // Une durée en second paramètre est un délai de connexion en millisecondes
            if(p_parametre instanceof WDObjet)
            {
                // checkType is tried for WDFlags and then WDDuree. A match on either one counts as
                // a duration-like value.
                if(((WDObjet)p_parametre).checkType(WDFlags.class)!=null || ((WDObjet)p_parametre).checkType(WDDuree.class)!=null)
                {
                    WDBTLEPeripherique l_peripherique =  (WDBTLEPeripherique)getTypedObjet(p_wdPeripherique,1, WDBTLEPeripherique.class,Messages.getMessage(STRINGS[0], new String[0]));
                    // DateUnit.MILLISECOND converts the argument into the timeout passed to
                    // connect, in milliseconds.
                    BluetoothManager2.getInstance().connect(l_peripherique,WDConversions.objetToInt((WDObjet)p_parametre, DateUnit.MILLISECOND));
                    l_bAFaire = true;
                }
            }
            // Reached for non-WDObjet markers and for WDObjet values matching neither type. Both
            // are forwarded to connectGatt as given.
            if(!l_bAFaire)
            {
                BluetoothManager2.getInstance().connectGatt(p_wdPeripherique,p_parametre);
                return new WDBooleen(true);
            }


            // Both paths report success the same way; false comes only from a caught
            // BluetoothError.
            return new WDBooleen(true);
        } catch (BluetoothError e) {
            WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());

            return new WDBooleen(false);
        } finally {
            l_nomDesContextes.release();
        }
    }

    /**
     * Registers the procedure as the connection-state callback on the manager. No check or
     * conversion is done here.
     */
    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleEtatConnexion(Marker2 p_procedure) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[12], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            BluetoothManager2 l_manager = BluetoothManager2.getInstance();

            l_manager.setStateCallback(p_procedure);
        } finally {
            l_nomDesContextes.release();
        }
    }

    /**
     * Serves two purposes depending on the argument. For a peripheral it returns the current
     * connection state as an integer. For anything else the argument is registered as the state
     * callback, and a labelled WDVoid is returned.
     */
    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static WDObjet btleEtatConnexion(WDObjet p_wdPeripherique) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[12], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            // Unlike the other functions, this call does not use getTypedObjet, so a
            // non-peripheral does not raise an argument error here. It is taken as a callback
            // instead.
            WDBTLEPeripherique l_peripherique = p_wdPeripherique.checkType(WDBTLEPeripherique.class);
            if(l_peripherique==null)
            {
                BluetoothManager2 l_manager = BluetoothManager2.getInstance();
                l_manager.setStateCallback(p_wdPeripherique);
                // The label key is the same STRINGS entry used to name the context.
                return new WDVoid(Messages.getLabel(STRINGS[12]));
            }
            else
                return new WDEntier4(BluetoothManager2.getInstance().getConnectionState(l_peripherique));
        } finally {
            l_nomDesContextes.release();
        }
    }



    /**
     * The inner try lets the catch produce a fallback value while the outer finally still releases
     * the context afterwards.
     */
    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static WDEntier4 btleEtat() {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[7], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            try {
                BluetoothManager2 l_manager = BluetoothManager2.getInstance();

                return new WDEntier4(l_manager.getState2());
            } catch (BluetoothError e) {
                WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());

                // -1 signals that the state could not be read, as distinct from any value returned
                // by getState2.
                return new WDEntier4(-1);
            }

        } finally {
            l_nomDesContextes.release();
        }
    }

    /**
     * Registers the procedure with registerCallback. This is separate from the connection-state
     * callback set by btleEtatConnexion.
     */
    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleEtat(Marker2 p_procedure) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[19], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            BluetoothManager2.getInstance().registerCallback(p_procedure);
        } catch (BluetoothError e) {
            WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());
        } finally {
            l_nomDesContextes.release();
        }
    }

    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleDeconnecte(WDObjet p_wdPeripherique) {
        // Disconnects a validated peripheral through the manager. There is no catch here, so any
        // exception propagates after the context is released.
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[4], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLEPeripherique l_peripherique = (WDBTLEPeripherique) getTypedObjet(p_wdPeripherique,1, WDBTLEPeripherique.class,Messages.getMessage(STRINGS[0], new String[0]));
            BluetoothManager2 l_manager = BluetoothManager2.getInstance();

            l_manager.disconnect(l_peripherique);
        } finally {
            l_nomDesContextes.release();
        }

    }
	
	
	/**
	 * Permet d'écrire la valeur indiquée dans la caractéristique.<br>
	 * <p>
	 * Une erreur est signalée si le paramètre n'est pas une caractéristique.
	 * </p>
	 * 
	 * 
	 * @param p_wdCaracteristique La caractéristique dont on désire écrire la valeur.
	 * @param p_wdValeur La nouvelle valeur de la caractéristique 
	 * 					 dans un type compatible <i>Buffer</i>.
	 * @return <code>true</code> si l'écriture de la caractéristique s'est correctement
	 * 		   déroulée, <br> sinon <code>false</code>.
	 * 
	 */
	@MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2) 
	public static WDBooleen btleCaracteristiqueEcritValeur(WDObjet p_wdCaracteristique, WDObjet p_wdValeur) {
		// Follows the same steps as btleDescripteurEcritValeur, but with characteristic validation
		// and writeCharacteristic.
		WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[5], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try {
            WDBTLECaracteristique l_caracteristique = (WDBTLECaracteristique)getTypedObjet(p_wdCaracteristique,1, WDBTLECaracteristique.class,Messages.getMessage(STRINGS[6], new String[0]));

            // The value is converted to bytes by getDonneeBinaire before being handed to the
            // manager.
            BluetoothManager2.getInstance().writeCharacteristic(l_caracteristique,p_wdValeur.getDonneeBinaire());

            return new WDBooleen(true);
		} catch (BluetoothError e) {
			WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());

			return new WDBooleen(false);
		} finally {
			l_nomDesContextes.release();			
		}
	}		

	
	/**
	 * Permet d'indiquer la procédure à appeler lors du changement de la valeur de la caractéristique.<br>
	 * <p>
	 * Une erreur est signalée si le paramètre n'est pas une caractéristique.
	 * </p>
	 * 
	 * 
	 * @param p_wdCaracteristique La caractéristique dont on désire catcher les changements
	 * 					 		  de valeur.
	 * @param p_evtChangementValeur La procédure à appeler lorsque la valeur changera.
	 */
	@MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
	public static void btleCaracteristiqueChangementValeur(WDObjet p_wdCaracteristique, Marker2 p_evtChangementValeur) {
		// Enabling and disabling notifications share the same context name, so their errors are
		// reported under one function name.
		WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[20], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try {
            WDBTLECaracteristique l_caracteristique = (WDBTLECaracteristique)getTypedObjet(p_wdCaracteristique,1, WDBTLECaracteristique.class,Messages.getMessage(STRINGS[6], new String[0]));

            // The true flag together with the procedure enables notifications. The procedure is
            // what the manager calls when the value changes.
            BluetoothManager2.getInstance().setNotification(l_caracteristique,true,p_evtChangementValeur);

		} catch (BluetoothError e) {
			WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());
		} finally {
			l_nomDesContextes.release();
		}
	}

    /**
     * The overload without a procedure disables notifications for the characteristic.
     */
    @MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2)
    public static void btleCaracteristiqueChangementValeur(WDObjet p_wdCaracteristique) {
        WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[20], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
        try {
            WDBTLECaracteristique l_caracteristique = (WDBTLECaracteristique)getTypedObjet(p_wdCaracteristique,1, WDBTLECaracteristique.class,Messages.getMessage(STRINGS[6], new String[0]));

            // It passes false with a null procedure, so no callback is kept for this
            // characteristic's notifications.
            BluetoothManager2.getInstance().setNotification(l_caracteristique,false,null);

        } catch (BluetoothError e) {
            WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());
        } finally {
            l_nomDesContextes.release();
        }
    }
	
		
	/**
	 * Permet de récupérer la valeur du descripteur.<br>
	 * <p>
	 * Une erreur est signalée si le paramètre n'est pas un descripteur.
	 * </p>
	 * 
	 * 
	 * @param p_wdDescripteur Le descripteur dont on désire la valeur.
	 * @return La valeur du descripteur si tout s'est bien passé,<br>
	 *         Sinon un <i>buffer</i> vide.
	 * 
	 */
	@MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2) 
	public static WDBuffer btleDescripteurLitValeur(WDObjet p_wdDescripteur) {
		WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[11], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try {
            // The descriptor is validated before the manager is fetched, so an argument error is
            // reported first.
            WDBTLEDescripteur l_descripteur = (WDBTLEDescripteur)getTypedObjet(p_wdDescripteur,1, WDBTLEDescripteur.class,Messages.getMessage(STRINGS[10], new String[0]));
            BluetoothManager2 l_manager = BluetoothManager2.getInstance();
            // The bytes from readDescriptor are wrapped directly in a WDBuffer for the caller.
            return new WDBuffer(l_manager.readDescriptor(l_descripteur));
		} catch (BluetoothError e) {
			WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());

			// An empty buffer is the failure value, so the result type is the same on both paths.
			return new WDBuffer();
		} finally {
			l_nomDesContextes.release();
		}
	}	
		
		
	/**
	 * Permet de récupérer la valeur de la caractéristique.<br>
	 * <p>
	 * Une erreur est signalée si le paramètre n'est pas une caractéristique.
	 * </p>
	 * 
	 * 
	 * @param p_wdCaracteristique La caractéristique dont on désire la valeur.
	 * @return La valeur de la caractéristique si tout s'est bien passé,<br>
	 *         Sinon un <i>buffer</i> vide.
	 * 
	 */
	@MethodTypeAnnotation(type = AndroidVersion.JELLY_BEAN_MR2) 
	public static WDBuffer btleCaracteristiqueLitValeur(WDObjet p_wdCaracteristique) {
		// Mirrors btleDescripteurLitValeur, with characteristic validation and readCharacteristic.
		WDContexte l_nomDesContextes = ContextManager.createWithAllFlags(STRINGS[18], true, false, AndroidVersion.JELLY_BEAN_MR2.getNumero());
		try {
            WDBTLECaracteristique l_caracteristique = (WDBTLECaracteristique)getTypedObjet(p_wdCaracteristique,1, WDBTLECaracteristique.class,Messages.getMessage(STRINGS[6], new String[0]));
            BluetoothManager2 l_manager = BluetoothManager2.getInstance();
            // Wraps the bytes returned by readCharacteristic in a WDBuffer.
            return new WDBuffer(l_manager.readCharacteristic(l_caracteristique));



		} catch (BluetoothError e) {
			WDErreurManager.reportError(l_nomDesContextes, e.getMessage(), e.getErrorCode());

			// Returns an empty WDBuffer on a BluetoothError, after reporting it.
			return new WDBuffer();
		} finally {
			l_nomDesContextes.release();
		}
	}			


	// Déchiffre une chaîne par XOR avec une clé qui se répète tous les 5 caractères
	private static String decode(char[] str){
		// This starting value is never applied to a character, because the case for index 0
		// overwrites it on the first iteration.
		int xorKey = 7;
		int l = str.length;
		// Walks every character once; an empty array leaves the loop at once.
		for(int i=0;l>i;i++){
			// The key index cycles with position. For example, position 7 gives 7 % 5 = 2 and
			// position 5 wraps back to 0.
			int idx = i%5;
			switch(idx){
            case 0:
                xorKey = 27;
                break;
            case 1:
                xorKey = 76;
                break;
            case 2:
                xorKey = 91;
                break;
            case 3:
                xorKey = 37;
                break;
            case 4:
                xorKey = 7;
                break;
			}
			// The array is changed in place. Since XOR undoes itself, applying the same
			// per-position key twice restores the original characters.
			str[i] = (char) (str[i]^xorKey);
		}
		// intern makes equal results share one String instance.
		return (new String(str)).intern();
	}


	// Les chaînes d.un seul caractère ont leur premier caractère pré-masqué
	private static char[] toCharArray(String p_s){
		// String.toCharArray returns a new array, so the in-place changes made by decode never
		// affect the literal.
		char[] c = p_s.toCharArray();
		// Only length-one arrays get this extra mask. After decode, their single character has
		// been XORed first with 7 here and then with the position-0 key.
		if(c.length==1){
			c[0] ^=7;
		}
		return c;
	}


}
