package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothManager2 extends BluetoothController implements BluetoothAdapter.LeScanCallback
{
  public static final String CLIENT_CONFIG_UUID;

  private static final String[] messages;

  private static final int MODE_READ=1;
  private static final int MODE_WRITE=2;

  private BluetoothAdapter adapter;
  private boolean scanning=false;

  private WDCallback scanCallback=null;

  WDCallback stateCallback=null;

  private Runnable scanTimeout=null;

  Map<BluetoothDevice,BluetoothGatt> gattConnections;
  Map<String,WDCallback> notifyCallbacks;
  Map<BluetoothDevice,WDCallback> deviceCallbacks;

  GattCallbackHandler gattCallback=null;
  List<GattOperation> operations=new LinkedList<GattOperation>();
  private static BluetoothManager2 instance=null;

  static
  {
    String[] strings=new String[23];
    CLIENT_CONFIG_UUID=decode(prepare(""));
    strings[0]=decode(prepare(""));
    strings[1]=decode(prepare(""));
    strings[2]=decode(prepare(""));
    strings[3]=decode(prepare(""));
    strings[4]=decode(prepare(""));
    strings[5]=decode(prepare(""));
    strings[6]=decode(prepare(""));
    strings[7]=decode(prepare(""));
    strings[8]=decode(prepare(""));
    strings[9]=decode(prepare(""));
    strings[10]=decode(prepare(""));
    strings[11]=decode(prepare(""));
    strings[12]=decode(prepare(""));
    strings[13]=decode(prepare(""));
    strings[14]=decode(prepare(""));
    strings[15]=decode(prepare(""));
    strings[16]=decode(prepare(""));
    strings[17]=decode(prepare(""));
    strings[18]=decode(prepare(""));
    strings[19]=decode(prepare(""));
    strings[20]=decode(prepare(""));
    strings[21]=decode(prepare(""));
    strings[22]=decode(prepare(""));
    messages=strings;
  }

  private BluetoothManager2()
  {
    super();
    gattCallback=new GattCallbackHandler(this);
    gattConnections=new HashMap<BluetoothDevice,BluetoothGatt>();
  }

  public static final BluetoothManager2 getInstance()
  {
    if (instance==null)
    {
      instance=new BluetoothManager2();
    }
    return instance;
  }

  @Override
  protected BluetoothAdapter findAdapter() throws BluetoothError
  {
    if (adapter==null)
    {
      adapter=super.findAdapter();
      if (adapter!=null)
      {
        PackageManager pm=ApplicationManager.getInstance().getPackageManager();
        if (!pm.hasSystemFeature(messages[3]))
        {
          throw new BluetoothError(Messages.normalizeKey(messages[4]));
        }
      }
    }
    return adapter;
  }

  @Override
  public void onLeScan(BluetoothDevice device,int rssi,byte[] scanRecord)
  {
    onDeviceFound(device,rssi);
  }

  @Override
  public void onFinished()
  {
    super.onFinished();

    // Purge de toutes le transactions en cours
    synchronized (operations)
    {
      for (GattOperation operation : operations)
      {
        operation.postException(new BluetoothError(Messages.normalizeKey(messages[0])));
      }
    }

    // Fermeture de toutes les connexions GATT
    if (this.gattConnections!=null&&!gattConnections.isEmpty())
    {
      for (BluetoothGatt gatt : gattConnections.values())
      {
        gatt.close();
      }
    }
  }

  private final String getErrorMessage(int errorCode)
  {
    switch (errorCode)
    {
      case BluetoothGatt.GATT_READ_NOT_PERMITTED:
        return messages[17];
      case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
        return messages[11];
      case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
        return messages[15];
      case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
        return messages[14];
      case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
        return messages[18];
      case BluetoothGatt.GATT_INVALID_OFFSET:
        return messages[12];
      case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
        return messages[13];
      case 257:
        return messages[16];
      case BluetoothGatt.GATT_CONNECTION_CONGESTED:
        return messages[19];
      default:
        return "";
    }
  }

  public final synchronized byte[] readCharacteristic(WDBTLECaracteristique caracteristique) throws BluetoothError
  {
    BluetoothDevice device=caracteristique.getDevice();
    ensureNotBusy(device);
    CharacteristicOperation operation=new CharacteristicOperation(this,device,caracteristique.getCharacteristic(),MODE_READ);
    try
    {
      operation.execute();
    }
    catch (Exception e)
    {
      if (e instanceof BluetoothError)
      {
        throw (BluetoothError)e;
      }
      throw new BluetoothError(e.getMessage());
    }
    return operation.getResult();
  }

  private final void ensureNotBusy(BluetoothDevice device) throws BluetoothError
  {
    if (device==null)
    {
      WDErreurManager.raiseError(Messages.normalizeKey(messages[20]));
    }

    if (gattConnections.get(device)==null)
    {
      throw new BluetoothError(Messages.normalizeKey(messages[21]));
    }

    synchronized (operations)
    {
      if (operations!=null&&!operations.isEmpty())
      {
        for (GattOperation op : operations)
        {
          if (!op.isFinished())
          {
            if (op.getDevice().equals(device))
            {
              throw new BluetoothError(Messages.normalizeKey(messages[22]));
            }
          }
        }
      }
    }
  }

  public final synchronized byte[] writeCharacteristic(WDBTLECaracteristique caracteristique,byte[] data) throws BluetoothError
  {
    BluetoothDevice device=caracteristique.getDevice();
    ensureNotBusy(device);
    BluetoothGattCharacteristic characteristic=caracteristique.getCharacteristic();
    characteristic.setValue(data);
    CharacteristicOperation operation=new CharacteristicOperation(this,device,characteristic,MODE_WRITE);
    try
    {
      operation.execute();
    }
    catch (Exception e)
    {
      if (e instanceof BluetoothError)
      {
        throw (BluetoothError)e;
      }
      throw new BluetoothError(e.getMessage());
    }
    return operation.getResult();
  }

  public final synchronized byte[] readDescriptor(WDBTLEDescripteur descripteur) throws BluetoothError
  {
    BluetoothDevice device=descripteur.getDevice();
    ensureNotBusy(device);
    DescriptorOperation operation=new DescriptorOperation(this,device,descripteur.getDescriptor(),MODE_READ);
    try
    {
      operation.execute();
    }
    catch (Exception e)
    {
      if (e instanceof BluetoothError)
      {
        throw (BluetoothError)e;
      }
      throw new BluetoothError(e.getMessage());
    }
    return operation.getResult();
  }

  /**
   * Déclenche l'écriture d'un descripteur sur un peripherique GATT et attend la fin de l'opération.
   *
   * @param descripteur
   *         le descipteur à écrire
   * @param data
   *         les données à envoyer
   *
   * @throws BluetoothError
   *           erreur de communication Bluetooth
   */
  public final synchronized void writeDescriptor(WDBTLEDescripteur descripteur,byte[] data) throws BluetoothError
  {
    BluetoothDevice device=descripteur.getDevice();
    ensureNotBusy(device);

    BluetoothGattDescriptor descriptor=descripteur.getDescriptor();
    descriptor.setValue(data);
    DescriptorOperation operation=new DescriptorOperation(this,device,descriptor,MODE_WRITE);
    try
    {
      operation.execute();
    }
    catch (Exception e)
    {
      if (e instanceof BluetoothError)
      {
        throw (BluetoothError)e;
      }
      throw new BluetoothError(e.getMessage());
    }
  }

  public final int getConnectionState(WDBTLEPeripherique peripherique)
  {
    // 1 : connecté, 2 : déconnecté
    BluetoothDevice device=peripherique.getDevice();
    if (device==null)
    {
      return 2;
    }

    BluetoothManager manager=(BluetoothManager)ApplicationManager.getInstance().getSystemService(messages[5]);
    if (manager!=null)
    {
      int state=manager.getConnectionState(device,BluetoothGatt.GATT);
      return state==BluetoothGatt.STATE_CONNECTED?1:2;
    }
    else
    {
      return 2;
    }
  }

  public final void connect(WDBTLEPeripherique peripherique,int timeout) throws BluetoothError
  {
    BluetoothDevice device=peripherique.getDevice();
    if (device==null)
    {
      WDErreurManager.raiseError(Messages.normalizeKey(messages[9]));
    }

    if (isConnected(device))
    {
      return;
    }

    synchronized (operations)
    {
      if (operations!=null&&!operations.isEmpty())
      {
        for (GattOperation op : operations)
        {
          if (op instanceof ConnectGattTask)
          {
            if (!op.isFinished())
            {
              if (op.getDevice().equals(device))
              {
                throw new BluetoothError(Messages.normalizeKey(messages[7]));
              }
            }
          }
        }
      }
    }

    ConnectGattTask connectTask=new ConnectGattTask(this,device);
    try
    {
      connectTask.setFlags(2);
      connectTask.setDelay(timeout);
      connectTask.execute();
    }
    catch (Exception e)
    {
      if (e instanceof BluetoothError)
      {
        throw (BluetoothError)e;
      }
      throw new BluetoothError(Messages.normalizeKey(messages[6])+messages[8]+e.getMessage());
    }
  }

  public final boolean isConnected(BluetoothDevice device)
  {
    return gattConnections!=null&&gattConnections.get(device)!=null;
  }

  final BluetoothGatt getGatt(BluetoothDevice device)
  {
    if (gattConnections!=null)
    {
      return gattConnections.get(device);
    }
    return null;
  }

  public final void connectGatt(WDObjet objet,Marker2 marker) throws BluetoothError
  {
    WDBTLEPeripherique peripherique=objet.checkType(WDBTLEPeripherique.class);
    BluetoothDevice device;
    if (peripherique!=null)
    {
      device=peripherique.getDevice();
    }
    else
    {
      String address=objet.getString();
      if (!BluetoothAdapter.checkBluetoothAddress(address))
      {
        WDErreurManager.raiseError(Messages.normalizeKey(messages[10]));
      }
      device=getAdapter(false).getRemoteDevice(address);
    }

    if (device==null)
    {
      WDErreurManager.raiseError(Messages.normalizeKey(messages[9]));
    }

    WDCallback callback=WDCallback.getCallbackFor(marker,-1,true);
    if (deviceCallbacks==null)
    {
      deviceCallbacks=new HashMap<BluetoothDevice,WDCallback>();
    }
    synchronized (deviceCallbacks)
    {
      deviceCallbacks.put(device,callback);
    }
    device.connectGatt(ApplicationManager.getInstance().getContext(),true,gattCallback);
  }

  public final void disconnect(WDBTLEPeripherique peripherique)
  {
    BluetoothDevice device=peripherique.getDevice();
    if (device!=null&&isConnected(device))
    {

      synchronized (operations)
      {
        if (operations!=null&&!operations.isEmpty())
        {
          for (GattOperation op : operations)
          {
            if (op instanceof ConnectGattTask)
            {
              if (!op.isFinished())
              {
                if (op.getDevice().equals(device))
                {
                  op.postException(new BluetoothError(Messages.normalizeKey(messages[0])));
                }
              }
            }
          }
        }
      }

      if (deviceCallbacks!=null)
      {
        synchronized (deviceCallbacks)
        {
          WDCallback callback=deviceCallbacks.remove(device);
          if (callback!=null)
          {
            callback.release();
          }
        }
      }

      BluetoothGatt gatt=getGatt(device);
      if (gatt!=null)
      {
        gattConnections.remove(device);
        gatt.disconnect();
      }
    }
  }

  public final void queryState(Marker2 marker)
  {
    int state=-1;
    try
    {
      state=getState();
    }
    catch (BluetoothError e)
    {
    }
    WDCallback.executeCallable(marker,1,2,new WDObjet[]{new WDEntier4(state)});
  }

  public final void setStateCallback(Marker2 marker)
  {
    if (stateCallback!=null)
    {
      stateCallback.release();
    }
    stateCallback=WDCallback.getCallbackFor(marker,-1);
  }

  public final synchronized void startScan(int iDuration,Marker2 marker) throws BluetoothError
  {
    if (DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW))
    {
      try
      {
        PermissionManager.requestStandardPermissions(true);
      }
      catch (PermissionException e)
      {
        throw new BluetoothError(690010,e.getMessage());
      }

      int targetSdkVersion=ApplicationManager.getInstance().getAppInfo(false).targetSdkVersion;

      if (targetSdkVersion>=23)
      {
        if (!PlatformCompat.getInstance().isSecureSettingSet())
        {
          throw new BluetoothError(Messages.normalizeKey(messages[2]));
        }
      }
    }

    // Temps min de 1s.
    if (iDuration<1)
    {
      iDuration=1;
    }

    if (scanning)
    {
      stopScan();
    }

    if (scanCallback!=null)
    {
      scanCallback.release();
    }

    scanCallback=WDCallback.getCallbackFor(marker,-1);

    BluetoothAdapter adapter=getAdapter(true);
    adapter.startLeScan(this);
    scanning=true;
    scanTimeout=new Runnable()
    {
      public final void run()
      {
        stopScan();
      }
    };
    ThreadUtils.getHandler().postDelayed(scanTimeout,iDuration*1000);
  }

  private void onDeviceFound(BluetoothDevice device,int RSSI)
  {
    WDCallback callback=scanCallback;
    if (callback!=null)
    {
      WDObjet result=callback.execute(2,new WDObjet[]{new WDBTLEPeripherique(device),new WDEntier4(RSSI)});
      if (result!=null)
      {
        if (!result.isVoid())
        {
          boolean keep=result.getBoolean();
          if (!keep)
          {
            stopScan();
          }
        }
      }
    }
  }

  public final synchronized void stopScan()
  {
    if (!scanning)
    {
      return;
    }

    if (scanTimeout!=null)
    {
      ThreadUtils.getHandler().removeCallbacks(scanTimeout);
      scanTimeout=null;
    }
    DebugAsserts.assertNotNull(adapter,messages[1]);
    if (adapter!=null)
    {
      adapter.stopLeScan(this);
    }
    scanning=false;
    if (scanCallback!=null)
    {
      scanCallback.release();
      scanCallback=null;
    }
  }

  public final void setNotification(WDBTLECaracteristique caracteristique,boolean active,Marker2 marker) throws BluetoothError
  {    
    BluetoothGattCharacteristic characteristic=caracteristique.getCharacteristic();    
    BluetoothDevice device=caracteristique.getDevice();
    if (device==null)
    {
      WDErreurManager.raiseError(Messages.normalizeKey(messages[20]));
    }
    
    BluetoothGatt gatt=gattConnections.get(device);
    if (gatt!=null)
    {
      String key=device.getAddress()+characteristic.getUuid();
      if (active)
      {
        WDCallback callback=WDCallback.getCallbackFor(marker,-1);
        if (notifyCallbacks==null)
        {
          notifyCallbacks=new HashMap<String,WDCallback>();
        }
        notifyCallbacks.put(key,callback);
        
        gatt.setCharacteristicNotification(characteristic,true);
        final BluetoothGattDescriptor descriptor=characteristic.getDescriptor(UUID.fromString(CLIENT_CONFIG_UUID));
        if (descriptor!=null)
        {
          descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
          gatt.writeDescriptor(descriptor);
        }
      }
      else
      {
        if (notifyCallbacks!=null)
        {
          WDCallback callback=notifyCallbacks.remove(key);
          if (callback!=null)
          {
            callback.release();
          }
        }
        gatt.setCharacteristicNotification(characteristic,false);
      }
    }
    else
    {
      throw new BluetoothError(Messages.normalizeKey(messages[21]));
    }
  }

  private static String decode(char[] chars)
  {
    int length=chars.length;
    for (int index=0;length>index;index++)
    {
      char c=chars[index];
      int position=index%5;
      chars[index]=(char)(c^(position!=0?position!=1?position!=2?position!=3?27:94:37:29:112));
    }
    return new String(chars).intern();
  }

  private static char[] prepare(String value)
  {
    char[] chars=value.toCharArray();
    if (chars.length==1)
    {
      chars[0]^=0x1b;
    }
    return chars;
  }
}
