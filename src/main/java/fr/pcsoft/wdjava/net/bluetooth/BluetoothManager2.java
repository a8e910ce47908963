/*
 * Manages Bluetooth for the runtime through one lazily created instance. It covers classic device
 * discovery, RFCOMM client and server sockets, discoverability requests and endpoint registration
 * with SocketManager. It also covers Low Energy scanning, GATT connections, characteristic and
 * descriptor reads and writes, and notifications. scanDevices fills a shared device set that
 * getDeviceInfo then indexes in iteration order, so lookups only make sense after a scan. GATT
 * requests are operation objects kept in the shared operations list. ensureNotBusy and connect
 * refuse a new request while an unfinished one targets the same device, and onFinished and
 * disconnect post errors to pending ones. Text constants come from two tables decoded at class
 * load by per-position XOR routines.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.socket.BluetoothServerConnection;
import fr.pcsoft.wdjava.socket.BluetoothSocketConnection;
import fr.pcsoft.wdjava.socket.SocketManager;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BluetoothManager2 extends BluetoothController implements BluetoothAdapter.LeScanCallback
{
	/**
	 * Sole instance. getInstance creates it on first use and returns the same object afterwards.
	 */
	private static BluetoothManager2 instance = null;

	/**
	 * Each entry is decoded once, during class initialisation, by toCharArrayForDecode and then
	 * decodeString. The first half of the class looks entries up by index, so reordering or
	 * removing one silently changes which text every caller gets.
	 */
	private final static String[] strings = {
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode("")),
        decodeString(toCharArrayForDecode(""))
    };

	// Maps a known service name to its UUID string; any other value is returned unchanged
	private static final String resolveServiceUuid(String serviceName) {
		// Each branch compares the name with one table entry, ignoring case, and returns a
		// different entry. The first match wins. serviceName must not be null, because
		// equalsIgnoreCase is called on it.
		if( serviceName.equalsIgnoreCase(strings[11]) ) {
			return strings[90];
		} else if( serviceName.equalsIgnoreCase(strings[26]) ) {
			return strings[83];
		} else if( serviceName.equalsIgnoreCase(strings[53]) ) {
			return strings[14];
		} else if( serviceName.equalsIgnoreCase(strings[61]) ) {
			return strings[89];
		} else if( serviceName.equalsIgnoreCase(strings[97]) ) {
			return strings[81];
		} else if( serviceName.equalsIgnoreCase(strings[27]) ) {
			return strings[31];
		} else if( serviceName.equalsIgnoreCase(strings[30]) ) {
			return strings[65];
		} else if( serviceName.equalsIgnoreCase(strings[54]) ) {
			return strings[15];
		} else if( serviceName.equalsIgnoreCase(strings[46]) ) {
			return strings[16];
		} else if( serviceName.equalsIgnoreCase(strings[44]) ) {
			return strings[95];
		} else if( serviceName.equalsIgnoreCase(strings[43]) ) {
			return strings[94];
		} else if( serviceName.equalsIgnoreCase(strings[100]) ) {
			return strings[85];
		} else if( serviceName.equalsIgnoreCase(strings[76]) ) {
			return strings[58];
		} else if( serviceName.equalsIgnoreCase(strings[34]) ) {
			return strings[63];
		} else if( serviceName.equalsIgnoreCase(strings[75]) ) {
			return strings[108];
		} else if( serviceName.equalsIgnoreCase(strings[102]) ) {
			return strings[59];
		} else if( serviceName.equalsIgnoreCase(strings[110]) ) {
			return strings[70];
		} else if( serviceName.equalsIgnoreCase(strings[35]) ) {
			return strings[82];
		} else if( serviceName.equalsIgnoreCase(strings[22]) ) {
			return strings[57];
		} else if( serviceName.equalsIgnoreCase(strings[52]) ) {
			return strings[99];
		} else if( serviceName.equalsIgnoreCase(strings[18]) ) {
			return strings[21];
		} else if( serviceName.equalsIgnoreCase(strings[37]) ) {
			return strings[10];
		} else if( serviceName.equalsIgnoreCase(strings[109]) ) {
			return strings[69];
		} else if( serviceName.equalsIgnoreCase(strings[91]) ) {
			return strings[92];
		} else if( serviceName.equalsIgnoreCase(strings[56]) ) {
			return strings[13];
		} else if( serviceName.equalsIgnoreCase(strings[36]) ) {
			return strings[8];
		} else if( serviceName.equalsIgnoreCase(strings[9]) ) {
			return strings[19];
		} else if( serviceName.equalsIgnoreCase(strings[62]) ) {
			return strings[28];
		} else if( serviceName.equalsIgnoreCase(strings[60]) ) {
			return strings[23];
		} else if( serviceName.equalsIgnoreCase(strings[41]) ) {
			return strings[101];
		} else if( serviceName.equalsIgnoreCase(strings[7]) ) {
			return strings[33];
		} else if( serviceName.equalsIgnoreCase(strings[72]) ) {
			return strings[80];
		} else if( serviceName.equalsIgnoreCase(strings[71]) ) {
			return strings[20];
		} else if( serviceName.equalsIgnoreCase(strings[105]) ) {
			return strings[48];
		} else if( serviceName.equalsIgnoreCase(strings[38]) ) {
			return strings[106];
		} else if( serviceName.equalsIgnoreCase(strings[12]) ) {
			return strings[96];
		} else if( serviceName.equalsIgnoreCase(strings[25]) ) {
			return strings[32];
		} else if( serviceName.equalsIgnoreCase(strings[86]) ) {
			return strings[64];
		} else if( serviceName.equalsIgnoreCase(strings[40]) ) {
			return strings[24];
		} else if( serviceName.equalsIgnoreCase(strings[68]) ) {
			return strings[74];
		} else if( serviceName.equalsIgnoreCase(strings[49]) ) {
			return strings[50];
		} else if( serviceName.equalsIgnoreCase(strings[47]) ) {
			return strings[79];
		} else if( serviceName.equalsIgnoreCase(strings[87]) ) {
			return strings[55];
		} else if( serviceName.equalsIgnoreCase(strings[78]) ) {
			return strings[93];
		} else if( serviceName.equalsIgnoreCase(strings[66]) ) {
			return strings[17];
		} else if( serviceName.equalsIgnoreCase(strings[42]) ) {
			return strings[39];
		} else if( serviceName.equalsIgnoreCase(strings[77]) ) {
			return strings[73];
		} else if( serviceName.equalsIgnoreCase(strings[67]) ) {
			return strings[98];
		} else if( serviceName.equalsIgnoreCase(strings[84]) ) {
			return strings[88];
		} else if( serviceName.equalsIgnoreCase(strings[51]) ) {
			return strings[107];
		} else if( serviceName.equalsIgnoreCase(strings[104]) ) {
			return strings[103];
		} else if( serviceName.equalsIgnoreCase(strings[45]) ) {
			return strings[29];
		}
		// With no match the input comes back unchanged, so callers can pass a literal UUID string.
		// Callers then parse it with UUID.fromString, which rejects anything not in UUID form.
		return serviceName;
	}

	/**
	 * The private constructor runs only here, once, and sets up the shared GATT callback handler
	 * and the connection map.
	 */
	public static final BluetoothManager2 getInstance() {
		if( instance == null ) {
			instance = new BluetoothManager2();
		}
		return instance;
	}

	/**
	 * Null until the first scan and again after release. A HashSet keeps no insertion order, but
	 * its iteration order stays stable while the set is unchanged, and getDeviceInfo relies on
	 * that to match the indexes printed by scanDevices.
	 */
	Set<BluetoothDevice> devices;
	/**
	 * stopDiscovery treats a non-null value as a registered receiver that must be cancelled and
	 * unregistered.
	 */
	BroadcastReceiver discoveryReceiver = null;
	/**
	 * Unregistered from the current activity by unregisterStateReceiver, which also resets it to
	 * null.
	 */
	BroadcastReceiver stateReceiver = null;

	/**
	 * Synchronized so two scans cannot clear and refill the shared device set at the same time.
	 * Example: filter 64 lists only bonded devices with no discovery, 65 lists bonded devices plus
	 * discovered ones, and 1 runs discovery only.
	 */
	public final synchronized String scanDevices(boolean detailed,int filterClasses,int timeoutSecs) throws BluetoothError
	{
		if( DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW) ) {
			try {
				// A refused permission becomes BluetoothError code 690010 carrying the permission
				// message.
				PermissionManager.requestStandardPermissions(true);
			}
			catch( PermissionException e ) {
				throw new BluetoothError(690010, e.getMessage());
			}
		}

		final BluetoothAdapter adapter = getAdapter(true);
		// The set is reused and cleared, so indexes handed out by an earlier scan point to
		// different devices after this one.
		if( devices == null ) {
			devices = new HashSet<BluetoothDevice>();
		}
		else {
			devices.clear();
		}
		// Bit 64 of the filter adds the bonded devices
		if( ( filterClasses & 64 ) == 64 ) {
			devices.addAll(adapter.getBondedDevices());
		}
		// This is an exact comparison, so any filter other than 64 alone runs discovery, including
		// 0.
		if( filterClasses != 64 ) {
			final BackgroundTask task = new ScanStartTask(this, filterClasses, adapter);
			try {
				task.setFlags(1);
				// The timeout is given in seconds and converted to milliseconds, with negative
				// values clamped to 0. Example: 12 gives 12000 and -5 gives 0.
				task.setDelay(Math.max(0, timeoutSecs * 1000));
				task.execute2();
			} catch (Exception e) {
				throw new BluetoothError(Messages.getMessage(strings[113]), e.getMessage());
			}
			finally {
				// Runs on success and on failure, so the discovery receiver never outlives the
				// call.
				stopDiscovery();
			}
		}
		// Records are separated by a table entry and fields by tabs: index, address and name. When
		// detailed is set, they are followed by the type, two zeros, a bond field and two empty
		// fields. Example: two devices without detail give "0\taddr\tname", then the separator,
		// then "1\taddr\tname".
		final StringBuffer infos = new StringBuffer();
		int i = 0;
		for( BluetoothDevice device : devices ) {
			if( infos.length() > 0 ) {
				infos.append(strings[114]);
			}
			infos.append(i);
			infos.append("\t");
			infos.append(device.getAddress());
			String name = device.getName();
			infos.append("\t");
			// A name that is not resolved yet is written as empty, so every record keeps the same
			// number of fields.
			if( name == null ) {
				name = "";
			}
			infos.append(name);
			if( detailed ) {
				infos.append("\t");
				infos.append(getDeviceType(device));
				infos.append("\t");
				infos.append(0);
				infos.append("\t");
				infos.append(0);
				infos.append("\t");
				infos.append(device.getBondState()==BluetoothDevice.BOND_BONDED?"":"");
				infos.append("\t");
				infos.append("");
				infos.append("\t");
				infos.append("");
			}
			i++;
		}
		return infos.toString();
	}

	/**
	 * Errors from getting the adapter or cancelling discovery are ignored, because the receiver
	 * must still be unregistered and the field cleared.
	 */
	final void stopDiscovery()
	{
		if( discoveryReceiver != null ) {
			try {
				getAdapter(false).cancelDiscovery();
			}
			catch( BluetoothError e ) {
			}

			ApplicationManager.getInstance().unregisterReceiver(discoveryReceiver);
			discoveryReceiver = null;
		}
	}

	/**
	 * Clearing the field makes a second call a no-op.
	 */
	private final void unregisterStateReceiver() {
		if( stateReceiver != null ) {
			ActivityHelper.getCurrentActivity().unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	/**
	 * Walks the device set to position deviceIndex. A negative or too-large index returns "". The
	 * set must exist, so a scan has to run first. Info codes: 0 is address, 1 is name, 6 is type
	 * and 64 is bond state; any other code gives "".
	 */
	public String getDeviceInfo(int deviceIndex,int info)
	{
		BluetoothDevice device = null;
		int i = 0;
		for( BluetoothDevice btDevice : devices ) {
			// The post-increment compares before counting, so index 0 selects the first element.
			if( i++ == deviceIndex ) {
				device = btDevice;
				break;
			}
		}

		if( device == null ) {
			return "";
		}
		String value = "";
		switch( info ) {
			case 1 :
				value = device.getName();
				if( value == null ) {
					value = "";
				}
				break;
			case 0 :
				value = device.getAddress();
				break;
			case 64 :
				value = device.getBondState() == BluetoothDevice.BOND_BONDED?"":"";
				break;
			case 6 :
				value = getDeviceType(device);
				break;
			default:
				break;
		}
		return value;
	}

	/**
	 * A device that reports no class returns "". Otherwise device classes are grouped into
	 * computer, phone, audio/video, health, toy and wearable families, each with its own return,
	 * and unlisted classes take the default.
	 */
	private static final String getDeviceType(BluetoothDevice device)
	{
		final BluetoothClass btClass = device.getBluetoothClass();
		if( btClass == null ) {
			return "";
		}

		switch( btClass.getDeviceClass() ) {
			case BluetoothClass.Device.COMPUTER_DESKTOP:
			case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
			case BluetoothClass.Device.COMPUTER_LAPTOP:
			case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
			case BluetoothClass.Device.COMPUTER_SERVER:
			case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
			case BluetoothClass.Device.COMPUTER_WEARABLE:
				return "";
			case BluetoothClass.Device.PHONE_CELLULAR:
			case BluetoothClass.Device.PHONE_CORDLESS:
			case BluetoothClass.Device.PHONE_ISDN:
			case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
			case BluetoothClass.Device.PHONE_SMART:
			case BluetoothClass.Device.PHONE_UNCATEGORIZED:
				return "";
			case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
			case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
			case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
			case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
			case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
			case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
			case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
			case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
			case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
			case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
			case BluetoothClass.Device.AUDIO_VIDEO_VCR:
			case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
			case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
			case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
			case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:
			case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
			case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
				return "";
			case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
			case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
			case BluetoothClass.Device.HEALTH_GLUCOSE:
			case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
			case BluetoothClass.Device.HEALTH_PULSE_RATE:
			case BluetoothClass.Device.HEALTH_THERMOMETER:
			case BluetoothClass.Device.HEALTH_UNCATEGORIZED:
			case BluetoothClass.Device.HEALTH_WEIGHING:
				return "";
			case BluetoothClass.Device.TOY_CONTROLLER:
			case BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE:
			case BluetoothClass.Device.TOY_GAME:
			case BluetoothClass.Device.TOY_ROBOT:
			case BluetoothClass.Device.TOY_UNCATEGORIZED:
			case BluetoothClass.Device.TOY_VEHICLE:
				return "";
			case BluetoothClass.Device.WEARABLE_GLASSES:
			case BluetoothClass.Device.WEARABLE_HELMET:
			case BluetoothClass.Device.WEARABLE_JACKET:
			case BluetoothClass.Device.WEARABLE_PAGER:
			case BluetoothClass.Device.WEARABLE_UNCATEGORIZED:
			case BluetoothClass.Device.WEARABLE_WRIST_WATCH:
				return "";
			default:
				return "";
		}
	}

	/**
	 * Validates the address, resolves the service to a UUID, then opens and blocks on an RFCOMM
	 * connection. The caller owns the returned socket and must close it.
	 */
	public final BluetoothSocket connectSocket(String address,String serviceSpec) throws BluetoothError, IOException
	{
		final BluetoothAdapter adapter = getAdapter(true);
		if( !BluetoothAdapter.checkBluetoothAddress(address) ) {
			throw new BluetoothError(Messages.getMessage(strings[116]));
		}

		final BluetoothDevice device = adapter.getRemoteDevice(address.toUpperCase());

		BluetoothSocket socket = null;

		UUID uuid;
		try {
			// The error message is formatted with the spec as the caller gave it, not with the
			// resolved value.
			uuid = UUID.fromString(resolveServiceUuid(serviceSpec));
		}
		catch( IllegalArgumentException e ) {
			throw new BluetoothError(Messages.getMessage(strings[112], serviceSpec),e.getMessage());
		}
		// This is the standard Android RFCOMM socket that locates the remote service through an
		// SDP lookup for the UUID.
		socket = device.createRfcommSocketToServiceRecord(uuid);
		try {
			socket.connect();
		} catch (IOException e) {
			// Retry with a socket obtained by reflection on channel 1; the first error is reported if that fails too
			try {
				socket = (BluetoothSocket) device.getClass().getMethod(strings[115], int.class).invoke(device, 1);
				socket.connect();
			} catch (Exception e1) {
				throw e;
			}
		}
		return socket;
	}

	/**
	 * Returns an RFCOMM server socket advertised under endPointID as its service name with the
	 * resolved UUID. The caller must accept connections on it and close it.
	 */
	public final BluetoothServerSocket listen(String serviceSpec,String endPointID) throws BluetoothError, IOException
	{
		final BluetoothAdapter adapter = getAdapter(true);
		UUID uuid;
		try {
			uuid = UUID.fromString(resolveServiceUuid(serviceSpec));
		}
		catch( IllegalArgumentException e ) {
			throw new BluetoothError(Messages.getMessage(strings[112], serviceSpec),e.getMessage());
		}
		return adapter.listenUsingRfcommWithServiceRecord(endPointID, uuid);
	}

	/**
	 * True in both connectable scan modes, with or without discoverability.
	 */
	public final boolean isConnectable() throws BluetoothError {
		final int scanMode = getAdapter(true).getScanMode();
		return scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE || scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
	}

	public final boolean isDiscoverable() throws BluetoothError {
		return getAdapter(true).getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
	}

	/**
	 * Returns true at once when the adapter is already in the requested state. Enabling requires a
	 * duration between 1 and 300 inclusive, so 0 or 301 is an error. When enabled is false and the
	 * adapter is discoverable, the call ends in an error.
	 */
	public final boolean setDiscoverable(boolean enabled,int duration) throws BluetoothError {
		if( isDiscoverable() == enabled ) {
			return true;
		}

		if( enabled ) {
			if( duration < 1 || duration > 300 ) {
				throw new BluetoothError(Messages.getMessage(strings[6]));
			}
			// Unregistered before starting, so a stale state receiver cannot react, and again in
			// finally, so none is left behind when the request fails.
			unregisterStateReceiver();

			boolean bOk = false;
			final BackgroundTask task = new DiscoverableRequestTask(this, duration, ActivityHelper.getCurrentActivity());
			try {
				task.execute2();
			} catch (Exception e) {
				throw new BluetoothError(Messages.getMessage(strings[5]),e.getMessage());
			}
			finally {
				unregisterStateReceiver();
			}

			// A null result counts as failure. Any result code other than RESULT_CANCELED counts
			// as success, so 120 returns true and RESULT_CANCELED returns false.
			final Integer result = (Integer)task.getResult();
			if( result != null ) {
				bOk = result.intValue() != Activity.RESULT_CANCELED;
			}
			return bOk;
		}
		throw new BluetoothError(Messages.getMessage(strings[4]));
	}

	/**
	 * An empty or null id, and an id SocketManager already knows, are reported through
	 * WDErreurManager. The id is then bound to a BluetoothSocketConnection built from the access
	 * code, service and preference, and any failure during registration becomes a BluetoothError.
	 */
	public boolean registerEndpoint(String endPointID, String serviceSpec,String accessCode,int preference) throws BluetoothError {
		if( endPointID == null || endPointID.equals("") ) {
			WDErreurManager.raiseError(Messages.getMessage(strings[1]));
		}

		if( SocketManager.isRegistered(endPointID) ) {
			WDErreurManager.raiseError(Messages.getMessage(strings[0],endPointID));
		}
		try {
			SocketManager.register(endPointID, new BluetoothSocketConnection(accessCode,serviceSpec,preference));
		}
		catch( Exception e ) {
			throw new BluetoothError(Messages.getMessage(strings[111]),e.getMessage());
		}
		return true;
	}

	/**
	 * Same pattern as registerEndpoint, but keyed by the address argument and bound to a
	 * BluetoothServerConnection for the service and endpoint id. Synchronized on the manager like
	 * the other state-changing calls.
	 */
	public final synchronized boolean registerSerialService(String address,String serviceSpec,String endPointID) throws BluetoothError {
		if( address == null || address.equals("") ) {
			WDErreurManager.raiseError(Messages.getMessage(strings[1]));
		}

		if( SocketManager.isRegistered(address) ) {
			WDErreurManager.raiseError(Messages.getMessage(strings[0],address));
		}
		try {
			SocketManager.register(address, new BluetoothServerConnection(serviceSpec,endPointID));
		}
		catch( Exception e ) {
			throw new BluetoothError(Messages.getMessage(strings[2],address),e.getMessage());
		}
		return true;
	}

	/**
	 * Superclass release runs first. Local cleanup errors are logged rather than thrown, so
	 * release always returns normally. Afterwards devices is null, and getDeviceInfo needs a new
	 * scan.
	 */
	@Override
	public void release() {
		super.release();
		try {
			stopDiscovery();
			unregisterStateReceiver();
			if( devices != null ) {
				devices.clear();
				devices = null;
			}
		}
		catch( Exception e ) {
			DebugAsserts.logError(strings[3],e);
		}
	}

	// Single-character entries get an extra XOR with 21 before decoding
	private static char[] toCharArrayForDecode(String str)
	{
		final char[] result = str.toCharArray();
		if( result.length == 1 ) {
			result[0] ^= 21;
		}
		return result;
	}

	// XORs each character with a five-value key cycle and interns the result
	private static String decodeString(char[] pEncoded)
	{
		char c;
		for( int i = 0, length = pEncoded.length; i < length; ++i ) {
			c = pEncoded[i];
			switch( i % 5 ) {
				case 0 :
					c ^= 75;
					break;
				case 1 :
					c ^= 80;
					break;
				case 2 :
					c ^= 3;
					break;
				case 3 :
					c ^= 72;
					break;
				default :
					c ^= 21;
					break;
			}

			pEncoded[i] = c;
		}
		// The array passed in is overwritten in place. Interning makes equal decoded constants
		// share one String instance.
		return new String(pEncoded).intern();
	}

  /**
   * Decoded in the static block. setNotification uses it to find the descriptor it writes to turn
   * notifications on.
   */
  public static final String CLIENT_CONFIG_UUID;

  /**
   * Second decoded table of 23 entries. Its entries serve as message keys, a system feature name
   * and a system service name, all looked up by index.
   */
  private static final String[] messages;

  /**
   * Passed to the operation constructors to choose between reading and writing.
   */
  private static final int MODE_READ=1;
  private static final int MODE_WRITE=2;

  /**
   * Cached by findAdapter and used directly by stopScan.
   */
  private BluetoothAdapter adapter;
  /**
   * True from startLeScan until stopScan. It keeps stopScan from stopping twice.
   */
  private boolean scanning=false;

  /**
   * Receives each device found by the LE scan. It is released and cleared when the scan stops or a
   * new scan replaces it.
   */
  private WDCallback scanCallback=null;

  WDCallback stateCallback=null;

  /**
   * Pending delayed stopScan, removed from the handler when the scan ends early.
   */
  private Runnable scanTimeout=null;

  /**
   * Keyed by device. isConnected, getGatt and ensureNotBusy treat presence in this map as being
   * connected.
   */
  Map<BluetoothDevice,BluetoothGatt> gattConnections;
  /**
   * Keyed by device address concatenated with characteristic UUID, and created on the first
   * notification enable.
   */
  Map<String,WDCallback> notifyCallbacks;
  /**
   * Per-device callbacks registered by connectGatt, created lazily and synchronized on the map
   * itself.
   */
  Map<BluetoothDevice,WDCallback> deviceCallbacks;

  /**
   * One handler is shared by every connectGatt call, so it must tell devices apart from the gatt
   * it receives.
   */
  GattCallbackHandler gattCallback=null;
  /**
   * Shared queue of GATT operations. Every traversal locks the list itself.
   */
  List<GattOperation> operations=new LinkedList<GattOperation>();

  /**
   * Builds a local array that shadows the class-level strings table, then publishes it as
   * messages. The configuration UUID is decoded before the message entries.
   */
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

  /**
   * Caches the adapter. The system feature check runs only on the call that first finds an
   * adapter, and a missing feature ends in a BluetoothError.
   */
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

  /**
   * Forwards the device and signal strength to onDeviceFound.
   */
  @Override
  public void onLeScan(BluetoothDevice device,int rssi,byte[] scanRecord)
  {
    onDeviceFound(device,rssi);
  }

  /**
   * After superclass cleanup, each queued operation is handed a BluetoothError through
   * postException, and then every stored gatt is closed.
   */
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

  /**
   * Maps GATT status codes to message entries. Any code not listed returns "".
   */
  final String getErrorMessage(int errorCode)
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

  /**
   * ensureNotBusy requires an open gatt and no unfinished operation on this device. The read then
   * runs as a CharacteristicOperation in read mode. Exceptions that are not BluetoothError are
   * wrapped with their message, and the operation result is returned.
   */
  public final synchronized byte[] readCharacteristic(WDBTLECaracteristique caracteristique) throws BluetoothError
  {
    BluetoothDevice device=caracteristique.getDevice();
    ensureNotBusy(device);
    CharacteristicOperation operation=new CharacteristicOperation(this,device,caracteristique.getCharacteristic(),MODE_READ);
    try
    {
      operation.execute2();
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
   * A null device is reported and a missing gatt throws. An unfinished operation on the same
   * device also throws, while operations on other devices do not block.
   */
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

  /**
   * The value is stored on the characteristic before the operation runs, so the operation writes
   * that value. The operation result is returned as for a read.
   */
  public final synchronized byte[] writeCharacteristic(WDBTLECaracteristique caracteristique,byte[] data) throws BluetoothError
  {
    BluetoothDevice device=caracteristique.getDevice();
    ensureNotBusy(device);
    BluetoothGattCharacteristic characteristic=caracteristique.getCharacteristic();
    characteristic.setValue(data);
    CharacteristicOperation operation=new CharacteristicOperation(this,device,characteristic,MODE_WRITE);
    try
    {
      operation.execute2();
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
   * Same flow as readCharacteristic, using a DescriptorOperation in read mode.
   */
  public final synchronized byte[] readDescriptor(WDBTLEDescripteur descripteur) throws BluetoothError
  {
    BluetoothDevice device=descripteur.getDevice();
    ensureNotBusy(device);
    DescriptorOperation operation=new DescriptorOperation(this,device,descripteur.getDescriptor(),MODE_READ);
    try
    {
      operation.execute2();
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
    // The data is set on the descriptor object itself before the write runs, so other holders of
    // that object see the new value.
    descriptor.setValue(data);
    DescriptorOperation operation=new DescriptorOperation(this,device,descriptor,MODE_WRITE);
    try
    {
      operation.execute2();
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

    // Asks the system Bluetooth service, not gattConnections, so the answer can differ from
    // isConnected. Any state other than connected, such as connecting, is reported as 2.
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

  /**
   * Returns at once when a gatt is already stored for the device. An unfinished ConnectGattTask
   * for the same device is refused. The timeout is used as the task delay without conversion,
   * unlike scanDevices, which multiplies its seconds by 1000.
   */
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
      connectTask.execute2();
    }
    catch (Exception e)
    {
      if (e instanceof BluetoothError)
      {
        throw (BluetoothError)e;
      }
      // The message is the normalized key, then a separator entry, then the underlying exception
      // text.
      throw new BluetoothError(Messages.normalizeKey(messages[6])+messages[8]+e.getMessage());
    }
  }

  /**
   * Throws the not-connected error when the device is null or has no stored gatt.
   */
  final void checkConnected(BluetoothDevice device) throws BluetoothError
  {
    if (device==null||!isConnected(device))
    {
      throw new BluetoothError(Messages.normalizeKey(messages[21]));
    }
  }

  /**
   * Reflects only presence in the map, not the current radio link.
   */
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

  /**
   * Accepts a peripheral object or an address string. The callback is stored per device, replacing
   * any earlier entry. connectGatt returns immediately with autoConnect set, and results arrive
   * through the shared gattCallback.
   */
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

  /**
   * Acts only on connected devices. It fails any unfinished connect task for the device and
   * releases the device callback. The gatt is removed from the map before disconnect is called, so
   * isConnected is already false during and after the call.
   */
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

  /**
   * If reading the state throws, the marker's callable receives -1 instead of a state.
   */
  public final void queryState(Marker2 marker)
  {
    int state=-1;
    try
    {
      state=getState2();
    }
    catch (BluetoothError e)
    {
    }
    WDCallback.executeCallable(marker,1,2,new WDObjet[]{new WDEntier4(state)});
  }

  /**
   * The previous callback is released before it is replaced, so only one is ever held.
   */
  public final void setStateCallback(Marker2 marker)
  {
    if (stateCallback!=null)
    {
      stateCallback.release();
    }
    stateCallback=WDCallback.getCallbackFor(marker,-1);
  }

  /**
   * On Marshmallow and later, permissions are requested first. When targetSdkVersion is 23 or
   * higher, a scan also requires the setting checked by PlatformCompat. Durations below 1 become
   * 1. Example: 0 gives a 1000 ms timeout and 10 gives 10000 ms.
   */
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

    // Stopping first removes the old timeout, so it cannot end the new scan early.
    if (scanning)
    {
      stopScan();
    }

    // stopScan has already cleared the callback when a scan was running. This releases one left
    // over when no scan was active.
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
    // The timeout stops the scan on the handler thread. stopScan is synchronized, so it cannot
    // interleave with startScan.
    ThreadUtils.getHandler().postDelayed(scanTimeout,iDuration*1000);
  }

  /**
   * Reads the field once into a local, so a stopScan that clears it meanwhile does not affect this
   * call. A callback returning false stops the scan, while true or void keeps it running.
   */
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

  /**
   * Idempotent through scanning. It removes the pending timeout, stops the LE scan on the cached
   * adapter and releases the callback.
   */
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

  /**
   * The key is the device address followed by the characteristic UUID. Enabling stores the
   * callback, turns on local notification, and writes the enable value to the configuration
   * descriptor when the characteristic has one. That write goes directly to the gatt, outside the
   * operations queue and ensureNotBusy. Disabling releases the callback and turns off local
   * notification only.
   */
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
      // A device with no stored gatt gets the same not-connected error as ensureNotBusy.
      throw new BluetoothError(Messages.normalizeKey(messages[21]));
    }
  }

  /**
   * The nested conditional picks one of five XOR keys from the index modulo 5. The array is
   * changed in place and the result is interned.
   */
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

  /**
   * A single-character input receives an extra XOR with 0x1b before decode applies its position
   * keys.
   */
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
