/*
 * Provides static calls that launch an application from a window or refresh a widget window, each
 * inside a context released in a finally block. Two helpers resolve a window parameter through
 * ChampUtils.findWindow. getWidgetFenetre declares an error when the result is not a widget
 * window, while getFenetre declares one when it is. Both report a failed lookup as two messages:
 * one naming the parameter position and one carrying the exception's text.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.widget.WDWidgetUtils;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

public class WDAPIWidget
{
	/**
	 * Indices 0, 1 and 3 are message keys for declared errors, and indices 2 and 4 name the
	 * contexts of the two public operations.
	 */
	private final static String [] labels =
	{
		decrypt(prepare("")),
		decrypt(prepare("")),
		decrypt(prepare("")),
		decrypt(prepare("")),
		decrypt(prepare(""))
	};

	// Resolves the window and reports an error if it is not a widget window
	protected static final WDFenetreWidget getWidgetFenetre( WDObjet _wdNomFenetreWidget, int _nOffsetParam )
	{
		WDFenetreStatus window = null;
		MessageException ex;
		try
		{
			// Both lookup flags are fixed to true here. The offset parameter is used only in the
			// error message if the lookup throws.
			window = ChampUtils.findWindow(_wdNomFenetreWidget,true,true);
			if (!(window instanceof WDFenetreWidget) )
			{
				// Any result that is not a WDFenetreWidget is declared as an error through the
				// labels[3] message, with the window's name filled in.
				WDErreurManager.declareError( Messages.getMessage( labels[3], window.getNomFenetre() ) );
			}
		}
		catch( MessageException ex2 )
		{
			ex = ex2;
			// The two messages are declared together: first labels[1] filled with the parameter
			// position as text, then the exception's own message.
			WDErreurManager.declareErrors(new String[]{Messages.getMessage(labels[1],String.valueOf(_nOffsetParam)),ex.getMessage()});
		}
		return (WDFenetreWidget)window;
	}

	public static final WDBooleen widgetLanceAppli()
	{
		// The no-argument form passes a null name and an empty parameter array, so no window is
		// looked up.
		return widgetLanceAppli( null, new WDObjet[0] );
	}

	public static final WDBooleen widgetLanceAppli( WDObjet _wdNomFenetreWidget )
	{
		return widgetLanceAppli( _wdNomFenetreWidget, new WDObjet[0] );
	}

	public static final WDBooleen widgetLanceAppli( WDObjet _wdNomFenetreWidget, WDObjet... param )
	{
		WDContexte ctx = ContextManager.createFor(labels[4], false);
		try
		{
			WDFenetreStatus wdf = null;
			// A window is resolved only when a name is given, using offset 1 and both lookup flags
			// false. Otherwise findWindowOrNull receives null.
			if( _wdNomFenetreWidget != null )
				wdf = getFenetre( _wdNomFenetreWidget, 1, false, false );
			// The forwarded parameters go with the resolved window, and the manager's result is
			// wrapped as the returned boolean.
			return new WDBooleen( ApplicationManager.getInstance().findWindowOrNull( wdf, param) );
		}
		finally
		{
			// There is no catch block, so exceptions from the lookup or the launch propagate to
			// the caller, but the context is still released.
			ctx.release();
		}
	}

	public static final void widgetAffiche()
	{
		widgetAffiche( null );
	}
	public static final void widgetAffiche( WDObjet _wdNomFenetreWidget )
	{
		WDContexte ctx = ContextManager.createFor(labels[2], false);
		try
		{
			// The window is resolved as parameter 1 and must be a widget window; it is then
			// refreshed with true. A null name is passed unchanged to findWindow.
			WDWidgetUtils.refreshWidget( getWidgetFenetre( _wdNomFenetreWidget, 1 ), true );
		}
		finally
		{
			ctx.release();
		}
	}

	// Resolves the window and reports an error if it is a widget window
	protected static final WDFenetreStatus getFenetre( WDObjet _wdNomFenetre, int _nOffsetParam, boolean _bChargesErreur, boolean _bManuelle )
	{
		WDFenetreStatus window = null;
		MessageException ex;
		try
		{
			// Unlike getWidgetFenetre, the caller chooses both lookup flags, and the check below
			// is inverted: a widget window is declared as an error through labels[0].
			window = ChampUtils.findWindow(_wdNomFenetre,_bChargesErreur,_bManuelle);
			if (window instanceof WDFenetreWidget)
			{
				WDErreurManager.declareError( Messages.getMessage( labels[0], window.getNomFenetre() ) );
			}
		}
		catch( MessageException ex2 )
		{
			ex = ex2;
			WDErreurManager.declareErrors(new String[]{Messages.getMessage(labels[1],String.valueOf(_nOffsetParam)),ex.getMessage()});
		}
		return window;
	}

	// Decodes an obfuscated label with a repeating 5-character XOR key
	private static String decrypt(char[] _$bytes)
	{
		// Uses the same in-place scheme as the Wi-Fi class, with keys 59, 100, 20, 39 and 100
		// chosen by index mod 5. For example, indices 1 and 4 both use 100, and index 5 wraps back
		// to 59.
		for (int n=0,l=_$bytes.length;l>n;n++)
		{
			char nCle;
			switch(n%5)
			{
				case 0: nCle = 59; break;
               	case 1: nCle = 100; break;
               	case 2: nCle = 20; break;
               	case 3: nCle = 39; break;
            	default: nCle = 100; break;
			}
			_$bytes[n]=(char)(_$bytes[n]^nCle);
		}
		return (new String(_$bytes)).intern();
	}
	private static char [] prepare( final String _$s )
	{
		// Only a one-character string is XORed with 100 here, so its single character ends up
		// XORed with 100 and then 59 by decrypt.
		char []_$bytes = _$s.toCharArray();
		if( _$bytes.length == 1 )
			_$bytes[0] = (char)(_$bytes[0]^100);
		return _$bytes;
	}
}
