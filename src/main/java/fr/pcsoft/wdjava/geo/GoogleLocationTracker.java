/*
 * Tracks the device position through the Google Play services fused location provider and reports
 * to WDGeoTracking and a GeoServiceHost. The constructor checks that Play services are available
 * and connects a GoogleApiClient. onConnected then asks for one fix and arms a two-minute timeout.
 * onLocationChanged saves the fix in the preferences, forwards it or defers it to an application
 * restart, and schedules the next alarm from the measured speed. Failures go through
 * onConnectionFailed, whose resolution result returns through ResolutionResultReceiver, or through
 * reportPlayServicesError. A non-null fix and a reported error both stop the host.
 */
package fr.pcsoft.wdjava.geo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

final class GoogleLocationTracker implements LocationListener,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Filled once at class load by xorDecode. The entries serve as log texts, preference keys and
	 * a broadcast action, and each index names the same key wherever it is written or read.
	 */
	private static final String[] messages = new String[21];
	static {
		messages[0] = xorDecode(toXorChars(""));
		messages[1] = xorDecode(toXorChars(""));
		messages[2] = xorDecode(toXorChars(""));
		messages[3] = xorDecode(toXorChars(""));
		messages[4] = xorDecode(toXorChars(""));
		messages[5] = xorDecode(toXorChars(""));
		messages[6] = xorDecode(toXorChars(""));
		messages[7] = xorDecode(toXorChars(""));
		messages[8] = xorDecode(toXorChars(""));
		messages[9] = xorDecode(toXorChars(""));
		messages[10] = xorDecode(toXorChars(""));
		messages[11] = xorDecode(toXorChars(""));
		messages[12] = xorDecode(toXorChars(""));
		messages[13] = xorDecode(toXorChars(""));
		messages[14] = xorDecode(toXorChars(""));
		messages[15] = xorDecode(toXorChars(""));
		messages[16] = xorDecode(toXorChars(""));
		messages[17] = xorDecode(toXorChars(""));
		messages[18] = xorDecode(toXorChars(""));
		messages[19] = xorDecode(toXorChars(""));
		messages[20] = xorDecode(toXorChars(""));
	}

	/**
	 * Lets only one resolution attempt run at a time. onConnected, reportPlayServicesError and
	 * ResolutionResultReceiver clear it.
	 */
	boolean					resolutionPending	= false;
	GoogleApiClient			apiClient			= null;
	private GeoServiceHost	callback			= null;

	/**
	 * Posted two minutes after connecting and removed as soon as a non-null fix arrives.
	 */
	private Runnable	timeoutTask			= new TrackingStarter(this);

	public void onLocationChanged(Location location) {
		if(location != null) {
			WDGeoTracking.log(messages[1]);

			final ApplicationManager am = ApplicationManager.getInstance();

			ThreadUtils.getHandler().removeCallbacks(timeoutTask);

			final SharedPreferences sharePrefs = am.getAppPreferences();
			// Saving and alarm scheduling run only when the boolean preference under messages[6]
			// is true. Otherwise the fix only stops the host.
			if(sharePrefs.getBoolean(messages[6],false)) {
				// Read before the edit below overwrites them, because the speed estimate needs the
				// previous fix. Float.MIN_VALUE and 0 mean no earlier fix was saved.
				float lastLat = sharePrefs.getFloat(messages[9],Float.MIN_VALUE);
				float lastLong = sharePrefs.getFloat(messages[2],Float.MIN_VALUE);
				long lastTime = sharePrefs.getLong(messages[0],0);
				long currentTime = System.currentTimeMillis();

				// On enregistre position et au même moment on purge la dernière erreur
				SharedPreferences.Editor edit = sharePrefs.edit();
				// messages[5] holds the error text written by reportPlayServicesError, so a good
				// fix clears it.
				edit.remove(messages[5]);

				edit.putFloat(messages[9],(float)location.getLatitude());
				edit.putFloat(messages[2],(float)location.getLongitude());

				edit.putLong(messages[0],currentTime);
				edit.commit();

				try {
					if(am.isStarted()) {
						WDGeoTracking.onLocation(location);
					}
					else {
						// While the application is neither started nor starting, the fix goes to a
						// PendingLocationReceiver listening for the messages[4] action. A restart
						// is then scheduled with a broadcast PendingIntent for that same action.
						if(!am.isStarting()) {
							WDGeoTracking.log(messages[8]);
							Context ctx = am.getContext();
							ctx.registerReceiver(new PendingLocationReceiver(this,location),new IntentFilter(messages[4]));
							am.scheduleRestart(4,PendingIntent.getBroadcast(ctx,0,new Intent(messages[4]),0));
						}
					}
				}
				finally {
					// Délai suivant calculé selon la vitesse depuis la dernière position
					float nNextTime = 0.5f;
					// This sits in finally, so the next alarm is scheduled even if forwarding the
					// fix throws.
					if(lastLat != Float.MIN_VALUE && lastLong != Float.MIN_VALUE && lastTime > 0l) {
						float[] result = new float[1];
						Location.distanceBetween(lastLat , lastLong , location.getLatitude() , location.getLongitude() , result);

						// distanceBetween gives metres, so the quotient is metres per second and
						// ×3.6 gives km/h. For example, 100 m in 20 s is 5 m/s, or 18 km/h, giving
						// a delay of 1. Above 20 km/h, or with no earlier fix, the delay stays
						// 0.5.
						float nTotalSeconds = ((float)(currentTime-lastTime))/1000F;
						float nKmSeconds = (result[0]/nTotalSeconds);
						float nKmHours = nKmSeconds*3.6f;

						if(nKmHours <= 1) {
							nNextTime = 10;
						}
						else if(nKmHours <= 5) {
							nNextTime = 5;
						}
						else if(nKmHours <= 20) {
							nNextTime = 1;
						}
					}
					WDGeoTracking.log(messages[7],String.valueOf(nNextTime));
					WDGeoTracking.scheduleAlarm(nNextTime);
				}
			}
			this.notifyCallback();
		}
		else {
			WDGeoTracking.log(messages[3]);

		}
	}

	public void onConnectionSuspended(int cause) {
		// Nothing todo
	}

	public void onConnectionFailed(ConnectionResult result) {
		WDGeoTracking.log(messages[10]);
		if(!this.resolutionPending) {
			this.resolutionPending = true;
			final int code = result.getErrorCode();
			Activity act = ActivityHelper.getCurrentActivity(true);
			// A resolution is launched only when Play services offers one and a current activity
			// exists. Otherwise the error is reported at once.
			if(result.hasResolution() && act != null) {
				// The receiver is registered first, so it is listening when the result arrives. If
				// the intent cannot be sent, it is unregistered and a plain reconnect is tried.
				BroadcastReceiver receiver = new ResolutionResultReceiver(this,code,act);
				act.registerReceiver(receiver,new IntentFilter(messages[11]));
				try {
					result.startResolutionForResult(act,4108);
				}
				catch(IntentSender.SendIntentException e) {
					act.unregisterReceiver(receiver);
					this.apiClient.connect();
				}
			}
			else {
				this.reportPlayServicesError(code);
			}
		}
	}

	public void onConnected(Bundle bundle) {
		WDGeoTracking.log(messages[18]);

		this.resolutionPending = false;

		final SharedPreferences sharePrefs = ApplicationManager.getInstance().getAppPreferences();
		final SharedPreferences.Editor edit = sharePrefs.edit();
		// A successful connection clears the stored error. It records the first connection time
		// only when none is saved yet (0).
		edit.remove(messages[5]);
		if(sharePrefs.getLong(messages[16],0) == 0) {
			edit.putLong(messages[16],System.currentTimeMillis());
		}
		edit.commit();

		// When notifyResult returns true, the last known location, if any, goes through
		// onLocationChanged before a fresh one is requested.
		if(WDGeoTracking.notifyResult(true,"")) {
			Location loc = LocationServices.FusedLocationApi.getLastLocation(this.apiClient);
			if(loc != null) {
				this.onLocationChanged(loc);
			}
		}

		ThreadUtils.getHandler().postDelayed(this.timeoutTask,2 * 60 * 1000);

		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setInterval(1 * 1000);
		locationRequest.setFastestInterval(1 * 1000);
		// Only one update is requested, so this listener fires at most once for this request.
		locationRequest.setNumUpdates(1);
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		WDGeoTracking.log(messages[17]);
		LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient,locationRequest,this);
	}

	void reportPlayServicesError(int errorCode) {
		WDGeoTracking.log(messages[19],String.valueOf(errorCode));

		this.resolutionPending = false;
		String strMsg = GoogleApiAvailability.getInstance().getErrorString(errorCode);

		final SharedPreferences.Editor edit = ApplicationManager.getInstance().getAppPreferences().edit();
		// Stored under the same key that a later connection or fix removes, so it holds only the
		// latest unresolved error.
		edit.putString(messages[5],strMsg);
		edit.commit();
		// finally makes the alarm and the host stop happen even if notifyResult throws.
		try {
			WDGeoTracking.notifyResult(false,strMsg);
		}
		finally {
			WDGeoTracking.scheduleAlarm(15);
			this.notifyCallback();
		}
	}

	GoogleLocationTracker(GeoServiceHost c) {
		WDGeoTracking.log(messages[13]);

		this.callback = c;

		// callback is set before this check because an unavailable result goes straight to
		// reportPlayServicesError, which stops the host.
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(c.getContext());
		if(resultCode == ConnectionResult.SUCCESS) {
			WDGeoTracking.log(messages[15]);
			this.apiClient = new GoogleApiClient.Builder(c.getContext()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
			if(!this.apiClient.isConnected() || !this.apiClient.isConnecting()) {
				WDGeoTracking.log(messages[14]);
				this.apiClient.connect();
			}
		}
		else {
			this.reportPlayServicesError(resultCode);
		}
	}

	void stop() {
		WDGeoTracking.log(messages[20]);

		// When Play services was unavailable at construction, apiClient is null and nothing
		// happens here.
		if(this.apiClient != null && this.apiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient,this);
			this.apiClient.disconnect();
		}
	}

	void notifyCallback() {
		WDGeoTracking.log(messages[12]);

		if(this.callback != null) {
			this.callback.stop();
		}
	}

	/**
	 * Each char is XORed with a key chosen by its position modulo 5: 'E' for 0 and 1, 'T' for 2,
	 * '`' for 3 and 'Q' for 4. The result is interned.
	 */
	private static String xorDecode(char[] chars) {
		int key = 0;
		for(int i = 0,n = chars.length;n > i;i++) {
			switch(i % 5) {
			case 0:
			case 1:
				key = 'E';
				break;
			case 2:
				key = 'T';
				break;
			case 3:
				key = '`';
				break;
			default:
				key = 'Q';
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String s) {
		char[] result = s.toCharArray();
		// Only a one-character input is flipped with 81 first. Longer or empty input passes
		// through unchanged.
		if(result.length == 1) {
			result[0] ^= 81;
		}
		return result;
	}
}
