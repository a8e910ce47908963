/*
 * Button control for a home-screen widget that has no live Android view and instead writes its
 * label, colour, font and click handler onto the RemoteViews held by its parent WDFenetreWidget.
 * getRemoteViews and getClasseWidgetProvider both cast getFenetreMere() to WDFenetreWidget, so the
 * button must sit in such a window or those calls throw ClassCastException. Label and value share
 * one field: setValeur and setValeurInitiale both end in setLibelle, and getValeur returns
 * getLibelle. Many position, size, font-style, image, state and menu properties only report an
 * error through WDWidgetUtils.reportPropertyError, and their getters return null.
 */
package fr.pcsoft.wdjava.widget.ui;

import android.view.View;
import android.widget.RemoteViews;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.bouton.ChampBouton;
import fr.pcsoft.wdjava.ui.champs.bouton.WDBouton;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.widget.WDWidgetUtils;

/**
 * Only the property methods below that touch RemoteViews change what the widget shows; the
 * inherited button logic decides when they are called.
 */
public class WDBoutonWidget extends WDBouton implements ChampBouton, IWDChampWidget
{
	/**
	 * Entries are built once at class load by running toChars and then decode; index 0 is the
	 * RemoteViews method name used for colour and transparency, and index 1 is the message key for
	 * getNomType.
	 */
	private final static String[] viewAttributeNames =
		{
				decode(toChars("")),//$NON-NLS-1$
				decode(toChars(""))//$NON-NLS-1$
		};

	/**
	 * Holds the text as the caller gave it, before any escaping in setLibelle, so getLibelle and
	 * getValeur return the unescaped form.
	 */
	private String libelle = "";
	/**
	 * Kept apart from libelle so getValeurInitiale still returns the first value after later
	 * setLibelle or setValeur calls.
	 */
	private String initialValue = "";

