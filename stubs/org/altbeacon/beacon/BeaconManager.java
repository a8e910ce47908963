/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which is not served here: the members
 * that fr.pcsoft.wdjava.beacon calls, written from those callers. 
 * The beacon manager scans Bluetooth LE advertisements (BluetoothLeScanner) while a region is monitored or ranged,
 * reads beacons from them with its parsers, tells the range notifiers of each beacon seen in a ranged region, and the
 * monitor notifiers when a monitored region's first beacon is seen (entry) or none has been seen for 10 s (exit).
 */
package org.altbeacon.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BeaconManager
{
	private static final long EXIT_DELAY = 10000;
	private static BeaconManager instance = null;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BeaconParser> parsers = new ArrayList<BeaconParser>();
	private final List<MonitorNotifier> monitorNotifiers = new ArrayList<MonitorNotifier>();
	private final List<RangeNotifier> rangeNotifiers = new ArrayList<RangeNotifier>();
	private final List<Region> rangedRegions = new ArrayList<Region>();
	// monitored region -> time its last beacon was seen (0 : outside)
	private final Map<Region, Long> monitoredRegions = new HashMap<Region, Long>();
	private ScanCallback scanCallback = null;

	private final Runnable exitCheck = new Runnable()
	{
		@Override
		public void run()
		{
			long now = System.currentTimeMillis();
			for (Map.Entry<Region, Long> entry : new ArrayList<Map.Entry<Region, Long>>(monitoredRegions.entrySet()))
			{
				if (entry.getValue() > 0 && now - entry.getValue() >= EXIT_DELAY)
				{
					entry.setValue(0L);
					for (MonitorNotifier notifier : new ArrayList<MonitorNotifier>(monitorNotifiers))
					{
						notifier.didExitRegion(entry.getKey());
					}
				}
			}
			if (!monitoredRegions.isEmpty())
			{
				handler.postDelayed(this, EXIT_DELAY);
			}
		}
	};

	private BeaconManager(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized BeaconManager getInstanceForApplication(Context context)
	{
		if (instance == null)
		{
			instance = new BeaconManager(context);
		}
		return instance;
	}

	public List<BeaconParser> getBeaconParsers()
	{
		return parsers;
	}

	// Region states are not kept across restarts, and the scan runs the same in the background: nothing to set.
	public void setRegionStatePersistenceEnabled(boolean enabled)
	{
	}

	public void setBackgroundMode(boolean background)
	{
	}

	/**
	 * This stub only posts the callback to the main thread, while the library calls it once its
	 * scanning service is bound.
	 */
	public void bind(final BeaconConsumer consumer)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				consumer.onBeaconServiceConnect();
			}
		});
	}

	/**
	 * This stub ignores the consumer and drops every ranged and monitored region, while the
	 * library unbinds only that consumer.
	 */
	public void unbind(BeaconConsumer consumer)
	{
		rangedRegions.clear();
		monitoredRegions.clear();
		updateScan();
	}

	public void addMonitorNotifier(MonitorNotifier notifier)
	{
		monitorNotifiers.add(notifier);
	}

	public void removeMonitorNotifier(MonitorNotifier notifier)
	{
		monitorNotifiers.remove(notifier);
	}

	public void addRangeNotifier(RangeNotifier notifier)
	{
		rangeNotifiers.add(notifier);
	}

	public void removeRangeNotifier(RangeNotifier notifier)
	{
		rangeNotifiers.remove(notifier);
	}

	public boolean checkAvailability() throws BleNotAvailableException
	{
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			throw new BleNotAvailableException("Bluetooth LE not supported by this device");
		}
		return adapter.isEnabled();
	}

	public void startMonitoringBeaconsInRegion(Region region) throws RemoteException
	{
		if (!monitoredRegions.containsKey(region))
		{
			monitoredRegions.put(region, 0L);
			handler.removeCallbacks(exitCheck);
			handler.postDelayed(exitCheck, EXIT_DELAY);
		}
		updateScan();
	}

	/**
	 * Here, and in stopRangingBeaconsInRegion, a region is removed when its identifiers are the
	 * same, while the library's Region equality compares unique ids.
	 */
	public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException
	{
		for (Iterator<Region> i = monitoredRegions.keySet().iterator(); i.hasNext(); )
		{
			if (i.next().hasSameIdentifiers(region))
			{
				i.remove();
			}
		}
		updateScan();
	}

	public void startRangingBeaconsInRegion(Region region) throws RemoteException
	{
		rangedRegions.add(region);
		updateScan();
	}

	public void stopRangingBeaconsInRegion(Region region) throws RemoteException
	{
		for (Iterator<Region> i = rangedRegions.iterator(); i.hasNext(); )
		{
			if (i.next().hasSameIdentifiers(region))
			{
				i.remove();
			}
		}
		updateScan();
	}

	private BluetoothAdapter getAdapter()
	{
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager != null ? manager.getAdapter() : null;
	}

	private void updateScan()
	{
		BluetoothAdapter adapter = getAdapter();
		BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
		boolean active = !rangedRegions.isEmpty() || !monitoredRegions.isEmpty();
		if (active && scanCallback == null && scanner != null)
		{
			scanCallback = new ScanCallback()
			{
				@Override
				public void onScanResult(int callbackType, ScanResult result)
				{
					if (result.getScanRecord() != null)
					{
						onAdvertisement(result.getScanRecord().getBytes(), result.getRssi(), result.getDevice().getAddress());
					}
				}
			};
			scanner.startScan(scanCallback);
		}
		else if (!active && scanCallback != null)
		{
			if (scanner != null)
			{
				scanner.stopScan(scanCallback);
			}
			scanCallback = null;
			handler.removeCallbacks(exitCheck);
		}
	}

	private void onAdvertisement(byte[] scanRecord, int rssi, String address)
	{
		for (BeaconParser parser : parsers)
		{
			final Beacon beacon = parser.fromScanData(scanRecord, rssi, address);
			if (beacon == null)
			{
				continue;
			}
			for (Region region : new ArrayList<Region>(rangedRegions))
			{
				if (region.matchesBeacon(beacon))
				{
					for (RangeNotifier notifier : new ArrayList<RangeNotifier>(rangeNotifiers))
					{
						// This stub reports each beacon alone as soon as it is parsed, while the
						// library reports all beacons of a ranged region together once per scan
						// cycle.
						notifier.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);
					}
				}
			}
			for (Map.Entry<Region, Long> entry : new ArrayList<Map.Entry<Region, Long>>(monitoredRegions.entrySet()))
			{
				if (entry.getKey().matchesBeacon(beacon))
				{
					boolean entering = entry.getValue() == 0;
					monitoredRegions.put(entry.getKey(), System.currentTimeMillis());
					// This stub never calls didDetermineStateForRegion, while the library also
					// calls it on entry and exit.
					if (entering)
					{
						for (MonitorNotifier notifier : new ArrayList<MonitorNotifier>(monitorNotifiers))
						{
							notifier.didEnterRegion(entry.getKey());
						}
					}
				}
			}
			return;
		}
	}
}
