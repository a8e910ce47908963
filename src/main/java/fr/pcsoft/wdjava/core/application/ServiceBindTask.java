/*
 * Binds a local service as a background task. WDServiceLocal is the default class; once the
 * application reports ready, the class named in serviceClassNames[1] is loaded instead. If that
 * lookup fails, the error is logged and the task finishes without binding. The connection is
 * handed to a ServiceBinding that holds this task. When bindService returns false, the task
 * finishes immediately.
 */
package fr.pcsoft.wdjava.core.application;

import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.service.WDServiceLocal;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;

class ServiceBindTask extends BackgroundTask {
   private final static String[] serviceClassNames = { 
      xorDecode(toXorChars("")), //$NON-NLS-1$
      xorDecode(toXorChars("")) //$NON-NLS-1$
   };
   final ApplicationManager app;
   @Override
   protected void doWork() {
      // Reads the singleton rather than the app field passed to the constructor.
      ApplicationManager app = ApplicationManager.getInstance();
      Context ctx = app.getContext();
      Class<?> serviceClass = WDServiceLocal.class;
      if (app.isAppReady()) {
         try {
            serviceClass = Class.forName(serviceClassNames[1]);
         } catch (ClassNotFoundException e) {
            DebugAsserts.logError(serviceClassNames[0], e);
            finish();
            return;
         }
      }
      // BIND_AUTO_CREATE starts the service if it is not already running; the boolean result
      // reports only whether the bind request was accepted.
      boolean bindResult = ctx.bindService(new Intent(ctx, serviceClass), new ServiceBinding(this), Context.BIND_AUTO_CREATE);
      if (!bindResult)
         finish();
   }
   ServiceBindTask(ApplicationManager app) {
      this.app = app;
   }
   /**
    * Key 0x20, 0x3C, 0x4C, 0x7E, 0x35; a single char passed through toXorChars ends up XORed with
    * 0x15 in total.
    */
   private static String xorDecode(char[] data) {
      final int KEY_LEN = 5;
      for (int i = 0, n = data.length; n > i; i++) {
         char c = data[i];
         int k;
         switch (i % KEY_LEN) {
            case 0:
               k = 0x20;
               break;
            case 1:
               k = 0x3C;
               break;
            case 2:
               k = 0x4C;
               break;
            case 3:
               k = 0x7E;
               break;
            default:
               k = 0x35;
               break;
         }
         data[i] = (char) (c ^ k);
      }
      return new String(data).intern();
   }

   private static char[] toXorChars(String s) {
      final char[] tmp = s.toCharArray();
      if (tmp.length == 1) {
         tmp[0] ^= 0x35;
      }
      return tmp;
   }
}
