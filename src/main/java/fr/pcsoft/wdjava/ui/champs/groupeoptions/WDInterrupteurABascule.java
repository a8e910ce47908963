/*
 * A toggle-switch field built on a ToggleSwitchView whose change listener is a
 * SwitchCheckListener. The field's value maps the checked state to valeurOn or valeurOff;
 * setOptionOnOff builds these as booleans when a label is empty and as strings otherwise.
 * setValeur runs the reverse mapping. Properties 1 and 2 are exposed through ValeurBasculeAdapter.
 * The protected style setters pass fonts, colours, drawables and padding on to the view.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.EnableStateChamp;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

public class WDInterrupteurABascule extends EnableStateChamp
{
	/**
	 * Index 0 is the type name key; index 1 is the message reported for an unknown property
	 * identifier.
	 */
	private static final String[] messages = 
	{
		decode(prepare("")),
		decode(prepare(""))
    };

	/**
	 * Created in the constructor and set to null by release, so methods that use it must not be
	 * called afterwards.
	 */
	ToggleSwitchView toggle = null;
	WDObjet valeurOn = null;
	WDObjet valeurOff = null;
	/**
	 * True only while setValeur changes the toggle. The earlier value is restored rather than
	 * cleared, so a nested call leaves the outer call's state intact.
	 */
	boolean settingValue = false;

	private String valeurInitialeTexte ="";

	public WDInterrupteurABascule()
	{
		toggle = new ToggleSwitchView(ActivityHelper.getCurrentActivity());
		toggle.setChangeListener(new SwitchCheckListener(this));
	}

	@Override
	public void release()
	{
		super.release();
		if (toggle!=null)
		{
			toggle.release();
			toggle = null;
		}
		valeurOn=valeurOff = null;
	}

	/**
	 * Colour and transparency changes from the base class have no effect on the toggle, since both
	 * overrides are empty.
	 */
	@Override
  protected void appliquerCouleur(int couleur)
  {
  }
	@Override
  protected void appliquerTransparent()
  {
  }
	
	@Override
	public void setFocusAuClic(boolean poClic)
	{
		toggle.setFocusableInTouchMode(poClic);
	}

	@Override
	public WDBooleen getFocusAuClic()
	{
		return new WDBooleen(toggle.isFocusableInTouchMode());
	}

	@Override
	public WDObjet get(int p_idPropriete)
	{
		switch( p_idPropriete )
		{
			// Property 1 maps to an adapter built with false and property 2 to one built with
			// true. Any other identifier is reported through WDErreurManager, and the method
			// returns null.
			case 1: return new ValeurBasculeAdapter(this, false);
			case 2: return new ValeurBasculeAdapter(this, true);
			default:
				WDErreurManager.signalerErreur(Messages.getMessage(messages[1], String.valueOf(p_idPropriete),getName(), "", ""));
				break;
		}
		return null;
	}

	@Override
	public void setValeur(WDObjet poValeur)
	{
		boolean opValeur=settingValue;
		try
		{
			settingValue = true;
			// valeurOn is checked first, then valeurOff, then the value's own boolean. With labels
			// "Yes" and "No", passing "No" unchecks the toggle, while any other text falls back to
			// getBoolean().
			if (valeurOn!=null && valeurOn.opEgal(poValeur))
				toggle.setChecked(true);
			else if (valeurOff!=null && valeurOff.opEgal(poValeur))
				toggle.setChecked(false);
			else
				toggle.setChecked(poValeur.getBoolean());
		}
		finally
		{
			settingValue = opValeur;
		}
	}

	@Override
	public WDObjet getValeur()
	{
		// Both values are null until setOptionOnOff has run and again after release, so the result
		// can be null.
		return toggle.isChecked()?valeurOn:valeurOff;
	}

	@Override
	public void setValeurInitiale(WDObjet poValeurInitiale)
	{
		// Only the text form is kept, so getValeurInitiale returns a string even when a boolean or
		// number was given.
		valeurInitialeTexte = poValeurInitiale.getString();
		setValeur(poValeurInitiale);
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDChaine(valeurInitialeTexte);
	}

	@Override
	public View getCompConteneur()
	{
		return toggle;
	}

	@Override
	protected void setPersistant(boolean p_oPersistant)
	{
		// Only the flag is stored; nothing is saved or loaded at this point.
		persistant = p_oPersistant;
	}

	@Override
	public String getNomType()
	{
		return Messages.getFormattedText(messages[0],new String[0]);
	}
	
	@Override
	public boolean isChampEditableDansZR()
	{
		// The field can be edited inside a ZR and its value is saved when ZR editing ends, yet it
		// never takes focus as a field.
		return true;
	}

	@Override
	public boolean isChampFocusable()
	{
		return false;
	}

	@Override
	public boolean isSauverValeurEnFinEditionZR()
	{
		return true;
	}

	@Override
	public boolean restaurerValeur()
	{
		boolean res=super.restaurerValeur();
		// The p-code event 17 runs only when the base class actually restored a value, not when
		// nothing was stored.
		if (res)
			appelPCode(17);	
		return res;
	}

	@Override
	public View getCompPrincipal()
	{
		return toggle;
	}

	@Override
	public EWDPropriete getProprietePourAttributAuto()
	{
		return EWDPropriete.PROP_VALEUR;
	}
	
	//##########################################################################
	//## Gestion des styles
	//##########################################################################


	protected final void setModeAffichage(int positionLibelleOnOFF, int positionCurseur)
	{
		setModeAffichage(positionLibelleOnOFF, positionCurseur, false);
	}

	/**
	 * The label position goes to setLabelMode and the cursor position to setTextAlignment; the
	 * flag decides whether the thumb is fixed.
	 */
	protected final void setModeAffichage(int positionLibelleOnOFF, int positionCurseur, boolean pIsCurseurParcelle)
	{
		toggle.setLabelMode(positionLibelleOnOFF);
		toggle.setTextAlignment(positionCurseur);
		toggle.setFixedThumb(pIsCurseurParcelle);
	}

	protected final void setStyleLibelleOn(int couleurTexte, int couleurOmbre, FontInstance police)
	{
		// The font and the checked text colour, converted to ARGB by ColorUtils2, are set on the
		// view's "on" label.
		ToggleSwitchView.setOnFont(toggle, police);
		ToggleSwitchView.setOnTextCheckedColor(toggle, ColorUtils2.toArgb(couleurTexte));
	}

	protected final void setStyleLibelleOff(int couleurTexte, int couleurOmbre, FontInstance police)
	{
		ToggleSwitchView.setOffFont(toggle, police);
		ToggleSwitchView.setOffTextCheckedColor(toggle, ColorUtils2.toArgb(couleurTexte));
	}

	protected final void setOptionOnOff(String underLibelleOn, String libelleOn, String underLibelleOff, String libelleOff)
	{
		toggle.setOnText(underLibelleOn);
		// An empty label gives a boolean value, so with libelleOn "" the field reports true when
		// checked. A label such as "Yes" makes getValeur return the string "Yes" instead.
		valeurOn=StringUtils.estVide(libelleOn)?new WDBooleen(true):new WDChaine(libelleOn);
		toggle.setOffText(underLibelleOff);
		valeurOff=StringUtils.estVide(libelleOff)?new WDBooleen(false):new WDChaine(libelleOff);
	}
	protected final void setStyleGlissiere(	String fond, Cadre pCadreBureau, Cadre pCadreBureauHover, Cadre pCadreBureauOff, Cadre pCadreBureauDesactive, Cadre pCadreBureauDesactiveOff,
	                                       	String fondAlt, Cadre pCadreMobile, Cadre pCadreMobileHover, Cadre pCadreMobileOff, Cadre pCadreMobileDesactive, Cadre pCadreMobileDesactiveOff,
	                                       int paddingL,int paddingT,int paddingR,int paddingB,int cornerSize)
	{
    // An image that fails to load is replaced by a state list built from no drawables, so the
    // track still gets a drawable for each state.
    Drawable bg = BitmapLoader.loadDrawable(fond);
    if (bg==null)
      bg = ImageUtils.buildStateList(new Drawable[]{});
    Drawable bgAlt = BitmapLoader.loadDrawable(fondAlt);
    if (bgAlt==null)
      bgAlt = ImageUtils.buildStateList(new Drawable[]{});
    appliquerStyleGlissiere(bg,bgAlt, paddingL, paddingT, paddingR, paddingB, cornerSize);
	}

	private void appliquerStyleGlissiere(Drawable offDrawable, Drawable onDrawable, int paddingL, int paddingT, int paddingR, int paddingB, int cornerSize)
	{
		// The first drawable is used for the off state and the second for the on state. The left
		// padding is converted to pixels by toPixelsDefault and applied as the track padding.
		toggle.setTrackDrawable(offDrawable, onDrawable);
		ToggleSwitchView.setTrackPadding(toggle, DisplayUtils.toPixelsDefault(paddingL,2));
	}


	protected final void setStyleCurseur(	String fond, Cadre pCadreBureau, Cadre pCadreBureauHover, Cadre pCadreBureauOff, Cadre pCadreBureauDesactive, Cadre pCadreBureauDesactiveOff, 
	                                        String fondAlt, Cadre pCadreMobile, Cadre pCadreMobileHover, Cadre pCadreMobileOff, Cadre pCadreMobileDesactive, Cadre pCadreMobileDesactiveOff,
		                                      int borderL, int borderT, int borderR)
	{
			// Thumb images fall back the same way as the track images when they cannot be loaded.
			Drawable bg = BitmapLoader.loadDrawable(fond);
			if (bg==null)
				bg = ImageUtils.buildStateList(new Drawable[]{});
			Drawable bgAlt = BitmapLoader.loadDrawable(fondAlt);
			if (bgAlt==null)
				bgAlt = ImageUtils.buildStateList(new Drawable[]{});
			appliquerStyleCurseur(bg, bgAlt, borderL, borderT, borderR);
	}

	private void appliquerStyleCurseur(Drawable offDrawable, Drawable onDrawable, int pThumbPaddingLeft, int pThumpPaddingTop, int pThumpPaddingRight)
	{
		// The left border, converted to pixels, becomes the thumb inset.
		toggle.setThumbDrawable(offDrawable,onDrawable);
		ToggleSwitchView.setThumbInset(toggle, DisplayUtils.toPixelsDefault(pThumbPaddingLeft,2));
	}

	private static String decode(char[] chars)
	{
		int length = chars.length;
		for (int i=0;length>i;i++)
		{
			char ch = chars[i];
			int key = i % 5;
			// XOR by position modulo 5 with this class's own five constants.
			chars[i] = (char)(ch ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 49 : 81 : 6 : 77 : 37));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x31;
		return chars;
	}

}
