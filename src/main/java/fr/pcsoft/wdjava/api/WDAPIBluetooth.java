/*
 * Exposes Bluetooth operations as static script-facing functions that forward to the shared
 * BluetoothManager2 instance and wrap its result in a WDChaine, WDEntier4 or WDBooleen. Each
 * full-argument function opens a WDContexte before touching the manager and releases it in a
 * finally block; the shorter overloads only fill in defaults and delegate. When the manager throws
 * BluetoothError, its message and code are reported against the open context and functions with a
 * result fall through to a fixed fallback: an empty string, -1 or false. btInfoPeripherique has no
 * catch, so anything it throws propagates after the context is released.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.annotation.MethodTypeAnnotation;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothError;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager2;

public class WDAPIBluetooth
{
  /**
   * Indices 0 to 6 serve as the context names passed to ContextManager by the functions below.
   */
  private static final String [] STRINGS = new String [] { decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )) };
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDChaine btListePeripherique(int p_nDetail, int p_nClasses, int p_nDelai, int paramInt4)
  {
    // Created with createWithAllFlags and the booleans true and false, like most functions here;
    // btChangeVisibilite uses createChecked with flag 32 instead.
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[3], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      // The detail level becomes a boolean by equality with 1, so 1 passes true while 0, 2 or any
      // other value passes false; classes and delay go through unchanged.
      String str = localBluetoothManager2.scanDevices(p_nDetail == 1, p_nClasses, p_nDelai);
      WDChaine localWDChaine = new WDChaine(str);return localWDChaine;
    }
    catch (BluetoothError localBluetoothException)
    {
      // After reporting, control runs the finally block and then reaches the empty-string return
      // below, which is only reached on failure because the try returns on success.
      WDErreurManager.reportError(localWDContexte, localBluetoothException.getMessage(), localBluetoothException.getErrorCode());
    }
    finally
    {
      localWDContexte.release();
    }
    return new WDChaine("");
  }
  
  public static WDChaine btListePeripherique(int p_nDetail, int p_nClasses, int p_nDelai)
  {
    // The fourth argument defaults to 0.
    return btListePeripherique(p_nDetail, p_nClasses, p_nDelai, 0);
  }
  
  public static WDChaine btListePeripherique(int p_nDetail, int p_nClasses)
  {
    // Defaults the delay to 10 and the fourth argument to 0.
    return btListePeripherique(p_nDetail, p_nClasses, 10, 0);
  }
  
  public static WDChaine btListePeripherique(int p_nDetail)
  {
    // Defaults: classes 240, delay 10, fourth 0, so btListePeripherique(1) scans with detail true,
    // 240 and 10.
    return btListePeripherique(p_nDetail, 240, 10, 0);
  }
  
  public static WDChaine btListePeripherique()
  {
    // Detail 0 maps to false in the full overload.
    return btListePeripherique(0, 240, 10, 0);
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDEntier4 btEtat()
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[1], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      int i = localBluetoothManager2.getState2();
      WDEntier4 localWDEntier41 = new WDEntier4(i);return localWDEntier41;
    }
    catch (BluetoothError localBluetoothException)
    {
      WDErreurManager.reportError(localWDContexte, localBluetoothException.getMessage(), localBluetoothException.getErrorCode());
    }
    finally
    {
      localWDContexte.release();
    }
    // Reached only after a reported BluetoothError.
    return new WDEntier4(-1);
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static void btEtat(Marker2 p_procedure)
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[1], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      // Registers the procedure with the singleton instead of reading the state; nothing is
      // returned, so a failure shows only through the reported error.
      localBluetoothManager2.registerCallback(p_procedure);
    }
    catch (BluetoothError localBluetoothException)
    {
      WDErreurManager.reportError(localWDContexte, localBluetoothException.getMessage(), localBluetoothException.getErrorCode());
    }
    finally
    {
      localWDContexte.release();
    }
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDBooleen btAccepteConnexion()
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[4], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      // Result of isConnectable is returned unchanged; false below is the fallback after a
      // reported error.
      boolean bool = localBluetoothManager2.isConnectable();
      WDBooleen localWDBooleen1 = new WDBooleen(bool);return localWDBooleen1;
    }
    catch (BluetoothError localBluetoothException)
    {
      WDErreurManager.reportError(localWDContexte, localBluetoothException.getMessage(), localBluetoothException.getErrorCode());
    }
    finally
    {
      localWDContexte.release();
    }
    return new WDBooleen(false);
  }
  
  public static WDEntier4 btActive()
  {
    // The no-argument form passes true.
    return btActive(true);
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDEntier4 btActive(boolean p_bActive)
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[2], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      // The manager's integer result is returned unchanged; -1 below marks a reported failure.
      int i = localBluetoothManager2.setEnabled(p_bActive);
      WDEntier4 localWDEntier41 = new WDEntier4(i);return localWDEntier41;
    }
    catch (BluetoothError localBluetoothException)
    {
      WDErreurManager.reportError(localWDContexte, localBluetoothException.getMessage(), localBluetoothException.getErrorCode());
    }
    finally
    {
      localWDContexte.release();
    }
    return new WDEntier4(-1);
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDBooleen btChangeVisibilite(boolean p_bActive, int p_nDuree)
  {
    // The only function here that uses createChecked with flag 32 rather than createWithAllFlags.
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[0], 32, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      boolean bool = localBluetoothManager2.setDiscoverable(p_bActive, p_nDuree);
      WDBooleen localWDBooleen1 = new WDBooleen(bool);return localWDBooleen1;
    }
    catch (BluetoothError localBluetoothException)
    {
      WDErreurManager.reportError(localWDContexte, localBluetoothException.getMessage(), localBluetoothException.getErrorCode());
    }
    finally
    {
      localWDContexte.release();
    }
    return new WDBooleen(false);
  }
  
  public static WDBooleen btChangeVisibilite(boolean p_bActive)
  {
    // The default duration 120 is passed as-is to setDiscoverable, also when p_bActive is false.
    return btChangeVisibilite(p_bActive, 120);
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDBooleen btEstVisible()
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[5], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      // Only reads the state; false below doubles as the fallback after a reported error.
      boolean bool = localBluetoothManager2.isDiscoverable();
      WDBooleen localWDBooleen1 = new WDBooleen(bool);return localWDBooleen1;
    }
    catch (BluetoothError localBluetoothException)
    {
      WDErreurManager.reportError(localWDContexte, localBluetoothException.getMessage(), localBluetoothException.getErrorCode());
    }
    finally
    {
      localWDContexte.release();
    }
    return new WDBooleen(false);
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDChaine btInfoPeripherique(int p_nIndice, int p_nInfo)
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[6], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      // Index and info selector are not checked here; any range rules belong to getDeviceInfo.
      String str = localBluetoothManager2.getDeviceInfo(p_nIndice, p_nInfo);
      return new WDChaine(str);
    }
    finally
    {
      localWDContexte.release();
    }
  }
  
  // XOR each character with a key chosen by its position modulo 5
  private static String decode(char[] paramArrayOfChar)
  {
    int length = paramArrayOfChar.length;
    for (int i = 0; length > i; i++)
    {
      char c = paramArrayOfChar[i];
      int position = i % 5;
      paramArrayOfChar[i] = ((char)(c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 113 : 92 : 57 : 109 : 33)));
    }
    // Interning makes equal decoded strings share one instance.
    return new String(paramArrayOfChar).intern();
  }
  
  private static char[] toCharArrayFixed(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // Only one-character inputs get this extra XOR with 0x71, so that character ends up XORed with
    // both 0x71 and decode's position-0 key 33; other lengths pass through unchanged.
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x71));
    }
    return arrayOfChar;
  }
}
