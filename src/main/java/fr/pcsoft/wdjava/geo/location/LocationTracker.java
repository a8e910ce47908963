package fr.pcsoft.wdjava.geo.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.MessageDispatcher;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.GeoException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * C'est la classe servant à implementer la notion de localisation (geolocalisation)
 *
 */
public class LocationTracker implements LocationListener
{		
	private static final String[] MESSAGES = {
													decode(prepare("")), decode(prepare("")), decode(prepare("")),
													decode(prepare("")),
													decode(prepare("")), decode(prepare("")),
													decode(prepare("")), decode(prepare("")), decode(prepare("")),
													decode(prepare("")), decode(prepare(""))
													};
																						
	static LocationTracker instance = null;

	private String providerName = "";// $NON-NLS-1$
		
	LocationManager locationManager = null;

	private static final int STATUS_NONE = 0;
	private static final int PROVIDER_ENABLED = 1;
	private static final int PROVIDER_DISABLED = 2;
	private static final int PROVIDER_OUT_OF_SERVICE = 3;

	private WDCallback updateCallback = null;
	private WDCallback singleUpdateCallback = null;
	
	static int instanceCount = 1;

	LinkedList<ProximityReceiver> proximityReceivers = null;
	
	List<LocationListener> listeners = new LinkedList<LocationListener>();

	static
	{
		ApplicationManager.getInstance().addListener(new ShutdownTask());
	}
	
	/**
	 * Demarrage d'un processus de mise &agrave; jour asynchrone des positions relev&eacute;es
	 * par le fournisseur en cours
	 * 
	 * @param location Callback a executer
	 * @param timeout Temps entre 2 receptions de positions (en centiemes de seconde)
	 * @param minDistance Distance mini entre 2 positions pour declencher une mise &agrave; jour 
	 * @throws GeoException Si impossible de demarrer le processus
	 */
	public synchronized void startLocationUpdates(Marker2 location,int timeout, double minDistance) throws GeoException
	{
		if(timeout<=0)
		{
			WDErreurManager.raiseError(Messages.getMessage(MESSAGES[10]));
		}
		if(minDistance<=0d)
		{
			WDErreurManager.raiseError(Messages.getMessage(MESSAGES[9]));
		}

		checkPermission();
		
		updateCallback = WDCallback.getCallbackFor(location, -1, true);
				
		MessageDispatcher.prepareLooper();
		LocationManager lm = getLocationManager(false);
		lm.requestLocationUpdates(getProviderName(), timeout*10, (float)minDistance, this);
	}

	/**
	 * S&eacute;lection du "provider" a utiliser pour r&eacute;cup&eacute;rer les informations de localisation
	 * 
	 * @param debitNecessaire Type de fournisseur : 2, 4 (selection selon les criteres) ou autre
	 * @param criteres Masque de criteres de selection (consommation, altitude, precision)
	 * @throws GeoException Service indisponible
	 */
	public synchronized void selectProvider(int debitNecessaire, int criteres) throws GeoException
	{
		checkPermission();

		switch(debitNecessaire)
		{
			case 2:
				providerName = MESSAGES[1];
				break;
			case 4:
				Criteria criteria = new Criteria();
				if((criteres & 0x80)==0x80)
				{
					// consomation d'énergie importante
					criteria.setPowerRequirement(Criteria.POWER_HIGH);
				}				
				else if((criteres & 0x40)==0x40)
				{
					// consomation d'énergie moyenne
					criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
				}
				else if((criteres & 0x20)==0x20)
				{
					// consomation minimale
					criteria.setPowerRequirement(Criteria.POWER_LOW);
				}
				
				criteria.setAltitudeRequired((criteres & 8)==8);
				criteria.setBearingRequired((criteres & 4)==4);
				criteria.setSpeedRequired((criteres & 0x10)==0x10);

				if((criteres & 2)==2)
				{
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
				}
				else if((criteres & 1)==1)
				{
					criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				}
				providerName = getLocationManager(false).getBestProvider(criteria, true);
				break;
			default:
				providerName = MESSAGES[2];
				break;
		}		
	}	

