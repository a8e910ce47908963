/*
 * Android WebView that reports its page lifecycle to its field through one ChangeListener and runs
 * JavaScript on the field's behalf. The inner Client asks the listener before each navigation and
 * each resource request, and reports when a page finishes, which also sends the new content
 * height. Scripts go through executeScript, which first clears the last recorded script error.
 * Results come back through JsResultCallback, either to a WL procedure or to the caller's own
 * callback. setChangeListener attaches the listener and release detaches it; every event is
 * ignored while it is null.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Vue web d'un champ HTML : elle signale au champ (ChangeListener) le chargement des pages, les clics sur les liens,
 * les ressources demandées, le toucher et le focus, et exécute les scripts que le champ lui donne.
 */
public class WDWebView extends WebView
{
	/**
	 * Null until setChangeListener and again after release; every callback below checks it before
	 * use.
	 */
	ChangeListener listener = null;
	/**
	 * Reset before each script runs; getJsError reads it and clears it.
	 */
	String lastJsError = null;
	/**
	 * When false, touches still reach the listener but the WebView itself does not handle them.
	 */
	private boolean touchEnabled = true;

	public WDWebView(Context context)
	{
		super(context);
		// Both clients are installed here, so page events are reported from the very first load.
		setWebViewClient(new Client());
		setWebChromeClient(new ChromeClient(this));
	}

	public void setChangeListener(ChangeListener changeListener)
	{
		listener = changeListener;
	}

	/**
	 * Fin du chargement de la page.
	 */
	protected void onPageLoaded(String url)
	{
		if (listener != null)
		{
			listener.onPageLoaded(this, url);
			// The height is read once the load ends, so the field can fit itself to the page that
			// was just rendered.
			listener.onContentHeightChanged(getContentHeight());
		}
	}

	public final void setJavaScriptAllowed(boolean allowed)
	{
		getSettings().setJavaScriptEnabled(allowed);
	}

	public final void setPopupAllowed(boolean allowed)
	{
		// Both settings move together: scripts may open windows only if multiple windows are also
		// supported.
		getSettings().setJavaScriptCanOpenWindowsAutomatically(allowed);
		getSettings().setSupportMultipleWindows(allowed);
	}

	public final void setTouchEnabled(boolean enabled)
	{
		touchEnabled = enabled;
	}

	public final void setSelectionEnabled(boolean enabled)
	{
		// Text selection in a WebView starts with a long press, so this switch turns it on or off.
		setLongClickable(enabled);
	}

	/**
	 * Exécute un script ; la procédure WL donnée (si elle l'est) reçoit son résultat.
	 */
	public final void executeScript(String script, Marker2 procedure)
	{
		// With no procedure there is no callback, and the script runs with its result thrown away.
		final WDCallback callback = procedure != null ? WDCallback.getCallbackFor(procedure, -1, true) : null;
		// Both result hooks forward the value unchanged, as a single WL string argument to the
		// procedure.
		executeScript(script, callback == null ? null : new JsResultCallback(this) {
			@Override
			public void onResultText(String value)
			{
				callback.execute(new WDObjet[] { WDCallback.ofString(value) });
			}

			@Override
			public void onPlainResult(String value)
			{
				callback.execute(new WDObjet[] { WDCallback.ofString(value) });
			}
		});
	}

	protected void executeScript(String script, JsResultCallback callback)
	{
		// Cleared first so that a later getJsError reports only an error raised by this script.
		lastJsError = null;
		evaluateJavascript(script, callback);
	}

	public final void runScript(String script, JsResultCallback callback)
	{
		executeScript(script, callback);
	}

