package fr.pcsoft.wdjava.core.application;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import fr.pcsoft.wdjava.core.service.ServiceBinder;

class ServiceBinding implements ServiceConnection {
    final ServiceBindTask task;

    ServiceBinding(ServiceBindTask b) {
        this.task = b;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (this.task.lanceur.service != null) {
            this.task.lanceur.service.release();
            this.task.lanceur.service = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.task.lanceur.service = ((ServiceBinder) binder).getService();
        this.task.lanceur.service.setServiceConnection(this);
        this.task.onServiceBound();
    }
}
