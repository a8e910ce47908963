/*
 * Wraps the device's Bluetooth adapter: it finds the adapter, switches it on or off, reports its
 * state as a small framework code, and passes state-change broadcasts on to a registered framework
 * callback. findAdapter feeds getAdapter, which every public operation uses, and mapState converts
 * Android states both for return values and inside the receiver. The receiver and callback fields
 * are shared with StateChangeReceiver2 and are cleared together by unregisterReceiver2, which runs
 * from release and from onFinished.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

abstract class BluetoothController extends AppEventAdapter {

	/**
	 * Indexed by use: 0 and 1 are error message keys, 2 the system service name, 3 the log text
	 * and 4 the broadcast action.
	 */
	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))};

	/**
	 * Null whenever no broadcast is registered; registerCallback creates at most one receiver and
	 * reuses it.
	 */
	private BroadcastReceiver receiver=null;
	/**
	 * StateChangeReceiver2 reads this on every broadcast, and while it is null broadcasts are
	 * ignored.
	 */
	WDCallback callback=null;

	public final int setEnabled(boolean bEnable) throws BluetoothError {
		final BluetoothAdapter adapter=this.getAdapter(false);
		int nState=adapter.getState();
		// True when the adapter is already on or turning on for an enable request, or already off
		// or turning off for a disable request, so no call is made; for example, bEnable true with
		// STATE_TURNING_ON skips enable().
		if((!bEnable || (nState==BluetoothAdapter.STATE_ON) || (nState==BluetoothAdapter.STATE_TURNING_ON)) && (bEnable || (nState==BluetoothAdapter.STATE_OFF) || (nState==BluetoothAdapter.STATE_TURNING_OFF))) {
			// State deja atteint
		}else if(bEnable) {
			adapter.enable();
		}else {
			adapter.disable();
		}
		// The state is read again after the request, and because enable and disable are
		// asynchronous the result is often 2 (turning on) or 3 (turning off).
		return this.mapState(adapter.getState());
	}

	protected final BluetoothAdapter getAdapter(boolean bActiveOnly) throws BluetoothError {
		final BluetoothAdapter adapter=findAdapter();
		// With false, only a missing adapter throws; with true, an adapter that exists but is
		// disabled throws as well.
		if(bActiveOnly) {
			if(!adapter.isEnabled()) {
				throw new BluetoothError(Messages.normalizeKey(STRINGS[0]));
			}
		}
		return adapter;
	}
	
	protected BluetoothAdapter findAdapter()  throws BluetoothError {
		BluetoothAdapter adapter=null;
		// On JELLY_BEAN_MR2 and later the adapter comes from the BluetoothManager system service,
		// and earlier versions use the default adapter.
		if(DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN_MR2)) {
			final BluetoothManager manager=(BluetoothManager)ApplicationManager.getInstance().getSystemService(STRINGS[2]);
			if(manager!=null) {
				adapter=manager.getAdapter();
			}
		}else {
			adapter=BluetoothAdapter.getDefaultAdapter();
		}

		// Both a missing manager and a null adapter end here, so callers never receive null.
		if(adapter==null) {
			throw new BluetoothError(Messages.normalizeKey(STRINGS[1]));
		}
		return adapter;
	}

	public final int registerCallback(Marker2 marker2) throws BluetoothError {
		// The state is read first, so even an unregister call returns the current state, and a
		// missing adapter throws before anything changes.
		final int nState=this.getAdapter(false).getState();
		// Empty marker text means unregister, which removes the receiver and clears the callback.
		if(marker2.toString().equals("")) {
			unregisterReceiver2();
		}else {
			// The callback is replaced on each call but the receiver is created only once, so
			// registering again only changes the target.
			this.callback=WDCallback.getCallbackFor(marker2, -1);
			if(this.receiver==null) {
				IntentFilter filtre=new IntentFilter();
				filtre.addAction(STRINGS[4]);
				this.receiver=new StateChangeReceiver2(this);
				ApplicationManager.getInstance().registerReceiver(this.receiver, filtre,false);
			}
		}
		return this.mapState(nState);
	}


	public void release() {
		unregisterReceiver2();
	}

	private final void unregisterReceiver2() {
		// The null check lets this run repeatedly without unregistering twice, and the callback is
		// cleared even when no receiver exists.
		if(this.receiver!=null) {
			ApplicationManager.getInstance().unregisterReceiver(this.receiver);
			this.receiver=null;
		}
		this.callback=null;
	}


	@Override
	public void onFinished() {
		 try {
            // A failure is logged instead of thrown, so it does not escape the finish
            // notification.
            this.unregisterReceiver2();
        } catch (Exception e) {
            DebugAsserts.logError(STRINGS[3], e);
        }
	}



	protected BluetoothController() {
        // Registering as a listener is what makes onFinished reach this controller.
        ApplicationManager.getInstance().addListener(this);
    }

	public final int getState2() throws BluetoothError {
		return this.mapState(this.getAdapter(false).getState());
	}
	

	// Maps an Android adapter state to the framework's state code
	int mapState(int nEtat) {
	     int nMappedState;
	     // For example, STATE_TURNING_OFF maps to 3, and any other value, including -1 from a
	     // missing broadcast extra, maps to -1.
	     switch (nEtat) {
	         case BluetoothAdapter.STATE_ON:
	             nMappedState=1;
	             break;
	         case BluetoothAdapter.STATE_OFF:
	             nMappedState=4;
	             break;
	         case BluetoothAdapter.STATE_TURNING_ON:
	             nMappedState=2;
	             break;
	         case BluetoothAdapter.STATE_TURNING_OFF:
	             nMappedState=3;
	             break;
	         default:
	             nMappedState=-1;
	             break;
	     }
	     return nMappedState;
	 }

	// Decodes a masked string with a repeating 5-character XOR key
	private static String decode(char[] c) {
        for (int j=0;c.length>j;j++) {
            final char c2=c[j];
            c[j]=(char) (c2^(j%5!=0?j%5!=1?j%5!=2?j%5!=3?'l':'<':'V':'\u0016':'v'));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(c).intern();
    }

	private static char[] toChars(String s) {
		char[] cs=s.toCharArray();
		// A one-character array gets an extra XOR with 0x6c before decode applies its own key.
		if(cs.length==1) {
			cs[0]^=0x6c;
		}
		return cs;
	}
	
}
