package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;

import androidx.core.app.NotificationManagerCompat;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {

	private final static int		NOTIFICATION_ID						= -5182;
	final static String				EMPTY_TAG							= decode(toChars(""));
	private static final String[]	stringTable							= { decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")), //
	decode(toChars("")) };
	private static String			defaultChannelId					= null;
	private static String			lowPriorityChannelId				= null;
	private static String			normalChannelId						= null;
	private static String			highChannelId						= null;
	private static String			urgentChannelId						= null;
	private static String			channelId							= null;
	private static BroadcastReceiver receiver							= null;

	static {
		ApplicationManager.getInstance().addListener(new NotificationLifecycleListener());
	}
	/**
	 * Méthode permettant d'afficher une notification simple avec rétro-éclairage.
	 * 
	 * @param indexCoul couleur du rétro-éclairage
	 * @param dureeAffichage durée d'affichage en ms avant suppression automatique (aucune si <= 0)
	 * @param blinking clignotement du rétro-éclairage
	 */
	public final static void showNotification(int indexCoul,int dureeAffichage, boolean blinking) {
		try {
			// Gestion du manager des notifications
			NotificationManagerCompat manager = getNotificationManager();
			// On supprime d'abord une éventuelle précédente notification
			manager.cancel(NOTIFICATION_ID);

			// On créer un constructeur de notification
			Notification.Builder noti = new Notification.Builder(ApplicationManager.getInstance().getContext());
			// On positionne l'icone de la notification, l'heure de création,
			// le supprimera à la fermeture et les propriétés de notifications :
			// - rétro-eclairage en fonction du blinking
			noti.setSmallIcon(ApplicationManager.getInstance().getMainProject().getIdIconeApplication())
			 	.setWhen(System.currentTimeMillis())
			 	.setAutoCancel(true)
			 	.setDefaults(Notification.DEFAULT_SOUND);
			if (blinking)
				noti.setLights(ColorUtils2.toArgb(indexCoul), 300, 300);
			else
				noti.setLights(ColorUtils2.toArgb(indexCoul), 300, 0);

			// Canal de notification (Android 8 et supérieur)
			if (DeviceUtils.isVersionSupported(AndroidVersion.OREO)) {
				if (channelId==null) {
					channelId = stringTable[1];
					NotificationChannel channel = new NotificationChannel(channelId, stringTable[3], NotificationManager.IMPORTANCE_MIN);
					channel.setLightColor(ColorUtils2.toArgb(indexCoul));
					channel.enableLights(true);
					NotificationManager mNotificationManager = ApplicationManager.getInstance().getContext().getSystemService(NotificationManager.class);
					mNotificationManager.createNotificationChannel(channel);					
				}
				noti.setChannelId(channelId);
			}
			Notification n = (DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN) ? noti.build():noti.getNotification());
			manager.notify(NOTIFICATION_ID, n);

			// Cancel automatique de la notification après x ms
			if (dureeAffichage > 0)
				new Handler().postDelayed(new CancelNotificationTask(),dureeAffichage);

		} catch (NotificationException e) {
			DebugAsserts.logError(stringTable[2], e); 
		}
	}
	/**
	 * Crée si besoin le canal correspondant à la notification.
	 * 
	 * @param notification
	 * @return l'identifiant du canal, chaîne vide avant Android 8
	 */
	public static String ensureChannel(WDNotification notification) {
		NotificationChannel channel;		
		if (DeviceUtils.isVersionSupported(AndroidVersion.OREO)) {
			// On vérifie s'il y a un canal déjà défini
			WDNotificationCategorie categorie = notification.getCategorie();
			if (categorie!=null) {
				channel = categorie.toNotificationChannel();
			} else {
				
				// On vérifie la priorité et on créer le canal correspondant s'il n'existe pas.
				int importance = 0;
				String idChannel = null;
				String libChannel = null;
				switch(notification.getPriorite()) {
					case Notification.PRIORITY_MIN:{
						if (lowPriorityChannelId==null) {
							lowPriorityChannelId = stringTable[11];
							idChannel = lowPriorityChannelId;
							libChannel = Messages.getText(stringTable[5]);
							importance = NotificationManager.IMPORTANCE_MIN;
						} else
							return lowPriorityChannelId;
						break;
					}
					case Notification.PRIORITY_LOW:{
						if (defaultChannelId==null) {
							defaultChannelId = stringTable[6];
							idChannel = defaultChannelId;
							libChannel = Messages.getText(stringTable[9]);
							importance = NotificationManager.IMPORTANCE_LOW;
						} else
							return defaultChannelId;
						break;
					}
					case Notification.PRIORITY_HIGH:{
						if (highChannelId==null) {
							highChannelId = stringTable[12];
							idChannel = highChannelId;
							libChannel = Messages.getText(stringTable[10]);
							importance = NotificationManager.IMPORTANCE_HIGH;
						} else
							return highChannelId;
						break;
					}
					case Notification.PRIORITY_MAX:{
						if (urgentChannelId==null) {
							urgentChannelId = stringTable[12];
							idChannel = urgentChannelId;
							libChannel = Messages.getText(stringTable[4]);
							importance = NotificationManager.IMPORTANCE_HIGH;
						} else
							return urgentChannelId;
						break;
					}
					default:
						if (normalChannelId==null) {
							normalChannelId = stringTable[7];
							idChannel = normalChannelId;
							libChannel = Messages.getText(stringTable[8]);
							importance = NotificationManager.IMPORTANCE_DEFAULT;
						} else
							return normalChannelId;
						break;
				}
				
				channel = new NotificationChannel(idChannel, libChannel, importance);
				channel.setLightColor(notification.getCouleurLedBrute());
				channel.enableLights(notification.isAffichageLed());
				channel.enableVibration(notification.isVibration());
				Uri son = notification.getSonUri();
				if (son!=null)
					channel.setSound(son, new AudioAttributes.Builder()
				       .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				       .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
				       .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
				       .build());
				
			}
			ApplicationManager.getInstance().getContext().getSystemService(NotificationManager.class).createNotificationChannel(channel);				
			return channel.getId();			
		}
		return "";
	}
	
	/**
	 * Met à jour une notification ayant déjà un identifiant.
	 * 
	 * @param n
	 * @throws NotificationException si la notification n'a pas d'identifiant
	 */
	public final static void updateNotification(WDNotification n) throws NotificationException {
		int id = n.getId();
		if (id != -1) {
			NotificationManagerCompat manager = getNotificationManager();
			Notification notification = n.buildNotification(-1);
			// Notification de premier plan : elle ne peut pas être effacée
			if (id == 525)
				notification.flags |= Notification.FLAG_NO_CLEAR;
			manager.notify(n.getId(), notification);
		} else
			throw new NotificationException(Messages.getMessage(stringTable[0]));
	}

	/**
	 * Renvoie le gestionnaire de notifications.
	 * 
	 * @throws NotificationException 
	 */
	private final static NotificationManagerCompat getNotificationManager() throws NotificationException {
		NotificationManagerCompat manager = NotificationManagerCompat.from(ApplicationManager.getInstance().getContext());
		if (manager==null)
			throw new NotificationException(Messages.getMessage(stringTable[14]));
		return manager;
	}

	/**
	 * Affiche la notification, ou la met à jour si elle a déjà un identifiant.
	 * 
	 * @param n
	 * @throws NotificationException 
	 */
	public final static void showOrUpdate(WDNotification n) throws NotificationException {
		if (n.getId() != -1) {
			updateNotification(n);
		} else {
			NotificationManagerCompat manager = getNotificationManager();
			Notification notification = n.buildNotification(-1);
			manager.notify(n.getId(), notification);
		}
	}

	/**
	 * Méthode permettant le cancel de la notification affichée par showNotification
	 */
	public final static void cancelNotification() {
		try {
			getNotificationManager().cancel(NOTIFICATION_ID);
		} catch (NotificationException e) {
			DebugAsserts.logError(stringTable[2], e); 
		}
	}

	/**
	 * Supprime la notification, sauf s'il s'agit de la notification de premier plan.
	 * 
	 * @param n
	 * @throws NotificationException si la notification n'a pas d'identifiant
	 */
	public final static void dismiss(WDNotification n) throws NotificationException {
		int id = n.getId(); 
		if (id == 525)
			return;
		if (id != -1) {
			NotificationManagerCompat manager = getNotificationManager();
			manager.cancel(n.getId());
			n.resetId();
		} else 
			throw new NotificationException(Messages.getMessage(stringTable[0]));
	}

	/**
	 * Supprime un canal de notification existant.
	 * 
	 * @param nomChaine
	 * @throws NotificationException si le canal n'existe pas
	 */
	public static void deleteChannel(String nomChaine) throws NotificationException {
		NotificationManager manager = ApplicationManager.getInstance().getContext().getSystemService(NotificationManager.class);
		NotificationChannel chaine = manager.getNotificationChannel(nomChaine);
		if (chaine==null) 
			throw new NotificationException(Messages.getMessage(stringTable[13],nomChaine));
		manager.deleteNotificationChannel(nomChaine);
		
	}
	/**
	 * Annule toutes les notifications et désenregistre le récepteur.
	 */
	final static void release() {
		// On annule toutes les notifications
		try {
			getNotificationManager().cancelAll();
		} catch (NotificationException e) {}
		if (receiver!=null) {
			ApplicationManager.getInstance().getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}
	/**
	 * @return les catégories de notification existantes
	 */
	public static List<WDNotificationCategorie> getNotificationCategories() {
		List<WDNotificationCategorie> liste = new ArrayList<>();
		if (DeviceUtils.isVersionSupported(AndroidVersion.OREO)) {

			NotificationManager manager = ApplicationManager.getInstance().getContext().getSystemService(NotificationManager.class);
			List<NotificationChannel> chaines = manager.getNotificationChannels();
			if (chaines!=null && !chaines.isEmpty())
				for (NotificationChannel notificationChannel : chaines) {
					liste.add(WDNotificationCategorie.fromChannel(notificationChannel));					
				}
		}
		return liste;
	}

	// Déchiffrement des chaînes
	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ '}');
		}
		return chars;
	}

	private static String decode(final char[] v) {
		final int l = v.length;
		for (int i = 0; l > i; i++) {
			v[i] = (char) (v[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 125
					: 44 : 25 : 45 : 38));
		}
		return new String(v).intern();
	}
}
