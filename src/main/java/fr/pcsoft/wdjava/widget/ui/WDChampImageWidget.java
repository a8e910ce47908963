/*
 * Shows an image inside an Android app widget by pushing bitmaps into the parent window's
 * RemoteViews instead of drawing into a live View. Every setValeur overload ends in
 * RemoteViews.setImageViewBitmap on the id from getViewId: paths and byte arrays are decoded with
 * DecodeOptions built from the control's size, while Dessin, Canvas2 and BitmapImage inputs wrap
 * their native Bitmap in a BitmapDrawable and go through setDrawable. Three fields carry the
 * state: value holds the last path shown, initialValue the initial path, and clicable gates
 * whether activerEcouteurClic registers a click intent. Many layout, font, state and image
 * properties are not applied; their setters only report a property error through WDWidgetUtils,
 * and their getters also return null. Image-editing and pixel operations do nothing and return
 * false or 0. getRemoteViews and getClasseWidgetProvider require the parent window to be a
 * WDFenetreWidget.
 */
package fr.pcsoft.wdjava.widget.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cache2.ByteArrayImageDecoder;
import fr.pcsoft.wdjava.ui.cache2.DecodeOptions;
import fr.pcsoft.wdjava.ui.cache2.PathImageDecoder;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.image.ChampImage;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.Dessin;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.Canvas2;
import fr.pcsoft.wdjava.ui.WDUIException;
import fr.pcsoft.wdjava.widget.WDWidgetUtils;

import java.io.OutputStream;

public class WDChampImageWidget extends Champ2 implements IWDChampWidget, ChampImage
{
	/**
	 * Path of the image last shown through the string setter. The byte, drawable and canvas
	 * setters reset it to "", so getValeur reports no path for those images; release sets it to
	 * null.
	 */
	private String	value			= "";
	/**
	 * Path given to setValeurInitiale and returned by getValeurInitiale; release also sets it to
	 * null.
	 */
	private String	initialValue	= "";
	/**
	 * Read by activerEcouteurClic to decide whether a click intent is registered; stays false
	 * until setZoneClicage(true).
	 */
	private boolean	clicable		= false;

