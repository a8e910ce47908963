/*
 * Exposes a cookie held by native code as an object with six properties, each backed by a numbered
 * native property slot. getJniPropertyId maps the properties to slots 0 to 5 within category 14
 * and type 10. getProp reads every slot as a string, wrapping the expiration in a WDDateHeure and
 * the others in a WDChaine, while setProp writes all six through setPropString. Any other property
 * raises the messages[1] error.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * La classe WDCookie.
 * <br>
 * Cette classe permet de manipuler un composant cookie. 
 * Elle hérite de JniContainer.
 */
@NamedAnnotation(name="Cookie")
public class WDCookie extends JniContainer {

  private static final String[] messages =  new String[] {
    decode(toChars("")),
    decode(toChars(""))
    };

  
  /**
   * Liste des propriétés des cookies.
   */
  public static final EWDPropriete[] properties = { 
    EWDPropriete.PROP_NOM,
    EWDPropriete.PROP_VALEUR,
    EWDPropriete.PROP_COMMENTAIRE,
    EWDPropriete.PROP_DOMAINE,
    EWDPropriete.PROP_CHEMIN,
    EWDPropriete.PROP_EXPIRATION };

  public static final DinoAllocator<WDCookie> CREATOR = new CookieAllocator();

  /**
   * Instantiates a new wD cookie.
   */
  public WDCookie() {
  }
  
  /**
   * Instantiates a new wD cookie from native handle.
   */
  public WDCookie(final long nativeHandle){
    super(nativeHandle);
  }
  

  @Override // JniContainer
  protected int getJniCategory() {
    return 14;
  }

  @Override // JniContainer
  protected int getJniType() {
    return 10;
  }

  @Override // JniContainer
  protected int getJniPropertyId(final EWDPropriete prop) {
    // Slot ids follow each property's position in the properties array. For example, PROP_DOMAINE
    // sits at index 3 and maps to slot 3.
    switch(prop) {
      case PROP_NOM:
        return 0;
      case PROP_VALEUR:
        return 1;
      case PROP_COMMENTAIRE:
        return 2;
      case PROP_DOMAINE:
        return 3;
      case PROP_CHEMIN:
        return 4;
      case PROP_EXPIRATION:
        return 5;
      default:
        WDErreurManager.raiseError(Messages.getMessage(messages[1]));
        // The return after raiseError keeps the method complete; if the error handler returns,
        // slot 0 is used.
        return 0;
    }
  }

  @Override
  public EWDPropriete[] getProperties() {
    return properties;
  }

  @Override
  protected int getPooType() {
     return 2048;
  }

  @Override
  public String getNomType() {
     // The type name is the messages[0] label with no substitution arguments.
     return Messages.getLabel(messages[0], new String[0]);
  }

  @Override
  public void release() { 
    super.release();
  }

  @Override // JniContainer
  public WDObjet getProp(final EWDPropriete pProp) {
    try {
      switch(pProp) {
        case PROP_NOM:
        case PROP_VALEUR:
        case PROP_COMMENTAIRE:
        case PROP_DOMAINE:
        case PROP_CHEMIN:
          return new WDChaine(WDJNIHelper.getStringProperty(m_hObjetJNI, getJniPropertyId(pProp)));   
        case PROP_EXPIRATION:
          // The expiration is read from native code as text and handed to WDDateHeure for parsing.
          return new WDDateHeure(WDJNIHelper.getStringProperty(m_hObjetJNI, getJniPropertyId(pProp)));
        default:
          WDErreurManager.raiseError(Messages.getMessage(messages[1]));
          return null;
      }
    } catch (WDJNIException e) {
      // A native failure goes through raiseJniError, and the method then falls through to return
      // null.
      WDErreurManager.raiseJniError(e);
    }
    return null;

  }

  @Override // JniContainer
  public void setProp(final EWDPropriete prop, final WDObjet pValeur) {
    switch(prop) {
      case PROP_NOM:
      case PROP_VALEUR:
      case PROP_COMMENTAIRE:
      case PROP_DOMAINE:
      case PROP_CHEMIN:
      case PROP_EXPIRATION:
        // All six properties are written as strings, expiration included, so a date value is
        // stored in its getString() form.
        setPropString(prop, pValeur.getString());
        break; 
      default:
        WDErreurManager.raiseError(Messages.getMessage(messages[1]));
        break;
    }
  }

  // Décodage des chaînes obfusquées
  private static String decode(final char[] chars) {
    final int length = chars.length;
    for (int index = 0; length > index; index++) {
      final char c = chars[index];
      final int position = index % 5;
      chars[index] = (char) (c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 95 : 110 : 115 : 77 : 78));
    }
    return new String(chars).intern();
  }

  private static char[] toChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x5f;
    }
    return chars;
  }

}
