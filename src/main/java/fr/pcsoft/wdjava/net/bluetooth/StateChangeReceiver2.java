/*
 * Receives adapter state broadcasts for one BluetoothController and passes them to that
 * controller's current callback after converting them with mapState. It reads the callback field
 * on every broadcast, so replacing or clearing the callback takes effect at once.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

class StateChangeReceiver2 extends BroadcastReceiver {
	
	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars(""))};

	final BluetoothController controller;
	
	StateChangeReceiver2(BluetoothController bluetoothReceiver) {
		this.controller=bluetoothReceiver;
	}



	@Override
	public void onReceive(Context context,Intent intent) {
		if(this.controller.callback!=null) {
			int nState=intent.getIntExtra(STRINGS[1],-1);
			// The argument array is sized to the callback's parameter count, so any parameter past
			// the second stays null and a callback with no parameters is called with an empty
			// array.
			int nNb=this.controller.callback.getParamCount();
			WDObjet[] aParams=new WDObjet[nNb];
			if(nNb>=1) {
				// A missing extra yields -1, which mapState also returns as -1.
				aParams[0]=WDCallback.ofInt(this.controller.mapState(nState));
			}

			if(nNb>=2) {
				// Read only when the callback takes a second parameter, and it reuses nState after
				// the first value has been mapped.
				nState=intent.getIntExtra(STRINGS[0],-1);
				aParams[1]=WDCallback.ofInt(this.controller.mapState(nState));
			}
			this.controller.callback.execute(aParams);
		}
	}

	// Decodes a masked string with a repeating 5-character XOR key
	private static String decode(char[] c) {
        for (int j=0;c.length>j;j++) {
            final char c2=c[j];
            c[j]=(char) (c2^(j%5!=0?j%5!=1?j%5!=2?j%5!=3?'R':'_':'F':'R':'\u001d'));
        }
        return new String(c).intern();
    }

	private static char[] toChars(String s) {
		char[] cs=s.toCharArray();
		if(cs.length==1) {
			// A one-character array gets an extra XOR with 0x52 before decode applies its own key.
			cs[0]^=0x52;
		}
		return cs;
	}

}
