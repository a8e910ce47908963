/*
 * Exposes SOAP helpers as static entry points: building a SOAP request buffer or an HTTP request,
 * adding headers or attributes, and reading a header back. Each public method opens a WDContexte
 * named from the static strings table, delegates to WDWSManager, routes any FrameworkException to
 * WDErreurManager and releases the context in a finally block. Arguments typed as WDObjet are
 * first narrowed by toWsClient or toXsdEntite, which signal a type error when the object is null
 * or of another type. Methods that return a value give back a fallback object on failure instead
 * of propagating the exception.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.net.http.WDHTTPRequete;
import fr.pcsoft.wdjava.ws.WDWSClientJNI;
import fr.pcsoft.wdjava.ws.WDWSManager;
import fr.pcsoft.wdjava.ws.WDXSDEntiteJNI;

public class WDAPISOAP
{
  /**
   * Context names and message keys, rebuilt at class load by toCharArray and decrypt and picked by
   * index; some are shared, e.g. index 0 serves both soapAjouteEntete overloads and
   * soapRecupereEntete, while indexes 1, 2, 3 and 6 feed the type-error messages.
   */
  private static final String[] strings={
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  };

  public static WDObjet soapPrepare( Marker2 _version )
  {
    // Without trailing parameters this overload passes an empty array, not null, so
    // buildSOAPRequest always receives an array.
    return soapPrepare(_version, new WDObjet[] {  } );
  }

  public static WDObjet soapPrepare( Marker2 _version, WDObjet[] _apresParam )
  {
    WDContexte appelantGuard=ContextManager.create(strings[4],16);
    try {
      // The request built from the version text and the trailing parameters is wrapped in a
      // WDBuffer for the caller.
      return new WDBuffer(WDWSManager.buildSOAPRequest(_version.toString(),_apresParam));
    }
    catch(FrameworkException e) {
      WDErreurManager.handleException(e);
      // on renvoie ici un buffer vide
      return new WDBuffer();
    }
    finally {
      // Runs after a normal return, after the fallback return in the catch, and on any other
      // exception, so the opened context is released on every path.
      appelantGuard.release();
    }
  }

  public static WDObjet soapVersHTTP( Marker2 _version )
  {
    // Same empty-array default as soapPrepare.
    return soapVersHTTP(_version, new WDObjet[] {  } );
  }

  public static WDObjet soapVersHTTP( Marker2 _version, WDObjet[] _apresParam )
  {
    WDContexte appelantGuard=ContextManager.create(strings[5],16);
    try {
      // The HTTP request object is returned as built, with no wrapping.
      return WDWSManager.buildHTTPRequest(_version.toString(),_apresParam);
    }
    catch(FrameworkException e) {
      WDErreurManager.handleException(e);
      // en cas d'erreur, la requete est construite a partir de l'exception
      return new WDHTTPRequete(e.getErrorInfo());
    }
    finally {
      appelantGuard.release();
    }
  }

  /**
   * Adds a header given by name, value and namespace; the client object must pass toWsClient
   * before WDWSManager.addHeader is reached.
   */
  public static void soapAjouteEntete( WDObjet _wdclientWeb, String _nomEntete, WDObjet _entete, String _nomDuNamespace )
  {
    WDContexte appelantGuard=ContextManager.create(strings[0],16);
    try {
      // recuperation du client web
      WDWSClientJNI wdclientWebEntiteJNI=toWsClient(_wdclientWeb);
      // Appel de la fonction
      WDWSManager.addHeader(wdclientWebEntiteJNI,_nomEntete,_entete,_nomDuNamespace);
    }
    catch(FrameworkException e) {
      WDErreurManager.handleException(e);
    }
    finally {
      appelantGuard.release();
    }
  }

  /**
   * Adds a header taken from an XSD entity; the client and the entity are both narrowed before
   * WDWSManager.addHeader is reached.
   */
  public static void soapAjouteEntete( WDObjet _wdclientWeb, WDObjet _entiteXSD )
  {
    WDContexte appelantGuard=ContextManager.create(strings[0],16);
    try {
      // recuperation du client web
      WDWSClientJNI wdclientWebEntiteJNI=toWsClient(_wdclientWeb);
      // Appel de la fonction
      WDWSManager.addHeader(wdclientWebEntiteJNI,toXsdEntite(_entiteXSD));
    }
    catch(FrameworkException e) {
      WDErreurManager.handleException(e);
    }
    finally {
      appelantGuard.release();
    }
  }

  /*!
    Verification si l'objet WDObjet est bien du type XSDEntité
  */
  private static WDXSDEntiteJNI toXsdEntite( WDObjet _sentite )
  {
    // checkType yields null when the object is not a WDXSDEntiteJNI; a null argument
    // short-circuits to null without calling it.
    WDXSDEntiteJNI wdxsdEntiteJNI= (_sentite != null) ? _sentite.checkType(WDXSDEntiteJNI.class) : null;
    if(wdxsdEntiteJNI == null) {
      // Two messages are signalled together: one from key index 2 with the literal 1, and one from
      // index 1 with the actual type name (empty when the argument is null) and the text at index
      // 6.
      WDErreurManager.signalErrors(new String[]{Messages.getMessage(strings[2], String.valueOf(1)), Messages.getMessage(strings[1], (_sentite != null) ? _sentite.getNomType() : "", Messages.getFormattedText(strings[6],new String[]{}))});
    }
    // In the error case the value reaching this return is null.
    return wdxsdEntiteJNI;
  }

  /*!
    Verification si l'objet WDObjet est bien un client de webservice
  */
  private static WDWSClientJNI toWsClient( WDObjet _wdobjetJNI )
  {
    // Same check as toXsdEntite but against WDWSClientJNI, with the text at index 3 in place of
    // index 6.
    WDWSClientJNI wdClientWebJNI= (_wdobjetJNI != null) ? _wdobjetJNI.checkType(WDWSClientJNI.class) : null;
    if(wdClientWebJNI == null) {
      WDErreurManager.signalErrors(new String[]{Messages.getMessage(strings[2], String.valueOf(1)), Messages.getMessage(strings[1], (_wdobjetJNI != null) ? _wdobjetJNI.getNomType() : "", Messages.getFormattedText(strings[3],new String[]{}))});
    }
    return wdClientWebJNI;
  }

  public static void soapAjouteAttribut( WDObjet _entiteXSD, String _nomAttribut, String _valAttribut )
  {
    WDContexte appelantGuard=ContextManager.create(strings[7],16);
    try {
      // recuperation de l'entite XSD
      WDXSDEntiteJNI wdxsdEntiteJNI=toXsdEntite(_entiteXSD);
      // Appel de la fonction
      WDWSManager.addAttribute(wdxsdEntiteJNI,_nomAttribut,_valAttribut);
    }
    catch(FrameworkException e) {
      WDErreurManager.handleException(e);
    }
    finally {
      appelantGuard.release();
    }
  }

  /**
   * Reads a named header back from the client; on a FrameworkException the caller receives an
   * entity built from the error info rather than null.
   */
  public static WDObjet soapRecupereEntete( WDObjet _wdClientWebJNI, String _nomEntete )
  {
    WDContexte appelantGuard=ContextManager.create(strings[0],16);
    try {
      // recuperation du client web
      WDWSClientJNI wdClientWebJNI=toWsClient(_wdClientWebJNI);
      // Appel de la fonction
      return WDWSManager.getHeader(wdClientWebJNI,_nomEntete);
    }
    catch(FrameworkException e) {
      WDErreurManager.handleException(e);
      // en cas d'erreur, l'entite est construite a partir de l'exception
      return new WDXSDEntiteJNI(e.getErrorInfo());
    }
    finally {
      appelantGuard.release();
    }
  }

  private static char[] toCharArray( String s )
  {
    char ac[]=s.toCharArray();
    // A one-character input is XORed with 0x29 here and then with 0x5a at position 0 in decrypt, a
    // net key of 0x73; longer inputs pass through unchanged.
    if (ac.length == 1) { ac[0] = (char) (ac[0] ^ 0x29); }
    return ac;
  }

  // dechiffrement XOR des chaines statiques
  private static String decrypt( char ac[] )
  {
    // Each character is XORed in place with a key chosen by its position modulo 5, e.g. position 7
    // gives 7 % 5 = 2 and key 0x7b; the resulting string is interned.
    for (int i = ac.length, k = 0; i > k; ++k) {
        int r;
        switch (k % 5) {
          case 0:    r = 0x5a; break;
          case 1:    r = 0x7f; break;
          case 2:    r = 0x7b; break;
          case 3:    r = 0x68; break;
          default:   r = 0x29; break;
        }
        ac[k] = (char) (ac[k] ^ r);
    }
    return new String(ac).intern();
  }

}
