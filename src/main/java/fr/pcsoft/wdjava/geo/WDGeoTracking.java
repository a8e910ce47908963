package fr.pcsoft.wdjava.geo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.legacy.content.WakefulBroadcastReceiver;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ConfigScope;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

public class WDGeoTracking
{
	private final static String STRINGS[]=new String[]{decrypt(prepareKey("")),decrypt(prepareKey("")),decrypt(prepareKey("")),decrypt(prepareKey("")),decrypt(prepareKey("")),decrypt(prepareKey("")),decrypt(prepareKey("")),decrypt(prepareKey("")),decrypt(prepareKey("")),decrypt(prepareKey(""))};

	/**
	 * Clé de stockage interne (Shared Preferences) supprimée à l'arrêt du suivi.
	 */
	private final static String KEY_STATE=decrypt(prepareKey(""));
	
	/**
	 * Clé de stockage interne (Shared Preferences) supprimée à l'arrêt du suivi.
	 */
	private final static String KEY_LAST_ERROR=decrypt(prepareKey(""));
	/**
	 * Clé de stockage interne (Shared Preferences) à utiliser pour conserver l'état du service.<br>
	 * Cette valeur est passée à <code>true</code> dès que la demande a été faite.
	 * @see #isTracking()
	 */	
	private final static String KEY_TRACKING_STARTED=decrypt(prepareKey(""));
	/**
	 * Clé de stockage interne (Shared Preferences) à utiliser pour conserver le dernier message d'erreur.
	 * @see #isTracking()
	 * @see #start(Marker2)
	 */	
	private final static String KEY_ERROR_MESSAGE=decrypt(prepareKey(""));
	/**
	 * Clé de stockage interne (Shared Preferences) supprimée à l'arrêt du suivi.
	 */	
	private final static String KEY_LATITUDE=decrypt(prepareKey(""));
	/**
	 * Clé de stockage interne (Shared Preferences) dont la valeur non nulle indique que le suivi est actif.
	 * @see #isTracking()
	 */	
	private final static String KEY_LONGITUDE=decrypt(prepareKey(""));
	/**
	 * Clé de stockage interne (Shared Preferences) supprimée à l'arrêt du suivi.
	 */	
	private final static String KEY_ALTITUDE=decrypt(prepareKey(""));

	/**
	 * Identifiant du job planifié auprès du JobScheduler.
	 */
	private static final int JOB_ID=1000;

	/**
	 * Méthode permettant d'arrêter la détection du positionnement.
	 */
	public static void stop()
	{
		log(STRINGS[8]);
		SharedPreferences preferences=ApplicationManager.getInstance().getAppPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(KEY_TRACKING_STARTED);
		editor.remove(KEY_LAST_ERROR);
		editor.remove(KEY_ERROR_MESSAGE);
		editor.remove(KEY_LATITUDE);
		editor.remove(KEY_ALTITUDE);
		editor.remove(KEY_STATE);
		editor.remove(KEY_LONGITUDE);
		editor.commit();		
	}

