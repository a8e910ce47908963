/*
 * Handles one broadcast that carries a billing result. It forwards the intent and its integer
 * extra to InAppBillingManager.onActivityResult, then unregisters itself, so each registration
 * serves one delivery.
 */
package fr.pcsoft.wdjava.inappbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.application.ApplicationManager;

final class BillingResultReceiver extends BroadcastReceiver {

    private static final String ENCODED_EXTRA_NAME = decrypt(toKeyChars(""));

	@Override
	public void onReceive(Context p_context,Intent data) {
		try {
			InAppBillingManager.onActivityResult(data,data.getIntExtra(ENCODED_EXTRA_NAME,0));
		}
		finally {
			ApplicationManager.getInstance().getContext().unregisterReceiver(this);
		}
	}

    /**
     * Same five-position cycling XOR as the other classes in this package, with its own keys. It
     * only builds the extra name.
     */
    private static String decrypt(char[] s) {
        int c;
        int length=s.length;
        for (int count=0;length>count;count++) {
            c=s[count];
            switch ((count%5)) {
                case 0:
                    c^=0x1D;
                    break;
                case 1:
                    c^=0x0D;
                    break;
                case 2:
                    c^=0x3C;
                    break;
                case 3:
                    c^=0x29;
                    break;
                default:
                    c^=0x3D;
                    break;
            }
            s[count]=(char)c;
        }
        return new String(s).intern();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length==1) {
            chars[0]^=0x3D;
        }
        return chars;
    }
}
