/*
 * Runs one permission request as a background task and hands the outcome to the task's callback as
 * WDPermission values. When the only permission equals the special name in strings[3], doWork uses
 * the Settings.System.canWrite check and, if needed, opens a settings screen watched by a
 * WriteSettingsReceiver. Any other request goes through ActivityCompat, and a
 * PermissionResultReceiver matches the result by request code. That receiver stores a refusal
 * through storeException and finishes the task. markFinished then turns the refused names into
 * granted flags: one permission gives a single object, several give an array.
 */
package fr.pcsoft.wdjava.core.application.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.types.collection.tableau.ArrayElement;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;

import java.util.List;

final class PermissionRequestTask extends BackgroundTask<Void>
{
	private static final String[] strings = new String[]{(
			PermissionRequestTask.xorDecode(PermissionRequestTask
					.toXorChars(""))),(
			PermissionRequestTask.xorDecode(PermissionRequestTask
					.toXorChars(""))),(
			PermissionRequestTask.xorDecode(PermissionRequestTask
					.toXorChars(""))),(
			PermissionRequestTask.xorDecode(PermissionRequestTask
					.toXorChars(""))),(
			PermissionRequestTask.xorDecode(PermissionRequestTask
					.toXorChars(""))),(
			PermissionRequestTask.xorDecode(PermissionRequestTask
					.toXorChars("")))};
	final String[] permissions;
	final Activity activity;
	final int requestCode;
	
	/**
	 * Method called at the end of the thread processing.
	 */
	protected void markFinished()
	{
		super.markFinished();
		
		// When the task never started, no callback runs at all.
		WDCallback callback = isStarted()?getCallback():null;
		if(callback != null)
		{
			List<String> permissionsRefuses = null;
			if(hasException())
			{
				Exception e = getException();
				DebugAsserts.assertNotInstance(e,PermissionException.class,
						strings[5]);
				
				if(e instanceof PermissionException)
				{
					// Refused names come only from a PermissionException. Any other stored
					// exception leaves the list null, and every permission is then built with
					// granted set to true.
					permissionsRefuses = ((PermissionException) e).permissions;
				}
			}
			
			WDObjet     resultat;
			if(permissions.length==1)
			{
				resultat = new WDPermission(permissions[0],
						permissionsRefuses==null ||
						!permissionsRefuses.contains(permissions[0]));
			}
			else
			{
				// Several permissions are returned as an array built with PermissionAllocator,
				// with one WDPermission inserted per requested name.
				resultat = new WDTableauSimple(1,new int[]{0},0,
						new PermissionAllocator(),true);
				
				for(String perm : permissions)
				{
					((ArrayElement) resultat).insert(
							new WDPermission(perm,
									permissionsRefuses==null ||
									!permissionsRefuses.contains(perm)),1);
				}
			}
			
			// The callback always gets exactly one argument, either the single permission or the
			// array.
			callback.execute(new WDObjet[]{resultat });
		}
	}
	
	/**
	 * Effectuer la demande de l'autorisation
	 */
	protected void doWork()
	{
		// cas particulier de l'autorisation de modification des paramètres système
		if(permissions.length==1 && permissions[0].equals(strings[3]))
		{
			if(!Settings.System.canWrite(activity))
			{
				WriteSettingsReceiver receiver = new WriteSettingsReceiver(
						this);
				activity.registerReceiver(receiver,
						new IntentFilter(strings[0]));
				
				Intent intent = new Intent(strings[2]);
				// The data Uri is the prefix in strings[1] followed by this app's package name,
				// and 0x1002 is the request code given to the activity launch.
				intent.setData(Uri.parse(strings[1] + activity.getPackageName()));
				activity.startActivityForResult(intent,0x1002);
			}
			else
			{
				// When writing is already allowed, a null result is posted at once and no screen
				// is opened.
				postResult(null);
			}
		}
		else
		{
			PermissionResultReceiver receiver = new PermissionResultReceiver(
					this);
			ActivityCompat.requestPermissions(activity,permissions,
					requestCode);
			// Here the receiver is registered after the request is sent, and it ignores any result
			// whose request code differs from this task's.
			activity.registerReceiver(receiver,
					new IntentFilter(strings[4]));
		}
	}
	
	/**
	 * Also reachable from the result receivers of this package.
	 */
	@Override
	protected void storeException(Exception e)
	{
		// The override only delegates. Declaring it in this package is what lets the result
		// receivers here call it, since protected access on the base class reaches only its own
		// package and subclasses.
		super.storeException(e);
	}

	/**
	 * requestCode is the value PermissionResultReceiver compares each incoming broadcast against.
	 */
	PermissionRequestTask(String[] permissions,Activity activity,
						  int requestCode)
	{
		
		this.permissions = permissions;
		this.activity = activity;
		this.requestCode = requestCode;
	}

	private static String xorDecode(char[] xorBytes)
	{
		for(int i=0,n=xorBytes.length;n>i;i++)
		{
			xorBytes[i] = (char)(xorBytes[i] ^ (new int[]{82,27,14,125,63})[i%5]);
		}
		return new String(xorBytes).intern();
	}
	
	private static char[] toXorChars(String xorBytes)
	{
		char[] xorOctets = xorBytes.toCharArray();
		
		if(xorOctets.length == 1)
		{
			xorOctets[0] ^= (byte) 63;
		}
		return xorOctets;
	}
}
