/*
 * Runs application startup off the UI thread for a launcher activity, then opens the first window
 * back on the UI thread. doInBackground calls ApplicationManager.start and stretches the run to at
 * least one second. onPostExecute then opens either the window named in the extras bundle or the
 * default one, and finishes the launcher. A failed start finishes the launcher and terminates the
 * application.
 */
package fr.pcsoft.wdjava.core.application;

import android.os.AsyncTask;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

class LaunchTask extends AsyncTask<Object, String, Boolean> {
    private static final String[] ENCODED_STRINGS = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    final WDAbstractLanceur lanceur;
    final Bundle extras;
    final ApplicationManager app;

    /**
     * Rewrites the array in place, XOR-ing each char with a key picked by its index modulo 5, and
     * returns the interned result, so the caller's array is consumed.
     */
    private static String xorDecode(char[] array) {
        int msgLen = array.length;
        for (int i = 0; msgLen > i; i++) {
            char c = array[i];
            int keyMod;
            switch (i % 5) {
                case 0:
                    keyMod = 1;
                    break;
                case 1:
                    keyMod = 70;
                    break;
                case 2:
                    keyMod = 28;
                    break;
                case 3:
                    keyMod = 86;
                    break;
                default:
                    keyMod = 56;
                    break;
            }
            array[i] = (char) (c ^ keyMod);
        }
        return new String(array).intern();
    }

    /**
     * Converts the string to a char array; a single-char input gets one extra XOR on its only char
     * before xorDecode runs.
     */
    private static char[] toXorChars(String str) {
        char[] ret = str.toCharArray();
        if (ret.length == 1) {
            int i = 0 ^ 56;
            ret[0] = (char) (ret[0] ^ i);
        }
        return ret;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            // Naming the worker thread is best effort; a failure is logged and startup continues.
            Thread.currentThread().setName(ENCODED_STRINGS[0]);
        } catch (Throwable t) {
            DebugAsserts.logError(ENCODED_STRINGS[1], t);
        }
        ApplicationManager tApplication = ApplicationManager.getInstance();
        long lTimeD = System.currentTimeMillis();
        boolean result = tApplication.start();
        long lTimeF = System.currentTimeMillis();
        // Keep the splash screen visible for at least one second
        if (lTimeF - lTimeD < 1000) {
            long lTimeS = lTimeD + 1000;
            try {
                // Sleeps for the rest of the second counted from lTimeD, so a start taking 300 ms
                // sleeps about 700 ms; an interrupt just ends the wait early.
                Thread.sleep(lTimeS - System.currentTimeMillis());
            } catch (InterruptedException e) {
            }
        }
        return Boolean.valueOf(result);
    }

    @Override
    protected void onPostExecute(Boolean resultat) {
        // A launcher that is already finishing gets neither a window nor termination.
        if (!this.lanceur.isFinishing()) {
            if (resultat.booleanValue()) {
                boolean isMenuSplash = false;
                Bundle bundle = this.extras;
                if (bundle != null && !StringUtils.isEmpty(bundle.getString(ENCODED_STRINGS[2]))) {
                    isMenuSplash = true;
                }
                if (isMenuSplash) {
                    this.app.openWindow(this.extras.getString(ENCODED_STRINGS[2]), ActivityHelper.getParameters(this.extras));
                } else {
                    // With no window name in the extras, a null name and an empty parameter array
                    // are passed.
                    this.app.openWindow((String) null, new WDObjet[0]);
                }
                this.lanceur.finish();
                return;
            }
            this.lanceur.finish();
            ApplicationManager.getInstance().terminate(false);
        }
    }

    LaunchTask(WDAbstractLanceur lanceur2, Bundle extras2, ApplicationManager tApplication) {
        this.lanceur = lanceur2;
        this.extras = extras2;
        this.app = tApplication;
    }
}
