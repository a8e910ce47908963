/*
 * A radio-button option for an option group. It creates a RadioOption view in the current activity
 * and returns its type name from the message resources. When it is greyed while checked, it asks
 * its group to select the next option unless the group's state is 4.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.widget.CompoundButton;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

public class WDBoutonRadio extends OptionBase
{
	@Override
	public String getNomType()
	{
		return Messages.getFormattedText(nomType, new String[0]);
	}

	@Override
	public void griserOption()
	{
		super.griserOption();
		// A greyed option that is still checked would keep the group's choice on an option the
		// user cannot use, so the selection moves on.
		if (bouton.isChecked() && champGroupe._getEtat() != 4 )
			champGroupe.selectionnerOptionSuivante();
	}

	@Override
	protected CompoundButton creerOption()
	{
		return new RadioOption(this,ActivityHelper.getCurrentActivity());
	}

	private static String decode(char[] chars)
	{
		int length = chars.length;
		for (int i=0;length>i;i++)
		{
			char ch = chars[i];
			int key = i % 5;
			// Each character is XORed with one of five constants chosen by its index modulo 5; XOR
			// undoes itself, so the same pass run on the output returns the input.
			chars[i] = (char)(ch ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 88 : 48 : 102 : 71 : 107));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x58;
		return chars;
	}

	/**
	 * Computed once when the class loads; getNomType passes it to Messages as a key on each call.
	 */
	private static final String	nomType	= decode(prepare(""));
}
