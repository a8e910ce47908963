/*
 * Runs code of a widget window when the widget's service is started, then refreshes the widget
 * views. onStart chooses a case from the intent action. An action with a given prefix runs the
 * code of a named control, and one exact action runs window code. In both cases it first opens the
 * window as a widget if needed and stops there if a start-up error is pending. A ServiceStopper
 * listener, added only if the application is running at construction, stops the service when the
 * application finishes, and onDestroy removes it. Subclasses supply the window through getFenetre.
 */
package fr.pcsoft.wdjava.widget;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.application.AppEventAdapter;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

public abstract class WDServiceWidget extends Service
{
	/**
	 * Assert messages, action names and an extra key, each built once at class load by
	 * toCharsForDecode then decode.
	 */
	private static final String[] decoded = {decode(toCharsForDecode("")),decode(toCharsForDecode("")),decode(toCharsForDecode("")),decode(toCharsForDecode("")),decode(toCharsForDecode("")),decode(toCharsForDecode("")),decode(toCharsForDecode(""))};
	/**
	 * Stays null unless the application was running at construction; onDestroy relies on this to
	 * skip removal.
	 */
	private AppEventAdapter appListener=null;
	
	@Override
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent,int startId)
	{
		DebugAsserts.assertNotNull(intent,decoded[1]);
		// A null intent is reported by the debug assertion and then ignored.
		if (intent==null)
			return;
		
		String action=intent.getAction();
		boolean forward_intent = (action!=null && action.startsWith(decoded[6]));
		// The prefix test wins: an action starting with decoded[6] is forwarded even if it also
		// equals decoded[4], because afficher_fenetre requires !forward_intent.
		boolean afficher_fenetre = ( !forward_intent && action!=null && action.equals(decoded[4]));
			
		if (forward_intent || afficher_fenetre)
		{
			try
			{
				WDFenetreWidget fenetre = getFenetre();
				DebugAsserts.assertNotNull(fenetre,decoded[5]);
				if (fenetre==null)
					return;
				
				// Opens the window in widget mode only when it is not already open, so repeated
				// start intents reuse the same window.
				if (!fenetre.estOuverte())
					fenetre.ouvre(TypeOuverture.WIDGET);
				
				// ne pas aller plus loin si erreur a la creation...
				if (WDWidgetUtils.hasPendingError())
					return;
				
				// The extra under decoded[2] names the target control. It is looked up through
				// WDIndirection.get2 first, then as a child of the window. With no extras no code
				// runs, but the widget is still refreshed.
				if (forward_intent)
				{
					Bundle extras = intent.getExtras();
					if (extras!=null)
					{
						String nom_champ = extras.getString(decoded[2]);
						UIComponent champ = (UIComponent)WDIndirection.get2(nom_champ,4);
						if (champ==null)
						{
							UIComponent control = fenetre.getFils(nom_champ);
							if (control instanceof UIComponent)
								champ = (UIComponent)control;			
						}
						
						// A control found by neither lookup only trips the debug assertion, and no
						// code is called on it.
						DebugAsserts.assertNotNull(champ, decoded[3]+nom_champ+decoded[0]);
						
						if (champ!=null)
						{
							// on force l'execution du code du champ...
							champ.appelPCode(18);
						}
					}
				} else if (afficher_fenetre)
				{
					fenetre.appelPCode(1140);
				}
				
				// false makes refreshWidget push the window's current views to each widget id
				// directly instead of broadcasting a re-create.
				WDWidgetUtils.refreshWidget(getFenetre(),false);
			}
			catch(Exception e)
			{
				// Exceptions from opening, lookup or the called code go to the error manager
				// instead of leaving onStart.
				WDErreurManager.traiterException(e);
			}
		}
	}	
	
	public WDServiceWidget()
	{
		ApplicationManager am = ApplicationManager.getInstance();
		if (am.isRunning())
		{
			// When the application is not running yet, no stopper is registered, so the end of the
			// application does not stop this service.
			appListener = new ServiceStopper(this);
			am.addListener(appListener);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removing the listener keeps a later onFinished from calling stopSelf on this destroyed
		// instance.
		if (appListener!=null)
			ApplicationManager.getInstance().removeListener(appListener);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is refused; the service can only be started.
		return null;
	}
	
	/**
	 * Retourne la fenêtre de widget associée au service...
	 */
	protected abstract WDFenetreWidget getFenetre();
	


	/**
	 * XORs each char in place with a key that cycles every five positions (107, 63, 67, 15, 4 for
	 * index mod 5 = 0 to 4); for example, index 7 uses 67. Returns the interned result.
	 */
	private static String decode(char[] param)
	{
		int dec_len = param.length;
		for (int i=0;dec_len>i;++i)
			param[i] = (char)(param[i]^((i%5!=0)?((i%5!=1)?((i%5!=2)?((i%5!=3)?4:15):67):63):107));
		return new String(param).intern();
	}
	
	/**
	 * A one-char input gets an extra XOR with 4 before decode applies its own key.
	 */
	private static char[] toCharsForDecode(String valeurACacher)
	{
		char[] table_caractere = valeurACacher.toCharArray();
		if (table_caractere.length==1)
			table_caractere[0]=(char)(0x0004^table_caractere[0]);
		return table_caractere;
	}	
	
}