	@Override
	public void setPoliceItalique(boolean italic)
	{
		// Font styling is not applied to this control; the call only reports the property error
		// for this control.
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_POLICEITALIQUE, this);
	}

	/**
	 * A new options object is built on every call from the control's current largeur and hauteur,
	 * so each decode uses the size at that moment; the third flag is always passed as true.
	 */
	public final DecodeOptions getOptions()
	{
		DecodeOptions options = new DecodeOptions();
		options.setSize(largeur, hauteur, true);
		return options;
	}

	@Override
	public WDEntier4 getLargeurMax()
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_LARGEURMAX, this);
		// Rejected getters report the error and then return null, so callers of these accessors
		// must handle a null result.
		return null;
	}

	@Override
	public void setYImage(int y)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_YIMAGE, this);
	}

	@Override
	public boolean isAvecImageMemoire()
	{
		// No in-memory image is kept, which is why getImageMemoire returns null and
		// libererImageMemoire has nothing to free.
		return false;
	}

	@Override
	public void setValeur(String path)
	{
		// The path is stored before decoding, so getValeur returns it whatever the decode
		// produces.
		value = path;
		// An empty path clears the widget image by sending a null bitmap.
		if (StringUtils.isEmpty(path))
			getRemoteViews().setImageViewBitmap(getViewId(), null);
		else {
			// Decoding runs synchronously on the caller's thread, bounded by the size options from
			// getOptions.
			Drawable drawable = new PathImageDecoder(path, getOptions()).decode();
			// RemoteViews.setImageViewBitmap takes a Bitmap, so only a BitmapDrawable result can
			// be sent; any other result leaves the call unmade.
			if ((drawable != null) && (drawable instanceof BitmapDrawable))
				getRemoteViews().setImageViewBitmap(getViewId(), ((BitmapDrawable) drawable).getBitmap());
		}
	}

	@Override
	public WDBooleen getPoliceGras()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEGRAS, this);
		return null;
	}

	@Override
	public int getTypeVar()
	{
		return 30;
	}

	@Override
	public String getNomType()
	{
		// The type name is looked up in the message table with the first key built in the static
		// initializer.
		return Messages.getFormattedText(encodedKeys[0], new String[0]);
	}

	@Override
	public void setImageEtat(int state)
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_IMAGEETAT, this);
	}

	/**
	 * A Dessin reaches the widget through its painter canvas, fetched with the mode and flag
	 * shown; setImagePeintre does nothing if that canvas is null.
	 */
	public void setMemoImage(Dessin memoImage)
	{
		setImagePeintre(memoImage.getImagePeintre(4, false));
	}

	@Override
	public int getLargeurOriginaleImage()
	{
		return 0;
	}

	@Override
	public void setHauteurImage(int imageHeight)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURIMAGE, this);
	}

	@Override
	public void setValeur(byte[] data)
	{
		// Raw bytes carry no path, so the stored path is cleared before the image changes.
		value = "";
		Drawable drawable = new ByteArrayImageDecoder(data, getOptions()).decode();
		// Any result that is not a BitmapDrawable, including a failed decode, clears the view with
		// a null bitmap.
		if ((drawable != null) && (drawable instanceof BitmapDrawable))
			getRemoteViews().setImageViewBitmap(getViewId(), ((BitmapDrawable) drawable).getBitmap());
		else
			getRemoteViews().setImageViewBitmap(getViewId(), null);
	}

	@Override
	public WDEntier4 getHauteurMax()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMAX, this);
		return null;
	}

	@Override
	public void setPoliceNom(String fontName)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICENOM, this);
	}

	@Override
	public void setImage(String image)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGE, this);
	}

	@Override
	public Canvas2 getImagePeintre(int mode, boolean copy)
	{
		// No canvas is exposed for this control; both mode and copy are ignored.
		return null;
	}

	@Override
	public WDBooleen getPoliceItalique()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEITALIQUE, this);
		return null;
	}

	@Override
	public void setEtatInitial(int state)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETATINITIAL, this);
	}

	@Override
	public void setValeur(WDObjet objet)
	{
		// The order of checks matters: binary memo data is tried first, then a Dessin, and only
		// then is the object's text treated as an image path.
		if (objet.isMemoBinaire())
			setValeur(objet.getDonneeBinaire());
		else {
			// checkType is treated as yielding null when objet is not a Dessin, which sends the
			// object to the string fallback.
			Dessin memoImage = objet.checkType(Dessin.class);
			if (memoImage != null)
				setMemoImage(memoImage);
			else
				setValeur(objet.getString());
		}
	}

	@Override
	public void release()
	{
		// The superclass releases its resources first; afterwards both path fields are null, so
		// getValeur and getValeurInitiale wrap null.
		super.release();
		value = null;
		initialValue = null;
	}

	@Override
	public void libererImageMemoire()
	{
	}

	@Override
	public WDEntier4 getLargeurMin()
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_LARGEURMIN, this);
		return null;
	}

	@Override
	protected void applyState(int state)
	{
	}

	@Override
	public Dessin getImageMemoire(int mode)
	{
		return null;
	}

	@Override
	public void setClicDroit(String menu)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_CLICDROIT, this);
	}

	@Override
	protected void appliquerCouleurFond(int color)
	{
		// RemoteViews.setInt calls, on the view with getViewId, the single-int method whose name
		// is encodedKeys[1], passing the color converted to ARGB by ColorUtils2.
		getRemoteViews().setInt(getViewId(), encodedKeys[1], ColorUtils2.toArgb(color));
	}

	@Override
	public void setValeurInitiale(WDObjet objet)
	{
		// Only the string form of objet is used, so binary or Dessin initial values are read as a
		// path text.
		setValeurInitiale(objet.getString());
	}

	@Override
	public WDEntier4 getImageEtat()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEETAT, this);
		return null;
	}

	@Override
	public int getParamAnimationImage(String param)
	{
		return 0;
	}

	@Override
	public void setLargeurImage(int imageWidth)
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_LARGEURIMAGE, this);
	}

	@Override
	public View getCompPrincipal()
	{
		// This class creates no View of its own; the shared placeholder is returned and the image
		// lives only in the RemoteViews.
		return WDWidgetUtils.placeholderView;
	}

	@Override
	public void setXImage(int x)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XIMAGE, this);
	}

	@Override
	public WDEntier4 getHauteurImage()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURIMAGE, this);
		return null;
	}

	@Override
	public void setValeurInitiale(String path)
	{
		// The initial path is also shown at once, so after this call value and initialValue are
		// equal.
		initialValue = path;
		setValeur(initialValue);
	}

	@Override
	public void setPoliceSoulignee(boolean underlined)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICESOULIGNEE, this);
	}

	@Override
	public void activerEcouteurClic()
	{
		// With clicable false no pending intent is set, so setZoneClicage(true) must come before
		// this call; the intent identifies the control by its full name and the widget provider
		// class.
		if (clicable)
			getRemoteViews().setOnClickPendingIntent(getViewId(), WDWidgetUtils.createPendingIntent(getNomComplet().getString(), getClasseWidgetProvider()));
	}

	@Override
	public WDObjet getValeur()
	{
		// Returns the stored path, which is "" after an image set from bytes, a drawable or a
		// canvas.
		return new WDChaine(value);
	}

	@Override
	public void setHauteurMin(int minHeight)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMIN, this);
	}

	@Override
	public boolean sauverImage(OutputStream stream)
	{
		return false;
	}

	@Override
	public WDEntier4 getHauteurInitiale()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURINITIALE, this);
		return null;
	}

	@Override
	public void disableImageSubsampling()
	{
	}

	@Override
	public void setMenuContextuel(WDObjet menu)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_MENUCONTEXTUEL, this);
	}

	@Override
	public int getCouleurPixel(int x, int y) throws WDUIException
	{
		return 0;
	}

	@Override
	public void setDrawable(Drawable drawable)
	{
		// A drawable has no path, so the stored path is cleared; the canvas and BitmapImage
		// setters also end here.
		value = "";
		if ((drawable != null) && (drawable instanceof BitmapDrawable))
			getRemoteViews().setImageViewBitmap(getViewId(), ((BitmapDrawable) drawable).getBitmap());
		else
			getRemoteViews().setImageViewBitmap(getViewId(), null);
	}

	@Override
	public WDChaine getClicDroit()
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_CLICDROIT, this);
		return null;
	}

	@Override
	public WDEntier4 getX()
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_X, this);
		return null;
	}

	@Override
	public WDEntier4 getLargeur()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEUR, this);
		return null;
	}

	@Override
	public Class getClasseWidgetProvider()
	{
		// The parent window is cast to WDFenetreWidget, so any other parent type throws
		// ClassCastException.
		return ((WDFenetreWidget) getFenetreMere()).getClasseWidgetProvider();
	}

	@Override
	public void setImagePeintre(Canvas2 canvas)
	{
		// A null canvas leaves the current image as it is; otherwise the native image is cast to
		// Bitmap and wrapped with the application's resources.
		if (canvas != null)
			setDrawable(new BitmapDrawable(ApplicationManager.getInstance().getResources(), (Bitmap) canvas.getNativeImage()));
	}

	@Override
	public void setX(int x)
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_X, this);
	}

	@Override
	public WDEntier4 getHauteurMin()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMIN, this);
		return null;
	}

	@Override
	public boolean isChampImage()
	{
		return true;
	}

	@Override
	public WDEntier4 getLargeurInitiale()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURINITIALE, this);
		return null;
	}

	@Override
	public boolean isChampFocusable()
	{
		return false;
	}

	@Override
	public void majAffichage()
	{
	}

	@Override
	public WDEntier4 getYInitial()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_YINITIAL, this);
		return null;
	}

	@Override
	public void setImageFond(String image)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFOND, this);
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDChaine(initialValue);
	}

	@Override
	public boolean appliquerRedimensionnement(int newWidth, int newHeight, int mode)
	{
		return false;
	}

	@Override
	public WDEntier4 getEtat()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETAT, this);
		return null;
	}

	@Override
	public WDEntier4 getXImage()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XIMAGE, this);
		return null;
	}

	@Override
	public void setPoliceBarree(boolean struckOut)
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_POLICEBARREE, this);
	}

	@Override
	public boolean appliquerRotation(double angle, int centerX, int centerY, int mode)
	{
		return false;
	}

	@Override
	public void setCouleurFond(int color)
	{
		super.setCouleurFond(color);
		// After the superclass applies the color, the inherited couleurFond field is set to the
		// same value, so later reads see exactly the value passed here.
		couleurFond = color;
	}

	@Override
	public void setHauteurInitiale(int initialHeight)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURINITIALE, this);
	}

	@Override
	public WDBooleen getPoliceSoulignee()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICESOULIGNEE, this);
		return null;
	}

	@Override
	protected void appliquerTransparent()
	{
		// Transparency uses the same remote background call, with the value 0.
		appliquerCouleurFondTransparent();
	}

	@Override
	public RemoteViews getRemoteViews()
	{
		// Every remote update in this class goes to the parent window's shared RemoteViews, with
		// the same cast requirement as getClasseWidgetProvider.
		return ((WDFenetreWidget) getFenetreMere()).getRemoteViews();
	}

	@Override
	public WDEntier4 getEtatInitial()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETATINITIAL, this);
		return null;
	}

	@Override
	public String getCheminImage()
	{
		return null;
	}

	@Override
	public void setLargeurInitiale(int initialWidth)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURINITIALE, this);
	}

	@Override
	public void setLargeurMin(int minWidth)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMIN, this);
	}

	@Override
	public boolean appliquerSymetrieHorizontale()
	{
		return false;
	}

	@Override
	public void setHauteur(int newHeight)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEUR, this);
	}

	@Override
	public boolean appliquerSymetrieVerticale()
	{
		return false;
	}

	@Override
	public WDChaine getImage()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGE, this);
		return null;
	}

	@Override
	public WDEntier4 getPoliceTaille()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICETAILLE, this);
		return null;
	}

	@Override
	public void setParamAnimationImage(String param, int paramValue)
	{
	}

	@Override
	protected void appliquerCouleur(int color)
	{
		// The foreground color goes through the same background call, so setCouleur and
		// setCouleurFond end up on the same remote property.
		appliquerCouleurFond(color);
	}

	@Override
	public void setPoliceTaille(int size)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICETAILLE, this);
	}

	@Override
	public void setCouleur(int color)
	{
		super.setCouleur(color);
		this.couleur = color;
	}

	@Override
	public WDEntier4 getLargeurImage()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURIMAGE, this);
		return null;
	}

	@Override
	public WDEntier4 getY()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_Y, this);
		return null;
	}

	@Override
	public int getViewId()
	{
		// Every RemoteViews call in this class targets the id returned here, the constant 0.
		return 0;
	}

	@Override
	public int getHauteurOriginaleImage()
	{
		return 0;
	}

	@Override
	public void setImageFondEtat(int state)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFONDETAT, this);
	}

	@Override
	public void setLargeur(int newWidth)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEUR, this);
	}

	@Override
	public void setY(int y)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_Y, this);
	}

	@Override
	public void setXInitial(int x)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XINITIAL, this);
	}

	@Override
	public boolean isClicable()
	{
		return clicable;
	}

	@Override
	public int getOpacitePixel(int x, int y) throws WDUIException
	{
		return 0;
	}

	@Override
	public WDChaine getMenuContextuel()
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_MENUCONTEXTUEL, this);
		return null;
	}

	@Override
	public WDChaine getPoliceNom()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICENOM, this);
		return null;
	}

	@Override
	public void setLargeurMax(int maxWidth)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_LARGEURMAX, this);
	}

	@Override
	public void convertirPositionDansImage(int[] position)
	{
	}

	@Override
	public void setYInitial(int y)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_YINITIAL, this);
	}

	@Override
	public void setEtat(int state)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_ETAT, this);
	}

	@Override
	protected void appliquerCouleurFondTransparent()
	{
		// An ARGB value of 0 has alpha 0, so the background becomes fully transparent.
		getRemoteViews().setInt(getViewId(), encodedKeys[1], 0);
	}

	@Override
	public WDEntier4 getImageFondEtat()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFONDETAT, this);
		return null;
	}

	public void setValeur(BitmapImage canvas)
	{
		// No null check is made here, so a null canvas throws NullPointerException when
		// getNativeImage is called.
		setDrawable(new BitmapDrawable(ApplicationManager.getInstance().getResources(), (Bitmap) canvas.getNativeImage()));
	}

	@Override
	public View getCompConteneur()
	{
		return WDWidgetUtils.placeholderView;
	}

	@Override
	public WDBooleen getPoliceBarree()
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_POLICEBARREE, this);
		return null;
	}

	@Override
	public void setPoliceGras(boolean bold)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_POLICEGRAS, this);
	}

	@Override
	public WDEntier4 getXInitial()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_XINITIAL, this);
		return null;
	}

	@Override
	public WDEntier4 getYImage()
	{
		WDWidgetUtils.reportPropertyError(fr.pcsoft.wdjava.core.EWDPropriete.PROP_YIMAGE, this);
		return null;
	}

	@Override
	public void setHauteurMax(int maxHeight)
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEURMAX, this);
	}

	public void setZoneClicage(boolean enabled)
	{
		// Only stores the flag; it takes effect the next time activerEcouteurClic runs.
		clicable = enabled;
	}

	@Override
	public WDEntier4 getHauteur()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_HAUTEUR, this);
		return null;
	}

	@Override
	public void majAffichage(int x, int y, int areaWidth, int areaHeight)
	{
	}

	@Override
	public WDChaine getImageFond()
	{
		WDWidgetUtils.reportPropertyError(EWDPropriete.PROP_IMAGEFOND, this);
		return null;
	}

	// XOR-decodes the characters in place with a repeating five-character key.
	private static String decodeChars(char chars[])
	{
		char key;
		// The counter is a char, and index % 5 picks the key position, for example index 7 gives 7
		// % 5 = 2 and uses the case 2 key.
		char index = 0;
		for (int length = chars.length; length > index; index++)
		{
			char current = chars[index];
			switch (index % 5)
			{
				case 0:
					key = '6';
					break;
				case 1:
					key = 's';
					break;
				case 2:
					key = '0';
					break;
				case 3:
					key = 'y';
					break;
				default:
					key = 'u';
					break;
			}
			chars[index] = (char) (current ^ key);
		}
		// Interning returns the canonical String instance for the decoded text.
		return new String(chars).intern();
	}

	private static char[] toXorChars(String enc)
	{
		char chars[] = enc.toCharArray();
		// Only a one-character input gets this extra XOR before decodeChars; longer inputs pass
		// through unchanged.
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x75);
		return chars;
	}

	static
	{
		// Both keys are built once at class load. getNomType uses index 0, and index 1 is the
		// method name passed to RemoteViews.setInt.
		String keys[] = { decodeChars(toXorChars("")), decodeChars(toXorChars("")) };
		encodedKeys = keys;
	}

	private static final String encodedKeys[];
}
