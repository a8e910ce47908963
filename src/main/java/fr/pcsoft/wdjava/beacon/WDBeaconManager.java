/*
 * Manages Bluetooth beacon detection on top of the AltBeacon library, with a bound Android service
 * that owns a BeaconManager configured with a fixed set of beacon parsers. Static state is shared
 * between the service and the static API: a map of monitored region groups keyed by generated id,
 * and at most one group being ranged. The map is serialized to an app-private file and reloaded
 * when the class loads, so monitoring can resume after a restart. Enter and exit callbacks go
 * through handleRegionEvent, which notifies the group when the app is started or schedules a
 * deferred broadcast and an app restart when it is not running. Ranging callbacks wrap each beacon
 * in a WDBeaconInfoDetection for the current ranging group. The service is stopped once neither
 * monitoring nor ranging remains.
 */
package fr.pcsoft.wdjava.beacon;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.MessageDispatcher;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.AltBeaconParser;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BleNotAvailableException;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

/**
 * Only static members, so every caller and the nested service share one set of groups, one ranging
 * group and one service reference.
 */
final public class WDBeaconManager {
	private final static String keyG = toDecryptedString(toDecodeChars(""));
	private final static String keyA = toDecryptedString(toDecodeChars(""));
	private final static String keyF = toDecryptedString(toDecodeChars(""));
	/**
	 * App-private file that saveGroups writes and restoreGroups reads; the whole group map is
	 * serialized into it.
	 */
	public final static String fileName = toDecryptedString(toDecodeChars(""));
	/**
	 * Accessed by position: 0 and 1 are availability error keys, 2 is the preference key for the
	 * monitoring flag, 3, 6 and 8 are error keys, 4, 5 and 7 are log messages, 9 and 10 prefix the
	 * generated monitoring and ranging ids.
	 */
	private final static String[] strings = {
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars("")),
		toDecryptedString(toDecodeChars(""))
	};

	/**
	 * Bound service acting as consumer, monitor notifier and range notifier for the same
	 * BeaconManager, so connection, enter/exit and distance callbacks all land on this instance.
	 */
	public final static class BeaconDetectionService extends Service implements BeaconConsumer,MonitorNotifier,RangeNotifier {
		/**
		 * Own table: 0 and 8 are debug messages, 1 and 2 are the extra keys, 3 is the broadcast
		 * action, 4 to 7 are beacon layouts.
		 */
		private static final String[] strings = {
			toDecryptedString(toDecodeChars("")),
			toDecryptedString(toDecodeChars("")),
			toDecryptedString(toDecodeChars("")),
			toDecryptedString(toDecodeChars("")),
			toDecryptedString(toDecodeChars("")),
			toDecryptedString(toDecodeChars("")),
			toDecryptedString(toDecodeChars("")),
			toDecryptedString(toDecodeChars("")),
			toDecryptedString(toDecodeChars(""))
		};

		// clés des extras de l'événement de zone différé : la zone, l'événement
		static final String EXTRA_REGION = strings[1];
		static final String EXTRA_EVENEMENT = strings[2];
		/**
		 * Null before onCreate and after onDestroy; getBeaconManager returns it as is.
		 */
		private BeaconManager beaconManager;
	    /**
	     * A single LocalBinder over this service, returned by onBind to every client.
	     */
	    private final Binder binder = new LocalBinder(this);
	    /**
	     * Created in onBeaconServiceConnect and unregistered from the application lifecycle
	     * callbacks in onDestroy.
	     */
	    private BackgroundPowerSaver powerSaver=null;
	    private AppEventAdapter listener = null;

	    /**
	     * The null check on listener keeps repeated calls from registering a second listener;
	     * requiring beaconManager avoids registering once the service is destroyed.
	     */
	    final void registerBackgroundListener() {
		    if (listener==null && beaconManager!=null) {
			    listener = new BackgroundListener(this);
			    ApplicationManager.getInstance().addListener(listener);
		    }
	    }

	    @Override
		public IBinder onBind(Intent intent) {
	        return binder;
	    }

		@Override
        public void onCreate() {
			super.onCreate();
			// Region state persistence is turned off so the library does not replay stored states,
			// matching didDetermineStateForRegion, which ignores them.
			beaconManager = BeaconManager.getInstanceForApplication(this);
			beaconManager.setRegionStatePersistenceEnabled(false);
			// Clearing the default parsers first leaves exactly AltBeacon plus the four layouts
			// from the table; binding comes last so onBeaconServiceConnect sees the full parser
			// list.
			beaconManager.getBeaconParsers().clear();
			beaconManager.getBeaconParsers().add(new AltBeaconParser());
			beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(strings[7]));
			beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(strings[4]));
			beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(strings[5]));
			beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(strings[6]));
			beaconManager.bind(this);
        }

		@Override
        public void onDestroy() {
			super.onDestroy();
			// Unbinding and removing both notifiers happens before beaconManager is nulled,
			// because the later steps and the callbacks need it.
			beaconManager.unbind(this);
			beaconManager.removeMonitorNotifier(this);
			beaconManager.removeRangeNotifier(this);

			if (powerSaver!=null) {
				((Application) getApplicationContext()).unregisterActivityLifecycleCallbacks(powerSaver);
				powerSaver = null;
			}

			if (listener!=null) {
				ApplicationManager.getInstance().removeListener(listener);
			}

			beaconManager = null;
        }

		@Override
		public void onBeaconServiceConnect() {
			// Notifiers are added only once the beacon service is connected, so no enter, exit or
			// range callback reaches this instance before that.
			beaconManager.addMonitorNotifier(this);
			beaconManager.addRangeNotifier(this);

			// On redémarre les régions en cours si on est en attente de détection.
			if (groups!=null && !groups.isEmpty()) {
				// Re-registers every group already in the map, for example restored from the file
				// at class load; a RemoteException on one region is logged and the loop goes on
				// with the others.
				for (String id : groups.keySet()) {
					BeaconRegionGroup region = groups.get(id);
					try {
						beaconManager.startMonitoringBeaconsInRegion(region);
					} catch (RemoteException e) {
						DebugAsserts.logError(strings[8],e);
					}
				}
			}

			powerSaver = new ActivityLifecycleTracker(this, this);
		    // Background mode follows the current app state, and the background listener is
		    // registered only when the app is in the foreground at connection time.
		    final boolean bBackground = ApplicationManager.getInstance().isBackground();
		    beaconManager.setBackgroundMode(bBackground);
		    if (!bBackground) {
		    	registerBackgroundListener();
		    }

		}

		// ############################################################
        // ########################## ECOUTEURS  ######################
        // ############################################################

        @Override
        public void didEnterRegion(Region region) {
           // 1 means entry and 0 means exit; handleRegionEvent tests only for 1, so any other
           // value counts as exit.
           handleRegionEvent(region,1);
        }

        @Override
        public void didExitRegion(Region region) {
        	handleRegionEvent(region,0);
        }

        @Override
        public void didDetermineStateForRegion(int i, Region region) {
            // On ne conserve pas les états en cours
        }

        @Override
        public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        	// On déclenche un événement de distance uniquement pour la zone attendue
			if (rangingGroup!=null && rangingGroup.hasSameIdentifiers(region)) {
				// The list is presized to the beacon count; an empty collection still yields an
				// empty list that is passed to notifyRanging.
				List<WDBeaconInfoDetection> detections = new ArrayList<>(beacons.size());
				for (Beacon b : beacons) {
					detections.add(new WDBeaconInfoDetection(b));
				}
				rangingGroup.notifyRanging(detections);
			}
		}

    	// #######################################################################################################
    	// ########################################## SPECIFIQUE  ################################################
    	// #######################################################################################################

    	final void handleRegionEvent(Region region,final int iEventType) {
    		// The region's unique id is the key under which startMonitoring stored the group; an
    		// unknown id fails the debug assertion and the event is dropped.
    		BeaconRegionGroup group;
    		synchronized (groups) {
    			group = groups.get(region.getUniqueId());
		    }

			DebugAsserts.assertNotNull(group,strings[0]);
    		if (group!=null) {
				ApplicationManager app = ApplicationManager.getInstance();
				// When the app is not running, a RangeEventReceiver is registered for the action
				// in strings[3], and a broadcast carrying the region id and event type is handed
				// to scheduleRestart. When it is running but not yet started, the event is
				// dropped.
				if (!app.isRunning()) {
				    // On programme une diffusion différée de l'événement de zone.
				    final Context context = app.getContext();
					final RangeEventReceiver bcr = new RangeEventReceiver(this);
				    final Intent intent = new Intent(strings[3]);
				    intent.putExtra(strings[1],region.getUniqueId());
				    intent.putExtra(strings[2],iEventType);
					context.registerReceiver(bcr, new IntentFilter(strings[3]));
					app.scheduleRestart(6,PendingIntent.getBroadcast(context, 0, intent, 0));
				} else if (app.isStarted()) {
					try {
                        // A RangeException from the group's handler removes that group from the
                        // map, so later events for its region are ignored.
                        if (iEventType==1) {
                            group.notifyEntry();
                        } else {
                            group.notifyExit();
                        }
					} catch (RangeException e) {
						// En cas d'erreur on n'attend plus les infos du groupe et de la région.
						synchronized (groups) {
							groups.remove(region.getUniqueId());
						}
					}
				}
			}
    	}

    	 public final BeaconManager getBeaconManager() {
    		 return beaconManager;
    	 }

		// Déchiffrement des chaînes du service
		private static String toDecryptedString(char[] chars) {
			// XORs each character in place with a key chosen by index mod 5, so index 7 uses the
			// case 2 key; the passed array is modified and the result is interned.
			int length = chars.length;
			for (int i = 0; length > i; i++) {
				int key;
				switch (i % 5) {
					case 0: key = 39; break;
					case 1: key = 81; break;
					case 2: key = 66; break;
					case 3: key = 5; break;
					default: key = 117; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		/**
		 * Only a one-character input has its single character XORed with 0x75; any other length is
		 * returned as toCharArray gives it.
		 */
		private static char[] toDecodeChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 0x75;
			}
			return chars;
		}
	}

	/**
	 * Read by getService; stopRanging clears it after stopping the service.
	 */
	static BeaconDetectionService service = null;
	/**
	 * Non-null while a start through ScanHelper is in progress; setServiceRunning treats that as
	 * busy.
	 */
	static ScanHelper scanner = null;

	/**
	 * Generated id to group; most accesses synchronize on the map itself.
	 */
	static final Map<String,BeaconRegionGroup> groups = new HashMap<String,BeaconRegionGroup>();
	/**
	 * At most one region is ranged at a time; startRanging replaces any previous one.
	 */
	private static BeaconRegionGroup rangingGroup = null;

	static {
		// Runs at class load, so ApplicationManager must already provide a context by then.
		restoreGroups();
	}

    // ########################################################################################
    // ################################## PRIVE ###############################################
    // ########################################################################################
	private final static void checkBleAvailable(BeaconManager beaconManager) throws BeaconException {
		// A false availability check raises the strings[0] error, while BleNotAvailableException
		// raises strings[1].
		try {
			if (!beaconManager.checkAvailability()) {
				throw new BeaconException(Messages.normalizeKey(strings[0]));
			}
		} catch (BleNotAvailableException e) {
			throw new BeaconException(Messages.normalizeKey(strings[1]));
		}
	}

    private final static void saveGroups() {
		// An empty map deletes the file, so the next restoreGroups finds nothing; otherwise the
		// whole map is written, which requires BeaconRegionGroup to be serializable. IOExceptions
		// are only logged.
		synchronized (groups) {
			Context ctx = ApplicationManager.getInstance().getContext();
			FileOutputStream fos = null;
			ObjectOutputStream os = null;
			try {
				if (groups.isEmpty()) {
					ctx.deleteFile(fileName);
				} else {
					fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
					os = new ObjectOutputStream(fos);;
					os.writeObject(groups);
					os.flush();
					fos.flush();
				}
			} catch (IOException e) {
				DebugAsserts.logError(strings[4],e);
			} finally {
				StreamUtils.closeQuietly(fos);
				StreamUtils.closeQuietly(os);
			}
		}
	}

    @SuppressWarnings("unchecked")
	private final static void restoreGroups() {
        // Saved entries are merged into groups, overwriting same ids. Any exception, including a
        // missing file stream or an unreadable object, is logged and leaves whatever was merged
        // before it.
        FileInputStream fis = null;
        ObjectInputStream in = null;
        try {
        	Context ctx = ApplicationManager.getInstance().getContext();
        	if (ctx.getFileStreamPath(fileName).exists()) {
                fis = ctx.openFileInput(fileName);
                in = new ObjectInputStream(fis);
                Map<String,BeaconRegionGroup> savedGroups = (Map<String,BeaconRegionGroup>)in.readObject();
                for (String id : savedGroups.keySet()) {
                	synchronized (groups) {
                		groups.put(id, savedGroups.get(id));
                	}
                }
            }
        } catch (Exception e) {
			DebugAsserts.logError(strings[7],e);
        } finally {
        	StreamUtils.closeQuietly(fis);
        	StreamUtils.closeQuietly(fis);
        }
    }

	// Déchiffrement des chaînes
	private static String toDecryptedString(char[] chars) {
		// Same in-place XOR with a five-entry key cycle by index mod 5 as the service's version,
		// with its own key values, then interned.
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 127; break;
				case 1: key = 9; break;
				case 2: key = 119; break;
				case 3: key = 46; break;
				default: key = 104; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-character input has its character XORed with 0x68 before use.
	 */
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x68;
		}
		return chars;
	}

    // #######################################################################################
    // ############################## GESTION DU SERVICE  ######################################
    // #######################################################################################

    public final static synchronized BeaconDetectionService getService() throws BeaconException {
    	// Synchronized on the class, so concurrent callers do not start the service twice; a null
    	// service triggers setServiceRunning(false).
    	if (service==null) {
    		setServiceRunning(false);
    	}
		return service;
    }

    public final static void stopRanging() throws BeaconException {
		// No-op when nothing is being ranged.
		if (rangingGroup==null) {
			return;
		}

		BeaconDetectionService s = getService();
		BeaconManager m = s.getBeaconManager();
		try {
			// If stopping fails, the BeaconException leaves rangingGroup set and unreleased.
			m.stopRangingBeaconsInRegion(rangingGroup);
		} catch (RemoteException e) {
			throw new BeaconException(e.getMessage());
		}

		rangingGroup.release();
		rangingGroup = null;

		// S'il n'y a plus de détection en cours on stoppe le service
		if (groups.isEmpty()) {
			s.stopSelf();
			service = null;
		}
	}

    public final static void setServiceRunning(boolean on) throws BeaconException {
    	// Debug check that no service exists yet when a start is requested.
    	DebugAsserts.assertNull(service,strings[5]);
		// From Marshmallow on, permissions are requested first; a refusal becomes a
		// BeaconException with code 690010.
		if (DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW)) {
			try {
				PermissionManager.requestStandardPermissions(false);
			} catch (PermissionException e) {
				throw new BeaconException(690010, e.getMessage());
			}
		}

		if (scanner!=null) {
        	// Un scan est déjà en cours : en attente de détection on ne fait rien,
        	// sinon on attend la fin du scan avant de vérifier le service.
        	if (on) {
        		return;
			}
			// Keeps dispatching pending messages through postSync until scanner is reset, then
			// fails with strings[6] if no service appeared.
			while (scanner!=null) {
				MessageDispatcher.postSync();
			}
        	if (service==null) {
				throw new BeaconException(Messages.normalizeKey(strings[6]));
			}
		} else {
			// scanner is set before starting so concurrent calls see a start in progress; true
			// starts the pending mode, false starts the service, and any exception is wrapped with
			// strings[6].
			scanner = new ScanHelper();
			try {
				if (on) {
					scanner.startPending();
				} else {
					scanner.startService();
				}
			} catch (Exception e) {
				throw new BeaconException(Messages.normalizeKey(strings[6]), e.getMessage());
			}
		}
    }

    public final static void startRanging(WDBeaconGroupe beaconGroup, Marker2 evtHolder) throws BeaconException {
		WDCallback callback = WDCallback.getCallbackFor(evtHolder,-1,1);

		BeaconDetectionService s = getService();
		BeaconManager m = s.getBeaconManager();
	    try {
	    	checkBleAvailable(m);

		    // The previous ranging region is stopped and released first, keeping a single ranged
		    // region.
		    if (rangingGroup!=null) {
	            m.stopRangingBeaconsInRegion(rangingGroup);
			    rangingGroup.release();
		    }


		    // The id is the ranging prefix followed by System.nanoTime(), for example the prefix
		    // then 123456789.
		    BeaconRegionGroup group = beaconGroup.createRegion(strings[10]+System.nanoTime());
		    group.setCallback(callback);

		    m.startRangingBeaconsInRegion(group);
		    // Assigned only after ranging started, so a RemoteException leaves rangingGroup null
		    // if a previous group was released.
		    rangingGroup = group;
	    } catch (RemoteException e) {
			throw new BeaconException(Messages.normalizeKey(strings[8]),e.getMessage());
	    }
	}

    // #######################################################################################
    // ############################## GROUPES DE DETECTION ###################################
    // #######################################################################################

    public final static List<WDBeaconGroupe> getGroups() {
		// Returns new wrappers over the current groups; changing the returned list does not affect
		// the map.
		List<WDBeaconGroupe> beaconGroupes = new LinkedList<WDBeaconGroupe>();
		synchronized (groups) {
			for (BeaconRegionGroup group : groups.values()) {
				beaconGroupes.add(new WDBeaconGroupe(group));
			}
		}
    	return beaconGroupes;
    }

    public final static void startMonitoring(List<WDBeaconGroupe> beaconGroups, Marker2 evtHolder) throws BeaconException {
		WDCallback callback = WDCallback.getCallbackFor(evtHolder,-1,3);
    	BeaconManager manager = getService().getBeaconManager();

		int idx = 0;
        checkBleAvailable(manager);
        // On démarre la détection pour chaque groupe.
        for (WDBeaconGroupe beaconGroup : beaconGroups) {
        	// Prefix, then a one-based counter, then nanoTime: the third group at time N gets
        	// prefix + "3" + N.
        	String id = strings[9] + ((++idx)+"") + System.nanoTime();
            try {
	            synchronized (groups) {
		            BeaconRegionGroup group = beaconGroup.createRegion(id);
	                // On ne crée le groupe que si on n'a pas déjà un groupe similaire
	                boolean bAlreadyMonitored = false;
	                // A group whose identifiers match one already monitored is not added; the
	                // existing entry keeps its own id and callback.
	                for (BeaconRegionGroup rgroup : groups.values()) {
	                	if (rgroup.hasSameIdentifiers(group)) {
	                		bAlreadyMonitored = true;
	                		break;
						}
					}

					group.setCallback(callback);

		            if (!bAlreadyMonitored) {
							// Il faut déclencher le service
		            		manager.startMonitoringBeaconsInRegion(group);
							groups.put(id, group);
		            }
	            }
            } catch (RemoteException e) {
            	throw new BeaconException(strings[8],e.getMessage());
            }
        }

        // Saved only after the loop; a RemoteException thrown mid-loop skips the save for groups
        // added before it.
        saveGroups();

		// The preference flag is true while any group is monitored, and stopMonitoring sets it to
		// false when the map empties.
		if (!groups.isEmpty()) {
			SharedPreferences.Editor editor = ApplicationManager.getInstance().getAppPreferences().edit();
			editor.putBoolean(strings[2], true);
			editor.commit();
		}
    }

    public final static void stopMonitoring(List<WDBeaconGroupe> beaconGroups) throws BeaconException {
		// Nothing to stop when no group is monitored.
		if (groups.isEmpty()) {
			return;
		}

		BeaconDetectionService service = getService();
		BeaconManager manager = service.getBeaconManager();

		// A null list stops all groups; each is removed from the map before its monitoring is
		// stopped, and a RemoteException ends the loop with the rest still in the map.
		if (beaconGroups==null) {
			synchronized (groups) {
				for (Iterator<BeaconRegionGroup> i = groups.values().iterator();i.hasNext();) {
					BeaconRegionGroup group = i.next();
					i.remove();
					try {
						manager.stopMonitoringBeaconsInRegion(group);
					} catch (RemoteException e) {
						throw new BeaconException(Messages.normalizeKey(strings[3]),e.getMessage());
					}
				}
			}
        } else {
            for (WDBeaconGroupe beaconGroup : beaconGroups) {
            	synchronized (groups) {
		        	// The empty-id region serves only to compare identifiers; for each requested
		        	// group only the first matching entry is removed.
		        	BeaconRegionGroup group = beaconGroup.createRegion("");
		            for (Iterator<BeaconRegionGroup> i = groups.values().iterator();i.hasNext();) {
		                Region region = i.next();
		            	if (region.hasSameIdentifiers(group)) {
			                i.remove();
			                try {
			                    manager.stopMonitoringBeaconsInRegion(group);
			                } catch (RemoteException e) {
			                	throw new BeaconException(Messages.normalizeKey(strings[3]),e.getMessage());
			                }
			            	break;
			            }
		            }
            	}
	        }
        }

		// S'il n'y a plus de détection en cours on stoppe le service (si rien en ranging)
		if (groups.isEmpty()) {
			// The service is stopped only when no region is being ranged, but the monitoring flag
			// is cleared either way.
			if (rangingGroup==null) {
				service.stopSelf();
			}

			SharedPreferences.Editor editor = ApplicationManager.getInstance().getAppPreferences().edit();
			editor.putBoolean(strings[2], false);
			editor.commit();
		}
    }
}
