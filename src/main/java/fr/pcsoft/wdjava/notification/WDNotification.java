package fr.pcsoft.wdjava.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.ClassNameResolver;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

@NamedAnnotation(name = "Notification")
public class WDNotification extends PooBase implements NotificationSource , Parcelable
{
	private static final int PROGRESS_INDETERMINATE = 32;
	private static final int PROGRESS_DETERMINATE = 16;
	static final int DEFAULT_SOUND = Notification.DEFAULT_SOUND;
	static final int DEFAULT_SOUND_AND_VIBRATE = 3;
	private static final int FLAG_AFFICHAGE_LED = 4;
	private static final int MASK_PROGRESS = (PROGRESS_DETERMINATE | PROGRESS_INDETERMINATE);
	static final int DEFAULT_VIBRATE = Notification.DEFAULT_VIBRATE;
	private static final int FLAG_LOCAL_ONLY = 256;
	static final int DEFAULT_LIGHTS = Notification.DEFAULT_LIGHTS;
	private static final int FLAG_ACTIVE_APPLICATION = 2;
	static final int DEFAULT_NONE = 0;
	private static final int FLAG_CHRONOMETRE = 8;
	private static final int FLAG_NONE = 0;
	private static final int FLAG_SUPPRIMABLE = 1;
	public static final int ID_UNDEFINED = -1;
	static final int COULEUR_DEFAUT = Color.GREEN;
	
	static final String EXTRA_PREFIX;
	public static final String EXTRA_NOTIFICATION_ID;
	public static final String EXTRA_NOTIFICATION;
	public static final String EXTRA_TAG;
	private static final String[] STRING_TABLE;
	public static final EWDPropriete[] PROPRIETES= new EWDPropriete[]{
		EWDPropriete.PROP_TITRE, EWDPropriete.PROP_MESSAGE, EWDPropriete.PROP_ICONE, 
		EWDPropriete.PROP_TEXTEDEROULANT, EWDPropriete.PROP_SON,	EWDPropriete.PROP_VIBRATION, 
		EWDPropriete.PROP_AFFICHAGELED,	EWDPropriete.PROP_COULEURLED,	EWDPropriete.PROP_ACTIONCLIC,
		EWDPropriete.PROP_ACTIVEAPPLICATION, EWDPropriete.PROP_SUPPRIMABLE, EWDPropriete.PROP_CONTENU,
		EWDPropriete.PROP_GROUPE, EWDPropriete.PROP_MAXJAUGE, EWDPropriete.PROP_VALEURJAUGE,
		EWDPropriete.PROP_TYPEJAUGE, EWDPropriete.PROP_GRANDEICONE, EWDPropriete.PROP_MESSAGESECONDAIRE,
		EWDPropriete.PROP_CHRONOMETRE, EWDPropriete.PROP_PRIORITE, EWDPropriete.PROP_LOCALE,
		EWDPropriete.PROP_ACTIONSUPPLEMENTAIRE, EWDPropriete.PROP_FORMAT, EWDPropriete.PROP_CATEGORIE,
		EWDPropriete.PROP_BADGE, EWDPropriete.PROP_ALERTEUNEFOIS
	};
	
	private static int nextNotificationId = 1000;
	
	private String title = "";
	private String message = "";
	private String clickAction = "";

	private int notificationId = ID_UNDEFINED;
	private String icone = "";
	private String grandeIcone = "";
	private String messageSecondaire = "";
	private int couleurLed = COULEUR_DEFAUT;
	private int iconeId = 0;
	private int flags = FLAG_NONE;
	private String contenu = "";
	private String groupe = "";
	private String texteDeroulant = "";
	private int defaults = DEFAULT_NONE;
	private Uri son = null;
	
	private int ledOn = 0;
	private int ledOff = 0;
	private int maxJauge = 100;
	private int valeurJauge = 0;
	private int priorite = 0;
	private ActionsCollection actions = null;
	private WDNotificationFormat format = null;
	private WDNotificationCategorie categorie = null;
	private int badge = 0;
	private boolean alerteUneFois = false;

	private ActionsCollection getOrCreateActions() {
		if( actions == null ) {
			actions = new ActionsCollection();
		}
		return actions;
	}

	public WDNotification()
	{
	}
	
