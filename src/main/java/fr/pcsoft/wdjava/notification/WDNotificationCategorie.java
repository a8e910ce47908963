/*
 * Describes an Android notification channel as a script object. It holds an id, name, description,
 * priority, sound, vibration, LED on/off and colour, badge and lock-screen visibility. An instance
 * can be filled through property setters, from JSON through fromJson, from an existing
 * NotificationChannel through fromChannel, or from a Parcel. toNotificationChannel turns it into
 * the platform channel. Priority values 1 to 4 are mapped to Android importance levels in both
 * directions, and the LED colour is kept in ARGB and converted on property access. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

import org.json.JSONException;
import org.json.JSONObject;

@NamedAnnotation(name = "notificationCatégorie")
public class WDNotificationCategorie extends fr.pcsoft.wdjava.core.poo.PooBase implements
        Parcelable {

	/**
	 * Index 0 is the message key for a missing id or name. Index 1 is the sound value that stands
	 * for the system default notification sound. Index 2 is the prefix put before property names
	 * to form JSON keys. Indexes 3 and 4 are the message keys for the getValeur error and the type
	 * name.
	 */
	private static final String[] strings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

    public static final WDNotificationCategorieCreator	CREATOR		= new WDNotificationCategorieCreator();

    /**
     * fromJson loops over this list too, so a property added here becomes readable from JSON.
     */
    public static final EWDPropriete[] PROPERTIES	= {
    	EWDPropriete.PROP_IDENTIFIANT,
    	EWDPropriete.PROP_NOM,
    	EWDPropriete.PROP_DESCRIPTION,
    	EWDPropriete.PROP_PRIORITE,
    	EWDPropriete.PROP_SON,
    	EWDPropriete.PROP_VIBRATION,
    	EWDPropriete.PROP_AFFICHAGELED,
    	EWDPropriete.PROP_COULEURLED,
    	EWDPropriete.PROP_BADGEACTIF,
    	EWDPropriete.PROP_VISIBLESURECRANVERROUILLAGE
    };
    
    /**
     * Importance 0 maps to the default Android importance. The LED colour defaults to green, and
     * badge and lock-screen visibility default to true.
     */
    private String channelId		= null;
    private String channelName		= null;
    private String description		= null;
    private int		importance		= 0;
    private boolean lightsEnabled	= false;
    private int		lightColor		= Color.GREEN;
    private boolean vibrate			= false;
    private Uri		soundUri		= null;
    private boolean showBadge		= true;
    private boolean lockscreenVisible	= true;
    
    /**
     * The argument must not be null, since equals is called on it. The default-sound marker maps
     * to the platform default notification URI, any other non-empty text is resolved through
     * ResourceManager, and empty text clears the sound.
     */
    private void setSoundUri(String soundUri) {
    	if(soundUri.equals(strings[1])){
			this.soundUri=Settings.System.DEFAULT_NOTIFICATION_URI;
		}else if(!fr.pcsoft.wdjava.core.utils.StringUtils.isEmpty(soundUri)){
			this.soundUri = ResourceManager.toUri(soundUri);
		}else{
			this.soundUri = null;
		}
	}
        
    /**
     * The value is stored as ARGB. Zero resets it to green rather than being converted, and
     * getProp converts it back with argbToBgr.
     */
    private void setLightColor(int lightColor) {
        // Si la couleur est à zéro, on remet le défaut.-----------
        if(lightColor==0){
        	this.lightColor=Color.GREEN;
        }else{
        	this.lightColor = ColorUtils2.toArgb(lightColor);
        }
        // ---------
    }

    @Override
    public void razVariable() {
        channelId		= null;
        channelName		= null;
        description		= null;
        importance		= 0;
        lightsEnabled	= false;
        lightColor		= Color.GREEN;
        vibrate			= false;
        soundUri		= null;
        showBadge		= true;
        lockscreenVisible	= true;
    }

    @Override
    public void setPropBooleen(final EWDPropriete eWDProp, final boolean valeur) {
        switch(eWDProp){
        case PROP_VIBRATION:
            vibrate = valeur;
            break;
        case PROP_AFFICHAGELED:
            lightsEnabled = valeur;
            break;
        case PROP_VISIBLESURECRANVERROUILLAGE:
            lockscreenVisible = valeur;
            break;
        case PROP_BADGEACTIF:
            showBadge = valeur;
            break;
        default:
            super.setProp(eWDProp, valeur);
            break;
        }
    }

    @Override
    public void setProp(final EWDPropriete eWDProp, final WDObjet objetSaisie) {
        switch (eWDProp) {
        case PROP_NOM:
        case PROP_IDENTIFIANT:
        case PROP_DESCRIPTION:
        case PROP_SON:
            setPropString(eWDProp, objetSaisie.getString());
            break;
        case PROP_PRIORITE:
        case PROP_COULEURLED:
            setPropInt(eWDProp, objetSaisie.getInt());
            break;
        case PROP_AFFICHAGELED:
        case PROP_VIBRATION:
        case PROP_BADGEACTIF:
        case PROP_VISIBLESURECRANVERROUILLAGE:
            setPropBooleen(eWDProp, objetSaisie.getBoolean());
            break;
        default:
            super.setProp(eWDProp, objetSaisie);
            break;
        }
    }

    @Override
    public void setPropInt(final EWDPropriete eWDProp, final int valeur) {
        switch (eWDProp) {
        case PROP_PRIORITE:
            importance = valeur;
            break;
        case PROP_COULEURLED:
            setLightColor(valeur);
            break;
        default:
            super.setPropInt(eWDProp, valeur);
            break;
        }
    }

    @Override
    protected void setPropString(final EWDPropriete eWDProp, final String valeur) {
        switch (eWDProp) {
        case PROP_IDENTIFIANT:
            channelId = valeur;
            break;
        case PROP_NOM:
            channelName = valeur;
            break;
        case PROP_DESCRIPTION:
            description = valeur;
            break;
        case PROP_SON:
            setSoundUri(valeur);
            break;
        default:
            super.setPropString(eWDProp, valeur);
            break;
        }
    }

    @Override
    public EWDPropriete[] getProperties() {
        return PROPERTIES;
    }

    @Override
    public WDObjet getValeur() {
        // The type has no single value: reading one reports an error and returns null, matching
        // isEvaluable returning false.
        WDErreurManager.reportError(Messages.getMessage(strings[3], getNomType()));
        return null;
    }

    @Override
    public void setValeur(final WDObjet objet) {
        final WDNotificationCategorie categorie = objet
                .checkType(WDNotificationCategorie.class);
        if (categorie != null) {
            this.channelId		= categorie.channelId;
            this.channelName	= categorie.channelName;
            this.description	= categorie.description;
            this.importance		= categorie.importance;
            this.lightsEnabled	= categorie.lightsEnabled;
            this.lightColor		= categorie.lightColor;
            this.vibrate		= categorie.vibrate;
            this.soundUri		= categorie.soundUri;
            this.showBadge		= categorie.showBadge;
            this.lockscreenVisible = categorie.lockscreenVisible;
        } else {
            super.setValeur(objet);
        }
    }

    @Override
    public WDNotificationCategorie getClone() {
        return (WDNotificationCategorie)super.getClone();
    }

    @Override
    public WDObjet getProp(final EWDPropriete eWDProp) {
    	switch (eWDProp) {
        case PROP_IDENTIFIANT:
            return new WDChaine(channelId);
        case PROP_NOM:
            return new WDChaine(channelName);
        case PROP_DESCRIPTION:
            return new WDChaine(description);
        case PROP_SON:
            // The sound is returned as text: the default-sound marker, the URI string, or null
            // when no sound is set.
            return new WDChaine(getSoundUri());
        case PROP_PRIORITE:
            return new WDEntier4(importance);
        case PROP_COULEURLED:
            return new WDEntier4(ColorUtils2.argbToBgr(lightColor));
        case PROP_VIBRATION:
            return new WDBooleen(vibrate);
        case PROP_AFFICHAGELED:
            return new WDBooleen(lightsEnabled);
        case PROP_BADGEACTIF:
            return new WDBooleen(showBadge);
        case PROP_VISIBLESURECRANVERROUILLAGE:
        	return new WDBooleen(lockscreenVisible);
        default:
            return super.getProp(eWDProp);
        }
    }
    
    private String getSoundUri() {
    	// This is a reference comparison. It matches only the constant object assigned by
    	// setSoundUri; a Uri with the same content from a Parcel or a channel returns its URI
    	// string instead.
    	if(soundUri==Settings.System.DEFAULT_NOTIFICATION_URI){
    		return strings[1];
    	}else{
    		return soundUri!=null?soundUri.toString():null;
    	}
	}

    @Override
    public void release() {
        channelId = null;
        channelName	= null;
        description = null;
        soundUri	= null;
    }

    @Override
    public String getNomType() {
        return Messages.getFormattedText(strings[4], new String[0]);
    }

    @Override
    public boolean isEvaluable() {
        return false;
    }

    @Override
    protected int getTypeId() {
        return 2063;
    }
    
    /*
     *                              -----------
     * Partie de codes ajoutés pour parcelabilité de la catégorie de notification.
     */
    
    
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Constructeur par défaut
	 */
	public WDNotificationCategorie(){
		super();
	}
    
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans are written as 1 or 0. The sound is written as a presence flag followed by the
		// Uri's own parcel form, so the reader knows whether a Uri follows.
		dest.writeString(channelId);
		dest.writeString(channelName);
		dest.writeString(description);
		dest.writeInt(importance);
		dest.writeInt(lightsEnabled?1:0);
		dest.writeInt(lightColor);
		dest.writeInt(vibrate?1:0);
		if(soundUri!=null){
			dest.writeInt(1);
			soundUri.writeToParcel(dest, flags);
		}else{
			dest.writeInt(0);
		}
		dest.writeInt(showBadge?1:0);
		dest.writeInt(lockscreenVisible?1:0);
	}

	public WDNotificationCategorie(Parcel in){
		channelId		= in.readString();
		channelName		= in.readString();
		description		= in.readString();
		importance		= in.readInt();
		lightsEnabled	= in.readInt()!=0;
		lightColor		= in.readInt();
		vibrate			= in.readInt()!=0;
		// When the flag is 0 no Uri was written, and soundUri keeps its null initializer.
		if(in.readInt()>0){
			soundUri	= Uri.CREATOR.createFromParcel(in);
		}
		showBadge		= in.readInt()!=0;
		lockscreenVisible = in.readInt()!=0;
	}
	
	/**
	 * Each listed property is looked up under the key formed by strings[2] plus its enum name, and
	 * keys that are present are applied through setPropString. Missing keys leave the defaults.
	 * Identifier, name, description and sound are stored here; the other properties are handed to
	 * PooBase.setPropString.
	 */
	public static WDNotificationCategorie fromJson(String json) throws JSONException{
		final JSONObject jsonData=new JSONObject(json);
		final WDNotificationCategorie result=new WDNotificationCategorie();
		for(EWDPropriete prop:PROPERTIES){
			final String name=strings[2]+prop.name();
			try {
				if(jsonData.has(name)){
					result.setPropString(prop, jsonData.getString(name));
				}
			} catch (JSONException e) {
				throw e;
			}
		}
		return result;
	}

	/**
	 * The light colour is copied as the channel's ARGB value, with no conversion. A null channel
	 * name becomes an empty string.
	 */
	public static WDNotificationCategorie fromChannel(final NotificationChannel channel){
		final WDNotificationCategorie result=new WDNotificationCategorie();
		result.channelId	= channel.getId();
		result.channelName	= (channel.getName()!=null ? channel.getName().toString() : "");
		result.description	= channel.getDescription();
		result.lightColor	= channel.getLightColor();
		result.vibrate		= channel.shouldVibrate();
		result.lightsEnabled= channel.shouldShowLights();
		
		// Conversion de l'importance Android en priorité.
		result.importance	= channel.getImportance();
		// MIN, LOW, HIGH and MAX become 1, 2, 3 and 4; every other importance, including DEFAULT,
		// becomes 0. This is not an exact inverse of toNotificationChannel: priority 4 becomes
		// IMPORTANCE_HIGH there and comes back as 3 here.
		switch (channel.getImportance()) {
		case NotificationManager.IMPORTANCE_MIN:
			result.importance = 1;
			break;
		case NotificationManager.IMPORTANCE_LOW:
			result.importance = 2;
			break;
		case NotificationManager.IMPORTANCE_HIGH:
			result.importance = 3;
			break;
		case NotificationManager.IMPORTANCE_MAX:
			result.importance = 4;
			break;
		default:
			result.importance = 0;
		}
		
		result.showBadge	= channel.canShowBadge();
		result.soundUri		= channel.getSound();
		// Only VISIBILITY_PUBLIC counts as visible; private and secret both read back as false.
		result.lockscreenVisible = channel.getLockscreenVisibility()==Notification.VISIBILITY_PUBLIC;
		return result;
	}

	NotificationChannel toNotificationChannel(){
		// An empty channel name or id is reported as an error through WDErreurManager.
		if(!hasChannelName() || !hasChannelId()){
			WDErreurManager.reportError(Messages.getMessage(strings[0]));
		}
		// Conversion de la priorité en importance Android.
		int channelImportance;
		// Priorities 3 and 4 both become IMPORTANCE_HIGH, so 4 does not reach IMPORTANCE_MAX.
		switch (importance) {
		case 1:
			channelImportance = NotificationManager.IMPORTANCE_MIN;
			break;
		case 2:
			channelImportance = NotificationManager.IMPORTANCE_LOW;
			break;
		case 3:
		case 4:
			channelImportance = NotificationManager.IMPORTANCE_HIGH;
			break;
		default:
			channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
		}
		final NotificationChannel channel=new NotificationChannel(channelId, channelName, channelImportance);
		channel.enableVibration(vibrate);
		channel.enableLights(lightsEnabled);
		channel.setLightColor(lightColor);
		// When a sound is set it is tagged with notification usage; otherwise passing null to
		// setSound creates a silent channel.
		if(soundUri!=null){
			final AudioAttributes attributes=new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
			channel.setSound(soundUri, attributes);
		}else{
			channel.setSound(null, null);
		}
		// The description is applied only when it is not empty.
		if(!StringUtils.isEmpty(description)){
			channel.setDescription(description);
		}
		channel.setShowBadge(showBadge);
		// Lock-screen visibility is a two-way choice: true gives VISIBILITY_PUBLIC and false gives
		// VISIBILITY_SECRET.
		channel.setLockscreenVisibility(lockscreenVisible ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
		return channel;
	}

	public final boolean hasChannelId(){
		return !StringUtils.isEmpty(channelId);
	}
	
	public final boolean hasChannelName(){
		return !StringUtils.isEmpty(channelName);
	}
	
    /**
     * Convertit la chaîne en tableau de caractères à décoder.
     */
    private static char[] toXorChars(String chars){
        final char tabChars[] = chars.toCharArray();
        // A one-character input is XORed with 61 here and with 92 at index 0, so its net mask is
        // 61 ^ 92 = 97.
        if (tabChars.length == 1){
        	tabChars[0] ^= 61 ;	
        }
    	return tabChars;
    }
    

    /**
     * Décode un tableau de caractères masqué par XOR.
     */
    private static String xorDecode(final char[] xors){
    	final int len = xors.length;
        // The key cycles every five characters: 92, 125, 127, 61, and 61 again for the fifth
        // position.
        for(int i=0; len>i; i++){
            switch (i % 5) {
                case 0 : xors[i] ^= 92; break;
                case 1 : xors[i] ^= 125; break;
                case 2 : xors[i] ^= 127; break;
                case 3 : xors[i] ^= 61; break;
				default:
					xors[i] ^= 61;
					break;
            }
        }
        return new String(xors).intern();
    }

}
