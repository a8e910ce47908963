/*
 * Receives the Android GATT callbacks for one BluetoothManager2. It turns them into results for
 * the manager's pending operations and into calls to the callbacks the manager stores. Read, write
 * and descriptor results are matched against manager.operations by operation class and device.
 * Only unfinished operations get a value or a BluetoothError, and this matching runs while holding
 * the operations list's lock. A connection runs in a fixed order: onConnectionStateChange starts
 * service discovery, then onServicesDiscovered settles the ConnectGattTask and either registers
 * the new connection in gattConnections or reports a reconnection.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;

/**
 * The Class GattCallbackHandler.
 */
final class GattCallbackHandler extends BluetoothGattCallback {

  /** The Constant messages. */
  private static final String[] messages = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")) };

  /** The manager. */
  private final BluetoothManager2 manager;

  /**
   * Matching uses only the operation class and the device, not the characteristic. Every
   * unfinished CharacteristicOperation of this device therefore gets the same outcome. On failure
   * the error text joins the messages[1] message, the messages[0] separator and the manager's
   * description of the status code.
   */
  @Override
  public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
    // Recherche de l'opération de lecture correspondant
    synchronized (manager.operations) {
      if (manager.operations != null) {
        final BluetoothDevice device = gatt.getDevice();
        for (final GattOperation oper : manager.operations) {
          if (oper instanceof CharacteristicOperation && device.equals(oper.getDevice())) {
            if (!oper.isFinished()) {
              if (status == BluetoothGatt.GATT_SUCCESS) {
                // Succès!
                oper.postResult(characteristic.getValue());
              }
              else {
                // Echec
                oper.postException(new BluetoothError(Messages.getMessage(messages[1]) + messages[0] + manager.getErrorMessage(status)));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Notifications are looked up in notifyCallbacks under the device address followed directly by
   * the characteristic UUID, so an entry is found only if it was stored under that exact string.
   * The callback receives two arguments: a characteristic wrapper and a buffer holding the new
   * value. No lock is taken here, unlike in the operation callbacks.
   */
  @Override
  public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
    if (manager.notifyCallbacks != null) {
      final BluetoothDevice device = gatt.getDevice();
      final String key = device.getAddress() + characteristic.getUuid();
      final WDCallback callback = manager.notifyCallbacks.get(key);
      if (callback != null) {
        callback.execute(2, new WDObjet[] { new WDBTLECaracteristique(device, characteristic), new WDBuffer(characteristic.getValue()) });
      }
    }
  }

  /**
   * Settles pending characteristic operations exactly like onCharacteristicRead, but uses
   * messages[5] as the error prefix. On success the posted value is whatever
   * characteristic.getValue() returns.
   */
  @Override
  public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
    // Recherche de l'opération d'écriture correspondant
    synchronized (manager.operations) {
      if (manager.operations != null) {
        final BluetoothDevice device = gatt.getDevice();
        for (final GattOperation oper : manager.operations) {
          if (oper instanceof CharacteristicOperation && device.equals(oper.getDevice())) {
            if (!oper.isFinished()) {
              if (status == BluetoothGatt.GATT_SUCCESS) {
                // Succès!
                oper.postResult(characteristic.getValue());
              }
              else {
                // Echec
                oper.postException(new BluetoothError(Messages.getMessage(messages[5]) + messages[0] + manager.getErrorMessage(status)));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Only the connected and disconnected states are handled, and any other state is ignored. A
   * connection counts as usable only after onServicesDiscovered, which is where the pending
   * connection task gets its result.
   */
  @Override
  public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
    if (newState == BluetoothProfile.STATE_CONNECTED) {
      // Le périphérique est connecté à GATT, on lance maintenant la
      // recherche et la liste des services...
      gatt.discoverServices();
    }
    else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
      // Déconnecté, on ne libère PAS les ressources car on fait juste appel à gatt.connect() juste après
      final BluetoothDevice device = gatt.getDevice();
      // A disconnect reported with a failure status, or for a device absent from gattConnections,
      // triggers neither the state callback nor a reconnection.
      if (status == BluetoothGatt.GATT_SUCCESS) {
        if (manager.gattConnections.containsKey(device)) { // Est-ce que cette connexion était connue ?
          if (manager.stateCallback != null) {
            // State code 2 reports the drop to the state callback. onServicesDiscovered sends code
            // 1 once the reconnection has rediscovered services.
            manager.stateCallback.execute(2, new WDObjet[] { new WDBTLEPeripherique(device), WDCallback.ofInt(2) });
          }
          // The device stays in gattConnections, so the next successful discovery takes the
          // reconnection branch instead of registering the device again.
          gatt.connect();
        }
      }
    }
  }

  /**
   * On descriptor write.
   *
   * @param gatt
   *          the gatt
   * @param descriptor
   *          the descriptor
   * @param status
   *          the status
   */
  @Override
  public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
    // Descriptor writes settle every unfinished DescriptorOperation of this device. The result is
    // the descriptor's value, and the error prefix is messages[2].
    synchronized (manager.operations) {
      if (manager.operations != null) {
        final BluetoothDevice device = gatt.getDevice();
        for (final GattOperation oper : manager.operations) {
          if (oper instanceof DescriptorOperation && device.equals(oper.getDevice())) {
            if (!oper.isFinished()) {
              if (status == BluetoothGatt.GATT_SUCCESS) {
                // Succès!
                oper.postResult(descriptor.getValue());
              }
              else {
                // Echec
                oper.postException(new BluetoothError(Messages.getMessage(messages[2]) + messages[0] + manager.getErrorMessage(status)));
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
    WDCallback callback = null;
    final BluetoothDevice device = gatt.getDevice();

    // Recherche de l'opération de connexion correspondant!
    synchronized (manager.operations) {
      if (manager.operations != null) {
        for (final GattOperation operation : manager.operations) {
          // Any unfinished ConnectGattTask for the device is completed first. It gets TRUE on
          // success; otherwise it gets a BluetoothError carrying only the messages[4] text, with
          // no status detail.
          if (operation instanceof ConnectGattTask && device.equals(operation.getDevice())) {
            if (!operation.isFinished()) {
              if (status == BluetoothGatt.GATT_SUCCESS) {
                // Succès!
                operation.postResult(Boolean.TRUE);
              }
              else {
                // Echec
                operation.postException(new BluetoothError(Messages.getMessage(messages[4])));
              }
            }
          }
        }
      }
    }
    if (status == BluetoothGatt.GATT_SUCCESS) {
      // Nous pouvons maintenant répertorier les résultats de ces services!
      synchronized (manager.gattConnections) {
        // Presence in gattConnections tells a reconnection, started by gatt.connect() in the
        // disconnect handler, apart from a first connection.
        if (manager.gattConnections.containsKey(device)) {
          // Cette connexion existe déjà... c'est une reconnexion!
          if (manager.stateCallback != null) {
            manager.stateCallback.execute(2, new WDObjet[] { new WDBTLEPeripherique(device), WDCallback.ofInt(1) });
          }
        }
        else {
          // On a first connection the gatt is stored so that later disconnects are recognised. The
          // device callback is removed rather than read, so it runs at most once.
          manager.gattConnections.put(gatt.getDevice(), gatt);
          if (manager.deviceCallbacks != null) {
            callback = manager.deviceCallbacks.remove(device);
          }
          if (callback != null) {
            // The boolean argument is always true here, because this branch runs only when status
            // is GATT_SUCCESS.
            callback.execute(2, new WDObjet[] { new WDBTLEPeripherique(device), WDCallback.ofBoolean(status == BluetoothGatt.GATT_SUCCESS) });
          }
        }
      }
    }
    else {
      // échec de la connexion !
      gatt.disconnect();
      // After failed discovery nothing is added to gattConnections, and the device callback is
      // neither called nor removed from deviceCallbacks.
      gatt.close();
    }
  }

  /**
   * Matching is the same as in onDescriptorWrite, with messages[3] as the error prefix. Descriptor
   * reads and writes share the DescriptorOperation class, so either callback settles any pending
   * descriptor operation of the device.
   */
  @Override
  public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
    synchronized (manager.operations) {
      if (manager.operations != null) {
        final BluetoothDevice device = gatt.getDevice();
        for (final GattOperation oper : manager.operations) {
          if (oper instanceof DescriptorOperation && device.equals(oper.getDevice())) {
            if (!oper.isFinished()) {
              if (status == BluetoothGatt.GATT_SUCCESS) {
                // Succès!
                oper.postResult(descriptor.getValue());
              }
              else {
                // Echec
                oper.postException(new BluetoothError(Messages.getMessage(messages[3]) + messages[0] + manager.getErrorMessage(status)));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Instancie un nouveau gatt callback handler.
   *
   * @param manager
   *          the manager
   */
  GattCallbackHandler(final BluetoothManager2 manager) {
    this.manager = manager;
  }

  /** Decodes an obfuscated string. */
  private static String decode(final char[] chars) {
    // Each char is XORed in place with a key chosen by index modulo 5: 86, 57, 32, 19, 18 for
    // positions 0 to 4. For example, index 7 gives position 2 and key 32. The result is interned,
    // so equal texts share one String instance.
    final int length = chars.length;
    for (int index = 0; length > index; index++) {
      final char c = chars[index];
      final int position = index % 5;
      chars[index] = (char) (c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 18 : 19 : 32 : 57 : 86));
    }
    return new String(chars).intern();
  }

  /** Converts an obfuscated string to its characters. */
  private static char[] toChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length == 1) {
      // A one-character input gets an extra XOR with 0x12 here before decode applies its
      // position-0 key of 86.
      chars[0] ^= 0x12;
    }
    return chars;
  }

}
