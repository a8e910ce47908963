/*
 * Receives permission-result broadcasts for one PermissionRequestTask. A broadcast carrying
 * another request code is ignored and leaves the receiver registered. A matching one is checked
 * entry by entry, and the first refused permission is stored on the task as a PermissionException.
 * In every matching case the receiver then unregisters itself and finishes the task.
 */
package fr.pcsoft.wdjava.core.application.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

class PermissionResultReceiver extends BroadcastReceiver
{
	private static final String[] strings = new String[]{(
			PermissionResultReceiver.decrypt(PermissionResultReceiver
					.toChars(""))),(
			PermissionResultReceiver.decrypt(PermissionResultReceiver
					.toChars(""))),(
			PermissionResultReceiver.decrypt(PermissionResultReceiver
					.toChars(""))),(
			PermissionResultReceiver.decrypt(PermissionResultReceiver
					.toChars("")))};
	
	final PermissionRequestTask owner;
	
	PermissionResultReceiver(PermissionRequestTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context,Intent intent){
		// A missing code extra reads as 0, which matches only a task created with request code 0.
		if(intent.getIntExtra(strings[1],0)!=owner.requestCode){
			return;
		}
		try {
			String[] permissions = intent.getStringArrayExtra(strings[3]);
			int[] res = intent.getIntArrayExtra(strings[0]);
			
			// Names and results are expected as parallel arrays of equal length, since the loop
			// indexes both with the same i.
			DebugAsserts.assertTrue(permissions!=null && res!=null &&
					permissions.length==res.length,
					strings[2]);
			
			for(int i=0;i<res.length;++i){
				if(res[i]!=PackageManager.PERMISSION_GRANTED){
					// Returning here skips the remaining entries, but the finally block still
					// runs, so the receiver is unregistered and the task finished on a refusal
					// too.
					owner.storeException(new PermissionException(permissions[i]));
					return;
				}
			}
		} finally {
			// The receiver is unregistered from the task's own activity.
			owner.activity.unregisterReceiver(this);
			owner.finish();
		}
	}

	private static String decrypt(char[] xorBytes){
		for(int i=0,n=xorBytes.length;n>i;++i){
			xorBytes[i] = (char)(xorBytes[i] ^ (new int[]{110,2,107,18,27})[i%5]);
		}
		return new String(xorBytes).intern();
	}
	
	private static char[] toChars(String xorBytes){
		char[] xorOctets = xorBytes.toCharArray();
		
		if(xorOctets.length == 1){
			xorOctets[0] ^= (byte) 27;
		}
		return xorOctets;
	}
}
