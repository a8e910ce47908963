package fr.pcsoft.wdjava.geo.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDVoid;

/**
 * Repr&eacute;sente un r&eacute;cepteur de Broadcast permettant de recevoir
 * un message lorsqu'une alerte de proximit&eacute; est lev&eacute;e
 * 
 * @see android.content.BroadcastReceiver
 */
class ProximityReceiver extends BroadcastReceiver
{
	private static final String EXTRA_FLAG_KEY = decode(prepare(""));
	private static final String ACTION_PREFIX = decode(prepare(""));

	PendingIntent pendingIntent = null;
	private WDCallback callback = null;
	
	private int id = 0;

	final LocationTracker tracker;

	/**
	 * Construit un r&eacute;cepteur de notification de proximit&eacute;
	 * 
	 * @param trk Gestionnaire de localisation associ&eacute;
	 * @param context Contexte utilis&eacute; pour cr&eacute;er l'intent de notification
	 * @param iCallback Callback a executer lorsque la notification est lev&eacute;e
	 */
	public ProximityReceiver(LocationTracker trk, Context context, WDCallback iCallback)
	{
		super();
		
		tracker = trk;
		id = LocationTracker.instanceCount++;

		Intent intent = new Intent(getAction());
		intent.setPackage(context.getPackageName());
		pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		callback = iCallback;
	}
	
	/**
	 * Cr&eacute;ation du filtre d'&eacute;v&eacute;nement associ&eacute; &agrave; ce r&eacute;cepteur
	 * 
	 * @return IntentFilter
	 */
	IntentFilter createFilter()
	{
		return new IntentFilter(getAction());
	}
	
	/**
	 * Reception d'un message lorsque l'alerte de proximite est lev&eacute;e
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(callback != null)
		{
			boolean enter = intent.getExtras().getBoolean(EXTRA_FLAG_KEY);
			int nbParam = callback.getParamCount();
			WDObjet[] params = new WDObjet[nbParam];
			if(nbParam>=1)
			{
				params[0] = WDCallback.ofBoolean(enter);
			}				
			if(nbParam>=2)
			{
				params[1] = WDCallback.ofInt(id);
			}				
			
			WDObjet result = callback.execute(params);
		
			// si le callback renvoie 'false' on d&eacute;sactive l'alerte
			
			if(result!=null && !(result instanceof WDVoid))
			{
				if(!result.getBoolean())
				{					
					unregister(context, tracker.locationManager);
				}
			}
		}
	}
	
	private final String getAction()
	{
		return ACTION_PREFIX+id;
	}

	/**
	 * Retourne l'identifiant de l'alerte de proximite
	 * 
	 * @return entier
	 */
	public int getId()
	{
		return id;
	}
		
	/**
	 * Desinstallation du recepteur de notification geographique
	 */
	void unregister(Context context, LocationManager lm)
	{
		if(pendingIntent!=null && lm!=null)
		{
			lm.removeProximityAlert(pendingIntent);
		}
		context.unregisterReceiver(this);
		if(tracker.proximityReceivers!=null)
		{
			tracker.proximityReceivers.remove(this);
		}
	}

	/**
	 * Decodage des chaines masquees
	 */
	private static String decode(char[] chars)
	{
		int length = chars.length;
		for(int i = 0; i < length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 57;
					break;
				case 1:
					key = 7;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 99;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 0x63;
		}
		return chars;
	}
}
