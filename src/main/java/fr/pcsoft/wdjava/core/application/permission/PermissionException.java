/*
 * Signals a refused permission. The message names only the first permission, without its package
 * prefix, while the full list stays in the package-visible field that PermissionRequestTask reads.
 */
package fr.pcsoft.wdjava.core.application.permission;

import java.util.Arrays;
import java.util.List;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

public final class PermissionException extends Exception
{
	private static final String strings = (
			PermissionException.decrypt(PermissionException
					.toChars("")));
	
	List<String> permissions;
	
	/**
	 * At least one permission must be passed, because the message reads permissions[0]; an empty
	 * call throws an index error before the list is stored.
	 */
	public PermissionException(String... permissions)
	{
		super(Messages.getMessage(strings,
				PermissionException.stripPackage(permissions[0])));
		
		this.permissions = Arrays.asList(permissions);
	}
	
	/**
	 * Return the name permission at the origin of the exception
	 */
	public final String getPermissionName()
	{
		// Unlike the message, this returns the full name with any package prefix kept.
		return !permissions.isEmpty()?permissions.get(0):"";
	}
	
	/**
	 * La méthode permet de supprimer le nom de package associé au nom de permission
	 */
	private static String stripPackage(String nomPermission)
	{
		// Example: "android.permission.CAMERA" becomes "CAMERA", while a name with no dot comes
		// back unchanged.
		int index = nomPermission.lastIndexOf('.');
		if(index >= 0)
		{
			nomPermission = nomPermission.substring(index + 1);
		}
		return nomPermission;
	}

	private static String decrypt(char[] xorBytes)
	{
		for(int i=0,n=xorBytes.length;n>i;i++)
		{
			xorBytes[i] = (char)(xorBytes[i] ^ (new int[]{125,126,63,80,46})[i%5]);
		}
		return new String(xorBytes).intern();
	}
	
	private static char[] toChars(String xorBytes)
	{
		char[] xorOctets = xorBytes.toCharArray();
		
		if(xorOctets.length == 1)
		{
			xorOctets[0] ^= (byte) 46;
		}
		return xorOctets;
	}
}
