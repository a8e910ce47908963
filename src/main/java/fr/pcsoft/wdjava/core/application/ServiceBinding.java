/*
 * Connects a ServiceBindTask to a bound local service. On connection it stores the service on the
 * task's application, hands the service this connection and finishes the task. On disconnection it
 * unbinds and clears that reference.
 */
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
        if (this.task.app.serviceLocal != null) {
            this.task.app.serviceLocal.unbindConnection();
            this.task.app.serviceLocal = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.task.app.serviceLocal = ((ServiceBinder) binder).getService();
        this.task.app.serviceLocal.setConnection(this);
        this.task.finish();
    }
}
