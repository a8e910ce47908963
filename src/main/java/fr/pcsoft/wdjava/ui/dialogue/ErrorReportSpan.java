/*
 * Makes a run of text clickable so that tapping it opens WDErrorReportActivity with the error
 * report. On click, the report is turned into JSON; if that fails, the exception is logged and
 * nothing opens. Otherwise the JSON, the plain-text form, the screenshot path, a localized title
 * with the application name and the main project's email address go into the intent as extras. The
 * activity then starts in a new task kept out of recents.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.report.ReportField;
import fr.pcsoft.wdjava.core.erreur.report.JsonErrorReport;
import fr.pcsoft.wdjava.core.erreur.report.WDErrorReportActivity;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import org.json.JSONException;

class ErrorReportSpan extends ClickableSpan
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
	};
	final WDMsgBoxManagerImpl manager;
	final JsonErrorReport errorReport;
	final Context context;
	ErrorReportSpan(WDMsgBoxManagerImpl manager, JsonErrorReport errorReport, Context context)
	{
		this.manager = manager;
		this.errorReport = errorReport;
		this.context = context;
	}

	/**
	 * Keeps the default ClickableSpan link drawing unchanged.
	 */
	@Override
	public void updateDrawState(TextPaint pTextPaint)
	{
		super.updateDrawState(pTextPaint);

	}

	@Override
	public void onClick(View v)
	{
		String strJson;
		try
		{
			strJson=errorReport.toJson();
		}
		catch(JSONException jsonexception)
		{
			DebugAsserts.logError(LABELS[4], jsonexception);
			return;
		}
		ApplicationManager appManager=ApplicationManager.getInstance();
		Intent intent=new Intent(context, WDErrorReportActivity.class);
		intent.putExtra(LABELS[0], strJson);
		intent.putExtra(LABELS[5], errorReport.toString());
		intent.putExtra(LABELS[6], errorReport.getValue(ReportField.SCREENSHOT_PATH));
		String strTitre=Messages.getMessage(LABELS[1], appManager.getAppName());
		intent.putExtra(LABELS[2], strTitre);
		intent.putExtra(LABELS[3], appManager.getMainProject().getAdresseEmail());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		ActivityHelper.startActivity(intent, context);
	}

	/**
	 * XORs each char in place with a key chosen by index modulo 5. There is no case for 2, so
	 * positions 2 and 4 both use 48: index 7 (7%5=2) uses 48, while index 8 uses 109.
	 */
	private static String xorDecode(char[] crypt)
	{
		int length=crypt.length;
		for(int i=0;length>i;i++)
		{
			switch(i%5)
			{
				case 0:
					crypt[i]=(char)(crypt[i]^116);
				break;
				case 1:
					crypt[i]=(char)(crypt[i]^115);
				break;
				case 3:
					crypt[i]=(char)(crypt[i]^109);
				break;
				default:
					crypt[i]=(char)(crypt[i]^48);
			}
		}
		return new String(crypt).intern();
	}

	/**
	 * For a one-character string only, the char is XORed with 48 before xorDecode applies 116 at
	 * index 0.
	 */
	private static char[] toPaddedChars(String str)
	{
		char[] chars=str.toCharArray();
		if(chars.length==1)
			chars[0]^=48;
		return chars;
	}
}
