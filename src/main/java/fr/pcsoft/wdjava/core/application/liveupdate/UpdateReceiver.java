/*
 * Handles two broadcast actions for an update flow. One action posts a notification whose text is
 * built from the app's version name; tapping it relaunches the app. The other installs a package
 * from a Uri extra. Before installing, it cancels the notification whose id the intent carries and
 * sends a further broadcast. After the install attempt, failed or not, it removes the system
 * download when a positive id is given. A failed install is reported as a long toast, and the
 * receiver unregisters itself after any broadcast that has an action, so it handles at most one
 * per registration.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;

public final class UpdateReceiver extends BroadcastReceiver
{
	private static final String[] strings = new String[]{(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars(""))),(
			UpdateReceiver.decrypt(UpdateReceiver
					.toChars("")))};
	
	@Override
	public void onReceive(Context context,Intent intent)
	{
		String action;
		// A broadcast without an action returns before the unregister call at the end, so the
		// receiver stays registered in that case.
		if((action = intent.getAction())==null)
		{
			return;
		}
		Uri urlAndroid;
		if(action.equals(strings[6]))
		{
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(strings[4]);
			
			Intent intentRedirigeActivite = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			
			
			// The channel comes from LiveUpdate.createChannel. Auto-cancel dismisses the
			// notification once tapped, and only-alert-once keeps a repost under the same id from
			// alerting again.
			Notification notification = new NotificationCompat.Builder(context,LiveUpdate.createChannel(notificationManager))
					.setContentTitle(Messages.getText(strings[5]))
					.setContentText(Messages.getText(strings[7],ApplicationManager.getInstance().getPackageInfo2().versionName))
					.setSmallIcon(context.getApplicationInfo().icon)
					.setAutoCancel(true)
					.setOnlyAlertOnce(true)
					.setContentIntent(PendingIntent.getActivity(context,0,intentRedirigeActivite,0))
					.build();
			// A fixed id means each new post replaces the previous notification instead of adding
			// another.
			notificationManager.notify(-471231,notification);
		}
		else if(action.equals(strings[9]))
		{
			urlAndroid = intent.<Uri>getParcelableExtra(strings[1]);
			// The assert flags a missing Uri, and the null check below still skips the whole
			// install step when it is absent.
			DebugAsserts.assertNotNull(urlAndroid,strings[2]);
			if(urlAndroid!=null)
			{
				int idNotification;
				// The extra defaults to zero, so with no notification id nothing is cancelled and
				// no follow-up broadcast is sent.
				if((idNotification = intent.getIntExtra(strings[3],0))!=0)
				{
					NotificationManager notificationManager = (NotificationManager)context.getSystemService(strings[4]);
					notificationManager.cancel(idNotification);
					context.sendBroadcast(new Intent(strings[8]));
				}
				try
				{
					WDAppUtils.installPackage(urlAndroid);
				}
				catch(CodeException codeException)
				{
					Toast.makeText(context,codeException.getMessage(),Toast.LENGTH_LONG).show();
				}
				finally
				{
					// si le téléchargement s'est fait avec le téléchargement systeme, alors supprimer le fichier
					long id = intent.getLongExtra(strings[0],-1);
					if(id>0)
					{
						((DownloadManager)context.getSystemService(strings[10])).remove(id);
					}
				}
			}
		}
		context.unregisterReceiver(this);
	}
	
	/**
	 * Each char is XORed in place with a key entry picked by its index modulo 5, and the interned
	 * result lets equal strings share one instance.
	 */
	private static String decrypt(char[] xorBytes)
	{
		for(int i=0,n=xorBytes.length;n>i;i++)
		{
			xorBytes[i] = (char)(xorBytes[i] ^ (new int[]{1,59,66,28,48})[i%5]);
		}
		return new String(xorBytes).intern();
	}
	
	/**
	 * A one-char input gets an extra XOR before decoding; longer inputs pass through unchanged.
	 */
	private static char[] toChars(String xorBytes)
	{
		char[] xorOctets = xorBytes.toCharArray();
		
		if(xorOctets.length == 1)
		{
			xorOctets[0] ^= (byte) 48;
		}
		return xorOctets;
	}
}
