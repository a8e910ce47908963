/*
 * Listens for broadcasts and, when the action matches either of two labels, asks
 * NetworkStateTracker whether the device is connected and hands it the matching state.
 */
package fr.pcsoft.wdjava.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver {

	private static final String labels[] = {
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
	};
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored; the state is worked out again from the context on each
		// matching broadcast rather than read from the intent, and each such broadcast sends
		// exactly one notification.
		if (labels[1].equals(intent.getAction()) || labels[0].equals(intent.getAction())) {
			NetworkStateTracker.notifyStateChange(NetworkStateTracker.isConnected(context)?NetworkStateTracker.STATE_CONNECTED:NetworkStateTracker.STATE_DISCONNECTED);
		}
	}

 // Décodage des libellés (clé XOR cyclique sur 5 caractères)
 private static String decodeChars(char[] chars){int max=chars.length;int part=0;while(max>part){chars[part]= (char) (chars[part]^((part%5==0)?94:((part%5==1)?12:((part%5==2)?112:((part%5==3)?11:15))))) ;part++;}return new String(chars).intern();}
private static char[] toDecodeChars(String a2){char[] a3=a2.toCharArray();if(a3.length==1)a3[0]^=15;return a3;}
}
