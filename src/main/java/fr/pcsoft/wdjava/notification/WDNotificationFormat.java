package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import fr.pcsoft.wdjava.core.poo.PooBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Format d'affichage d'une notification (propriété ..Format d'une Notification) : le style Android qu'il donne à la
 * notification construite. Un format sans style laisse l'affichage standard.
 */
public class WDNotificationFormat extends PooBase implements Parcelable
{
	public static final WDNotificationFormatCreator CREATOR = new WDNotificationFormatCreator();

	public WDNotificationFormat()
	{
	}

	public WDNotificationFormat(Parcel parcel)
	{
	}

	/**
	 * @return le style de la notification, null pour l'affichage standard
	 */
	final NotificationCompat.Style buildStyle()
	{
		return null;
	}

	@Override
	public WDNotificationFormat getClone()
	{
		return (WDNotificationFormat) super.getClone();
	}

	static WDNotificationFormat fromJson(String json) throws JSONException
	{
		new JSONObject(json);
		return new WDNotificationFormat();
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}
}
