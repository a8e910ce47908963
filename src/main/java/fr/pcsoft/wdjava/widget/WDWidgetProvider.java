/*
 * Routes broadcasts sent to the app widget. One action closes the widget window. Actions with a
 * given prefix, or one exact action, are copied into an intent for the subclass's service and
 * started. One action opens WDWidgetErrorActivity with the broadcast's extras, and any other
 * action goes to AppWidgetProvider. The constructor brings the application up first. If start
 * fails, it stores the WDException through WDWidgetUtils.setPendingError, which WDServiceWidget
 * checks before running code.
 */
package fr.pcsoft.wdjava.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

public abstract class WDWidgetProvider extends AppWidgetProvider
{
	/**
	 * Action names compared in onReceive, built once at class load.
	 */
	private static final String[] decoded = {decode(toCharsForDecode("")),decode(toCharsForDecode("")),decode(toCharsForDecode("")),decode(toCharsForDecode(""))};
	
	protected abstract Class getClasseServiceWidget();
	
	protected abstract WDFenetreWidget getFenetre();

	public WDWidgetProvider()
	{
		ApplicationManager am = ApplicationManager.getInstance();
		if (!am.isRunning())
		{
			am.enableOfflineMode();
			// If startApp(false) fails, the constructor returns before start, so no pending error
			// is recorded in that case.
			if (!am.startApp(false))
				return;
		}
		if (!am.isStarted())
			try
			{
				// A WDException does not leave the constructor; it is kept so later widget code
				// can test hasPendingError.
				am.start();
			}
			catch(WDException e)
			{
				// erreur conservee pour la suite...
				WDWidgetUtils.setPendingError(e);
			}
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
        if (action!=null && action.equals(decoded[2]))
        {
            WDFenetreWidget fenetre = getFenetre();
            // The close action only closes the window when it is open.
            if (fenetre.estOuverte())
            	fenetre.ferme(true, true, null);
        }		 
        else if (action!=null && (action.startsWith(decoded[1]) || action.equals(decoded[3])))
        {
    		// Copying the intent keeps its action and extras, so the service gets the same action
    		// and control name; only the target class changes.
    		Intent intentService = new Intent(intent);
    		intentService.setClass(context, getClasseServiceWidget());
    		// From Oreo on, the service is started as a foreground service; earlier versions use
    		// plain startService.
    		if (DeviceUtils.isVersionSupported(AndroidVersion.OREO))
    		{
    			ContextCompat.startForegroundService(context,intentService);
    		} else
    			context.startService(intentService);
        } else if (action!=null && action.equals(decoded[0]))
        {
    		Intent intentActivity = new Intent(context, WDWidgetErrorActivity.class);
    		intentActivity.putExtras(intent.getExtras());
    		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
    		// context rather than from an activity.
    		intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
    		ActivityHelper.startActivity(intentActivity,context);
        } else
		{
			// Every other action is left to AppWidgetProvider's own dispatch.
			super.onReceive(context, intent);
		}
	}	
	
	
	/**
	 * Same in-place XOR as in WDServiceWidget, with keys 66, 22, 14, 64, 46 for index mod 5 = 0 to
	 * 4.
	 */
	private static String decode(char[] param)
	{
		int dec_len = param.length;
		for (int i=0;dec_len>i;++i)
			param[i] = (char)(param[i]^((i%5!=0)?((i%5!=1)?((i%5!=2)?((i%5!=3)?46:64):14):22):66));
		return new String(param).intern();	
	}
	
	/**
	 * A one-char input is first XORed with 0x2e.
	 */
	private static char[] toCharsForDecode(String valeurACacher)
	{
		char[] table_caractere = valeurACacher.toCharArray();
		if (table_caractere.length==1)
			table_caractere[0]=(char)(0x002e^table_caractere[0]);
		return table_caractere;
	}	
	
}
