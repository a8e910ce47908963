/*
 * Script-level toast object that stores text, a duration, a background color, an opacity and at
 * most one button. Properties are read and written through getProp and the setProp overloads,
 * which normalize input into internal forms. The duration is held as one of two fixed values, the
 * color as ARGB and the opacity clamped to 0–100. Getters such as getText, getDuration,
 * getBackgroundColor, getOpacity and getButtons expose the stored state. Assigning or cloning a
 * toast gives the copy its own button collection.
 */
package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

import java.util.LinkedList;
import java.util.List;

@NamedAnnotation(name = "Toast")
public class WDToast extends PooBase
{
	/**
	 * In the shown code the duration field only ever holds durationLong or durationShort, so
	 * getPersistentFlag can map it back to 1 or 0.
	 */
	private static int durationLong = 2750;
	private static int durationShort = 1500;
	private String text;
	private int duration;
	/**
	 * ARGB color, as produced by getNormalizedColor or ColorUtils2.toArgb. getColorValue converts
	 * it to BGR when read as a property.
	 */
	private int backgroundColor;
	/**
	 * Kept in 0–100. The value 0 means unset, and getOpacity then reports 100.
	 */
	private int opacity;
	public static ObjetSupplier<WDToast> CREATOR;
	/**
	 * Null until getButtons first needs it, and null again after release or razVariable.
	 */
	private BoutonToastsCollection buttons;
	private void setColorFromObject(WDObjet wdObjet)
	{
		WDCouleurWL couleurWL = wdObjet.checkType(WDCouleurWL.class);
		// A WDCouleurWL value gives its normalized color. Any other value is read as an integer
		// and converted with ColorUtils2.toArgb.
		setBackgroundColor(couleurWL != null ? couleurWL.getNormalizedColor() : ColorUtils2.toArgb(wdObjet.getInt()));
	}
	
	@Override
	public void setValeur(WDObjet valeur)
	{
		WDToast toast = valeur.checkType(WDToast.class);
		if(toast != null)
		{
			this.text = toast.text;
			this.opacity = toast.opacity;
			this.duration = toast.duration;
			this.backgroundColor = toast.backgroundColor;
			// The button collection is cloned, not shared, so later edits to one toast's button
			// leave the other's untouched.
			this.buttons = toast.buttons != null ? (BoutonToastsCollection)toast.buttons.getClone() : null;
		}
		else
		{
			super.setValeur(valeur);
		}
	}
	
	@Override
	public void setProp(EWDPropriete nomPropriete, int valeur)
	{
		// The int overload handles only opacity and duration. Text and color go through the other
		// overloads.
		switch (nomPropriete)
		{
			case PROP_OPACITE:
				setOpacity(valeur);
				break;
			case PROP_DUREEAFFICHAGE:
				setDuration(valeur);
				break;			
			default:
				super.setProp(nomPropriete, valeur);
				break;
		}
	}
	
	@Override
	public boolean isEvaluable()
	{
		return false;
	}
	
	@Override
	public void release()
	{
		this.text = null;
		if(this.buttons != null)
		{
			this.buttons.release();
			this.buttons = null;
		}
	}
	
	@Override
	public WDObjet getClone()
	{
		// The copy is given its own button collection, so releasing either toast leaves the
		// other's buttons intact.
		WDToast toast = (WDToast) super.getClone();
		toast.buttons = this.buttons != null ? (BoutonToastsCollection) this.buttons.getClone() : null;
		return toast;
	}
	
	/**
	 * Leaves the buttons alone. razVariable releases them separately, and the constructor starts
	 * with none.
	 */
	private void resetDefaults()
	{
		this.text = "";
		this.backgroundColor = -12303292;
		this.duration = durationShort;
		this.opacity = 0;
	}
	
	@Override
	public void razVariable()
	{
		resetDefaults();
		if(this.buttons != null)
		{
			this.buttons.release();
			this.buttons = null;
		}
	}
	
	@Override
	public void setProp(EWDPropriete nomPropriete, String valeur)
	{
		switch (nomPropriete)
		{
			case PROP_TEXTE:
				setText(valeur);
				break;
			default:
				super.setProp(nomPropriete,valeur);
				break;
		}
	}
	
	@Override
	public void setProp(EWDPropriete nomPropriete, WDObjet valeur)
	{
		switch (nomPropriete)
		{
			case PROP_TEXTE:
				setText(valeur.getString());
				break;
			case PROP_DUREEAFFICHAGE:
				setDuration(valeur.getInt());
				break;
			case PROP_COULEURFOND:
				// The color is read from the underlying value of the argument.
				setColorFromObject(valeur.getValeur());
				break;
			case PROP_OPACITE:
				setOpacity(valeur.getInt());
				break;
			default:
				super.setProp(nomPropriete, valeur);
				break;
		}
	}
	