	@Override
	public WDChaine getPoliceNom()
	{
		// Unsupported property: the error is reported against this control and null is returned
		// instead of a value, so callers of these getters must handle null.
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICENOM, this);
		return null;
	}

	@Override
	public WDEntier4 getImageEtat()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEETAT, this);
		return null;
	}

	@Override
	public void setImageFond(String _imageFond)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFOND, this);
	}

	@Override
	public void setLargeurMax(int _largeurmax)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMAX, this);
	}

	@Override
	public void setHauteurMax(int _hauteurmax)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMAX, this);
	}

	@Override
	public WDEntier4 getHauteurInitiale()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURINITIALE, this);
		return null;
	}

	@Override
	public WDBooleen getPoliceSoulignee()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICESOULIGNEE, this);
		return null;
	}

	@Override
	public WDEntier4 getPoliceTaille()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICETAILLE, this);
		return null;
	}

	@Override
	public WDEntier4 getXInitial()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XINITIAL, this);
		return null;
	}

	@Override
	public void setLibelle(String _sLibelle)
	{
		// Stored before the escaped copy is made, so the field and the displayed text can differ
		// when escapeXml is on.
		libelle = _sLibelle;

		// escapeXml is inherited; when it is set, the displayed text is the result of
		// StringUtils.appendTo writing into a new buffer rather than the raw argument.
		if(escapeXml)
		{
			StringBuffer sb = new StringBuffer();
			StringUtils.appendTo(_sLibelle, sb);

			_sLibelle = sb.toString();
		}

		// The text goes to the shared RemoteViews only; nothing changes on screen until that
		// RemoteViews is pushed to the widget host.
		getRemoteViews().setTextViewText(getViewId(),_sLibelle);
	}

	@Override
	public WDEntier4 getHauteur()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEUR, this);
		return null;
	}

	@Override
	public void setValeur(String _valeur)
	{
		// Value and label are the same thing for this button, so a value write simply relabels it.
		setLibelle(_valeur);
	}

	@Override
	public WDEntier4 getLargeurInitiale()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURINITIALE, this);
		return null;
	}

	@Override
	public void setHauteurMin(int _hauteurmin)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMIN, this);
	}

	@Override
	public WDEntier4 getYInitial()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_YINITIAL, this);
		return null;
	}

	@Override
	public void setPoliceNom(String _nomPolice)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICENOM, this);
	}

	@Override
	public void setX(int _left)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_X, this);
	}

	@Override
	public void release()
	{
		// The parent cleanup runs first, and both strings are then dropped; any later getLibelle
		// or getValeurInitiale call wraps null.
		super.release();

		libelle = null;
		initialValue = null;
	}
	
	/**
	 * Only the text colour through setCouleur and the font through FontInstance.applyToRemoteViews
	 * reach the widget; the background and couleurDebut arguments are not used here.
	 */
	protected void setStyleLibelleRepos(int argb, FontInstance police,int background,int couleurDebut)
	{
		setCouleur(argb);
		police.applyToRemoteViews(getRemoteViews(), getViewId());
	}

	@Override
	public void setHauteurInitiale(int _hauteurinitiale)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURINITIALE, this);
	}

	@Override
	public void setY(int _top)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_Y, this);
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		// A new WDChaine is built on each call, so callers never share the wrapper object.
		return new WDChaine(initialValue);
	}

	@Override
	public WDEntier4 getY()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_Y, this);
		return null;
	}

	@Override
	public void setPoliceItalique(boolean _enItalique)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEITALIQUE, this);
	}

	@Override
	public void setMenuContextuel(WDObjet _menu)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_MENUCONTEXTUEL, this);
	}

	@Override
	public void setPoliceGras(boolean _enGras)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEGRAS, this);
	}

	@Override
	public WDBooleen getPoliceBarree()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEBARREE, this);
		return null;
	}

	@Override
	public void activerEcouteurClic()
	{
		// The click becomes a PendingIntent built from the control's full name and the window's
		// provider class, so the provider can tell which control was clicked from the intent it
		// receives.
		getRemoteViews().setOnClickPendingIntent(getViewId(), WDWidgetUtils.createPrefixedIntent(getNomComplet().getString(), getClasseWidgetProvider()));
	}

	@Override
	public boolean isBouton()
	{
		return true;
	}

	@Override
	public WDChaine getLibelle()
	{
		return new WDChaine(libelle);
	}

	@Override
	public boolean isChampFocusable()
	{
		return true;
	}

	@Override
	public void setValeurInitiale(String _valeurInitiale)
	{
		initialValue = _valeurInitiale;
		// Setting the initial value also shows it at once, through the same escaping path as
		// setLibelle.
		setLibelle(initialValue);
	}

	@Override
	public WDChaine getImageFond()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFOND, this);
		return null;
	}

	@Override
	public void setPoliceTaille(int _nTaille)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICETAILLE, this);
	}

	@Override
	public String getNomType()
	{
		// The type name is looked up as a formatted message from the second attribute entry, with
		// no arguments.
		return Messages.getFormattedText(viewAttributeNames[1], new String[0]);
	}

	@Override
	public boolean isOnOff()
	{
		return false;
	}

	@Override
	public void setLargeur(int _width)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEUR, this);
	}

	@Override
	public void setImage(String _image)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGE, this);
	}

	@Override
	public WDEntier4 getX()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_X, this);
		return null;
	}

	@Override
	public WDChaine getMenuContextuel()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_MENUCONTEXTUEL, this);
		return null;
	}

	@Override
	public RemoteViews getRemoteViews()
	{
		// The RemoteViews belongs to the parent window, so every control in that window writes
		// into the same object.
		return ((WDFenetreWidget)getFenetreMere()).getRemoteViews();
	}

	@Override
	public void setPoliceBarree(boolean _enBarre)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEBARREE, this);
	}

	@Override
	public void setClicDroit(String _libelle)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_CLICDROIT, this);
	}

	@Override
	public void setDelai(int _delai)
	{

	}

	@Override
	protected void setPresenceLibelle(boolean _presence)
	{
		// The parent updates its own label-presence state first.
		super.setPresenceLibelle(_presence);
		
		// Hiding the label clears the text with an empty string; showing it again does not restore
		// the text, which needs a later setLibelle.
		if(!_presence)
		{
			getRemoteViews().setTextViewText(getViewId(),"");
		}
	}

	@Override
	public void setEtatInitial(int _etatInitial)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETATINITIAL, this);
	}

	@Override
	public WDBooleen getPoliceGras()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEGRAS, this);
		return null;
	}

	@Override
	protected void applyState(int _state)
	{

	}

	@Override
	protected void appliquerTransparent()
	{
		// Transparency calls the colour method named by the first attribute entry with the value
		// 0, the same call appliquerCouleur makes with a real colour.
		getRemoteViews().setInt(getViewId(),viewAttributeNames[0],0);
	}

	@Override
	public void setEtat(int _etat)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETAT, this);
	}

	@Override
	public WDEntier4 getLargeur()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEUR, this);
		return null;
	}

	@Override
	public void setXInitial(int _leftinit)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XINITIAL, this);
	}

	@Override
	public WDEntier4 getEtat()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETAT, this);
		return null;
	}

	@Override
	public void setHauteur(int _height)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEUR, this);
	}

	@Override
	public Class getClasseWidgetProvider()
	{
		return ((WDFenetreWidget)getFenetreMere()).getClasseWidgetProvider();
	}

	@Override
	public void setLargeurInitiale(int _widthinitial)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURINITIALE, this);
	}

	@Override
	public WDEntier4 getHauteurMin()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMIN, this);
		return null;
	}

	@Override
	public void setValeur(WDObjet _valeur)
	{
		// The object is turned into a string and then follows the string path, so a null argument
		// throws NullPointerException here.
		setValeur(_valeur.getString());
	}

	@Override
	public WDEntier4 getHauteurMax()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMAX, this);
		return null;
	}

	@Override
	public WDObjet getValeur()
	{
		return getLibelle();
	}

	@Override
	protected void appliquerCouleur(int _argb)
	{
		// The colour is converted by ColorUtils2.toArgb before RemoteViews calls the named int
		// method on the button's view.
		getRemoteViews().setInt(getViewId(),viewAttributeNames[0],ColorUtils2.toArgb(_argb));
	}

	@Override
	public int getViewId()
	{
		// Every RemoteViews call in this class targets the id returned here: label text, colour,
		// transparency, font and click intent.
		return 0;
	}

	@Override
	public WDChaine getImage()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGE, this);
		return null;
	}

	@Override
	public WDChaine getClicDroit()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_CLICDROIT, this);
		return null;
	}

	@Override
	public void setImageEtat(int _idImageEtat)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEETAT, this);
	}

	@Override
	public View getCompPrincipal()
	{
		// RemoteViews widgets have no real view object, so a shared placeholder from WDWidgetUtils
		// is returned; getCompConteneur returns the same one.
		return WDWidgetUtils.placeholderView;
	}

	@Override
	public WDEntier4 getLargeurMin()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMIN, this);
		return null;
	}

	@Override
	public void setPoliceSoulignee(boolean _enSouligne)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICESOULIGNEE, this);
	}

	@Override
	public void setImageFondEtat(int _idImageFondEtat)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFONDETAT, this);
	}

	@Override
	public WDEntier4 getImageFondEtat()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFONDETAT, this);
		return null;
	}

	@Override
	public WDBooleen getPoliceItalique()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEITALIQUE, this);
		return null;
	}

	@Override
	public void setLargeurMin(int _widthmin)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMIN, this);
	}

	@Override
	public WDEntier4 getEtatInitial()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETATINITIAL, this);
		return null;
	}

	@Override
	public View getCompConteneur()
	{
		return WDWidgetUtils.placeholderView;
	}

	@Override
	public void setYInitial(int _topinit)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_YINITIAL, this);
	}

	@Override
	public WDEntier4 getLargeurMax()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMAX, this);
		return null;
	}

	@Override
	public void setValeurInitiale(WDObjet _valeurInitiale)
	{
		// As in setValeur(WDObjet), the string form is taken first, then stored and shown through
		// setValeurInitiale(String).
		setValeurInitiale(_valeurInitiale.getString());
	}

	// Decodes the obfuscated string constants with a rotating XOR key
	private static String decode(char[] chars)
	{
		// Changes the given array in place; an empty array returns an empty string without
		// entering the loop.
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char ch = chars[i];
			// The key cycles every five characters by position: index 0 uses 49, 1 uses 43, 2 uses
			// 19, 3 uses 73 and 4 uses 85, so index 7 gives 7 % 5 = 2 and is XORed with 19.
			int keyIndex = i % 5;
			chars[i] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 85 : 73 : 19 : 43 : 49));
		}
		// intern() returns the pooled instance, so equal decoded strings share one String object.
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		// Only a one-character input gets this extra XOR with 0x55 before decode; longer inputs
		// reach decode unchanged, so a single character ends up XORed with 0x55 and then 49.
		if (chars.length == 1)
		{
			chars[0] ^= 0x55;
		}
		return chars;
	}
}
