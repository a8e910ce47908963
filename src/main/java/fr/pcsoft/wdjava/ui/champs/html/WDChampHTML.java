/*
 * Shows web content in a WDWebView, either by loading a URL or by loading a string as inline data,
 * depending on its prefix and on whether it contains a newline. JavaScript and automatic window
 * opening are off from construction until setParamSecurite or setSecuriteHTML changes them. On
 * Android 10 and later the night mode is pushed into the WebSettings through reflection, both at
 * the end of initialisation and on each night mode change. The current URL and title are read only
 * on the main thread, and the working directory is derived from the last value given to setValeur.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.webkit.URLUtil;
import android.webkit.WebSettings;

import fr.pcsoft.wdjava.api.WDAPIHTML;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

@ClassAnnotation(classes = WDAPIHTML.class)
public class WDChampHTML extends WDAbstractChampHTML<WDWebView>
{
	private final static String[] encodedStrings;

	static {
		final String[] initialStrings =
			{
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
			};


		final int sLength = initialStrings.length;
		encodedStrings = new String[sLength];

		for (int i = 0; sLength > i; i++)
		{
			encodedStrings[i] = decodeChars(stringToChars(initialStrings[i]));
		}

	}


	/**
	 * Kept by setValeurInitiale and returned by getValeurInitiale; set to null on release.
	 */
	private String initialValue ="";

	/**
	 * Only a currentUrl starting with entry 10 gives a directory. The scan starts at index 5 and
	 * skips '/' chars, then one slash is kept. Example: for "abcde///dir/p.html" i stops at 8 and
	 * the path is "/dir/p.html". The path is resolved in mode 3 and its directory returned; in
	 * every other case the result is an empty string.
	 */
	@Override
	protected String getWorkingDirectoryPath()
	{
		String workDir="";
		if (!StringUtils.isEmpty(currentUrl))
		{
			if (currentUrl.startsWith(encodedStrings[10]))
			{
				int i=5;
				for (; i<currentUrl.length();i++)
				{
					if (currentUrl.charAt(i)!='/')
					{
						break;
					}
				}
				final String path=currentUrl.substring(i-1); //On garde un '/'
				workDir=FileUtils.toFile(FileUtils.getDirectory(FileUtils.resolvePath(path,3),null)).getPath();
			}
		}
		return workDir;
	}

	public WDChampHTML()
	{
		super();
		// On désactive javascript par défaut
		final WebSettings settings =webView.getSettings();
		settings.setJavaScriptEnabled(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
	}

	@Override
	WDWebView createWebView()
	{
		return new WDWebView(ActivityHelper.getCurrentActivity());
	}

	/**
	 * True as soon as setValeur has stored a non-empty value, whether or not anything was loaded.
	 */
	@Override
	public boolean hasDocument() {
		return ! StringUtils.isEmpty(currentUrl);
	}
	
	protected void setParamSecurite(boolean autoriserJavascript,boolean autoriserPopup){
		webView.setJavaScriptAllowed(autoriserJavascript);
		webView.setPopupAllowed(autoriserPopup);
	}
	
	/**
	 * True only when JavaScript and automatic window opening are both off.
	 */
	@Override
	public WDBooleen getSecuriteHTML(){
		WebSettings settings =webView.getSettings();
		return new WDBooleen(!settings.getJavaScriptCanOpenWindowsAutomatically() && !settings.getJavaScriptEnabled());
	}
	
	/**
	 * Only changes whether JavaScript is allowed; popup permission stays as set by
	 * setParamSecurite.
	 */
	@Override
	public void setSecuriteHTML(boolean securiteActive){
		webView.setJavaScriptAllowed(!securiteActive);
	}
	@Override
	public void onNightModeChange()
	{
		super.onNightModeChange();
		applyDarkMode(isNightMode());
	}

	@Override
	public void screenToSource(String html) {
	}
	
	/**
	 * The setter named by entry 5, taking an int, is looked up and called by reflection. Any
	 * failure while finding or calling it is logged and not passed to the caller.
	 */
	private void applyDarkMode(boolean nightMode){
		if (DeviceUtils.isVersionSupported(AndroidVersion.ANDROID10)){
			final int forceDark = nightMode ? WebSettings.FORCE_DARK_ON: WebSettings.FORCE_DARK_OFF;
			final WebSettings settings =webView.getSettings();
			try {
				Method m = settings.getClass().getMethod(encodedStrings[5], int.class);
				try {
					m.invoke(settings,forceDark);
				} catch (Exception e) {
					throw e;
				} 
			} catch (Exception e) {
				DebugAsserts.logError(encodedStrings[6], e);
			} 
		}
	}

	/**
	 * Off the main thread the result is an empty WDChaine without touching the web view. When the
	 * URL starts with entry 8, the page title is returned instead of the URL.
	 */
	@Override
	public WDObjet getValeur()
	{
		WDObjet retour;
		if (ThreadUtils.isMainThread())
		{
			final String value = webView.getUrl();
			if (value!=null && value.startsWith(encodedStrings[8]))
			{
				retour = new WDChaine(webView.getTitle());
			}
			else
			{
				retour = new WDChaine(value);
			}

		}
		else
		{
			retour = new WDChaine();
		}
		return retour;
	}

	/**
	 * currentUrl is stored on every call, but loading happens only once the window exists or when
	 * the value is non-empty, in which case an empty value becomes entry 4. A value whose
	 * lowercase form starts with entry 2 or 3, or that contains a newline, is loaded as data with
	 * MIME type entry 1 and the default charset. Otherwise a valid URL is loaded as is, and
	 * anything else gets entry 0 as a prefix.
	 */
	@Override
	public void setValeur(String str)
	{
		currentUrl=str;
		if (isFenetreCree() || !StringUtils.isEmpty(str))
		{
			if (str==null || str.equals(""))
			{
				str=encodedStrings[4];
			}
			final String trStr = str.toLowerCase();
			if (trStr.startsWith(encodedStrings[2]) || trStr.startsWith(encodedStrings[3]) || (str.indexOf('\n')>=0))
			{
				str = currentUrl;
				webView.loadDataWithBaseURL("", str, encodedStrings[1], Charset.defaultCharset().name(), null);
			}
			else
			{
				if (URLUtil.isValidUrl(currentUrl)){
					webView.loadUrl(currentUrl);
				}else{
					webView.loadUrl(encodedStrings[0]+str);
				}
			}
		}
	}

	@Override
	public void setValeur(WDObjet param)
	{
		setValeur(param.isMemoBinaire()
				? WDConversions.decodeBytes(param.getDonneeBinaire(), StandardCharsets.UTF_8.name()) : param.getString());
	}

	/**
	 * The cast requires the status object to be a WDFenetre; the progress bar is shown for every
	 * window this control is placed in.
	 */
	@Override
	public void setFenetre(WDFenetreStatus fenetre)
	{
		super.setFenetre(fenetre);
		final WDFenetre curFenetre=(WDFenetre) fenetre;
		curFenetre.setProgressBarVisible(true);
	}

	@Override
	public void setProp(EWDPropriete code, WDObjet param)
	{
		switch (code)
		{
			case PROP_URL:
				setProp(code, param.getString());
				break;

			default:
				super.setProp(code, param);
				break;

		}

	}

	/**
	 * Writing PROP_URL follows the same path as setValeur, including its rule on when loading
	 * happens.
	 */
	@Override
	public void setProp(EWDPropriete code, String prop)
	{
		switch (code)
		{
			case PROP_URL:
				setValeur(prop);
				break;

			default:
				super.setProp(code, prop);
				break;

		}

	}

	@Override
	public void release()
	{
		super.release();
		initialValue = null;
	}

	/**
	 * Gives an empty string off the main thread or when the URL equals entry 7, ignoring case;
	 * otherwise it is the web view's URL as returned.
	 */
	private String getCleanUrl(){
		// La page actuelle, sinon rien
		if (!ThreadUtils.isMainThread()){
			return "";
		}
		final String url = webView.getUrl();
		return encodedStrings[7].equalsIgnoreCase(url) ? "":url;
	}
	
	@Override
	public WDObjet getProp(EWDPropriete code)
	{
		WDObjet retour = null;
		switch (code)
		{

			case PROP_URL:
				retour = new WDChaine(getCleanUrl());

				break;
			default:
				retour = super.getProp(code);

				break;

		}
		return retour;
	}

	/**
	 * The value is stored before it is loaded, so getValeurInitiale returns it even if setValeur
	 * loads nothing.
	 */
	@Override
	public void setValeurInitiale(String str)
	{
		initialValue=str;
		setValeur(str);
	}

	@Override
	public void setValeurInitiale(WDObjet param)
	{
		setValeurInitiale(param.getString());
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDChaine(initialValue);
	}

	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		// On applique le mode de la nuit si nécessaire
		applyDarkMode(isNightMode());
	}

	/**
	 * Zoom support and the built-in zoom controls are switched together; nothing happens when
	 * there are no settings.
	 */
	@Override
	public void setAvecZoom(boolean isZoomEnabled){	
		final WebSettings webSettings = webView.getSettings();
		if (webSettings!=null){
			webSettings.setSupportZoom(isZoomEnabled);
			// Gestion des zooms
			webSettings.setBuiltInZoomControls(isZoomEnabled);
		}	
	}
	
	protected void setParamZoom(boolean isZoomEnabled){
		setAvecZoom(isZoomEnabled);
	}
	
	/**
	 * Reports only zoom support, not whether the built-in controls are shown.
	 */
	@Override
	public WDObjet getAvecZoom(){
		final WebSettings webSettings = webView.getSettings();
		return new WDBooleen(webSettings.supportZoom());
	}

	@Override
	public String getNomType()
	{
		return Messages.getText(encodedStrings[9],new String[0]);
	}
	
	/**
	 * Same in-place XOR scheme as in the editor control, with its own five keys cycling by
	 * position (index 6 uses 6%5=1, key 0x40), and the result is interned.
	 */
	private static String decodeChars(char[] chars) {
		final int length = chars.length;
		for (int i = 0; length>i; i++) {
			final char cc = chars[i];
			final int index = i % 5;
			// On calcul la clef
			final int key;
			switch (index) {
			case 0:
				key = 0x5d;
				break;
			case 1:
				key = 0x0040;
				break;
			case 2:
				key = 0x0007;
				break;
			case 3:
				key = 0x0003;
				break;
			default:
				key = 0x0071;
			}
			// On décode le caractère actuel
			chars[i] = (char) (cc ^ key);
		}
		return new String(chars).intern();
	}
	/**
	 * Only a one-character string gets an extra XOR with 0x71 before decodeChars applies its
	 * per-position key.
	 */
	private static char[] stringToChars(String str) {
		// On découpe la chaîne en caractères
	    final char[] chars = str.toCharArray();
	    // Si la chaîne a un seul caractère,
	    // on XOR le premier avec la clé 0x71
	    if(chars.length == 1){
		    chars[0] ^= 0x71;
	    }
	    return chars;
	}
}