	/**
	 * Recuperation de la position actuelle
	 * 
	 * @param timeout
	 * @param message
	 * @param callbackOrStatus
	 * @return Location
	 * @throws GeoException
	 */
	public synchronized Location getCurrentLocation(int timeout,String message,Marker2 callbackOrStatus) throws GeoException
	{
		if(timeout<=0)
		{
			WDErreurManager.raiseError(Messages.getMessage(MESSAGES[7]));
		}

		WDCallback callback = callbackOrStatus==null || StringUtils.isEmpty(callbackOrStatus.toString()) ? null : WDCallback.getCallbackFor(callbackOrStatus, -1, true);
		
		try
		{
			checkPermission();
		}
		catch(GeoException e)
		{
			// La permission n'a pas ete accordee
			if(callback!=null)
			{
				callback.execute(new WDObjet[]{new WDGeoPosition(),new WDEntier4(1)});
				return null;
			}
			else
			{
				throw e;
			}			
		}
		
		LocationManager lm;
		try
		{
			lm = getLocationManager(true);
		}
		catch(GeoException e)
		{
			// Fournisseur de service indisponible
			if(callback!=null)
			{
				callback.execute(new WDObjet[]{new WDGeoPosition(),new WDEntier4(2)});
				return null;
			}
			else
			{
				throw e;
			}							
		}

		MessageDispatcher.prepareLooper();
		BackgroundTask<Location> bgTask = new SingleFixRequest(this, lm);
					
		if(callback!=null)
		{
			bgTask.setDelay(timeout*10);
			bgTask.startWithCallback(callback);
			return null;
		}
		else
		{
			try
			{
				bgTask.setFlags(1);
				bgTask.setMessage(message);
				bgTask.setDelay(timeout*10);
				bgTask.execute2();
			}
			catch(Exception e)
			{
				throw new GeoException(e.getMessage());
			}
			
			Location location = bgTask.getResult();
							
			if(location == null)
			{
				// La position n'a pas pu etre obtenue; on essaye de récuperer la derniere position connue
				location =  lm.getLastKnownLocation(getProviderName());
				if (location!=null)
				{
					return location;
				}
				throw new GeoException(Messages.getMessage(MESSAGES[8]));
			}
			return location;
		}
	}

	/**
	 * Construction de l'objet servant pour la geolocalisation
	 */
	private LocationTracker()
	{
		super();
	}
	
	/**
	 * Arret d'une recuperation d'informations de localisation
	 * 
	 * @throws GeoException Impossible d'arreter la recuperation d'informations de localisation
	 */
	public synchronized void stopSingleUpdate() throws GeoException
	{
		singleUpdateCallback = null;
		if(updateCallback==null)
		{
			getLocationManager(false).removeUpdates(this);
		}
	}

	/**
	 * Retourne la derniere localisation connue par le fournisseur en cours,
	 * sinon la plus precise parmi les fournisseurs actifs
	 * 
	 * @return Location
	 * @throws GeoException
	 */
	public synchronized Location getLastKnownLocation() throws GeoException
	{
		checkPermission();

		LocationManager lm = getLocationManager(true);
		
		Location lastKnownLocation = null;
		if(!StringUtils.isEmpty(providerName))
		{
			lastKnownLocation = lm.getLastKnownLocation(providerName);
		}
		if(lastKnownLocation==null)
		{
			Location temp;
			Location location = null;
			for(String name : lm.getProviders(true))
			{
				temp = lm.getLastKnownLocation(name);
				if(temp!=null)
				{
					if(location==null || temp.getAccuracy()<location.getAccuracy())
					{
						location = temp;
					}
				}
			}
			lastKnownLocation = location;
		}
		if(lastKnownLocation!=null)
		{										
			return lastKnownLocation;
		}
		throw new GeoException(Messages.getMessage(MESSAGES[0]));
	}
	

	/**
	 * Determination si le fournisseur supporte la direction
	 * 
	 * @return true si supporte la direction
	 */
	public boolean supportsBearing() throws GeoException
	{
		LocationProvider provider = getProvider2();
		if(provider==null)
		{
			return false;
		}
		return provider.supportsBearing();
	}

