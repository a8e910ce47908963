/*
 * Keeps one lazily created BusyIndicator and shows or hides it on the UI thread. Calls made from
 * other threads post a ToastShowTask or ToastHideTask, which call the same method again once on
 * the UI thread. The indicator's class is loaded by the name in strings[1], and a new instance is
 * made whenever the old one is destroyed.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.utils.BusyIndicator;

public class ToastManager {
    private static final String[] strings=new String[]{decodeChars(toXorChars("")),decodeChars(toXorChars(""))};
    private static BusyIndicator toast=null;

    public static final synchronized void showToast(String pMessage) {
        if(!ThreadUtils.isUiThread()) {
            // faut être sur le thread UI !
            ThreadUtils.runOnUiThread(new ToastShowTask(pMessage));
            return ;
        }
        // A missing or destroyed indicator is created here before it is shown.
        getToast().show(pMessage,1);
    }

    /**
     * Only queries an existing indicator and never creates one.
     */
    public static final synchronized boolean isShowing() {
        if(toast!=null) {
            return toast.isShown();
        }
        return false;
    }

    public static final synchronized void hideToast() {
        if(!ThreadUtils.isUiThread()) {
            // faut être sur le thread UI !
            ThreadUtils.runOnUiThread(new ToastHideTask());
            return ;
        }
        // Hiding also creates an indicator if none exists yet.
        getToast().hide();
    }

    public static synchronized BusyIndicator getToast() {
        if(toast==null||toast.isDestroyed()) {
            try {
                // Created by reflection from the class name; on failure the error is logged and
                // the previous value, possibly null or destroyed, is returned.
                toast=(BusyIndicator)Class.forName(strings[1]).newInstance();
            } catch(Exception e) {
                DebugAsserts.logError(strings[0],e);
            }
        }
        return toast;
    }

    private static String decodeChars(char[] pData) {
        int i=0;
        for(int ln=pData.length;ln>i;i++) {
            char c=pData[i];
            int m = i%5;
            // Each char is XORed in place with one of five keys cycling by index mod 5, and the
            // result is interned.
            char v = (char)(c^(m==0?0x2a:(m==1?0x6e:(m==2?0x6b:(m==3?0x67:0x62)))));
            pData[i]=v;
        }
        return new String(pData).intern();
    }

    private static char[] toXorChars(String pTxt) {
        char[] r = pTxt.toCharArray();
        if(r.length == 1) {
            r[0]=(char)(r[0]^0x62);
        }
        return r;
    }

}