	private void setDuration(int duration)
	{
		// Code 1 selects durationLong and any other code selects durationShort. For example,
		// setDuration(2) stores 1500, which reads back as flag 0.
		this.duration = duration == 1 ? durationLong : durationShort;
	}
	
	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		switch (prop)
		{
			case PROP_TEXTE:
				return new WDChaine(getText());
			case PROP_DUREEAFFICHAGE:
				// Reports the duration as the code 1 or 0, not as the stored duration value.
				return new WDEntier4(getPersistentFlag());
			case PROP_COULEURFOND:
				return new WDEntier4(getColorValue());
			case PROP_OPACITE:
				return new WDEntier4(getOpacity());
			case PROP_BOUTON:
				// Reading the property creates an empty collection when none exists yet.
				return getButtons();
		}
		return super.getProp(prop);
	}
	
	private void setBackgroundColor(int backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
	
	public BoutonToastsCollection getButtons()
	{
		if(this.buttons == null)
		{
			this.buttons = new BoutonToastsCollection();
		}
		return this.buttons;
	}
	
	private int getPersistentFlag()
	{
		return this.duration == durationLong ? 1 : 0;
	}
	
	public String getText()
	{
		return this.text;
	}
	
	@Override
	public EWDPropriete[] getPropertyList()
	{
		return TAB_PROP_TOAST;
	}
	
	private void setOpacity(int opacity)
	{
		// Clamps to 0–100. For example, 150 becomes 100 and -5 becomes 0.
		this.opacity = Math.min(Math.max(opacity, 0), 100);
	}
	
	public int getDuration()
	{
		return this.duration;
	}
	
	public int getOpacity()
	{
		// An unset opacity (0) reads as 100.
		return this.opacity == 0 ? 100 : this.opacity;
	}
	
	public WDToast()
	{
		super();
		resetDefaults();
	}
	
	private void setText(String text)
	{
		this.text = text;
	}
	
	public int getBackgroundColor()
	{
		return this.backgroundColor;
	}
	
	private int getColorValue()
	{
		return ColorUtils2.argbToBgr(this.backgroundColor);
	}
	
	@Override
	protected int getTypeCode()
	{
		return 2094;
	}
	
	@Override
	public WDObjet getValeur()
	{
		// A toast has no plain value. Reading one raises an error and returns null.
		WDErreurManager.raiseError(Messages.getMessage(lookupStrings[0],getNomType()));
		return null;
	}
	
	@Override
	public String getNomType()
	{
		return Messages.getFormattedText(lookupStrings[1], new String[0]);
	}
	
	static
	{
		CREATOR = new WDToastCreator();
	}
	
	public static final EWDPropriete[] TAB_PROP_TOAST = new EWDPropriete[] {EWDPropriete.PROP_TEXTE,
		EWDPropriete.PROP_DUREEAFFICHAGE,EWDPropriete.PROP_COULEURFOND,EWDPropriete.PROP_OPACITE,
		EWDPropriete.PROP_BOUTON};
	
	/**
	 * Collection of toast buttons. Its list stays null until createList runs, and it accepts only
	 * one button.
	 */
	public static class BoutonToastsCollection extends AbstractWDCollection<WDBoutonToast>
	{
		private LinkedList<WDBoutonToast> items;
		
		@Override
		public void release()
		{
			// Clears and drops the list, so getList returns null until createList runs again.
			if(items != null)
			{
				items.clear();
				items = null;
			}
		}
		
		@Override
		public List<WDBoutonToast> getList()
		{
			return items;
		}
		
		@Override
		public void createList()
		{
			items = new LinkedList<WDBoutonToast>();
		}
		
		@Override
		public Class getElementClass()
		{
			return WDBoutonToast.class;
		}
		
		@Override
		public int getTypeElement()
		{
			// Same type code that WDBoutonToastAllocator reports.
			return 111;
		}
		
		@Override
		protected fr.pcsoft.wdjava.toast.WDBoutonToast createElement()
		{
			return new fr.pcsoft.wdjava.toast.WDBoutonToast();
		}
		
		// Refuse l'ajout si la collection contient déjà un bouton.
		@Override
		public void replaceElement(WDObjet threeElement, WDObjet bisElement, int occ)
		{
			// Delegates only when the list is missing or empty. The check ignores occ, so any call
			// on a collection that already holds one button raises the error.
			if(items == null || items.size() < 1)
			{
				super.replaceElement(threeElement,bisElement,occ);
			}
			else
			{
				WDErreurManager.raiseError(singleItemError);
			}
		}
		
		/**
		 * Private, so within the shown code new collections come only from WDToast.getButtons.
		 */
		private BoutonToastsCollection()
		{
			super();
		}
				
		private static final String singleItemError = decode(decode(""));
	}
	
	private static String decodeString(char[] string)
	{
		for (int index = 0, length = string.length; length > index; index++)
		{
			int value;
			switch (index % 5)
			{
				case 0:
					value = 37;
					break;
				case 1:
					value = 97;
					break;
				case 2:
					value = 105;
					break;
				case 3:
					value = 43;
					break;
				default:
					value = 120;
					break;
			}
			string[index] = (char) (string[index] ^ value);
		}
		return new String(string).intern();
	}
	
	private static char[] stringToChars(String string)
	{
		char[] charArray = string.toCharArray();
		if(charArray.length == 1)
		{
			charArray[0] = (char) (charArray[0] ^ 0x78);
		}
		return charArray;
	}
	
	private static String decode(char[] string)
	{
		for (int index = 0, length = string.length; length > index; index++)
		{
			int value;
			switch (index % 5)
			{
				case 0:
					value = 36;
					break;
				case 1:
					value = 70;
					break;
				case 2:
					value = 11;
					break;
				case 3:
					value = 122;
					break;
				default:
					value = 55;
					break;
			}
			string[index] = (char) (string[index] ^ value);
		}
		return new String(string).intern();
	}
	
	private static char[] decode(String string)
	{
		char[] charArray = string.toCharArray();
		if(charArray.length == 1)
		{
			charArray[0] = (char) (charArray[0] ^ 0x37);
		}
		return charArray;
	}
	
	/**
	 * Chaînes décodées au chargement de la classe.
	 */
	private static final String[] lookupStrings = new String[] {
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))};
}