	/**
	 * Notification de declenchement d'evenement en fonction d'une zone geographique
	 * 
	 * @param callback Callback a executer lorsque l'alerte survient
	 * @param latitude Latitude au centre de la zone
	 * @param longitude Longitude au centre de la zone
	 * @param rayon Rayon de la zone
	 * @param peremption Temps de validite (en centiemes de seconde), negatif pour "illimité"
	 * @return Identifiant de l'alerte de proximite
	 * @throws GeoException
	 */
	public synchronized int addProximityAlert(Marker2 callback,double latitude,double longitude,double rayon,int peremption) throws GeoException
	{
		if(rayon<0)
		{
			WDErreurManager.raiseError(Messages.getMessage(MESSAGES[6]));
		}
		
		checkPermission();
		
		WDCallback callbackObj = WDCallback.getCallbackFor(callback, -1, true);

		Context context = ApplicationManager.getInstance().getContext();

		ProximityReceiver proximityReceiver = new ProximityReceiver(this, context, callbackObj);
		
		LocationManager lm = getLocationManager(false);
		
		lm.addProximityAlert(latitude,longitude, (float)rayon, Math.max(-1, peremption*10), proximityReceiver.pendingIntent);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			context.registerReceiver(proximityReceiver, proximityReceiver.createFilter(), Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			context.registerReceiver(proximityReceiver, proximityReceiver.createFilter());
		}
				
		if(proximityReceivers==null)
		{
			proximityReceivers = new LinkedList<ProximityReceiver>();
		}
		proximityReceivers.add(proximityReceiver);		
		
		return proximityReceiver.getId();		
	}
		
	/**
	 * Suppression de l'alerte de proximite ayant l'identifiant donne
	 */
	public synchronized void removeProximityAlert(int id)
	{
		ProximityReceiver pr = null;
		Iterator<ProximityReceiver> itr = proximityReceivers.iterator();
		while(itr.hasNext())
		{
			pr = itr.next();
			if(pr!=null && pr.getId()==id)
			{
				break;
			}
			pr = null;
		}
		if(pr!=null)
		{
			try
			{
				pr.unregister(ApplicationManager.getInstance().getContext(), getLocationManager(false));
			}
			catch(GeoException e)
			{
				// Ce cas n'arrivera jamais
			}
			finally
			{
				proximityReceivers.remove(pr);
			}
		}
	}
	
	/**
	 * Recuperation d'une unique reception d'information de localisation du fournisseur
	 * 
	 * @param callback Callback a executer lorsque l'information survient
	 * @throws GeoException
	 */
	public synchronized void requestSingleUpdate(Marker2 callback) throws GeoException
	{
		singleUpdateCallback = WDCallback.getCallbackFor(callback, -1, true);
		
		MessageDispatcher.prepareLooper();
		checkPermission();
				
		LocationManager lm = getLocationManager(false);
		lm.requestLocationUpdates(getProviderName(), 60000L, 100, this);
	}
	
	/**
	 * Retourne des informations techniques sur le service de localisation en cours d'exploitation
	 * 
	 * @return Les informations techniques
	 * @throws GeoException
	 */
	public LocationProvider getProvider2() throws GeoException
	{
		checkPermission();
		return getLocationManager(true).getProvider(getProviderName());
	}
	
	/**
	 * R&eacute;cup&eacute;ration du niveau de consomation d'&eacute;nergie
	 * necessaire au fournisseur
	 * 
	 * @return Niveau : 32 (faible), 64 (moyen), 128 (&eacute;lev&eacute;), 0 sans fournisseur
	 * @throws GeoException
	 */
	public int getPowerRequirement() throws GeoException
	{
		LocationProvider provider = getProvider2();
		if(provider==null)
		{
			return 0;
		}
		switch(provider.getPowerRequirement())
		{
			case Criteria.POWER_LOW:		
				return 32;
			case Criteria.POWER_HIGH:		
				return 128;
			default:
				return 64;
		}
	}
	
	/**
	 * R&eacute;cup&eacute;ration de la classe en cours. Cr&eacute;ation si
	 * la classe n'a pas encore &eacute;t&eacute; cr&eacute;&eacute;e
	 * 
	 * @return a LocationTracker
	 */
	public static LocationTracker getInstance()
	{		
		if(!isInstanceCreated())
		{
			instance = new LocationTracker();
		}
		return instance;
	}
	
