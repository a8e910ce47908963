/*
 * Scripting-level object for one Android permission name and whether it was granted, exposed as
 * read-only name, description and granted properties. Its value reads as the name, and assigning
 * another WDPermission copies both fields. The description is looked up from the system's
 * permission info each time it is read. PermissionRequestTask builds instances with both fields
 * set, while the no-argument constructor used by PermissionAllocator leaves an empty name and
 * false.
 */
package fr.pcsoft.wdjava.core.application.permission;

import android.content.pm.PermissionInfo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Permission Android et son état d'accord
 *
 */
@NamedAnnotation(name = "Permission")
public class WDPermission extends PooBase
{
	private static final String[] strings = new String[]{(
			WDPermission.decrypt(WDPermission
					.toChars(""))),(
			WDPermission.decrypt(WDPermission
					.toChars(""))) };
	
	public static final EWDPropriete[] PROPERTIES = new EWDPropriete[] {
			EWDPropriete.PROP_NOM,
			EWDPropriete.PROP_DESCRIPTION,
			EWDPropriete.PROP_ACCORDE };
	private String  name   = "";
	private boolean granted = false;
	
	public WDPermission()
	{
	}
	
	public void release()
	{
		super.release();
		// release drops the name to null, unlike razVariable, which resets it to an empty string.
		name = null;
	}
	
	/**
	 * Indiquer si la permission a été accordé
	 * @return true si précédemment accordé, sinon false
	 */
	public final boolean isGranted()
	{
		return granted;
	}
	
	/**
	 * Construction d'une permission
	 * @param name nom de la permission
	 * @param granted le status de la permission
	 */
	public WDPermission(String name,boolean granted)
	{
		this.name = name;
		this.granted = granted;
	}
	
	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}
	
	public final String getDescription()
	{
		if(StringUtils.isEmpty(name))
		{
			return "";
		}
		PermissionInfo pi = PermissionManager.getPermissionInfo2(name);
		CharSequence description;
		// An empty name, an unknown permission or a permission without a description all yield an
		// empty string rather than null.
		return (description = (pi!=null?pi.loadDescription(ApplicationManager.getInstance().getPackageManager()):null))!=null?description.toString():"";
	}
	
	public WDObjet getProp(EWDPropriete nProp)
	{
		WDObjet rValue = null;
		switch(nProp)
		{
			case PROP_NOM :
				rValue = new WDChaine(getName());
				break;
			case PROP_ACCORDE :
				rValue = new WDBooleen(this.isGranted());
				break;
			case PROP_DESCRIPTION :
				rValue = new WDChaine(getDescription());
				break;
			default :
				rValue = super.getProp(nProp);
				break;
		}
		return rValue;
	}
	
	public void setProp(EWDPropriete nProp,WDObjet valeur)
	{
		switch(nProp)
		{
			case PROP_NOM :
			case PROP_DESCRIPTION :
			case PROP_ACCORDE :
				// All three exposed properties reject writes by raising an error that names the
				// property; only other properties reach the base class.
				WDErreurManager.raiseError(Messages.getMessage(
						strings[1],nProp.getNom()));
				break;
			default :
				super.setProp(nProp,valeur);
				break;
		}
	}
	
	public boolean isEvaluable()
	{
		return true;
	}
	
	public void setValeur(WDObjet valeur)
	{
		WDPermission perm;
		// checkType yields null for a value that is not a permission, which is then passed to the
		// base setValeur.
		if((perm = valeur.checkType(WDPermission.class))!=null)
		{
			name = perm.name;
			granted = perm.granted;
		}
		else
		{
			super.setValeur(valeur);
		}
	}
	
	public WDObjet getValeur()
	{
		// A permission's value is its name, wrapped as a string exactly like the name property.
		return getProp(EWDPropriete.PROP_NOM);
	}
	
	/**
	 * Retourne le nom de la permission
	 */
	public final String getName()
	{
		return name;
	}
	
	@Override
	protected int getTypeCode()
	{
		return 2103;
	}
	
 	public void razVariable()
	{
		name = "";
		granted = false;
	}
	
	public String getNomType()
	{
		// The type name shown to scripts is the formatted message for the key in strings[0].
		return Messages.getFormattedText(strings[0]);
	}
	
	private static String decrypt(char[] xorBytes)
	{
		for(int i=0,n=xorBytes.length;n>i;i++)
		{
			xorBytes[i] = (char)(xorBytes[i] ^ (new int[]{11,31,112,43,41})[i%5]);
		}
		return new String(xorBytes).intern();
	}
	
	private static char[] toChars(String xorBytes)
	{
		char[] xorOctets = xorBytes.toCharArray();
		
		if(xorOctets.length == 1)
		{
			xorOctets[0] ^= (byte) 41;
		}
		return xorOctets;
	}
}
