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
  private static final String [] STRINGS = new String [] { decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )), decode (toCharArrayFixed ( "" )) };
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDChaine btListePeripherique(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[3], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      String str = localBluetoothManager2.scanDevices(paramInt1 == 1, paramInt2, paramInt3);
      WDChaine localWDChaine = new WDChaine(str);return localWDChaine;
    }
    catch (BluetoothError localBluetoothException)
    {
      WDErreurManager.reportError(localWDContexte, localBluetoothException.getMessage(), localBluetoothException.getErrorCode());
    }
    finally
    {
      localWDContexte.release();
    }
    return new WDChaine("");
  }
  
  public static WDChaine btListePeripherique(int paramInt1, int paramInt2, int paramInt3)
  {
    return btListePeripherique(paramInt1, paramInt2, paramInt3, 0);
  }
  
  public static WDChaine btListePeripherique(int paramInt1, int paramInt2)
  {
    return btListePeripherique(paramInt1, paramInt2, 10, 0);
  }
  
  public static WDChaine btListePeripherique(int paramInt)
  {
    return btListePeripherique(paramInt, 240, 10, 0);
  }
  
  public static WDChaine btListePeripherique()
  {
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
    return new WDEntier4(-1);
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static void btEtat(Marker2 paramUF)
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[1], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      localBluetoothManager2.registerCallback(paramUF);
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
    return btActive(true);
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDEntier4 btActive(boolean paramBoolean)
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[2], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      int i = localBluetoothManager2.setEnabled(paramBoolean);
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
  public static WDBooleen btChangeVisibilite(boolean paramBoolean, int paramInt)
  {
    WDContexte localWDContexte = ContextManager.createChecked(STRINGS[0], 32, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      boolean bool = localBluetoothManager2.setDiscoverable(paramBoolean, paramInt);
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
  
  public static WDBooleen btChangeVisibilite(boolean paramBoolean)
  {
    return btChangeVisibilite(paramBoolean, 120);
  }
  
  @MethodTypeAnnotation(type=AndroidVersion.ECLAIR)
  public static WDBooleen btEstVisible()
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[5], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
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
  public static WDChaine btInfoPeripherique(int paramInt1, int paramInt2)
  {
    WDContexte localWDContexte = ContextManager.createWithAllFlags(STRINGS[6], true, false, AndroidVersion.ECLAIR.getNumero());
    try
    {
      BluetoothManager2 localBluetoothManager2 = BluetoothManager2.getInstance();
      String str = localBluetoothManager2.getDeviceInfo(paramInt1, paramInt2);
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
    return new String(paramArrayOfChar).intern();
  }
  
  private static char[] toCharArrayFixed(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x71));
    }
    return arrayOfChar;
  }
}
