/*
 * Exposes permission requests and lookups as static entry points over PermissionManager, each run
 * inside a default context that is released in finally. A request accepts either a collection of
 * names or one value, normalises it to a string array, and passes a callback built from the
 * marker. Listing returns either every permission as an array or a single permission looked up by
 * name.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.permission.PermissionAllocator;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Classe contenant l'implementation des fonctions et procedures de gestion de
 * permission.<br>
 * 
 */
public class WDAPIPermission {

    /**
     * Context names and a debug message, decoded by position at class load.
     */
    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))};

    public static void permissionDemande(WDObjet pPermissions, Marker2 pMarker) {
        WDContexte oContexte = ContextManager.createDefault(strings[0]);

        try {
            IWDCollection oCollection = pPermissions.checkType(IWDCollection.class);
            // A collection of two names becomes a two-element array. Any other value becomes a
            // one-element array holding its string form.
            String[] tabPermissions = (oCollection!=null)? ListUtils.toStringArray(oCollection) : new String[]{pPermissions.getString()};

            // The callback is built from the marker with the arguments -1 and true. The request is
            // made with true as its second argument.
            PermissionManager.requestPermissions(WDCallback.getCallbackFor(pMarker, -1, true),
                    true,
                    tabPermissions);

        }
        catch(PermissionException e) {
            // A PermissionException is handled with a debug assertion, not through
            // WDErreurManager.
            DebugAsserts.failWithMessage(strings[1]);
        }
        finally {
            oContexte.release();
        }
    }
    
    public static WDObjet permissionListe() {
    	return permissionListe(null);
    }
    
    public static WDObjet permissionListe(String pNomPermission) {
        WDContexte oContexte = ContextManager.createDefault(strings[2]);

        try {
        	// A null or empty name lists every permission found with a null filter, wrapped by a
        	// PermissionAllocator. Any other name returns that single permission.
        	if (StringUtils.isNullOrEmpty(pNomPermission)) {
        		return new WDTableauSimple( PermissionManager.findPermissions(null), new PermissionAllocator());
        	}
       		return PermissionManager.getPermission(pNomPermission);

    	}
        finally {
            oContexte.release();
        }
    	
    }


    /**
     * Same in-place XOR decoding by index modulo 5 as the other API classes, but with this class's
     * own five values. The result is interned.
     */
    private static String decodeString(char[] arg1) {
        int v3 = arg1.length;
        int v2 = 0;
        while (v3 > v2) {
            int v1;
            switch (v2 % 5) {
                case 0: {
                    v1 = 123;
                    break;
                }
                case 1: {
                    v1 = 12;
                    break;
                }
                case 2: {
                    v1 = 37;
                    break;
                }
                case 3: {
                    v1 = 38;
                    break;
                }
                default: {
                    v1 = 63;
                }
            }

            arg1[v2] = (char) (arg1[v2] ^ ((char) v1));
            ++v2;
        }

        return new String(arg1).intern();
    }

    /**
     * A one-character input is XORed with 63 here, then again with 123 in decodeString.
     */
    private static char[] prepareChars(String pEncodedString) {
        char[] arg5 = pEncodedString.toCharArray();
        if (arg5.length == 1) {
            arg5[0] = (char) (arg5[0] ^ 63);
        }

        return arg5;
    }
}
