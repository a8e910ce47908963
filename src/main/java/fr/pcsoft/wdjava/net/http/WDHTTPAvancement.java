/*
 * Wraps a native HTTP progress component with three properties: a gauge, a frequency and a
 * procedure. getJniPropertyId maps them to slots 0 to 2 within category 32 and type 10. The
 * frequency is a native int, the gauge is sent as a WDJaugeJNI object, and the procedure is kept
 * as a WDCallback in the inherited callback store. setPropString reroutes gauge and procedure
 * strings through setProp, so they get these conversions instead of being stored as plain text.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;

/**
 * La classe WDHTTPAvancement.
 * <br>
 * Cette classe permet de manipuler un composant jauge HTTP. 
 * Elle hérite de JniContainer.
 */
@NamedAnnotation(name="httpAvancement")
public class WDHTTPAvancement extends JniContainer {

  private static final String[] messages =  new String[] {
    decode(toChars("")),
    decode(toChars(""))
    };

  
  /**
   * Liste des propriétés du composant HTTP Avancement.
   */
  public static final EWDPropriete[] properties = { 
    EWDPropriete.PROP_JAUGE,
    EWDPropriete.PROP_FREQUENCE,
    EWDPropriete.PROP_PROCEDURE};

  public static final DinoAllocator<WDHTTPAvancement> CREATOR = new AvancementCreator();

  /**
   * Instantiates a new wD http avancement.
   */
  public WDHTTPAvancement() {
  }

  /**
   * Instantiates a new wD http avancement.
   */
  public WDHTTPAvancement(final long nativeHandle){
    super(nativeHandle);
  }
  

  @Override // JniContainer
  protected int getJniCategory() {
    return 32;
  }

  @Override // JniContainer
  protected int getJniType() {
    return 10;
  }

  @Override // JniContainer
  protected int getJniPropertyId(final EWDPropriete prop) {
    switch(prop) {
      case PROP_JAUGE:
        return 0;
      case PROP_FREQUENCE:
        return 1;
      case PROP_PROCEDURE:
        return 2;
      default:
        WDErreurManager.raiseError(Messages.getMessage(messages[0]));
        return 0;
    }
  }

  @Override
  public EWDPropriete[] getProperties() {
    return properties;
  }

  @Override
  protected int getPooType() {
     return 2047;
  }

  @Override
  public String getNomType() {
     return Messages.getLabel(messages[1], new String[0]);
  }

  @Override
  public void release() { 
    super.release();
  }

  @Override // JniContainer
  public WDObjet getProp(final EWDPropriete pProp) {
    try {
      switch(pProp) {
        case PROP_FREQUENCE:
          return new WDEntier4(WDJNIHelper.getIntProperty(m_hObjetJNI, getJniPropertyId(pProp)));
        case PROP_PROCEDURE:
          final WDCallback call = getCallback(pProp);
          // With no callback set, the procedure reads as an empty string; otherwise it reads as
          // the callback's display name.
          return new WDChaine(call != null ? call.getDisplayName() : ""); //$NON-NLS-1$
        default:
          WDErreurManager.raiseError(Messages.getMessage(messages[0]));
          return null;
      }
    } catch (WDJNIException e) {
      WDErreurManager.raiseJniError(e);
    }
    return null;

  }

  @Override // JniContainer
  public void setProp(final EWDPropriete prop, final WDObjet pValeur) {
    switch(prop) {
      case PROP_JAUGE:
        try {
          // The value is converted into a WDJaugeJNI object and set as an object property. A
          // native failure here goes through reportJniError, whereas getProp uses raiseJniError.
          WDJNIHelper.setObjectProperty(m_hObjetJNI, getJniPropertyId(prop), WDJaugeJNI.create(pValeur)); 
        } catch (WDJNIException e) {
          WDErreurManager.reportJniError(e);
        }
        break;
      case PROP_FREQUENCE:
        setPropInt(prop,pValeur.getInt());
        break; 
      case PROP_PROCEDURE:
        // The callback is built with the arguments -1 and true, stored per property by
        // setCallback, and read back by getProp through getCallback.
        setCallback(prop,WDCallback.getCallbackFor(pValeur, -1, true));
        break; 
      default:
        WDErreurManager.raiseError(Messages.getMessage(messages[0]));
        break;
    }
  }

  @Override
  protected void setPropString(EWDPropriete prop, String newValue) {
    switch(prop) {
      case PROP_JAUGE:
      case PROP_PROCEDURE:
        // Gauge and procedure strings are wrapped in a WDChaine and sent through setProp, so they
        // reach WDJaugeJNI.create or getCallbackFor. For example, setPropString(PROP_PROCEDURE,
        // name) ends in setCallback, while PROP_FREQUENCE goes to the base implementation.
        setProp(prop, new WDChaine(newValue));
        break;
      default:
        super.setPropString(prop, newValue);
    }    
  }

  // Décodage des chaînes obfusquées
  private static String decode(final char[] chars) {
    final int length = chars.length;
    for (int index = 0; length > index; index++) {
      final char c = chars[index];
      final int position = index % 5;
      // The keys by index modulo 5 are 17, 101, 42, 71 and 68.
      chars[index] = (char) (c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 68 : 71 : 42 : 101 : 17));
    }
    return new String(chars).intern();
  }

  private static char[] toChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x44;
    }
    return chars;
  }
}