	/**
	 * Arret des mises &agrave; jour d'informations de localisation du fournisseur
	 * 
	 * @throws GeoException Impossible d'arreter la recuperation d'informations de localisation
	 */
	public synchronized void stopUpdates() throws GeoException
	{
		updateCallback = null;

		if(singleUpdateCallback==null)
		{
			getLocationManager(false).removeUpdates(this);
		}
	}
	
	/**
	 * Methode de fermeture du service de g&eacute;olocalisation et lib&eacute;ration des ressources
	 */
	public synchronized void shutdown() throws GeoException
	{
		stopSingleUpdate();
		stopUpdates();
				
		for (LocationListener listener : listeners)
		{
			getLocationManager(false).removeUpdates(listener);
		}
		listeners.clear();
		
		if(proximityReceivers!=null)
		{
			Context context = ApplicationManager.getInstance().getContext();
			LocationManager lm = getLocationManager(false);
			// Desactivation des recepteurs de proximité
			Iterator<ProximityReceiver> itrReceiver = proximityReceivers.iterator();
			ProximityReceiver receiver;
			while(itrReceiver.hasNext())
			{
				receiver = itrReceiver.next();
				itrReceiver.remove();
				receiver.unregister(context,lm);
			}			
		}
		providerName = ""; //$NON-NLS-1$
		locationManager = null;
	}

	/**
	 * Recuperation du nom du fournisseur
	 * 
	 * @return Nom du fournisseur en cours
	 */
	public synchronized String getProviderName()
	{
		if(providerName==null || providerName.equals(""))//$NON-NLS-1$
		{
			try
			{
				selectProvider(4, 33);
				if(StringUtils.isEmpty(providerName))
				{
					if(getLocationManager(false).isProviderEnabled(MESSAGES[2]))
					{
						providerName = MESSAGES[2];
					}
					else
					{
						providerName = MESSAGES[1];
					}
				}
			}
			catch(GeoException e)
			{
				DebugAsserts.logError(MESSAGES[3], e);
				return MESSAGES[2];
			}
		}
		return providerName;
	}
	
	/**
	 * Determination du type de fournisseur de service utilis&eacute; pour la g&eacute;o.
	 * 
	 * @return 1 ou 2 selon le fournisseur en cours
	 */
	public int getProviderType()
	{
		return getProviderName().equals(MESSAGES[2])?1:2;
	}
	
	/**
	 * Retourne le statut du fournisseur de service
	 * 
	 * @return 1 si le fournisseur est actif, 2 sinon
	 * @throws GeoException
	 */
	public synchronized int getProviderStatus() throws GeoException
	{
		return getLocationManager(false).isProviderEnabled(getProviderName()) ? 1 : 2;
	}
	
	/**
	 * Indique si une instance de LocationTracker a d&eacute;j&agrave; &eacute;t&eacute;
	 * cr&eacute;&eacute;e
	 * 
	 * @return true si cr&eacute;&eacute;e
	 */
	public static final boolean isInstanceCreated()
	{
		return instance!=null;
	}

	/**
	 * Methode appelee lors de l'activation d'un fournisseur de donn&eacute;es
	 * 
	 * @param provider Nom du fournisseur de donn&eacute;es notifi&eacute;
	 */
	@Override
	public synchronized void onProviderEnabled(String provider)
	{
		notifyStatus(PROVIDER_ENABLED);
	}

	/**
	 * M&eacute;thode de notification du statut d'un fournisseur de donn&eacute;es
	 * 
	 * @param provider Nom du fournisseur de donn&eacute;es notifi&eacute;
	 * @param status Statut du fournisseur de donn&eacute;es
	 * @param extras Options suppl&eacute;mentaires
	 */
	@Override
	public synchronized void onStatusChanged(String provider, int status, Bundle extras)
	{
        switch(status)
        {
        	case LocationProvider.OUT_OF_SERVICE:
        		status = PROVIDER_OUT_OF_SERVICE;
        		break;
        	case LocationProvider.TEMPORARILY_UNAVAILABLE:
        		status = 4;
        		break;
        	default:
        		status = 5;
        		break;
        }
		notifyStatus(status);
	}

	/**
	 * Determination si le fournisseur supporte la vitesse
	 * 
	 * @return true si supporte la vitesse
	 */
	public boolean supportsSpeed() throws GeoException
	{
		LocationProvider provider = getProvider2();
		if(provider==null)
		{
			return false;
		}
		return provider.supportsSpeed();
	}

