/*
 * Holds the five text settings of a notification action button and builds the
 * NotificationCompat.Action for it. Scripts read and write the settings through the property
 * dispatch in setProp, setPropString and getProp. setValeur copies all of them from another
 * action, and the Parcelable code moves them across process boundaries in a fixed order.
 * buildAction resolves the icon and wraps the caller's Intent in a broadcast PendingIntent. When
 * reply choices are set, it also attaches a RemoteInput that can offer fixed answers, free text,
 * or both.
 */
package fr.pcsoft.wdjava.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.LinkedList;

@NamedAnnotation(name = "notificationAction")
public class WDNotificationAction extends PooBase implements Parcelable {

	/**
	 * Index 0 is the RemoteInput result key under which a typed or chosen reply is stored. Index 1
	 * is the message key for the type name, and index 2 is the message key for the error raised by
	 * getValeur.
	 */
	private static final String[] TEXTS = {
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};

	// Choix qui autorise la saisie libre de la réponse.
	private static final String	FREE_FORM_CHOICE			= xorDecode(toXorChars(""));
	
	/**
	 * Android's Parcelable mechanism reads this static field to rebuild instances that were
	 * written by writeToParcel.
	 */
	public static final WDNotificationActionCreator CREATOR	= new WDNotificationActionCreator();
	
	private String label		= "";
	private String icon			= "";
	private String clickAction	= "";
	private String choices		= "";
	private String questionLabel	= "";
	
	/**
	 * Returns null when no icon id above zero can be found or when the label is empty. Otherwise
	 * it returns an action whose tap sends clickIntent as a broadcast. The PendingIntent uses
	 * request code 0 and FLAG_CANCEL_CURRENT, so an existing pending intent that matches the same
	 * Intent is cancelled and replaced.
	 */
	final NotificationCompat.Action buildAction(Intent clickIntent){
		// Recherche l'identifiant de l'icône de l'action.-----------
		int idiIcon = -1;
		if(!StringUtils.isEmpty(icon)){
			idiIcon=ResourceManager.findResourceId(icon);
		}
		// The application icon is used when no icon name was given or the named resource was not
		// found.
		if(idiIcon<=0){
			idiIcon=ApplicationManager.getInstance().getMainProject().getIdIconeApplication();
		}
		// ---------
		NotificationCompat.Action.Builder actionBuilder=null;
		if(idiIcon>0 && !StringUtils.isEmpty(label)){
			// The finished Action is wrapped in a Builder so that a RemoteInput can still be added
			// before the final build.
			actionBuilder=new NotificationCompat.Action.Builder(
					new NotificationCompat.Action(idiIcon,
							label,
							PendingIntent.getBroadcast(ApplicationManager.getInstance().getContext(),
													   0,
													   clickIntent,
													   PendingIntent.FLAG_CANCEL_CURRENT)));
			// Enregistre les actions ayant des choix.---------
			if(!StringUtils.isEmpty(choices)){
				final RemoteInput.Builder remoteInputBuilder=new RemoteInput.Builder(TEXTS[0]);
				if(!StringUtils.isEmpty(questionLabel)){
					remoteInputBuilder.setLabel(questionLabel);
				}
				// Entries equal to FREE_FORM_CHOICE switch on free text instead of becoming
				// choices, and the other entries keep their order. For example, three entries with
				// the marker in the middle give two fixed choices plus free-text input.
				final String[] tChoices=StringUtils.split(choices);
				final LinkedList<String> lChoices=new LinkedList<String>();
				for(String choice:tChoices){
					if(choice.equals(FREE_FORM_CHOICE)){
						remoteInputBuilder.setAllowFreeFormInput(true);
					}else{
						lChoices.add(choice);
					}
				}
				// The array is empty when every entry was the free-form marker.
				remoteInputBuilder.setChoices(lChoices.toArray(new String[lChoices.size()]));
				actionBuilder.addRemoteInput(remoteInputBuilder.build());
			}
			// ---------
		}
		return actionBuilder!=null?actionBuilder.build():null;
	}
	
	 // Propriétés.
	public static final EWDPropriete PROPERTIES[] = {
	    	EWDPropriete.PROP_LIBELLEACTION,
	    	EWDPropriete.PROP_ICONE,
	    	EWDPropriete.PROP_ACTIONCLIC,
	    	EWDPropriete.PROP_CHOIXREPONSE,
	    	EWDPropriete.PROP_LIBELLEQUESTION
	    };

    /**
     * These accessors are private and reached only through the property switches below, which is
     * why they carry unused-warning suppressions.
     */
    @SuppressWarnings("unused")
	private final String getLabel() {
		return label;
	}

	@SuppressWarnings("unused")
	private final void setLabel(final String label) {
		this.label = label;
	}

	@SuppressWarnings("unused")
	private final String getIcon() {
		return icon;
	}

	@SuppressWarnings("unused")
	private final void setIcon(final String icon) {
		this.icon = icon;
	}
	
	/**
	 * This is the only getter open to the rest of the package.
	 */
	final String getClickAction(){
		return clickAction;
	}
	
	@SuppressWarnings("unused")
	private final void setClickAction(final String clickAction) {
		this.clickAction = clickAction;
	}
	
	@SuppressWarnings("unused")
	private final String getChoices() {
		return choices;
	}
	
	/**
	 * Choices and question label can also be set directly, not only through the property switches.
	 */
	public final void setChoices(final String choices) {
		this.choices = choices;
	}
	
	@SuppressWarnings("unused")
	private final String getQuestionLabel() {
		return questionLabel;
	}

