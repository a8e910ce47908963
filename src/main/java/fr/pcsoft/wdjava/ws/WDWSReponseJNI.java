/*
 * Exposes the response of a native web service call as a read-only object whose data lives behind
 * a JNI identifier. getProp turns each property into a local case through
 * ResponsePropertyOrdinalMap and then into a native index through getPropertyIndex: the value
 * comes back as an XSD entity, the XML source as a buffer, and response parts and HTTP headers as
 * collections created on first access. Each property write reports an error instead of changing
 * anything. release frees the native side through the superclass and then both collections.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

@NamedAnnotation(name="wsRéponse")
public class WDWSReponseJNI
  extends JniContainer
{
  /**
   * Message keys for the errors raised by property access, by index.
   */
  private static final String[] strings = { decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")) };
  
  public static final EWDPropriete[] properties = { EWDPropriete.PROP_VALEUR, EWDPropriete.PROP_SOURCEXML, EWDPropriete.PROP_PARTIEREPONSE, EWDPropriete.PROP_ENTETEHTTP };
  
  /**
   * Allocator that the runtime uses to create instances of this type.
   */
  public static final DinoAllocator<WDWSReponseJNI> CREATOR = new WDWSReponseJNICreator();
  
  /**
   * Created lazily by getResponsePart and getHttpHeader, and kept until release.
   */
  private JniCollectionBase responsePart = null;
  private JniCollectionBase httpHeader = null;
  
  
  @Override
  public void release()
  {
    // The native object is released first, then any collections that were created.
    super.release();
    if (httpHeader != null)
    {
      httpHeader.release();
      
      httpHeader = null;
    }
    
    if (responsePart != null)
    {
      responsePart.release();
      
      responsePart = null;
    }
  }
  
  
  @Override
  public void setProp(EWDPropriete aProperty, WDObjet aValue)
  {
    // Cases 3 and 4 are collections and share one message; cases 1 and 2 report the property name;
    // any other property gets the generic message.
    switch (ResponsePropertyOrdinalMap.ordinalMap[aProperty.ordinal()])
    {
    case 3: 
    case 4: 
      WDErreurManager.a(Messages.getMessage(strings[2]));
      break;
    case 1: 
    case 2: 
      WDErreurManager.a(Messages.getMessage(strings[1], aProperty.getNom()));
      break;
    
    default: 
      WDErreurManager.a(Messages.getMessage(strings[0]));
    }
    
  }
  
  
  @Override
  public WDObjet getProp(EWDPropriete aProperty)
  {
    try
    {
      // Case 1 wraps the native identifier returned for index 0 in a new WDXSDEntiteJNI, and case
      // 2 copies the bytes for index 1 into a new WDBuffer.
      switch (ResponsePropertyOrdinalMap.ordinalMap[aProperty.ordinal()])
      {
      case 1: 
        return new WDXSDEntiteJNI(WDJNIHelper.e(jniId, 
          getPropertyIndex(aProperty)));
      case 2: 
        return new WDBuffer(WDJNIHelper.j(jniId, 
          getPropertyIndex(aProperty)));
      case 3: 
        return getResponsePart();
      case 4: 
        return getHttpHeader();
      }
      
      // Unknown properties report an error and give null.
      WDErreurManager.a(Messages.getMessage(strings[0]));
      return null;
    }
    catch (WDJNIException e)
    {
      // A failing native call is reported and null returned, so callers must handle null.
      WDErreurManager.a(e);
      
      return null;
    }
  }
  
  
  private WDObjet getHttpHeader()
  {
    // Built once and reused, so repeated reads return the same collection object.
    if (httpHeader == null) {
      httpHeader = new HttpHeaderCollection(this);
    }
    return httpHeader;
  }
  
  
  private WDObjet getResponsePart()
  {
    if (responsePart == null) {
      responsePart = new ReponseElementCollection(this);
    }
    return responsePart;
  }
  
  
  @Override
  protected int getKind()
  {
    return 4;
  }
  
  
  @Override
  protected int getPropertyIndex(EWDPropriete aProperty)
  {
    // Indices are per group: cases 1 and 3 map to 0, cases 2 and 4 map to 1, so case 2 passes
    // index 1 to the native reader.
    switch (ResponsePropertyOrdinalMap.ordinalMap[aProperty.ordinal()])
    {
    case 3: 
      return 0;
    case 4: 
      return 1;
    case 1: 
      return 0;
    case 2: 
      return 1;
    }
    // Unknown properties report an error and fall back to index 0.
    WDErreurManager.a(Messages.getMessage(strings[0]));
    
    return 0;
  }
  
  
  @Override
  protected EWDPropriete getDefaultProperty()
  {
    return EWDPropriete.PROP_VALEUR;
  }
  
  
  @Override
  public EWDPropriete[] getPropertyList()
  {
    return properties;
  }
  
  
  @Override
  public String getNomType()
  {
    return Messages.getFormattedText(strings[3], new String[0]);
  }
  
  
  public WDWSReponseJNI() {}
  
  
  /**
   * Wraps an existing native response identifier.
   */
  public WDWSReponseJNI(long anId)
  {
    super(anId);
  }
  
  
  @Override
  protected int getTypeCode()
  {
    return 2078;
  }
  
  
  @Override
  protected int getFlags()
  {
    return 16;
  }
  
  // Decodes an obfuscated string constant with a rotating XOR key
  private static String decodeChars(char[] aCharArray)
  {
    // Same position-mod-5 scheme as the other classes, with this class's own five keys.
    int tLength = aCharArray.length;
    
    int a = 0;
    for (; 
        tLength > a; a++) {
      char c = aCharArray[a];
      switch (a % 5)
      {
      case 0: 
        c = (char)(c ^ 0x79);
        break;
      case 1: 
        c = (char)(c ^ 0x4B);
        break;
      case 2: 
        c = (char)(c ^ 0x51);
        break;
      case 3: 
        c = (char)(c ^ 0x74);
        break;
      default: 
        c = (char)(c ^ 0x53);
      }
      aCharArray[a] = c;
    }
    return new String(aCharArray).intern();
  }
  
  private static char[] toCharArray(String aString)
  {
    char[] tArray = aString.toCharArray();
    // A one-character input is XORed here with the position-4 key, and again with the position-0
    // key in decodeChars.
    if (tArray.length == 1) {
      tArray[0] = ((char)(tArray[0] ^ 0x53));
    }
    return tArray;
  }
}
