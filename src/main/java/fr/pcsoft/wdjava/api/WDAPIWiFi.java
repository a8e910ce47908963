/*
 * Exposes Wi-Fi operations as static calls that each follow the same pattern: open a context named
 * by an entry of the labels table, call one WifiController method, wrap its result in a WD type,
 * and release the context in a finally block. A NetException never escapes to the caller. Its
 * message and detail are reported through WDErreurManager, and a fallback value is returned
 * instead: an empty string, -1 or false. The shorter overloads only fill in default arguments and
 * delegate to the full form.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.net.NetException;
import fr.pcsoft.wdjava.net.WifiController;

public class WDAPIWiFi {

    /**
     * Built once when the class loads by passing each string through prepare and then decrypt.
     * Each public method reads one entry by index to name its context, and both wifiEtat overloads
     * share index 1.
     */
    private final static String [] labels =
    {
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare("")),
        decrypt(prepare(""))
    };

    public static WDChaine wifiInfoConnexion()
    {
        // The no-argument form passes 63 as the nuance value, so both overloads reach the same
        // controller call.
        return wifiInfoConnexion(63);
    }

    public static WDChaine wifiInfoConnexion(int nNuanceEtatConnexion)
    {
        // The context is created before the try so the finally block can release it whether the
        // controller returns or throws.
        WDContexte ctx = ContextManager.createFor(labels[3],true);
        try
        {
            return new WDChaine(WifiController.getConnectionInfo(nNuanceEtatConnexion));
        }
        catch(NetException e)
        {
            // The exception is not rethrown. Its message and detail are reported under this
            // context, and an empty string is returned in place of the connection info.
            WDErreurManager.reportError(ctx,e.getMessage(),e.getErrorDetail());
            return new WDChaine("");
        }
        finally
        {
            ctx.release();
        }
    }

    public static WDEntier4 wifiEtat()
    {
        WDContexte ctx = ContextManager.createFor(labels[1],true);
        try
        {
            return new WDEntier4(WifiController.getState());
        }
        catch(NetException e)
        {
            WDErreurManager.reportError(ctx,e.getMessage(),e.getErrorDetail());
            // On a NetException the error is reported and -1 is returned instead of a state code.
            return new WDEntier4(-1);
        }
        finally
        {
            ctx.release();
        }
    }

    public static void wifiEtat(Marker2 wdetat)
    {
        WDContexte ctx = ContextManager.createFor(labels[1],true);
        try
        {
            // Unlike the other overload, the state is written into the caller's object rather than
            // returned. On failure only the error is reported, and nothing is returned.
            WifiController.fillState(wdetat);
        }
        catch(NetException e)
        {
            WDErreurManager.reportError(ctx,e.getMessage(),e.getErrorDetail());
        }
        finally
        {
            ctx.release();
        }
    }

    public static WDEntier4 wifiActive()
    {
        // The no-argument form enables Wi-Fi by passing true.
        return wifiActive(true);
    }
    public static WDEntier4 wifiActive(boolean bActive)
    {
        // The enable, add, list, remove and connect calls open their context with createWithFlags,
        // passing 65, -1 and the Android PIE version number. The state, info and scan calls use
        // createFor with true instead.
        WDContexte ctx = ContextManager.createWithFlags(labels[5],65,-1, AndroidVersion.PIE.getNumero());
        try
        {
            return new WDEntier4(WifiController.setEnabled(bActive));
        }
        catch(NetException e)
        {
            WDErreurManager.reportError(ctx,e.getMessage(),e.getErrorDetail());
            return new WDEntier4(-1);
        }
        finally
        {
            ctx.release();
        }
    }

    public static WDChaine wifiDetectePointAcces()
    {
        return wifiDetectePointAcces(null);
    }
    public static WDChaine wifiDetectePointAcces(WDObjet wdduree)
    {
        WDContexte ctx = ContextManager.createFor(labels[4],true);
        try
        {
            // The duration object is converted to an int in centiseconds before the scan. The
            // no-argument overload passes null here, so how a missing duration converts is decided
            // by objetToInt.
            return new WDChaine(WifiController.detectAccessPoints(WDConversions.objetToInt(wdduree,DateUnit.CENTISECOND)));
        }
        catch(NetException e)
        {
            WDErreurManager.reportError(ctx,e.getMessage(),e.getErrorDetail());
            // This failure path returns a WDChaine built with no argument, whereas the other
            // string methods build theirs from "".
            return new WDChaine();
        }
        finally
        {
            ctx.release();
        }
    }

    public static WDChaine wifiAjouteReseau(String ssid, String motPasse, String typeReseau)
    {
        // The shorter overloads default the identity to "" and bAddPlus to false.
        return wifiAjouteReseau(ssid,motPasse,typeReseau,"",false);
    }
    public static WDChaine wifiAjouteReseau(String ssid, String motPasse, String typeReseau, String identite)
    {
        return wifiAjouteReseau(ssid,motPasse,typeReseau,identite,false);
    }
    public static WDChaine wifiAjouteReseau(String ssid, String motPasse, String typeReseau, String identite, boolean bAddPlus)
    {
        WDContexte ctx = ContextManager.createWithFlags(labels[6],65,-1, AndroidVersion.PIE.getNumero());
        try
        {
            return new WDChaine(WifiController.addNetwork(ssid,motPasse,typeReseau,identite,bAddPlus));
        }
        catch(NetException e)
        {
            WDErreurManager.reportError(ctx,e.getMessage(),e.getErrorDetail());
            return new WDChaine("");
        }
        finally
        {
            ctx.release();
        }
    }

    public static WDChaine wifiListeReseau()
    {
        WDContexte ctx = ContextManager.createWithFlags(labels[7],65,-1, AndroidVersion.PIE.getNumero());
        try
        {
            return new WDChaine(WifiController.listNetworks());
        }
        catch(NetException e)
        {
            WDErreurManager.reportError(ctx, e.getMessage(), e.getErrorDetail());
            return new WDChaine("");
        }
        finally
        {
            ctx.release();
        }
    }

    public static WDBooleen wifiSupprimeReseau(String ssid)
    {
        WDContexte ctx = ContextManager.createWithFlags(labels[2],65,-1, AndroidVersion.PIE.getNumero());
        try
        {
            // Success means only that removeNetwork threw no NetException. The method has no
            // return value to check, and true is returned after it.
            WifiController.removeNetwork(ssid);
            return new WDBooleen(true);
        }
        catch(NetException e)
        {
            WDErreurManager.reportError(ctx,e.getMessage(),e.getErrorDetail());
            return new WDBooleen(false);
        }
        finally
        {
            ctx.release();
        }
    }

    public static WDBooleen wifiConnecte()
    {
        // With no arguments, the empty SSID and empty password are passed through unchanged to
        // WifiController.connect.
        return wifiConnecte("","");
    }

    public static WDBooleen wifiConnecte(String ssid)
    {
        return wifiConnecte(ssid,"");
    }

    public static WDBooleen wifiConnecte(String ssid, String motPasse)
    {
        WDContexte ctx = ContextManager.createWithFlags(labels[0],65,-1, AndroidVersion.PIE.getNumero());
        try
        {
            // As with removal, true only records that connect returned without a NetException.
            WifiController.connect(ssid, motPasse);
            return new WDBooleen(true);
        }
        catch(NetException e)
        {
            WDErreurManager.reportError(ctx,e.getMessage(),e.getErrorDetail());
            return new WDBooleen(false);
        }
        finally
        {
            ctx.release();
        }
    }

    // Decodes an obfuscated label with a repeating 5-character XOR key
    private static String decrypt(char[] _$bytes)
    {
        // XORs each character in place with a key chosen by its index mod 5. For example, index 7
        // gives 7 % 5 = 2 and key 22, while index 9 falls to the default key 50. The array is
        // modified directly, and the resulting string is interned so equal labels share one
        // instance.
        for (int n=0,l=_$bytes.length;l>n;n++)
        {
            char nCle;
            switch(n%5)
            {
                case 0: nCle = 37; break;
                case 1: nCle = 86; break;
                case 2: nCle = 22; break;
                case 3: nCle = 106; break;
                default: nCle = 50; break;
            }
            _$bytes[n]=(char)(_$bytes[n]^nCle);
        }
        return (new String(_$bytes)).intern();
    }
    private static char [] prepare( final String _$s )
    {
        // The string is copied into a fresh char array that decrypt may overwrite. Only a
        // one-character string gets an extra XOR with 50 here, so its single character ends up
        // XORed with 50 and then 37. Longer strings reach decrypt untouched.
        char []_$bytes = _$s.toCharArray();
        if( _$bytes.length == 1 )
            _$bytes[0] = (char)(_$bytes[0]^50);
        return _$bytes;
    }
}
