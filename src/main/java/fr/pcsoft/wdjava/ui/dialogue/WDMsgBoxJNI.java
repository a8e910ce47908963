/*
 * Shows a standard message box from a message and a type code and returns a numeric result. The
 * low four bits of the type pick the button set, and each set maps the user's choice to the result
 * codes declared below. On the main thread the shared DialogueManager shows the box; on any other
 * thread a new ConsoleDialogueManager is used instead.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.thread.ThreadUtils;

public class WDMsgBoxJNI
{
	private static final String[] LABELS =
	{
		xorDecode(toPaddedChars("")),
		xorDecode(toPaddedChars("")),
		xorDecode(toPaddedChars("")),
		xorDecode(toPaddedChars("")),
		xorDecode(toPaddedChars("")),
		xorDecode(toPaddedChars("")),
		xorDecode(toPaddedChars("")),
		xorDecode(toPaddedChars("")),
		xorDecode(toPaddedChars(""))
	};
	/**
	 * RESULT_ constants are the codes returned to the caller; TYPE_ constants are the button sets
	 * read from nType.
	 */
	private static final int RESULT_NO=7;
	private static final int RESULT_CONTINUE=11;
	private static final int RESULT_RETRY=4;
	private static final int TYPE_YES_NO=4;
	private static final int RESULT_YES=6;
	private static final int RESULT_CANCEL=2;
	private static final int TYPE_CANCEL_TRY_CONTINUE=6;
	private static final int RESULT_OK=1;
	private static final int RESULT_IGNORE=5;
	private static final int TYPE_RETRY_CANCEL=5;
	private static final int RESULT_ABORT=3;
	private static final int TYPE_YES_NO_CANCEL=3;
	private static final int RESULT_TRY_AGAIN=10;
	private static final int TYPE_OK=0;
	private static final int TYPE_OK_CANCEL=1;
	private static final int TYPE_ABORT_RETRY_IGNORE=2;

	public static final int afficherMsgBox(String strMessage, String strTitre, long nType)
	{
		DialogueManager dlgManager = ThreadUtils.isMainThread()?DialogueManager.getInstance():new ConsoleDialogueManager();
		int iResultat =RESULT_CANCEL;
		// Only bits 0 to 3 select the case, so nType 0x24 gives 4, TYPE_YES_NO; the higher bits
		// are ignored here.
		switch((int)(nType&0xF))
		{
			case TYPE_OK:
				// A single OK button can only yield RESULT_OK.
				dlgManager.printLine(strMessage,null,true);
				iResultat =RESULT_OK;
			break;
			case TYPE_OK_CANCEL:
				iResultat =dlgManager.showYesNoDialog(strMessage,0,null,true)?RESULT_OK:RESULT_CANCEL;
			break;
			case TYPE_ABORT_RETRY_IGNORE:
				// The label and result-code arrays line up by position, so the second label pairs
				// with RESULT_RETRY. Whatever int the dialog returns is passed back unchanged.
				iResultat=dlgManager.showListDialog(strMessage,null,new String[]{
					LABELS[6],
					LABELS[2],
					LABELS[3]}
				,new int[]{RESULT_ABORT,RESULT_RETRY,RESULT_IGNORE},0,2,1,"",0,0);
			break;
			case TYPE_YES_NO_CANCEL:
				iResultat=dlgManager.showListDialog(strMessage,null,new String[]{
					LABELS[8],
					LABELS[0],
					LABELS[4]}
				,new int[]{RESULT_YES,RESULT_NO,RESULT_CANCEL},0,2,1,"",0,0);
			break;
			case TYPE_YES_NO:
				// Only a return of 1 means RESULT_YES; any other value maps to RESULT_NO.
				iResultat =dlgManager.showMessageBoxResult(strMessage,0,null,true)==1?RESULT_YES:RESULT_NO;
			break;
			case TYPE_RETRY_CANCEL:
				iResultat =dlgManager.showListDialog(strMessage, null, new String[]{
					LABELS[2],
					LABELS[4]}
				,new int[]{RESULT_RETRY, RESULT_CANCEL},0,1,1,"",0,0);
			break;
			case TYPE_CANCEL_TRY_CONTINUE:
				iResultat=dlgManager.showListDialog(strMessage, null, new String[]{
					LABELS[4],
					LABELS[1],
					LABELS[7]}
				,new int[]{RESULT_CANCEL, RESULT_TRY_AGAIN, RESULT_CONTINUE},2,0,1,"",0,0);
			break;
			default:
				// Type values 7 to 15 land here: the result is -1 and a debug assertion fails with
				// LABELS[5].
				iResultat=-1;
				DebugAsserts.fail(LABELS[5]);
		}
		return iResultat;
	}
	/**
	 * XORs each char in place with a key picked by index modulo 5 (88, 18, 76, 27, 26), then
	 * interns the string; index 6 gives 6%5=1 and so key 18.
	 */
	private static String xorDecode(char[] crypt)
	{
		int length=crypt.length;
		for(int i=0;length>i;i++)
		{
			switch(i%5)
			{
				case 0:
					crypt[i]=(char)(crypt[i]^88);
				break;
				case 1:
					crypt[i]=(char)(crypt[i]^18);
				break;
				case 2:
					crypt[i]=(char)(crypt[i]^76);
				break;
				case 3:
					crypt[i]=(char)(crypt[i]^27);
				break;
				default:
					crypt[i]=(char)(crypt[i]^26);
			}
		}
		return new String(crypt).intern();
	}

	/**
	 * For a one-character string only, the char is XORed with 26 before xorDecode applies 88 at
	 * index 0.
	 */
	private static char[] toPaddedChars(String str)
	{
		char[] chars=str.toCharArray();
		if(chars.length==1)
			chars[0]^=26;
		return chars;
	}
}