	/**
	 * Mise en place d'une notification régulière afin de préciser la position.
	 * @param p_delay délai en minutes
	 */
	static void scheduleAlarm(final float p_delay)
	{
		log(STRINGS[5]);
		if(DeviceUtils.isVersionSupported(AndroidVersion.OREO))//API>=26
		{
			JobScheduler jobScheduler=(JobScheduler)ApplicationManager.getInstance().getSystemService(STRINGS[4]);
			if(jobScheduler!=null)
			{
				jobScheduler.cancel(JOB_ID);
				JobInfo.Builder jobInfo = new JobInfo.Builder(JOB_ID,new ComponentName(ApplicationManager.getInstance().getContext(),LocationService.class));
				long nDelay=Math.round(p_delay*60000);
				jobInfo.setMinimumLatency(nDelay);
				log(STRINGS[6],String.valueOf(nDelay));
				jobScheduler.schedule(jobInfo.build());
			}
		}
		else
		{
			Context context=ApplicationManager.getInstance().getContext();
			AlarmManager am = (AlarmManager)context.getSystemService(STRINGS[3]);//$NON-NLS$
			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

			long nDelay=Math.round(p_delay*60000);
			log(STRINGS[7],String.valueOf(nDelay));
			if(DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW))//API>=23
				am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+nDelay,pendingIntent);
			else if(DeviceUtils.isVersionSupported(AndroidVersion.KIT_KAT))
				am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+nDelay,pendingIntent);
			else
				am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+nDelay,pendingIntent);
		}
	}

	/**
	 * Méthode permettant de démarrer le GeoTracking (suivi des déplacements).
	 * @param p_listener Code à exécuter pour connaître le résultat de la requête.
	 */
	public static void start(final Marker2 p_listener)
	{
		if(resultCallback!=null)
			resultCallback.release();

		log(STRINGS[2]);
		ApplicationManager oApplication = ApplicationManager.getInstance();
		resultCallback=WDCallback.getCallbackFor(p_listener,-1,true);
    	SharedPreferences oSharedPreferences = oApplication.getAppPreferences();
		SharedPreferences.Editor oEditor = oSharedPreferences.edit();
    	try
		{
	    	PermissionManager.requestStandardPermissions(false);
	    	DeviceUtils.checkGooglePlayServices();

	    	oEditor.putBoolean(KEY_TRACKING_STARTED, true);
	    	scheduleAlarm(0);
		}
    	catch (Exception e)
		{
    		log(STRINGS[1],e.getMessage());
    		String szMess = e.getMessage();
    		oEditor.putString(KEY_ERROR_MESSAGE, szMess);
    		notifyResult(false, szMess);
		}
    	finally
		{
    		oEditor.commit();
		}
	}

	/**
	 * Définit la procédure à exécuter lors d'un changement de position.
	 * @param p_oListener
	 */
	public static void setLocationListener(final Marker2 p_oListener)
	{
		if(locationCallback!=null)
			locationCallback.release();

		locationCallback = WDCallback.getCallbackFor(p_oListener,-1,3);
	}

	private static WDCallback resultCallback=null;
	private static WDCallback locationCallback=null;

	/**
	 * Transmet la nouvelle position à la procédure de suivi.
	 * @param p_oLocation
	 */
	static void onLocation(final Location p_oLocation)
	{
		if(locationCallback!=null)
		{
			log(STRINGS[9]);
			locationCallback.execute(new WDObjet[]{new WDGeoPosition(p_oLocation)});
		}
	}

	private static boolean debugEnabled=AppConfig.getBoolean(ConfigScope.DEBUG,decrypt(prepareKey("")),false);	

	/**
	 * Affichage d'un log de debug
	 * @param p_szMessage
	 * @param p_parametres
	 */
	static void log(final String p_szMessage,final String... p_parametres)
	{
		if(debugEnabled)
			DeviceUtils.logDebug(STRINGS[0]+StringUtils.format(p_szMessage, p_parametres));
	}

	/**
	 * Indique si, actuellement, le GeoTracking (suivi des déplacement) est actif.<br>
	 * <b>Cette méthode renvoie une exception si la prise de position a été demandée mais qu'un problème a été rencontré lors de la demande.</b>
	 * @return <code>True</code> si le geotracking est actif.
	 * @see #notifyResult(boolean,String)
	 */
	public static boolean isTracking() throws GeoException
	{
		SharedPreferences preferences=ApplicationManager.getInstance().getAppPreferences();
		boolean isTracking=preferences.getBoolean(KEY_TRACKING_STARTED, false);	
		if(isTracking)
		{
			String szError=preferences.getString(KEY_ERROR_MESSAGE,"");
			if(!StringUtils.isEmpty(szError))
				throw new GeoException(szError);

			return preferences.getLong(KEY_LONGITUDE,0)!=0;
		}
		return false;
	}	

	/**
	 * Méthode permettant d'avertir du résultat de la requête GeoTracking.
	 * @param bSuccess
	 * @param szErrorMessage
	 * @return <code>true</code> si une procédure de résultat était définie.
	 */
	static boolean notifyResult(final boolean bSuccess, final String szErrorMessage)
	{
		boolean bCallBackDefined=resultCallback!=null;
		if(bCallBackDefined)
		{
			try
			{
				resultCallback.execute(new WDObjet[]{new WDBooleen(bSuccess),new WDChaine(szErrorMessage)});
			}
			finally
			{
				resultCallback.release();
				resultCallback=null;
			}
		}
		return bCallBackDefined;
	}

	private final static char[] prepareKey(final String key)
	{
		char[] t=key.toCharArray();
		if(t.length==1)
			t[0]^=54;
		return t;
	}

	private final static String decrypt(final char[] t)
	{
		int m=0;
		for (int i = 0, l = t.length; l > i; ++i)
		{
			switch (i % 5)
			{
				case 0:
					m = 23;
					break;
				case 1:
					m = 97;
					break;
				case 2:
					m = 6;
					break;
				case 3:
					m = 9;
					break;
				case 4:
					m = 54;
					break;
			}
			t[i] = (char) ((int) t[i] ^ m);
		}
		return (new String(t)).intern();
	}

	/**
	 * Classe utilisée pour récupérer les notifications générées à intervalle régulier et déclencher une demande de géolocalisation.
	 */
	public static final class AlarmReceiver extends WakefulBroadcastReceiver
	{
		private static final String STRINGS[]=new String[]{decrypt(prepareKey("")),decrypt(prepareKey(""))};

		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean isTracking=ApplicationManager.getInstance().getAppPreferences().getBoolean(STRINGS[1], false);
			log(STRINGS[0],String.valueOf(isTracking));		    
			if (isTracking)
				startWakefulService(context,new Intent(context, LocationServicePreOreo.class));
		}

		private final static char[] prepareKey(final String key)
		{
			char[] t=key.toCharArray();
			if(t.length==1)
				t[0]^=114;
			return t;
		}

		private final static String decrypt(final char[] t)
		{
			int m=0;
			for (int i = 0, l = t.length; l > i; ++i)
			{
				switch (i % 5)
				{
					case 0:
						m = 106;
						break;
					case 1:
						m = 14;
						break;
					case 2:
						m = 76;
						break;
					case 3:
						m = 11;
						break;
					case 4:
						m = 114;
						break;
				}
				t[i] = (char) ((int) t[i] ^ m);
			}
			return (new String(t)).intern();
		}
	}

	/**
	 * Service de géolocalisation utilisée lors de la notification.
	 */
	public static final class LocationServicePreOreo extends Service implements GeoServiceHost
	{
		private GoogleLocationTracker tracker;

		private final static String TAG=decrypt(prepareKey(""));
		@Override
		public int onStartCommand(Intent intent, int flags, int startId)
		{
			log(TAG);
			if(tracker==null)
			{
				tracker=new GoogleLocationTracker(this);
			}
			return Service.START_STICKY;
		}

		@Override
		public void stop()
		{
			stopSelf();
		}

		@Override
		public IBinder onBind(Intent intent)
		{
			return null;
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			if(tracker!=null)
				tracker.stop();			
		}

		@Override
		public Context getContext()
		{
			return this;
		}

		private final static char[] prepareKey(final String key)
		{
			char[] t=key.toCharArray();
			if(t.length==1)
				t[0]^=123;
			return t;
		}

		private final static String decrypt(final char[] t)
		{
			int m=0;
			for (int i = 0, l = t.length; l > i; ++i)
			{
				switch (i % 5)
				{
					case 0:
						m = 30;
						break;
					case 1:
						m = 7;
						break;
					case 2:
						m = 73;
						break;
					case 3:
						m = 36;
						break;
					case 4:
						m = 123;
						break;
				}
				t[i] = (char) ((int) t[i] ^ m);
			}
			return (new String(t)).intern();
		}
	}

	/**
	 * Service de géolocalisation utilisée lors de la notification.
	 */
	public static final class LocationService extends JobService implements GeoServiceHost
	{
		private GoogleLocationTracker tracker;
		private JobParameters jobParams;

	    private final static String[] STRINGS=new String[]{decrypt(prepareKey("")),decrypt(prepareKey(""))};

		@Override
		public void stop()
		{
			jobFinished(jobParams,false);
			stopSelf();
		}

		@Override
		public boolean onStartJob(JobParameters params)
		{
			WDGeoTracking.log(STRINGS[0]);
			boolean isTracking=ApplicationManager.getInstance().getAppPreferences().getBoolean(STRINGS[1], false);
			if(isTracking && tracker==null)
				tracker=new GoogleLocationTracker(this);
			jobParams=params;
			return true;
		}
		
		@Override
		public boolean onStopJob(JobParameters params)
		{		
			return true;
		}
		
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			if(tracker!=null)
				tracker.stop();
		}

		@Override
		public Context getContext()
		{
			return this;
		}

		private final static char[] prepareKey(final String key)
		{
			char[] t=key.toCharArray();
			if(t.length==1)
				t[0]^=14;
			return t;
		}

		private final static String decrypt(final char[] t)
		{
			int m=0;
			for (int i = 0, l = t.length; l > i; ++i)
			{
				switch (i % 5)
				{
					case 0:
						m = 50;
						break;
					case 1:
						m = 23;
						break;
					case 2:
						m = 104;
						break;
					case 3:
						m = 7;
						break;
					case 4:
						m = 14;
						break;
				}
				t[i] = (char) ((int) t[i] ^ m);
			}
			return (new String(t)).intern();
		}
	}

	/**
	 * Classe utilisée pour récupérer la notification de boot du telephone (que permet de redémarrer la notification auprès d'Android)
	 */
	public static final class BootReceiver extends BroadcastReceiver
	{
		private final static String TAG=decrypt(prepareKey(""));
		@Override
		public void onReceive(Context context, Intent intent)
		{
			log(TAG);
			scheduleAlarm(1f);
		}

		private final static char[] prepareKey(final String key)
		{
			char[] t=key.toCharArray();
			if(t.length==1)
				t[0]^=106;
			return t;
		}

		private final static String decrypt(final char[] t)
		{
			int m=0;
			for (int i = 0, l = t.length; l > i; ++i)
			{
				switch (i % 5)
				{
					case 0:
						m = 85;
						break;
					case 1:
						m = 108;
						break;
					case 2:
						m = 111;
						break;
					case 3:
						m = 20;
						break;
					case 4:
						m = 106;
						break;
				}
				t[i] = (char) ((int) t[i] ^ m);
			}
			return (new String(t)).intern();
		}
	}
}
