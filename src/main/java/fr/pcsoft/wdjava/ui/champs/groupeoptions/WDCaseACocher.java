/*
 * A check-box option for an option group. It builds a CaseACocherBouton in the current activity,
 * reports isCaseACocher as true so group code can treat it as a check box, and returns its type
 * name from the message resources.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.widget.CompoundButton;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

public class WDCaseACocher extends OptionBase
{
	@Override
	public String getNomType()
	{
		return Messages.getFormattedText(nomType, new String[0]);
	}

	@Override
	protected CompoundButton creerOption()
	{
		return new CaseACocherBouton(this,ActivityHelper.getCurrentActivity());
	}

	@Override
	public boolean isCaseACocher()
	{
		// Always true here, which is what separates this option from radio options in the same
		// package.
		return true;
	}

	private static String decode(char[] chars)
	{
		int length = chars.length;
		for (int i=0;length>i;i++)
		{
			char ch = chars[i];
			int key = i % 5;
			// XOR by position modulo 5, the same scheme as the other option classes but with its
			// own constants.
			chars[i] = (char)(ch ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 31 : 87 : 126 : 81 : 41));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x1f;
		return chars;
	}

	private static final String nomType = decode(prepare(""));
}