	public final void setQuestionLabel(final String questionLabel) {
		this.questionLabel = questionLabel;
	}

	@Override
	public void razVariable() {
		label		= "";
		icon		= "";
		clickAction	= "";
		choices		= "";
		questionLabel	= "";
	}

	@Override
	public void setProp(final EWDPropriete eWDProp, final WDObjet objetSaisie) {
		switch(eWDProp){
		case PROP_LIBELLEACTION :
			setLabel(objetSaisie.getString());
			break;
		case PROP_ICONE :
			setIcon(objetSaisie.getString());
			break;
		case PROP_ACTIONCLIC :
			setClickAction(objetSaisie.getString());
			break;
		case PROP_CHOIXREPONSE :
			setChoices(objetSaisie.getString());
			break;
		case PROP_LIBELLEQUESTION :
			setQuestionLabel(objetSaisie.getString());
			break;
		default:
			super.setProp(eWDProp, objetSaisie);
			break;
		}
	}

	/**
	 * Récupère le nom du type de l'objet. <br>
	 * @return Le nom du type. <br>
	 */
	@Override
	public String getNomType() {
		return Messages.getFormattedText(TEXTS[1], new String[0]);
	}

	@Override
	public WDObjet getValeur() {
		// The type has no single value: reading one reports an error and returns null, which fits
		// isEvaluable returning false.
		WDErreurManager.reportError(Messages.getMessage(TEXTS[2], getNomType()));
		return null;
	}

	@Override
	public void setValeur(final WDObjet objet) {
		// When the source checks as this type, all five fields are copied by reference. Any other
		// object is handled by PooBase.
		final WDNotificationAction valeur=objet.checkType(WDNotificationAction.class);
		if(valeur!=null){
			label			= valeur.label;
			icon			= valeur.icon;
			clickAction		= valeur.clickAction;
			choices			= valeur.choices;
			questionLabel	= valeur.questionLabel;
		}else{
			super.setValeur(objet);
		}
	}

	@Override
	public EWDPropriete[] getProperties() {
		return PROPERTIES ;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public WDObjet getProp(final EWDPropriete eWDProp) {
		switch(eWDProp){
		case PROP_LIBELLEACTION :
			// Each read wraps the current field in a new WDChaine, so callers do not get a shared
			// object.
			return new WDChaine(getLabel());
		case PROP_ICONE :
			return new WDChaine(getIcon());
		case PROP_ACTIONCLIC :
			return new WDChaine(getClickAction());
		case PROP_CHOIXREPONSE :
			return new WDChaine(getChoices());
		case PROP_LIBELLEQUESTION :
			return new WDChaine(getQuestionLabel());
		default:
			return super.getProp(eWDProp);
		}
	}

	@Override
	protected void setPropString(final EWDPropriete eWDProp, final String valeur) {
		switch(eWDProp){
		case PROP_LIBELLEACTION :
			setLabel(valeur);
			break;
		case PROP_ICONE :
			setIcon(valeur);
			break;
		case PROP_ACTIONCLIC :
			setClickAction(valeur);
			break;
		case PROP_CHOIXREPONSE :
			setChoices(valeur);
			break;
		case PROP_LIBELLEQUESTION :
			setQuestionLabel(valeur);
			break;
		default:
			super.setPropString(eWDProp, valeur);
			break;
		}
	}

	@Override
	public void release() {
		label		= null;
		icon		= null;
		clickAction	= null;
		choices		= null;
		questionLabel	= null;
	}

	@Override
	public WDObjet getClone() {
		// PooBase does the cloning; the cast only narrows the result to this type.
		return (WDNotificationAction)super.getClone();
	}
	
	@Override
	protected int getTypeId() {
		return 2030;
	}

	/*
	 *                              -----------
	 * Partie de codes ajoutés pour parcelabilité du bouton de la notification.
	 */
	
	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	public WDNotificationAction(){
		super();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order written here must match the order read by the Parcel constructor: label, icon,
		// click action, choices, question label.
		dest.writeString(label);
		dest.writeString(icon);
		dest.writeString(clickAction);
		dest.writeString(choices);
		dest.writeString(questionLabel);
	}
	
	/**
	 * Rebuilds an action from a parcel written by writeToParcel, reading the fields in the same
	 * order.
	 */
	public WDNotificationAction(Parcel in){
		label		= in.readString();
		icon		= in.readString();
		clickAction	= in.readString();
		choices		= in.readString();
		questionLabel	= in.readString();
	}
	
    /**
     * Convertit la chaîne en tableau de caractères à décoder.
     */
    private static char[] toXorChars(String chars){
        final char tabChars[] = chars.toCharArray();
        // A one-character input is XORed with 100 here and again with 32 at index 0, so its net
        // mask is 100 ^ 32 = 68.
        if (tabChars.length == 1){
        	tabChars[0] ^= 100 ;	
        }
    	return tabChars;
    }
    
    /**
     * Décode un tableau de caractères masqué par XOR.
     */
    private static String xorDecode(final char[] xors){
    	final int len = xors.length;
        // The key cycles every five characters: 32, 29, 91, 97, then 100 for the fifth position.
        for(int i=0; len>i; i++){
            switch (i % 5) {
                case 0 : xors[i] ^= 32; break;
                case 1 : xors[i] ^= 29; break;
                case 2 : xors[i] ^= 91; break;
                case 3 : xors[i] ^= 97; break;
				default:
					xors[i] ^= 100;
					break;
            }
        }
        return new String(xors).intern();
    }

}
