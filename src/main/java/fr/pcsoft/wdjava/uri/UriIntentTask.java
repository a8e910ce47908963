/*
 * Runs an Intent as an activity for result in the background and reports the outcome as a URI to a
 * callback. doWork registers a UriPermissionReceiver bound to this task on the current activity,
 * filtered on one decoded action, and then launches the intent. If no activity can handle it, a
 * UriException is posted instead. When the task finishes, markFinished wraps the result in a WDUri
 * on success, or an empty WDUri with the exception on failure. It then calls the callback with a
 * success flag and that instance.
 */
package fr.pcsoft.wdjava.uri;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.ExceptionInstance;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

final class UriIntentTask extends BackgroundTask<Uri> {
  /**
   * Decoded once when the class loads: index 0 is the action the receiver filters on, and index 1
   * is the message key used when no activity is found.
   */
  private static final String[] strings = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))};

  final Intent intent;

  UriIntentTask(Intent _intent) {
    intent = _intent;
  }

  @Override
  protected void doWork() {
    // On initialise le BroadcastReceiver
    UriPermissionReceiver receiver=new UriPermissionReceiver(this);

    Activity activity=ActivityHelper.getCurrentActivity();
    activity.registerReceiver(receiver,new IntentFilter(strings[0]));

    try {
      activity.startActivityForResult(intent,4111);
    }
    catch(ActivityNotFoundException e) {
      // A failed launch is recorded as the task's exception, which markFinished later turns into a
      // failed callback.
      postException(new UriException(Messages.normalizeKey(strings[1]),e.getMessage()));
    }
  }

  @Override
  protected void markFinished() {
    super.markFinished();
    // The callback runs only when the task was started and a callback is set.
    if(isStarted()) {
      WDCallback callback=getCallback();
      if(callback != null) {
        final boolean success=!hasException();
        final WDUri uri=success?new WDUri(getResult()):new WDUri();
        final WDInstance instance=success?new WDInstance(uri):new ExceptionInstance(uri,getException());
        callback.execute(new WDObjet[] {new WDBooleen(success),instance});
      }
    }
  }

  /**
   * Uses the same position-modulo-5 XOR scheme as the other decoders but with its own five keys,
   * and it rewrites the array in place.
   */
  private static String xorDecode(char[] str) {
    final int length=str.length;
    for(int i=0;length>i;i++) {
      char c=str[i];
      switch(i%5) {
        case 3:
          c= (char)(c^43);
          break;
        case 0:
          c= (char)(c^74);
          break;
        case 1:
          c= (char)(c^68);
          break;
        case 2:
          c= (char)(c^104);
          break;
        default:
          c= (char)(c^65);
          break;
      }
      str[i]=c;
    }
    return new String(str).intern();
  }

  private static char[] toXorChars(String str) {
    final char[] result=str.toCharArray();
    if(result.length == 1)
      result[0]^=0x41;
    return result;
  }

}
