package fr.pcsoft.wdjava.core.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PowerManager;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.notification.NotificationSource;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.thread.ThreadContext;

public class WDServiceLocal
extends Service
implements ServiceHost {
    public static final int NOTIFICATION_ID = 525;
    private static final String[] strings = {WDServiceLocal.decodeString(WDServiceLocal.prepareChars("")), WDServiceLocal.decodeString(WDServiceLocal.prepareChars(""))};
    private final IBinder binder = new ServiceBinder(this);
    private ServiceConnection connection = null;
    private boolean running = false;
    private PowerManager.WakeLock wakeLock = null;

    @Override
    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void stopForegroundService() {
        PlatformCompat.getInstance().stopForeground(this, 525);
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        this.running = false;
    }

    public void unbindConnection() {
        if (this.connection != null) {
            this.getApplicationContext().unbindService(this.connection);
            this.connection = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showNotification(NotificationSource source) {
        int nNotificationId = source.getId();
        if (nNotificationId != -1 && nNotificationId != 525) {
            WDErreurManager.raiseError(Messages.getMessage(strings[0]));
        }
        Notification notification = source.buildNotification(525);
        PlatformCompat.getInstance().startForeground(this, source.getId(), notification);
        if (this.wakeLock == null) {
            PowerManager powerManager = (PowerManager)ApplicationManager.getInstance().getSystemService(strings[1]);
            this.wakeLock = powerManager.newWakeLock(1, this.getClass().getName());
            this.wakeLock.setReferenceCounted(false);
        }
        this.wakeLock.acquire();
        this.running = true;
    }

    @Override
    public final void handleThreadEvent(ThreadContext ti) {
        ti.terminate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public final void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decodeString(char[] cArray) {
        int n2 = cArray.length;
        int n3 = 0;
        while (n2 > n3) {
            char c = cArray[n3];
            char c2 = switch (n3 % 5) {
                default -> '\u0001';
                case 1 -> '\u001b';
                case 2 -> 't';
                case 3 -> '\u001a';
                case 0 -> '\u0043';
            };
            cArray[n3] = (char)(c ^ c2);
            ++n3;
        }
        return new String(cArray).intern();
    }

    private static char[] prepareChars(String string) {
        char[] cArray = string.toCharArray();
        char[] cArray2 = cArray;
        if (cArray2.length == 1) {
            char[] cArray3 = cArray;
            int n2 = 0;
            cArray3[n2] = (char)(cArray3[n2] ^ 0x1);
        }
        return cArray;
    }
}
