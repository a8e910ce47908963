/*
 * Holds three string settings (title, text and image), set through the property mechanism or
 * fromJson and parcelled in a fixed order. When the notification is built, buildStyle turns them
 * into a NotificationCompat style: a loadable image takes precedence over the text, and the title
 * serves only as the expanded title.
 */
package fr.pcsoft.wdjava.notification;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Format d'affichage d'une notification (propriété ..Format d'une Notification) : le style Android qu'il donne à la
 * notification construite, une image (grande image) sinon un texte long, avec leur titre. Un format sans image ni
 * texte laisse l'affichage standard.
 */
public class WDNotificationFormat extends PooBase implements Parcelable
{
	public static final WDNotificationFormatCreator CREATOR = new WDNotificationFormatCreator();

	public static final EWDPropriete[] PROPERTIES = {
		EWDPropriete.PROP_TITRE,
		EWDPropriete.PROP_TEXTE,
		EWDPropriete.PROP_IMAGE
	};

	/**
	 * Empty by default; razVariable restores these values.
	 */
	private String titre = "";
	private String texte = "";
	private String image = "";

	public WDNotificationFormat()
	{
	}

	public WDNotificationFormat(Parcel parcel)
	{
		// Read in the same order writeToParcel writes them, so changing one order means changing
		// the other.
		titre = parcel.readString();
		texte = parcel.readString();
		image = parcel.readString();
	}

	/**
	 * @return le style de la notification, null pour l'affichage standard
	 */
	final NotificationCompat.Style buildStyle()
	{
		// An empty title is passed to the style as null rather than as an empty string.
		CharSequence titreStyle = StringUtils.isNullOrEmpty(titre) ? null : titre;
		if (!StringUtils.isNullOrEmpty(image))
		{
			Bitmap bitmap = BitmapLoader.loadBitmap(image, null, ApplicationManager.getInstance().getResources());
			// If the image cannot be loaded, the text style is tried next, so a bad image path
			// quietly falls back to the text.
			if (bitmap != null)
			{
				return new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setBigContentTitle(titreStyle);
			}
		}
		if (!StringUtils.isNullOrEmpty(texte))
		{
			return new NotificationCompat.BigTextStyle().bigText(texte).setBigContentTitle(titreStyle);
		}
		return null;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_TITRE:
			case PROP_TEXTE:
			case PROP_IMAGE:
				// All three go through setPropString, so fromJson and the property setter share
				// one path.
				setPropString(propriete, valeur.getString());
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	protected void setPropString(EWDPropriete propriete, String valeur)
	{
		switch (propriete)
		{
			case PROP_TITRE:
				titre = valeur;
				break;
			case PROP_TEXTE:
				texte = valeur;
				break;
			case PROP_IMAGE:
				image = valeur;
				break;
			default:
				super.setPropString(propriete, valeur);
				break;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_TITRE:
				return new WDChaine(titre);
			case PROP_TEXTE:
				return new WDChaine(texte);
			case PROP_IMAGE:
				return new WDChaine(image);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void razVariable()
	{
		titre = "";
		texte = "";
		image = "";
	}

	@Override
	public WDNotificationFormat getClone()
	{
		return (WDNotificationFormat) super.getClone();
	}

	static WDNotificationFormat fromJson(String json) throws JSONException
	{
		final JSONObject jsonData = new JSONObject(json);
		final WDNotificationFormat result = new WDNotificationFormat();
		// Keys are the enum constant names: {"PROP_TITRE":"Hi"} sets only the title, and missing
		// keys keep the empty defaults.
		for (EWDPropriete prop : PROPERTIES)
		{
			if (jsonData.has(prop.name()))
			{
				result.setPropString(prop, jsonData.getString(prop.name()));
			}
		}
		return result;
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
		dest.writeString(titre);
		dest.writeString(texte);
		dest.writeString(image);
	}
}