	public WDNotification(Parcel parcel) {
		title = parcel.readString();
		message = parcel.readString();
		clickAction = parcel.readString();
		notificationId = parcel.readInt();
		icone =parcel.readString();
		iconeId=parcel.readInt();
		flags=parcel.readInt();
		contenu = parcel.readString();
		groupe = parcel.readString();
		texteDeroulant = parcel.readString();
		defaults = parcel.readInt();
		couleurLed = parcel.readInt();
		ledOn = parcel.readInt();
		ledOff = parcel.readInt();
		maxJauge = parcel.readInt();
		valeurJauge = parcel.readInt();
		int has_son = parcel.readInt(); 
		if( has_son > 0 ) {
			son = Uri.CREATOR.createFromParcel(parcel);
		}
		grandeIcone = parcel.readString();
		messageSecondaire = parcel.readString();
		priorite = parcel.readInt();
		actions = (ActionsCollection) parcel.readValue( ActionsCollection.class.getClassLoader() );
		format = (WDNotificationFormat) parcel.readValue( WDNotificationFormat.class.getClassLoader() );
		categorie = (WDNotificationCategorie) parcel.readValue( WDNotificationCategorie.class.getClassLoader() );
		badge = parcel.readInt();
	}

	@Override
	public final Notification buildNotification( int pNotificationID ) {
		if( notificationId == ID_UNDEFINED ) {
			if( pNotificationID < 0 ) {
				pNotificationID = nextNotificationId++;
			}
			notificationId = pNotificationID;
		}
		
		ApplicationManager app = ApplicationManager.getInstance();
		Context context = ApplicationManager.getInstance().getContext();
		WDProjet projet = app.getMainProject();
		
		NotificationCompat.Builder ngb = new NotificationCompat.Builder( context );
		ngb.setWhen( System.currentTimeMillis() );
		ngb.setContentTitle( ( ( title.equals("") )?app.getAppName():title ) );
		int iconId = iconeId;
		if( iconId == 0 ) {
			iconId = projet.getIdIconeApplication();
		}
		ngb.setSmallIcon(iconId);
		ngb.setContentText( message );
		ngb.setOngoing( !isSuppressible() );
		if( ( flags & FLAG_AFFICHAGE_LED ) > 0 ) {
			ngb.setLights(couleurLed, ledOn, ledOff );
		}
		else {
			ngb.setLights(DEFAULT_NONE, DEFAULT_NONE, DEFAULT_NONE );
		}
		
		ngb.setDefaults( defaults );
		ngb.setTicker( texteDeroulant );
		ngb.setSound( son );
		ngb.setOnlyAlertOnce( alerteUneFois );
		
		switch( flags & MASK_PROGRESS ) {
			case PROGRESS_DETERMINATE : {
				ngb.setProgress( maxJauge, valeurJauge, false );
			}break;
			case PROGRESS_INDETERMINATE : {
				ngb.setProgress( maxJauge, valeurJauge, true );
			}break;
			default : {
				ngb.setProgress(0, 0, false);
			}break;
		}
		

		if( !StringUtils.isNullOrEmpty(grandeIcone) ) {
			Bitmap bgi = BitmapLoader.loadBitmap( grandeIcone, null, ApplicationManager.getInstance().getResources() );
			if( bgi != null ) {
				ngb.setLargeIcon( bgi );
			}
		}
		
		if( !StringUtils.isNullOrEmpty( messageSecondaire ) ) {
			ngb.setSubText( messageSecondaire );
		}
		
		ngb.setUsesChronometer( ( flags & FLAG_CHRONOMETRE ) == FLAG_CHRONOMETRE );
		
		ngb.setPriority( priorite );

		ngb.setLocalOnly( ( flags & FLAG_LOCAL_ONLY ) == FLAG_LOCAL_ONLY );
		
		// METTRE EN ACTION APPLICATION OU LANCER LE BROADCAST
		Intent intentDispatcherEvent = new Intent( context , WDNotificationBroadcastReceiver.class );

		String tag = projet.getPackageRacine()+'.'+app.getAppName()+'.'+STRING_TABLE[6]+notificationId;

		intentDispatcherEvent.setAction( tag );
		intentDispatcherEvent.putExtra( STRING_TABLE[2] , this );
		intentDispatcherEvent.putExtra( STRING_TABLE[5], 1);
		
		if( (flags & FLAG_ACTIVE_APPLICATION) != 0 ) {
			// Appel direct de l'application
			try {
				Intent intentChangerDEcran = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
				if( intentChangerDEcran == null ) {
					Class<?> fenetrePrincipal = 
							ClassNameResolver.loadClass( WDConversions.toIdentifier( projet.getNomProjet(), STRING_TABLE[4] )+STRING_TABLE[1] );
					intentDispatcherEvent.setComponent(new ComponentName( context , fenetrePrincipal) );
				}
				else {
					intentDispatcherEvent.setComponent(intentChangerDEcran.getComponent() );
				}
			}catch(Exception _e) {
				DebugAsserts.logError( STRING_TABLE[3], _e );
			}
			PendingIntent piClickNotif = PendingIntent.getActivity(context, 0, intentDispatcherEvent ,PendingIntent.FLAG_CANCEL_CURRENT);
			ngb.setContentIntent(piClickNotif);
		}
		else {
			PendingIntent piClickNotif = PendingIntent.getBroadcast(context, 0, intentDispatcherEvent ,PendingIntent.FLAG_CANCEL_CURRENT);
			ngb.setContentIntent(piClickNotif);
		}
		
		if( actions != null ) {
			int i=0;
			for( WDNotificationAction action : actions ) {
				Intent intentDispatcherEventAction = new Intent( context , WDNotificationBroadcastReceiver.class );

				intentDispatcherEventAction.setAction( tag + i);
				intentDispatcherEventAction.putExtra( STRING_TABLE[2] , this );
				intentDispatcherEventAction.putExtra( STRING_TABLE[5], 1);
				intentDispatcherEventAction.putExtra( STRING_TABLE[0], i);
				
				NotificationCompat.Action notifAction = action.buildAction(intentDispatcherEventAction );
				if(notifAction != null ) {
					ngb.addAction( notifAction );
				}
				i++;
			}
		}
		
		if( format != null ) {
			NotificationCompat.Style style = format.buildStyle();
			if( style != null ) {
				ngb.setStyle( style );
			}
		}

		String channelId = NotificationHelper.ensureChannel( this );
		ngb.setChannelId( channelId );

		if( badge > 0 ) {
			ngb.setNumber( badge );
		}

		Notification notification = ngb.build();
		return notification;
	}

