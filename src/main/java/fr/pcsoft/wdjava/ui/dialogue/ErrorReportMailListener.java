/*
 * Handles the button of the error-report dialog. When the send checkbox is ticked, it builds an
 * implicit intent carrying the report text, an optional screenshot URI, a localized subject and,
 * if known, the developer address. It starts a chooser only if some activity can handle that
 * intent. Whatever the checkbox state, it then saves the checkbox choice and the developer address
 * in the application preferences, dismisses the dialog and clears the application's
 * error-report-shown flag. Intent keys, action, MIME type and preference keys all come from
 * LABELS.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.report.ReportField;
import fr.pcsoft.wdjava.core.erreur.report.JsonErrorReport;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

class ErrorReportMailListener implements DialogInterface.OnClickListener
{
	/**
	 * Built once when the class loads, with each entry run through toPaddedChars then xorDecode;
	 * every index used below must stay within these ten entries.
	 */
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
		xorDecode(toPaddedChars("")),
		xorDecode(toPaddedChars(""))
	};
	final WDMsgBoxManagerImpl manager;
	final CheckBox cbSendReport;
	final JsonErrorReport errorReport;
	final String strAppDevEmail;
	final String strAppName;
	final AlertDialog dlgbox;
	ErrorReportMailListener(WDMsgBoxManagerImpl manager, CheckBox cbSendReport, JsonErrorReport errorReport, String strAppDevEmail, String strAppName, AlertDialog dlgbox)
	{
		this.manager = manager;
		this.cbSendReport = cbSendReport;
		this.errorReport = errorReport;
		this.strAppDevEmail = strAppDevEmail;
		this.strAppName = strAppName;
		this.dlgbox = dlgbox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(cbSendReport.isChecked())
		{
			Intent intent=new Intent();
			intent.setAction(LABELS[5]);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String strChemin=errorReport.getValue(ReportField.SCREENSHOT_PATH);
			// The screenshot is attached only when the report holds a non-empty path, and that
			// path is parsed as a URI as is.
			if(!StringUtils.isEmpty(strChemin))
			{
				Uri uri=Uri.parse(strChemin);
				intent.putExtra(LABELS[9], uri);
			}
			String strTexte=errorReport.toString();
			intent.putExtra(LABELS[2], strTexte);
			String strTitre=Messages.getMessage(LABELS[3]);
			String strSujet=Messages.getMessage(LABELS[8], strAppName);
			intent.setType(LABELS[4]);
			if(!StringUtils.isEmpty(strAppDevEmail))
				intent.putExtra(LABELS[0], new String[]{strAppDevEmail});
			intent.putExtra(LABELS[1], strSujet);
			// The chooser starts only if at least one activity matches; a null or empty list skips
			// sending silently, but the preferences are still saved below.
			List<ResolveInfo> liste=ApplicationManager.getInstance().getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
			if(liste!=null&&!liste.isEmpty())
				ActivityHelper.startActivity(Intent.createChooser(intent, strTitre), dlgbox.getContext());
		}
		// commit writes synchronously, so the choice is stored before the dialog is dismissed.
		SharedPreferences.Editor e=ApplicationManager.getInstance().getAppPreferences().edit();
		e.putBoolean(LABELS[6], cbSendReport.isChecked());
		e.putString(LABELS[7], strAppDevEmail);
		e.commit();
		dialog.dismiss();
		ApplicationManager.getInstance().setErrorReportShown(false);
	}

	/**
	 * Changes the given array in place, XORing each char with a key picked by its index modulo 5
	 * (76, 65, 15, 2, 63); index 7 gives 7%5=2 and so key 15. The result is interned.
	 */
	private static String xorDecode(char[] crypt)
	{
		int length=crypt.length;
		for(int i=0;length>i;i++)
		{
			switch(i%5)
			{
				case 0:
					crypt[i]=(char)(crypt[i]^76);
				break;
				case 1:
					crypt[i]=(char)(crypt[i]^65);
				break;
				case 2:
					crypt[i]=(char)(crypt[i]^15);
				break;
				case 3:
					crypt[i]=(char)(crypt[i]^2);
				break;
				default:
					crypt[i]=(char)(crypt[i]^63);
			}
		}
		return new String(crypt).intern();
	}

	/**
	 * For a one-character string only, the char is XORed with 63 first, so xorDecode's XOR with 76
	 * at index 0 leaves it XORed with both keys; other lengths pass through unchanged.
	 */
	private static char[] toPaddedChars(String str)
	{
		char[] chars=str.toCharArray();
		if(chars.length==1)
			chars[0]^=63;
		return chars;
	}
}
