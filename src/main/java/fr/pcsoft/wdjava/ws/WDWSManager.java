/*
 * Keeps static, process-wide web service state and forwards web service calls to the native layer
 * through WDJNIHelper. Services must be declared with declarerWebService before getWDSLStream can
 * open their WSDL resource. getClientWS returns one client object per namespace and name, creating
 * and caching it on first request. The remaining methods pass JNI identifiers of clients, entities
 * and parameters to native helpers that build headers, attributes and SOAP or HTTP requests.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.LimitedHashMap;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.net.http.WDHTTPRequete;
import fr.pcsoft.wdjava.ws.model.WsdlDocument;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class WDWSManager
{
  /**
   * Message keys for the error reports raised below, by index.
   */
  private static final String[] strings = { decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")) };
  
  
  /**
   * Service name to WSDL resource location, filled by declarerWebService and read by
   * getWDSLStream; built as a LimitedHashMap with argument 4.
   */
  private static final HashMap<String, String> wsdlNames = new LimitedHashMap<>(4);
  
  /**
   * Created on the first getClientWS call.
   */
  private static HashMap<String, WDWSClientJNI> clientCache = null;
  private static HashMap<String, SoftReference<WsdlDocument>> wsdlCache = new LimitedHashMap<>(4);
  
  
  public static WDXSDEntiteJNI getHeader(WDObjet anObjet, String aHeaderName) throws WDJNIException
  {
    // The native helper returns the header entity's identifier, which is wrapped in a new
    // WDXSDEntiteJNI.
    return new WDXSDEntiteJNI(
      WDJNIHelper.a(4, 47, anObjet.getIdentifiantJNI(), aHeaderName));
  }
  
  
  public static WDHTTPRequete buildHTTPRequest(String aWebServiceName, WDObjet[] someParams) throws WDJNIException
  {
    return new WDHTTPRequete(
      WDJNIHelper.b(4, 56, aWebServiceName, someParams));
  }
  
  
  public static final WDWSClientJNI getClientWS(String aWsNamespace, String aWsName)
  {
    // The cache key combines namespace and service name.
    String tRef = aWsNamespace + "" + aWsName;
    
    // Returns the cached client when present; otherwise a new one is created and stored under the
    // key.
    WDWSClientJNI tClient = clientCache != null ? (WDWSClientJNI)clientCache.get(tRef) : null;
    if (tClient == null)
    {
      tClient = new WDWSClientJNI(aWsNamespace, aWsName);
      if (clientCache == null) {
        clientCache = new LimitedHashMap<>(4);
      }
      clientCache.put(tRef, tClient);
    }
    return tClient;
  }
  
  
  public static void addHeader(WDWSClientJNI aClient, WDXSDEntiteJNI aParam) throws WDJNIException
  {
    // Attaches the entity's native object to the client's native object as a header.
    WDJNIHelper.b(10, 67, aClient.getIdentifiantJNI(), aParam
      .getIdentifiantJNI());
  }
  
  
  public static InputStream getWDSLStream(String aWebserviceName) {
    // Returns null with an error report when the service was never declared; otherwise returns
    // whatever openResourceStream gives for the declared location.
    String tLocation = (String)wsdlNames.get(aWebserviceName);
    InputStream tIn = tLocation != null ? ResourceManager.openResourceStream(tLocation) : null;
    if (tLocation == null) {
      WDErreurManager.a(Messages.getMessage(strings[0], aWebserviceName));
    }
    return tIn;
  }
  
  
  public static final void declarerWebService(String aWsName, String aWsdlLocation)
  {
    // Redeclaring a name trips a debug assertion, then the new location replaces the old one.
    DebugAsserts.assertNull((String)wsdlNames.get(aWsName), strings[1]);
    
    wsdlNames.put(aWsName, aWsdlLocation);
  }
  
  
  @Deprecated
  public static final WsdlDocument getDocumentWSDL(String aWsName) {
    // Always fails a debug assertion and returns null.
    DebugAsserts.failNow(strings[2]);
    
    return null;
  }
  
  
  public static void addAttribute(WDXSDEntiteJNI aParam, String anAttributeName, String aValue) throws WDJNIException
  {
    // Sets the named attribute on the entity's native object.
    WDJNIHelper.c(4, 49, aParam
      .getIdentifiantJNI(), anAttributeName, aValue);
  }
  
  
  public static void addHeader(WDWSClientJNI aClient, String aKey, WDObjet anObjet, String aValue) throws WDJNIException
  {
    WDJNIHelper.a(10, 67, aClient.getIdentifiantJNI(), aKey, anObjet, aValue);
  }
  
  
  public static byte[] buildSOAPRequest(String aWebServiceName, WDObjet[] someParams) throws WDJNIException
  {
    // The SOAP request comes back from native code as raw bytes.
    return WDJNIHelper.d(4, 48, aWebServiceName, someParams);
  }
  
  // Decodes an obfuscated string constant with a rotating XOR key
  private static String decodeChars(char[] aCharArray)
  {
    // The five keys differ from the other classes' tables, so each class decodes only its own
    // constants.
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
        c = (char)(c ^ 0x5B);
        break;
      case 2: 
        c = (char)(c ^ 0x77);
        break;
      case 3: 
        c = (char)(c ^ 0x40);
        break;
      default: 
        c = (char)(c ^ 0x38);
      }
      aCharArray[a] = c;
    }
    return new String(aCharArray).intern();
  }
  
  private static char[] toCharArray(String aString)
  {
    char[] tArray = aString.toCharArray();
    // A one-character input is first XORed with the position-4 key, then with the position-0 key
    // in decodeChars.
    if (tArray.length == 1) {
      tArray[0] = ((char)(tArray[0] ^ 0x38));
    }
    return tArray;
  }
}
