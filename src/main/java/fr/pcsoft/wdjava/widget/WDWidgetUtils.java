/*
 * Shared helpers and state for the widget classes. Two factories build broadcast PendingIntents to
 * a receiver class that carry a control name. One uses a per-control action prefix and extraKey,
 * the other a single fixed action and pendingExtraKey. refreshWidget either pushes the window's
 * RemoteViews to each widget id of its provider or asks the provider by broadcast to re-create
 * them. A static pending error, set when application start fails in WDWidgetProvider, is read by
 * WDServiceWidget so it can skip running code.
 */
package fr.pcsoft.wdjava.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

public class WDWidgetUtils
{
	/**
	 * Extra keys and the fixed action put on intents by the factories below, package-private so
	 * the other widget classes can share them.
	 */
	static final String pendingExtraKey = decode(toCharsForDecode(""));
	static final String extraKey = decode(toCharsForDecode(""));
	
	static final String pendingAction = decode(toCharsForDecode(""));
	static final String errorAction = decode(toCharsForDecode(""));

	/**
	 * Message id, broadcast action, extra name and action prefix used by the methods below.
	 */
	private static final String[] decoded = {decode(toCharsForDecode("")),decode(toCharsForDecode("")),decode(toCharsForDecode("")),decode(toCharsForDecode(""))};
	
	/**
	 * Created at class load from the application context, so ApplicationManager must already have
	 * a context when this class is first used.
	 */
	public static final TextView placeholderView = new TextView(ApplicationManager.getInstance().getContext()); 
	
	/**
	 * One error shared by the widget classes in the process; it is kept until it is replaced.
	 */
	public static WDException pendingError = null;
	
	public static final boolean hasPendingError()
	{
		return pendingError!=null;
	}
	
	public static final PendingIntent createPrefixedIntent(String nom_champ, Class classeReceiver)
	{
		Context context = ApplicationManager.getInstance().getContext();
		PendingIntent intent = null;
		Intent i = new Intent(context,classeReceiver);
		// Appending the name gives each control its own action. Intent matching ignores extras, so
		// without it, intents for different controls with request code 0 would match and
		// FLAG_UPDATE_CURRENT would overwrite one with another.
		i.setAction(decoded[3]+nom_champ); // action differente pour chaque champ
		i.putExtra(extraKey, nom_champ);
		intent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		return intent;
	}

	public static final PendingIntent createPendingIntent(String nom_champ, Class classeReceiver)
	{
		Context context = ApplicationManager.getInstance().getContext();
		PendingIntent intent = null;
		Intent i = new Intent(context,classeReceiver);
		// Every intent from this method shares one action and request code 0, so they resolve to
		// the same PendingIntent, and FLAG_UPDATE_CURRENT replaces its control name with the
		// latest one.
		i.setAction(pendingAction);
		i.putExtra(pendingExtraKey, nom_champ);
		intent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		return intent;
	}

	public static final void refreshWidget(WDFenetreWidget fenetre,boolean reCreerWidget)
	{
	    Context context = ApplicationManager.getInstance().getContext();
	    
	   	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	   	// Ids of each placed instance of the window's provider. When the array is empty no views
	   	// are updated, but the re-create broadcast is still sent.
	   	int [] widgetsIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,fenetre.getClasseWidgetProvider()));
	    
	    // soit diffusion au provider, soit mise a jour directe des vues
	    if (reCreerWidget)
	    {
	    	// The re-create path sends decoded[1], with the ids under decoded[2], to the provider
	    	// class, which then handles the rebuild.
	    	Intent intent = new Intent(context,fenetre.getClasseWidgetProvider());
	    	intent.setAction(decoded[1]);
	    	intent.putExtra(decoded[2], widgetsIds);
	    	context.sendBroadcast(intent);
	    } else
	    {
		    // Direct path: the RemoteViews from getRemoteViews is applied to each id in turn.
		    for (int widgetId : widgetsIds) 
		    	appWidgetManager.updateAppWidget(widgetId, fenetre.getRemoteViews());
		}
	}
	
	public static final void reportPropertyError(EWDPropriete pr, UIComponent champ)
	{
		// Reports, through the error manager, a message built from the property name and the
		// control's type name.
		WDErreurManager.signalerErreur(Messages.getMessage(decoded[0],pr.getNom(),champ.getNomType()));			
	}
	
	public static final void setPendingError(WDException _erreur)
	{
		// Replaces any previous pending error; passing null clears it.
		pendingError =_erreur;
	}

	public static final WDException getPendingError()
	{
		return pendingError;
	}

	/**
	 * Same in-place XOR as the other widget classes, with keys 41, 26, 93, 5, 32 for index mod 5 =
	 * 0 to 4; for example, index 6 uses 26.
	 */
	private static String decode(char[] input)
	{
		int input_len = input.length;
		for (int i=0;input_len>i;++i)
			input[i] = (char)(input[i]^((i%5!=0)?((i%5!=1)?((i%5!=2)?((i%5!=3)?32:5):93):26):41));
		return new String(input).intern();
	}
	
	private static char[] toCharsForDecode(String valeurACacher)
	{
		// A one-char input is first XORed with 0x20 before decode applies its own key.
		char[] table_caractere = valeurACacher.toCharArray();
		if (table_caractere.length==1)
			table_caractere[0]=(char)(0x0020^table_caractere[0]);
		return table_caractere;
	}	
}