	@Override
	public void razVariable()
	{
		title = "";
		message = "";
		clickAction = "";
		resetId();
		icone = "";
		couleurLed = COULEUR_DEFAUT;
		flags = FLAG_NONE;
		contenu = "";
		groupe = "";
		texteDeroulant = "";
		defaults = DEFAULT_NONE;
		son = null;
		ledOn = 0;
		ledOff = 0;
		iconeId = 0;
		maxJauge = 100;
		valeurJauge = 0;
		grandeIcone = "";
		messageSecondaire = "";
		priorite = 0;
		actions = null;
		format = null;
		categorie = null;
		badge = 0;
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	@Override
	public WDObjet getClone()
	{
		WDNotification clone = (WDNotification) super.getClone();
		clone.actions = ( actions != null?(ActionsCollection) actions.getClone():null );
		clone.format = ( format != null?format.getClone():null );
		clone.categorie = ( categorie != null?categorie.getClone():null );
		return clone;
	}

	@Override
	public WDObjet getValeur()
	{
		WDErreurManager.signalerErreur( Messages.getMessage( STRING_TABLE[9], getNomType() ) );
		return null;
	}

	@Override
	public void setValeur(WDObjet pNouvelleValeur)
	{
		WDNotification taKey = pNouvelleValeur.checkType( WDNotification.class );
		if( taKey != null ) {
			title = taKey.title;
			message = taKey.message;
			clickAction = taKey.clickAction;
			icone = taKey.icone;
			flags = taKey.flags;
			contenu = taKey.contenu;
			groupe = taKey.groupe;
			couleurLed = taKey.couleurLed;
			texteDeroulant = taKey.texteDeroulant;
			defaults = taKey.defaults;
			son = taKey.son;
			ledOn = taKey.ledOn;
			ledOff = taKey.ledOff;
			iconeId = taKey.iconeId;
			maxJauge = taKey.maxJauge;
			valeurJauge = taKey.valeurJauge;
			grandeIcone = taKey.grandeIcone;
			messageSecondaire = taKey.messageSecondaire;
			priorite = taKey.priorite;
			actions = ( taKey.actions != null?(ActionsCollection) taKey.actions.getClone():null );
			format = ( taKey.format != null?taKey.format.getClone():null );
			categorie = ( taKey.categorie != null?taKey.categorie.getClone():null );
			badge = taKey.badge;
		}
		else {
			super.setValeur( pNouvelleValeur );
		}
	}

	@Override
	public void setGroupe( WDObjet pNouveauGroupe )
	{
		setGroupe2( pNouveauGroupe.getString());
	}
	
	public final boolean hasTexte()
	{
		return ( !StringUtils.isNullOrEmpty(message) || !StringUtils.isNullOrEmpty(title));
	}

	public static WDNotification fromIntent( Intent intent, String groupe )
	{
		if( !intent.hasExtra( EXTRA_NOTIFICATION ) && !intent.hasExtra( EXTRA_NOTIFICATION_ID ) ) {
			return null;
		}
		WDNotification notification = new WDNotification();
		for( EWDPropriete propriete : PROPRIETES ) {
			String extraName = EXTRA_PREFIX + propriete.name();
			if( intent.hasExtra( extraName ) ) {
				notification.setPropString( propriete, intent.getStringExtra( extraName ) );
			}
		}
		notification.setGroupe2( groupe );
		return notification;
	}
	
	@Override
	protected void setPropString( EWDPropriete pNomPropriete, String pNouvelleValeur ) {
		
		switch( pNomPropriete ) {
			case PROP_MESSAGE : {
				setMessage(pNouvelleValeur );
			}break;
			case PROP_ACTIONCLIC : {
				setActionClic( pNouvelleValeur );
			}break;
			case PROP_ICONE : {
				setIcone(  pNouvelleValeur );
			}break;
			case PROP_GRANDEICONE : {
				setGrandeIcone(pNouvelleValeur);
			}break;
			case PROP_MESSAGESECONDAIRE : {
				setMessageSecondaire(  pNouvelleValeur );
			}break;
			case PROP_TEXTEDEROULANT : {
				setTexteDeroulant(  pNouvelleValeur );
			}break;
			case PROP_SON : {
				setSon( pNouvelleValeur );
			}break;
			case PROP_GROUPE : {
				setGroupe2( pNouvelleValeur );
			}break;
			case PROP_CONTENU : {
				setContenuTexte( pNouvelleValeur );
			}break;
			default : {
				super.setPropString(pNomPropriete, pNouvelleValeur);
			}break;
		}
	}

	@Override
	protected void setPropInt(EWDPropriete pNomPropriete, int pNouvelleValeur)
	{
		switch( pNomPropriete ) {
			case PROP_COULEURLED : {
				setCouleurLed( pNouvelleValeur);
			}break;
			case PROP_MAXJAUGE : {
				setMaxJauge(pNouvelleValeur);
			}break;
			case PROP_VALEURJAUGE : {
				setValeurJauge(pNouvelleValeur);
			}break;
			case PROP_TYPEJAUGE : {
				setTypeProgress(pNouvelleValeur);
			}break;
			case PROP_PRIORITE : {
				setPriorite(pNouvelleValeur);
			}break;
			case PROP_BADGE : {
				badge = pNouvelleValeur;
			}break;
			default : {
				super.setPropInt(pNomPropriete, pNouvelleValeur);
			}break;
		}
	}

	@Override
	protected void setPropBooleen(EWDPropriete pNomPropriete, boolean pNouvelleValeur)
	{
		switch( pNomPropriete ) {
			case PROP_VIBRATION : {
				setVibration(pNouvelleValeur);
			}break;
			case PROP_AFFICHAGELED : {
				setAffichageLed(pNouvelleValeur);
			}break;
			case PROP_SUPPRIMABLE : {
				setSuppressible(pNouvelleValeur);
			}break;
			case PROP_ACTIVEAPPLICATION : {
				setActiveApplication(pNouvelleValeur);
			}break;
			case PROP_CHRONOMETRE : {
				setChronometre( pNouvelleValeur );
			}break;
			case PROP_LOCALE : {
				setLocalOnly( pNouvelleValeur );
			}break;
			case PROP_ALERTEUNEFOIS : {
				alerteUneFois = pNouvelleValeur;
			}break;
			default : {
				super.setPropBooleen(pNomPropriete, pNouvelleValeur);
			}break;
		}
	}

	@Override
	public void setProp( EWDPropriete pNomPropriete, WDObjet pNouvelleValeur ) {

		switch( pNomPropriete ) {
			case PROP_MESSAGE : {
				setMessage(pNouvelleValeur.getString() );
			}break;
			case PROP_ACTIONCLIC : {
				setActionClic( pNouvelleValeur.getString() );
			}break;
			case PROP_ICONE : {
				setIcone(  pNouvelleValeur.getString() );
			}break;
			case PROP_COULEURLED : {
				setCouleurLed( pNouvelleValeur.getInt() );
			}break;
			case PROP_AFFICHAGELED : {
				setAffichageLed( pNouvelleValeur.getBoolean());
			}break;
			case PROP_VIBRATION : {
				setVibration( pNouvelleValeur.getBoolean());
			}break;
			case PROP_SUPPRIMABLE : {
				setSuppressible(pNouvelleValeur.getBoolean() );
			}break;
			case PROP_ACTIVEAPPLICATION : {
				setActiveApplication(pNouvelleValeur.getBoolean());
			}break;
			case PROP_GROUPE : {
				setGroupe2( pNouvelleValeur.getString() );
			}break;
			case PROP_CONTENU : {
				setContenuTexte( pNouvelleValeur.getString() );
			}break;
			case PROP_SON : {
				setSon( pNouvelleValeur.getString());
			}break;
			case PROP_TEXTEDEROULANT : {
				setTexteDeroulant(  pNouvelleValeur.getString() );
			}break;
			case PROP_MAXJAUGE : {
				setMaxJauge(  pNouvelleValeur.getInt());
			}break;
			case PROP_VALEURJAUGE : {
				setValeurJauge(  pNouvelleValeur.getInt() );
			}break;
			case PROP_TYPEJAUGE :{
				setTypeProgress(pNouvelleValeur.getInt());
			}break;
			case PROP_GRANDEICONE : {
				setGrandeIcone(pNouvelleValeur.getString());
			}break;
			case PROP_MESSAGESECONDAIRE : {
				setMessageSecondaire(pNouvelleValeur.getString());
			}break;
			case PROP_CHRONOMETRE : {
				setChronometre( pNouvelleValeur.getBoolean() );
			}break;
			case PROP_PRIORITE : {
				setPriorite(pNouvelleValeur.getInt() );
			}break;
			case PROP_LOCALE : {
				setLocalOnly(pNouvelleValeur.getBoolean());
			}break;
			case PROP_ACTIONSUPPLEMENTAIRE : {
				// On ne peut pas écrire directement cette propriété.
				WDErreurManager.signalerErreur( Messages.getMessage( STRING_TABLE[13], pNomPropriete.getNom() ) );
			}break;
			case PROP_FORMAT : {
				setFormat(pNouvelleValeur);
			}break;
			case PROP_CATEGORIE : {
				setCategorie( pNouvelleValeur );
			}break;
			case PROP_BADGE : {
				setPropInt(pNomPropriete, pNouvelleValeur.getInt());
			}break;
			case PROP_ALERTEUNEFOIS : {
				setPropBooleen( pNomPropriete, pNouvelleValeur.getBoolean());
			}break;
			default : {
				super.setProp(pNomPropriete, pNouvelleValeur);
			}break;
		}
	}

	@Override
	public WDObjet getProp( EWDPropriete pNomPropriete ) {

		switch (pNomPropriete)
		{
			case PROP_MESSAGE			: return getMessage();
			case PROP_ICONE				: return getIcone();
			case PROP_COULEURLED		: return getCouleurLed();
			case PROP_SON				: return getSon();
			case PROP_TEXTEDEROULANT	: return getTexteDeroulant();
			case PROP_AFFICHAGELED		: return getAffichageLed();
			case PROP_VIBRATION			: return getVibration();
			case PROP_ACTIONCLIC		: return getActionClic();
			case PROP_SUPPRIMABLE		: return new WDBooleen( isSuppressible() );
			case PROP_ACTIVEAPPLICATION : return new WDBooleen( isActiveApplication() );
			case PROP_CONTENU			: return getContenu();
			case PROP_GROUPE			: return getGroupe();
			case PROP_MAXJAUGE			: return new WDEntier4( getMaxJauge() );
			case PROP_VALEURJAUGE		: return new WDEntier4( getValeurJauge() );
			case PROP_TYPEJAUGE			: return new WDEntier4( getTypeProgress() );
			case PROP_GRANDEICONE		: return new WDChaine( getGrandeIcone() );
			case PROP_MESSAGESECONDAIRE : return new WDChaine( getMessageSecondaireTexte() );
			case PROP_CHRONOMETRE 		: return new WDBooleen( isChronometre() );
			case PROP_PRIORITE 			: return new WDEntier4( getPriorite() );
			case PROP_LOCALE 			: return new WDBooleen( isLocalOnly() );
			case PROP_ACTIONSUPPLEMENTAIRE : return getOrCreateActions();
			case PROP_FORMAT 			: return getFormat();
			case PROP_CATEGORIE 		:
				if( categorie == null ) {
					categorie = new WDNotificationCategorie();
				}
				return categorie;
			case PROP_BADGE 			: return new WDEntier4(badge);
			case PROP_ALERTEUNEFOIS 	: return new WDBooleen(alerteUneFois);
		}
		return super.getProp(pNomPropriete);
	}

	public WDNotificationCategorie getCategorie() {
		if( categorie != null && !categorie.hasChannelName() && !categorie.hasChannelId() ) {
			return null;
		}
		return categorie;
	}

	private WDObjet getFormat() {
		if( format == null ) {
			format = new WDNotificationFormat();
		}
		return format;
	}

	private void setCategorie(WDObjet value) {
		if( value.isNull() ) {
			categorie = null;
			return;
		}
		WDNotificationCategorie weaponCat = value.checkType( WDNotificationCategorie.class );
		if( weaponCat != null ) {
			categorie = weaponCat.getClone();
			return;
		}

		String json = value.getString();

		try {
			WDNotificationCategorie weaponCatFromJson = WDNotificationCategorie.fromJson( json );
			setCategorie(weaponCatFromJson);
		}
		catch( JSONException e ) {
			WDErreurManager.signalerErreur(
					Messages.getMessage(STRING_TABLE[7], value.getValeur().getNomType(), WDConversions.typeLabel( 2063 ) ));
		}
	}

	private void setFormat(WDObjet pNouvelleValeur) {
		WDNotificationFormat formatAndroid = pNouvelleValeur.checkType( WDNotificationFormat.class );
		if( formatAndroid != null  ) {
			format = formatAndroid.getClone();
			return;
		}

		String json = pNouvelleValeur.getString();

		try {
			WDNotificationFormat formatFromJson = WDNotificationFormat.fromJson( json );
			setFormat(formatFromJson);
		}
		catch( JSONException e ) {
			WDErreurManager.signalerErreur(
					Messages.getMessage(STRING_TABLE[10], pNouvelleValeur.getValeur().getNomType(), WDConversions.typeLabel( 2031 )) );
		}
	}

	private void setPriorite(int priority) {
		switch( priority ) {
			case 1 : {
				priorite = NotificationCompat.PRIORITY_MIN;
			}break;
			case 2 : {
				priorite = NotificationCompat.PRIORITY_LOW;
			}break;
			case 3 : {
				priorite = NotificationCompat.PRIORITY_HIGH;
			}break;
			case 4 : {
				priorite = NotificationCompat.PRIORITY_MAX;
			}break;
			default : {
				priorite = NotificationCompat.PRIORITY_DEFAULT;
			}break;
		}
	}

	public int getPriorite() {
		return priorite;
	}

	private void setGrandeIcone(String pGrandeIcone) {
		this.grandeIcone = pGrandeIcone;
	}

	private String getGrandeIcone() {
		return this.grandeIcone;
	}

	@Override
	public WDObjet getContenu()
	{
		return new WDChaine( this.contenu );
	}

	@Override
	public void setContenu( WDObjet pNouveauContenu )
	{
		setContenuTexte( pNouveauContenu.getString() );
	}

	@Override
	public String getNomType()
	{
		return Messages.getFormattedText( STRING_TABLE[11], new String[0] );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void release()
	{

		title = null;
		message = null;
		clickAction = null;
		icone = null;
		texteDeroulant = null;

		son = null;
		grandeIcone = null;
		messageSecondaire = null;
		if( actions != null ) {
			actions.release();
			actions = null;
		}
		format = null;
		categorie = null;
	}

	@Override
	protected int getTypeId()
	{
		return 2007;
	}

	@Override
	public void writeToParcel(Parcel pDestinationParcel, int pFlags)
	{
		pDestinationParcel.writeString(title);
		pDestinationParcel.writeString(message);
		pDestinationParcel.writeString(clickAction);
		pDestinationParcel.writeInt( notificationId );
		pDestinationParcel.writeString( icone );
		pDestinationParcel.writeInt( iconeId );
		pDestinationParcel.writeInt( flags );
		pDestinationParcel.writeString( contenu );
		pDestinationParcel.writeString( groupe );
		pDestinationParcel.writeString( texteDeroulant );
		pDestinationParcel.writeInt( defaults );
		pDestinationParcel.writeInt( couleurLed );
		pDestinationParcel.writeInt( ledOn );
		pDestinationParcel.writeInt( ledOff );
		pDestinationParcel.writeInt( maxJauge );
		pDestinationParcel.writeInt( valeurJauge );
		if( son != null ) {
			pDestinationParcel.writeInt( 1 );
			son.writeToParcel( pDestinationParcel ,pFlags);
		}
		else {
			pDestinationParcel.writeInt( 0 );
		}
		pDestinationParcel.writeString( grandeIcone );
		pDestinationParcel.writeString( messageSecondaire );
		pDestinationParcel.writeInt( priorite );
		pDestinationParcel.writeValue( actions );
		pDestinationParcel.writeValue( format );
		pDestinationParcel.writeValue( categorie );
		pDestinationParcel.writeInt( badge );
	}

	public static final WDNotificationCreator CREATOR = new WDNotificationCreator();

	public final boolean isSuppressible()
	{
		return (flags & FLAG_SUPPRIMABLE) == FLAG_NONE;
	}

	public final boolean isVibration()
	{
		return (defaults & DEFAULT_VIBRATE) == DEFAULT_VIBRATE;
	}

	public final boolean isActiveApplication()
	{
		return (flags & FLAG_ACTIVE_APPLICATION) != 0;
	}

	public final int getCouleurLedBrute() {
		return couleurLed;
	}

	@Override
	public final int getId()
	{
		return notificationId;
	}

	public final boolean isAffichageLed() {
		return (flags & FLAG_AFFICHAGE_LED) > 0;
	}

	private WDBooleen getVibration()
	{
		return new WDBooleen( isVibration() );
	}
	
	private WDBooleen getAffichageLed()
	{
		return new WDBooleen( isAffichageLed() );
	}	

	private WDEntier4 getCouleurLed()
	{
		return new WDEntier4( ColorUtils2.argbToBgr( couleurLed ) );
	}

	private WDChaine getSon()
	{
		if( son != null ) {
			return new WDChaine( son.getPath() );
		}
		else {
			if( (defaults & DEFAULT_SOUND) == DEFAULT_SOUND ) {
				return new WDChaine( STRING_TABLE[8] );
			}
		}
		return new WDChaine( "");
	}	

	private WDChaine getIcone()
	{
		return new WDChaine( icone );
	}

	@Override
	public final WDChaine getTitre() {
		return new WDChaine( title );
	}

	private WDChaine getMessage() {
		return new WDChaine( message );
	}	

	@Override
	public WDChaine getGroupe() {
		return new WDChaine( groupe );
	}	

	final String getActionTitre( int index )
	{
		if( index == -1 ) {
			return clickAction;
		}	
		if( actions != null && index >= 0 && index < actions.getNbElementTotal() ) {
			return actions.getElementByIndice(index).getClickAction();
		}
		return null;
	}

	private WDChaine getTexteDeroulant() {
		return new WDChaine( texteDeroulant );
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	private int getTypeProgress() {
		return (flags & MASK_PROGRESS);
	}

	private int getMaxJauge() {
		return maxJauge;
	}

	private int getValeurJauge() {
		return valeurJauge;
	}

	private boolean isChronometre() {
		return ( flags & FLAG_CHRONOMETRE ) == FLAG_CHRONOMETRE;
	}

	private boolean isLocalOnly() {
		return ( flags & FLAG_LOCAL_ONLY ) == FLAG_LOCAL_ONLY;
	}

	private String getMessageSecondaireTexte() {
		return messageSecondaire;
	}

	private WDChaine getActionClic() {
		return new WDChaine( clickAction );
	}
	
	private void setSuppressible( boolean pSuppressible ) {
		
		if( !pSuppressible ) {
			flags|= FLAG_SUPPRIMABLE;
		}
		else {
			flags&= ~FLAG_SUPPRIMABLE;
		}
	}
	
	private void setVibration( boolean pVibrer ) {
		if( pVibrer && PermissionManager.isPermissionGranted( STRING_TABLE[12]) ) {
			defaults |= DEFAULT_VIBRATE;
		}
		else {
			defaults&= ~DEFAULT_VIBRATE;
		}
	}
	
	private void setActiveApplication( boolean pActive ) {
		
		if( pActive ) {
			flags|= FLAG_ACTIVE_APPLICATION;
		}
		else {
			flags&= ~FLAG_ACTIVE_APPLICATION;
		}
	}
	
	private void setLocalOnly( boolean pLocal ) {

		if( pLocal ) {
			flags|= FLAG_LOCAL_ONLY;
		}
		else {
			flags&= ~FLAG_LOCAL_ONLY;
		}
	}

	private void setAffichageLed( boolean pAffichageLed )
	{
		if( pAffichageLed ) {
			flags |= FLAG_AFFICHAGE_LED;
			ledOn = 300;
			ledOff = 300;
		}
		else {
			flags&= ~FLAG_AFFICHAGE_LED; 
		}
	}
	
	private void setMaxJauge( int pMax ) {
		maxJauge = Math.max(0, pMax);
		if( valeurJauge > maxJauge ) {
			valeurJauge = maxJauge;
		}
	}
	
	private void setValeurJauge( int pValeurJauge ) {
		valeurJauge = Math.min(maxJauge, pValeurJauge);
	}
	
	private void setChronometre( boolean pChrono ) {

		if( pChrono ) {
			flags |= FLAG_CHRONOMETRE;
		}
		else {
			flags&= ~FLAG_CHRONOMETRE;
		}
	}
	
	private void setTypeProgress( int pType ) {
		
		if( pType == PROGRESS_DETERMINATE || pType == PROGRESS_INDETERMINATE || pType == 0 ) {
			flags = (flags & ~MASK_PROGRESS) | pType;
		}
		else {
			DebugAsserts.fail( STRING_TABLE[14] );
		}
	}
	
	private void setMessageSecondaire( String pMessage ) {
		messageSecondaire = pMessage;
	}

	public void setGroupe2( String pNouveauGroupe )
	{
		groupe = pNouveauGroupe;
	}

	private void setContenuTexte( String pNouveauContenu )
	{
		contenu = pNouveauContenu;
	}
	
	private void setIcone( String pNouvelIconeStr ) {

		icone = pNouvelIconeStr;
		int idIcone = ResourceManager.getResourceId(icone);
		if( idIcone != -1 ) {
			iconeId = idIcone;
		}
		else {
			iconeId = ApplicationManager.getInstance().getMainProject().getIdIconeApplication();
		}
	}
	
	private void setCouleurLed( int couleur ) {
		if( couleur == 0 ) {
			couleurLed = COULEUR_DEFAUT;
		}
		else {
			couleurLed = ColorUtils2.toArgb( couleur );
		}
	}
	
	private void setTexteDeroulant( String pAfficher ) {
		texteDeroulant = pAfficher;
	}
	
	private void setActionClic( String pTitreActionClic ) {
		
		clickAction = pTitreActionClic;
	}

	private void setSon( String sonStr ) {

		if( sonStr.equals( STRING_TABLE[8] ) ) {
			son = null;
			defaults|= DEFAULT_SOUND;
		}
		else {
			if( !StringUtils.isNullOrEmpty(sonStr) ) {
				son = ResourceManager.getUri(sonStr);
			}
			else {
				son = null;	
			}
			
			defaults&= ~DEFAULT_SOUND;
		}
	}

	private void setMessage( String pMessage )
	{
		message = pMessage;
	}

	@Override
	public final void setTitre( String pNouveauTitre )
	{
		title = pNouveauTitre;
	}

	final void resetId()
	{
		notificationId = ID_UNDEFINED;
	}

	public final Uri getSonUri() {
		return son;
	}

	private static final String z(char[] chars)
	{
		for (int i = 0, len = chars.length; len > i; i++)
		{
			chars[i] = (char) (chars[i] ^ "\u001BX~\u000B+".charAt(i % 5));
		}
		return new String(chars).intern();
	}
	private static final char[] z(String pValue)
	{
		char[] chars = pValue.toCharArray();

		if (chars.length == 1)
		{
			chars[0] ^= '\u002B';
		}

		return chars;
	}

	static
	{
		EXTRA_PREFIX = z(z(""));
		EXTRA_NOTIFICATION_ID = z(z(""));
		EXTRA_NOTIFICATION = z(z(""));
		EXTRA_TAG = z(z(""));
		STRING_TABLE = new String[]{
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
			z(z("")),
		};
	}

	// clés des extras de l'intention d'un clic : la notification, l'indice de l'action cliquée
	static final String EXTRA_CLIC_NOTIFICATION = STRING_TABLE[2];
	static final String EXTRA_CLIC_ACTION = STRING_TABLE[0];

	static class ActionsCollection extends AbstractWDCollection<WDNotificationAction> implements Parcelable  {

		public static final Creator<ActionsCollection> CREATOR = new ActionsCollectionCreator();

		private LinkedList<WDNotificationAction> items;

		private ActionsCollection() {
		}

		private ActionsCollection(Parcel pParcel) {
			this();
			pParcel.readTypedList( items, WDNotificationAction.CREATOR);
		}

		@Override
		public void release() {
			if( items != null ) {
				items.clear();
				items = null;
			}
		}

		@Override
		public Class getElementClass() {
			return WDNotificationAction.class;
		}

		@Override
		public void createList() {
			items = new LinkedList<>();
		}

		@Override
		protected WDNotificationAction createElement() {
			return new WDNotificationAction();
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel pParcial, int pFlags)
		{
			pParcial.writeTypedList( items );
		}

		@Override
		public List<WDNotificationAction> getList() {
			return items;
		}

		@Override
		public int getTypeElement() {
			return 111;
		}

		static final class ActionsCollectionCreator implements Creator<ActionsCollection> {

			@Override
			public ActionsCollection createFromParcel(Parcel source) {
				return new ActionsCollection(source);
			}

			@Override
			public ActionsCollection[] newArray(int size) {
				return new ActionsCollection[size];
			}
		}
	}
}
