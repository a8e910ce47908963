/*
 * Script-level toast button object that holds a label and a click callback. Properties read or
 * write the label, and writing the click action resolves it to a callback. Assigning another
 * button copies both fields, and reading its value as a plain value raises an error.
 */
package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.utils.StringUtils;

@NamedAnnotation(name = "_BoutonToast")
public class WDBoutonToast extends PooBase
{
	/**
	 * Null when no action is set. Filled only by setAction and cleared by reset and release.
	 */
	private WDCallback callback;
	
	private String label;
	
	public WDCallback getCallback()
	{
		return this.callback;
	}
	
	private void setLabel(String label)
	{
		this.label = label;
	}
	
	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		switch(prop)
		{
			case PROP_LIBELLE:
				// Returns a new string wrapper on each read.
				return new WDChaine(getLabel());
		}
		return super.getProp(prop);
	}
	
	@Override
	public void setProp(EWDPropriete prop, WDObjet valeur)
	{
		switch(prop)
		{
			case PROP_LIBELLE:
				setLabel(valeur.getString());
				break;
			// Only the WDObjet overload accepts the click action. The String overload handles the
			// label only.
			case PROP_ACTIONCLIC:
				setAction(valeur);
				break;
			default:
				super.setProp(prop,valeur);
				break;
		}
	}
	
	@Override
	public void setProp(EWDPropriete nomPropriete, String valeur)
	{
		switch(nomPropriete)
		{
			case PROP_LIBELLE:
				setLabel(valeur);
				break;
			default:
				super.setProp(nomPropriete,valeur);
				break;					
		}
	}
	
	private void setAction(WDObjet action)
	{
		// A procedure value is used directly. Otherwise a non-empty string is resolved to a
		// procedure, and an empty string clears the callback.
		WDProcedure wdProc = action.checkType(WDProcedure.class);
		if(wdProc == null)
		{
			wdProc = !StringUtils.isEmpty(action.getString()) ? action.getProcedure(): null;
		}
		callback = wdProc != null ? wdProc.getCallback(-1) : null;
	}
	
	/**
	 * Restores the empty state: an empty label and no action. Called by the constructor and by
	 * razVariable.
	 */
	private void reset()
	{
		label = "";
		callback = null;	
	}
		
	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public void release()
	{
		// Unlike reset, this sets the label to null, so getLabel returns null after release.
		label = null;
		callback = null;
	}

	@Override
	protected int getTypeCode()
	{
		return 2095;
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return TAB_PROP_BOUTON;
	}
	
	@Override
	public String getNomType()
	{
		// The type name comes from the message key stored in lookupStrings[0].
		return Messages.getFormattedText(lookupStrings[0], new String[0]);		
	}
	
	@Override
	public void setValeur(WDObjet valeur)
	{
		WDBoutonToast boutonToast = valeur.checkType(WDBoutonToast.class);
		if(boutonToast != null)
		{
			// Copies the callback reference, so both buttons then run the same callback.
			label = boutonToast.label;
			callback = boutonToast.callback;
		}
		else
		{
			super.setValeur(valeur);
		}
	}
	
	@Override
	public WDObjet getValeur()
	{
		// A button has no plain value. Reading one raises an error and returns null.
		WDErreurManager.raiseError(Messages.getMessage(lookupStrings[1],getNomType()));
		return null;
	}
	
	@Override
	public void razVariable()
	{
		reset();	
	}
		
	public WDBoutonToast()
	{
		super();
		reset();
	}
	
	/**
	 * Properties exposed through getPropertyList: the label and the click action.
	 */
	public static final EWDPropriete[] TAB_PROP_BOUTON = new EWDPropriete[]
	{ 	
		EWDPropriete.PROP_LIBELLE,
		EWDPropriete.PROP_ACTIONCLIC
	};
	
	public String getLabel()
	{			
		return label;
	}	
	
	public static final ObjetSupplier<WDBoutonToast> CREATOR = new WDBoutonToastCreator();
	
	private static String decodeString(char[] string)
	{
		for (int index = 0, length = string.length; length > index; index++)
		{
			int value;
			switch (index % 5)
			{
				case 0:
					value = 11;
					break;
				case 1:
					value = 23;
					break;
				case 2:
					value = 7;
					break;
				case 3:
					value = 73;
					break;
				default:
					value = 27;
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
			charArray[0] = (char) (charArray[0] ^ 0x1b);
		}
		return charArray;
	}
	
	/**
	 * Chaînes décodées au chargement de la classe.
	 */
	private static final String[] lookupStrings = new String[] {
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};	
}