	/**
	 * Appelle une fonction du script de la page avec ses paramètres (chaînes).
	 * @param message le message d'attente de l'appel (non affiché par la vue).
	 */
	protected void callJsFunction(String functionName, JsResultCallback callback, String message, String... parameters)
	{
		// Builds a call such as f("a","b\"c") from the name f and the parameters a and b"c.
		// JSONObject.quote adds the quotes and escapes, and a null or empty parameter array gives
		// f().
		StringBuilder sb = new StringBuilder(functionName).append('(');
		for (int i = 0; parameters != null && i < parameters.length; i++)
			sb.append(i > 0 ? "," : "").append(JSONObject.quote(parameters[i]));
		executeScript(sb.append(')').toString(), callback);
	}

	protected final void callJsGetter(String expression, JsResultCallback callback)
	{
		executeScript(expression, callback);
	}

	/**
	 * Demande le texte HTML de la page avec ses balises.
	 */
	public final void requestTaggedHtml(JsResultCallback callback)
	{
		// The full markup of the page, html element included, comes back as a JSON-encoded string.
		callJsGetter("document.documentElement.outerHTML", callback);
	}

	public final void clear()
	{
		// Loads an empty HTML document instead of a URL, leaving a blank page.
		loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
	}

	public final void refresh()
	{
		reload();
	}

	/**
	 * @return la dernière erreur de script signalée par la page (effacée par la lecture)
	 */
	final String getJsError()
	{
		// Read and cleared in one step, so each error is reported only once.
		String error = lastJsError;
		lastJsError = null;
		return error;
	}

	/**
	 * @return la chaîne rendue par un script, ses séquences d'échappement JSON décodées
	 */
	static String unescapeJsResult(String value)
	{
		// Null, and values with no backslash, are returned as they are, so only escaped text pays
		// for parsing.
		if (value == null || value.indexOf('\\') < 0)
			return value;
		try
		{
			// The value is wrapped in quotes and read as a JSON string, so a backslash followed by
			// n becomes a real newline.
			return (String) new JSONTokener('"' + value + '"').nextValue();
		}
		catch (JSONException e)
		{
			// If the text cannot be read as a JSON string, it is returned as it came in.
			return value;
		}
	}

	public void release()
	{
		// After this the view stays usable, but no event reaches the former field.
		listener = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The listener sees every touch, even when touch is disabled for the view.
		if (listener != null)
			listener.onTouchEvent(event);
		// When touch is off, the && skips super entirely, so the page neither scrolls nor clicks,
		// and false tells Android the event was not consumed.
		return touchEnabled && super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		// The WebView's own focus handling runs first, then the field is told.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (listener != null)
			listener.onFocusChanged(focused);
	}

	/**
	 * Objet que les scripts de la page appellent pour exécuter une procédure WL.
	 */
	static final class JSInterface
	{
		/**
		 * The view whose page calls into WL; ProcedureCallRunnable receives this interface with
		 * the call.
		 */
		final WDWebView webView;

		JSInterface(WDWebView webView)
		{
			this.webView = webView;
		}

		@JavascriptInterface
		public void executeProcedure(String procName, String[] params)
		{
			// Methods marked with JavascriptInterface are invoked on a WebView background thread,
			// so the WL procedure call is posted to the main thread.
			ThreadUtils.runOnMainThread(new ProcedureCallRunnable(this, procName, params));
		}
	}

	/**
	 * Suivi des pages : liens, changements de page, ressources et fin de chargement.
	 */
	private final class Client extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			String url = request.getUrl().toString();
			// Returning true stops the load. With no listener, false lets the page load. If
			// onLinkClick handles the link, the load is cancelled. Otherwise the load is cancelled
			// only if onPageChanged refuses it.
			return listener != null && (listener.onLinkClick(url) || !listener.onPageChanged(url));
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
		{
			// The WebView calls this off the main thread, so the listener runs there too. The type
			// passed is always 0. A refusal returns an empty text/plain response in place of the
			// resource.
			if (listener != null && !listener.onRequestResourceLoading(WDWebView.this, request.getUrl().toString(), 0))
				return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
			// Null lets the WebView fetch the resource itself.
			return null;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Passes the event to the view's overridable onPageLoaded, which informs the listener.
			onPageLoaded(url);
		}
	}
}