	/**
	 * M&eacute;thode appel&eacute;e lorsque la position est mise &agrave;
	 * jour par le fournisseur de service
	 *  
	 * @param location Objet de repr&eacute;sentation de la derni&egrave;re
	 * position relev&eacute;e
	 */
	@Override
	public synchronized void onLocationChanged(Location location)
	{
		if(updateCallback!=null)
		{
			int nbParam = updateCallback.getParamCount();
			WDObjet[] params = new WDObjet[nbParam];
			if(nbParam>=1)
			{
				WDGeoPosition position = new WDGeoPosition(location);
				position.setValid(true);
				params[0] = position;
			}			
			updateCallback.execute(params);
		}
	}

	/**
	 * R&eacute;cup&eacute;ration du gestionnaire du service de g&eacute;olocalisation
	 * 
	 * @param controlerFournisseurActif Controle la pr&eacute;sence d'un fournisseur actif ?
	 * @return Gestionnaire du service de g&eacute;olocalisation
	 * @throws GeoException Le fournisseur en cours n'est pas actif
	 */
	private LocationManager getLocationManager(boolean controlerFournisseurActif) throws GeoException
	{
		if(locationManager==null)
		{
			locationManager = (LocationManager)ApplicationManager.getInstance().getSystemService(MESSAGES[5]);
		}
		if(controlerFournisseurActif)
		{
			String fournisseur = getProviderName();
			if(!locationManager.isProviderEnabled(fournisseur))
			{
				throw new GeoException(Messages.formatMessage(MESSAGES[4],fournisseur));
			}
		}
		return locationManager;
	}
	
	
	/**
	 * R&eacute;cup&eacute;ration du niveau de pr&eacute;cision du fournisseur
	 * 
	 * @return Niveau : 2 si pr&eacute;cis, 1 sinon, 0 sans fournisseur
	 * @throws GeoException
	 */
	public int getAccuracyLevel() throws GeoException
	{
		LocationProvider provider = getProvider2();
		if(provider==null)
		{
			return 0;
		}
		return provider.getAccuracy()==Criteria.ACCURACY_FINE ? 2 : 1;
	}
	
	/**
	 * Controle de la permission pour l'utilisation du service de localisation
	 * 
	 * @throws GeoException  Permission non accord&eacute;e
	 */
	private final void checkPermission() throws GeoException
	{
		try
		{
			PermissionManager.requestStandardPermissions(true);
		}
		catch(fr.pcsoft.wdjava.core.application.permission.PermissionException p)
		{
			throw new GeoException(690010,p.getMessage());
		}
	}

	/**
	 * M&eacute;thode de notification du statut du fournisseur de donn&eacute;es en cours
	 *  
	 * @param status Statut : 1 (activ&eacute;), 2 (d&eacute;sactiv&eacute;), 3, 4 ou 5 (changement de statut)
	 */
	private void notifyStatus(int status)
	{
		if(singleUpdateCallback!=null)
		{
			int nbParam = singleUpdateCallback.getParamCount();
			WDObjet[] params = new WDObjet[nbParam];
			if(nbParam>=1)
			{
				params[0] = WDCallback.ofInt(status);
			}
			singleUpdateCallback.execute(params);
		}
	}

	/**
	 * Determination si le fournisseur supporte l'altitude
	 * 
	 * @return true si supporte l'altitude
	 * @throws GeoException
	 */
	public boolean supportsAltitude() throws GeoException
	{
		LocationProvider provider = getProvider2();
		if(provider==null)
		{
			return false;
		}
		return provider.supportsAltitude();
	}
	
	/**
	 * M&eacute;thode appel&eacute;e lorsqu'un fournisseur est d&eacute;sactiv&eacute;
	 *  
	 * @param provider Nom du fournisseur d&eacute;sactiv&eacute;
	 */
	@Override
	public synchronized void onProviderDisabled(String provider)
	{
		notifyStatus(PROVIDER_DISABLED);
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
					key = 22;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 45;
					break;
				default:
					key = 106;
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
			chars[0] ^= 0x6a;
		}
		return chars;
	}
}
