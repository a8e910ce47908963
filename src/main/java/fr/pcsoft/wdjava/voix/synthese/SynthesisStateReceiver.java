/*
 * Listens for a broadcast carrying an integer state and reports to the owning check task whether
 * that state equals 1. Whatever happens, it then unregisters itself from the owner's activity and
 * finishes the task.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SynthesisStateReceiver extends BroadcastReceiver {

    final TtsCheckTask owner;

    /**
     * Extra name read from the incoming intent, built once at class load by passing it through
     * stringToChars and then decrypt.
     */
    private static final String stateExtraKey = decrypt(stringToChars(""));

    SynthesisStateReceiver(TtsCheckTask m) {
        super();
        this.owner = m;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing extra reads as 0 and is reported as FALSE; only the value 1 gives TRUE.
            final int state = intent.getIntExtra(stateExtraKey, 0);
            owner.deliverResult((state == 1) ? Boolean.TRUE : Boolean.FALSE);
        } finally {
            //Dans tous les cas on se désenregistre
            owner.activity.unregisterReceiver(this);
            // finish runs after unregistering even if deliverResult threw, so the task waiting on
            // this receiver is released.
            owner.finish();
        }
    }

    /**
     * XORs each char in place with the five-entry key, cycling through the key by index, and
     * returns the interned string; the passed array is modified.
     */
    private static String decrypt(char[] chars) {
        char[] cles = new char[]{38, 106, 4, 79, 62};
        int ll_i;
        int ll_longueur = chars.length;
        for (ll_i = 0; ll_longueur > ll_i; ll_i++) {
            chars[ll_i] = (char) (chars[ll_i] ^ cles[ll_i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character input is altered, by an XOR with '>'; any other length comes back as
     * its plain char array.
     */
    private static char[] stringToChars(String value) {
        char chars[] = value.toCharArray();
        int valueLength = chars.length;
        if (valueLength == 1) {
            chars[0] = (char) (chars[0] ^ '>');
        }
        return chars;
    }
}
