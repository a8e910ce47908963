/*
 * Bridges the script NFC functions to WDNFCManager: writing a tag object, sending one, reading one
 * synchronously or through a closure, and reporting the manager's state. Each function opens a
 * WDContexte, most of them with a minimum Android version, and releases it in finally. Tag
 * arguments are checked by requireTag, which signals an error when the object is not a WDNFCTag.
 * NfcException failures are reported through WDErreurManager.signalError and turned into a return
 * value: an error code, false or an empty tag.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.annotation.MethodTypeAnnotation;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.nfc.NfcException;
import fr.pcsoft.wdjava.nfc.WDNFCManager;
import fr.pcsoft.wdjava.nfc.WDNFCTag;

public class WDAPINFC
{
  /**
   * Only NFCEtat passes this id to ContextManager; the other functions pass 37 literally.
   */
  private static final int nfcContextId = 5;

  private static final String[] nfcContextNames = { decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")) };

  /**
   * Converts a script value to a WDNFCTag, where val is the argument position placed in the error
   * text. When objet is null or not a tag, two formatted messages are signalled, the second naming
   * the actual type (empty text for null), and null is returned.
   */
  private static final WDNFCTag requireTag(WDObjet objet, int val)
  {
    WDNFCTag tag = objet != null ? objet.checkType( WDNFCTag.class ) : null;
    // test valeur
    if( tag == null ) {
      WDErreurManager.signalErrorMessages( new String[]{
          Messages.format(nfcContextNames[7], String.valueOf(val)),
          Messages.format(nfcContextNames[5], objet != null ? objet.getNomType() : "", Messages.getMessage(nfcContextNames[6], new String[0])) });
    }
    return tag;
  }

  //------------------------------------------------------------------------
  // 2 fonctions NFCEcritTag
  //------------------------------------------------------------------------
  public static WDObjet NFCEcritTag( WDObjet objet )
  {
    WDObjet wdresult = null;

    // Plain create is used here, so writing checks no Android version.
    WDContexte contexte = ContextManager.create(nfcContextNames[1], 37);

    try
    {
      // Passes false and no closure to writeTag. The result is 1 on success, or the exception's
      // code after the error is signalled.
      WDNFCManager.writeTag( requireTag(objet,1).getTag(), false, null);
      wdresult = new WDEntier4( 1 );
    }
    catch (NfcException exception)
    {
      WDErreurManager.signalError( contexte, exception.getMessage(), exception.getDetail());

      wdresult = new WDEntier4(exception.getCode());
    }
    finally
    {
      contexte.release();
    }

    return wdresult;
  }

  public static WDObjet NFCEcritTag(WDObjet objet, Marker2 closure)
  {
    WDObjet wdresult = null;

    WDContexte contexte = ContextManager.create(nfcContextNames[1], 37);

    try
    {
      // Behaves like the one-argument overload but hands the closure to writeTag. A failure here
      // also raises a debug assertion before the error is signalled.
      WDNFCManager.writeTag( requireTag(objet,1).getTag(), false, closure);
      wdresult = new WDEntier4( 1 );
    }
    catch (NfcException exception)
    {
      DebugAsserts.error(nfcContextNames[2]);
      WDErreurManager.signalError( contexte, exception.getMessage(), exception.getDetail());

      wdresult = new WDEntier4(exception.getCode());
    }
    finally
    {
      contexte.release();
    }

    return wdresult;
  }

  //------------------------------------------------------------------------
  // 2 fonctions NFCLitTag
  //------------------------------------------------------------------------
  public static final WDNFCTag NFCLitTag()
  {
    WDNFCTag wdresult = null;

    // Requires GINGERBREAD_MR1 through createChecked even though this overload carries no
    // annotation.
    WDContexte contexte = ContextManager.createChecked(nfcContextNames[0], 37, AndroidVersion.GINGERBREAD_MR1.getNumero());

    try
    {
      // On NfcException, a WDNFCTag built with the no-argument constructor is returned instead of
      // null.
      wdresult = new WDNFCTag(WDNFCManager.readTag());
    }
    catch (NfcException exception)
    {
      WDErreurManager.signalError(contexte, exception.getMessage(), exception.getDetail());
      wdresult = new WDNFCTag();
    }
    finally
    {
      contexte.release();
    }

    return wdresult;
  }

  @MethodTypeAnnotation( type = AndroidVersion.GINGERBREAD_MR1 )
  public static final WDBooleen NFCLitTag(Marker2 closure)
  {
    WDBooleen wdresult = null;

    WDContexte contexte = ContextManager.createChecked(nfcContextNames[0], 37, AndroidVersion.GINGERBREAD_MR1.getNumero());

    try
    {
      // listenForTags receives the closure, so true only means that this call raised no
      // NfcException.
      WDNFCManager.listenForTags(closure);
      wdresult = new WDBooleen( true );
    }
    catch (NfcException exception)
    {
      DebugAsserts.error(nfcContextNames[3]);
      WDErreurManager.signalError(contexte, exception.getMessage(), exception.getDetail());
      wdresult = new WDBooleen( false );
    }
    finally
    {
      contexte.release();
    }

    return wdresult;
  }

  //------------------------------------------------------------------------
  // 1 fonction NFCEnvoieTag
  //------------------------------------------------------------------------
  @MethodTypeAnnotation( type = AndroidVersion.ICE_CREAM_SANDWICH )
  public static final WDBooleen NFCEnvoieTag(WDObjet objet)
  {
    WDBooleen wdresult = null;
    // Requires ICE_CREAM_SANDWICH. It differs from NFCEcritTag by passing true to writeTag and
    // returning a boolean instead of a code.
    WDContexte contexte = ContextManager.createChecked(nfcContextNames[4], 37, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());

    try
    {
      WDNFCManager.writeTag(requireTag(objet,1).getTag(), true, null);
      wdresult = new WDBooleen(true);
    }
    catch (NfcException exception)
    {
      WDErreurManager.signalError(contexte, exception.getMessage(), exception.getDetail());

      wdresult = new WDBooleen(false);
    }
    finally
    {
      contexte.release();
    }

    return wdresult;
  }

  //------------------------------------------------------------------------
  // 1 fonction NFCEtat
  //------------------------------------------------------------------------
  @MethodTypeAnnotation( type = AndroidVersion.GINGERBREAD_MR1 )
  public static final WDEntier4 NFCEtat()
  {
    // Uses context id 5 and catches nothing, so any exception from getState propagates after the
    // context is released.
    WDContexte contexte = ContextManager.createChecked(nfcContextNames[8], 5, AndroidVersion.GINGERBREAD_MR1.getNumero());

    try
    {
      return new WDEntier4(WDNFCManager.getState());
    }
    finally
    {
      contexte.release();
    }
  }

  // Decodes a string masked with a rotating XOR key.
  private static String decodeChars(char[] chars)
  {
    int length = chars.length;

    for (int i = 0; length > i; ++i)
    {
      char c = chars[i];
      byte key = 40;
      // Keys cycle 69, 79, 97, 72 by position, and every fifth position keeps 40. For example,
      // index 3 uses 72.
      switch (i % 5)
      {
        case 0:
          key = 69;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 72;
      }

      chars[i] = (char)(c ^ key);
    }

    return (new String(chars)).intern();
  }

  private static char[] toCharArray(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      // A one-character input is XORed with 40 here, before decodeChars applies 69 at position 0.
      chars[0] ^= 40;
    }

    return chars;
  }

}
