/*
 * Runs an editable HTML control on an EditorWebView, turning formatting actions, property reads
 * and writes, and calls arriving from the page's JavaScript into web view commands. Reads of the
 * document, selection, content or search hits are asynchronous: each wraps the caller's WDCallback
 * in a result object that the web view calls later. A working directory is created on first
 * request under the application cache with a random name, and a cleanup listener is registered
 * only when creation succeeds. The editing popup opens on tap or focus while gesture detection is
 * enabled and the state is 0, and closes on focus loss.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.MotionEvent;

import fr.pcsoft.wdjava.api.WDAPIHTML;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

import java.nio.charset.StandardCharsets;

@ClassAnnotation(classes = WDAPIHTML.class)
public class WDChampEditeurHTML extends
    WDAbstractChampHTML<EditorWebView> implements SelectionChangeListener
{

	/**
	 * Filled once by the static block and read by fixed position: entries 0 and 1 are compared
	 * with procedure names coming from JavaScript, 2 prefixes the working directory URI, 3 is a
	 * log text, 4 is appended to the cache path, 5 to 10 are message keys and 11 gives the type
	 * name.
	 */
	private final static String[] encodedStrings;

	/**
	 * Action codes accepted by formatSelection; 43 to 45 are the format codes read by getContent.
	 */
	private static final int __ACTION_COLOR__ = 3;
	private static final int __ACTION_BLOCK_FORMAT__ = 11;
	private static final int __ACTION_UNDO__ = 15;
	private static final int __ACTION_SELECT_ALL__ = 1;
	private static final int __ACTION_BACK_COLOR__ = 10;
	private static final int __ACTION_CLEAR_ALL__ = 8;
	private static final int __ACTION_REFRESH__ = 13;
	private static final int __FORMAT_AVEC_BALISE__ = 390;
	private static final int __FORMAT_TEXTE__ = 196;
	private static final int __FORMAT_SYNTAXE__ = 1;
	private static final int __ACTION_REDO__ = 12;
	private static final int __ACTION_INSERT_HTML__ = 14;
	private static final int __ACTION_FONT_TYPE__ = 6;
	private static final int __ACTION_UNSELECT__ = 0;
	private static final int __ACTION_REMOVE_FORMAT__ = 2;
	private static final int __ACTION_ALIGN__ = 7;
	private static final int __ACTION_FONT_SIZE__ = 5;
	
	static {
		// Each entry goes through stringToChars and then decodeChars, so its position in this
		// array fixes the index used elsewhere.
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
				""
			};

		final int sLength = initialStrings.length;
		encodedStrings = new String[sLength];

		for (int i = 0; sLength > i; i++)
		{
			encodedStrings[i] = decodeChars(stringToChars(initialStrings[i]));
		}

	}
	// Pour le pCode
	private WDCallback	modifSelectionCallback=null;

	/**
	 * Set by setParamBarreOutils; when false, neither taps nor focus changes open or close the
	 * popup.
	 */
	private boolean gestureDetectionEnabled=true;
	String toolbarParam = null;

	protected String workingDirectory=null;

	public WDChampEditeurHTML()
	{
		super();
		setPresenceLibelle(false);
		webView.setTouchEnabled(true);
		webView.setSelectionEnabled(true);
		activerDetectionGeste();
	}
	/**
	 * Only a one-character string gets an extra XOR with 0x5a here, before decodeChars applies its
	 * per-position key; longer strings are returned as their plain char array.
	 */
	private static char[] stringToChars(String source) {
	    final char[] chars = source.toCharArray();
	    if(chars.length == 1){
		    chars[0] ^= 0x5a;
	    }
	    return chars;
	}

	@Override
    EditorWebView createWebView()
	{
		return new EditorWebView(ActivityHelper.getCurrentActivity(),getWorkingDirectoryUri());
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public boolean hasDocument()
	{
		return true;
	}

	/**
	 * Returns nothing directly: the web view hands the HTML to DocumentLoadCallback, which
	 * receives the callback found from callbackInfos.
	 */
	public final void getDocument(Marker2 callbackInfos)
	{
		final WDCallback callback=WDCallback.getCallbackFor(callbackInfos,-1,true);

		webView.requestHtml(new DocumentLoadCallback(this, webView,callback));

	}

	@Override
	public void screenToSource(String html) {
	}
	@Override
	public void sourceToScreen(String html) {
	}
	/**
	 * A first switch checks the argument and a second one runs the action, so a bad call reports
	 * an error and returns before any web view call. Example: action 5 with argument 12 passes the
	 * check and ends in setFontSize(12); action 1 with a non-null argument reports message 9 and
	 * stops.
	 */
	public final void formatSelection(int actionType, WDObjet arg)
	{

		// Vérification des paramètres
		switch(actionType)
		{
			case __ACTION_UNSELECT__:
			case __ACTION_SELECT_ALL__:
			case __ACTION_REMOVE_FORMAT__:
			case __ACTION_CLEAR_ALL__:
			case __ACTION_REDO__:
			case __ACTION_REFRESH__:
			case __ACTION_UNDO__:
				if (arg!=null)
				{
					WDErreurManager.reportError(Messages.getMessage(encodedStrings[9]));
					return;
				}
				break;
			default:
				// This default also catches unknown codes: with a null argument they report
				// message 10, and with an argument they reach the second switch's default and
				// report message 5.
				if (arg==null)
				{
					WDErreurManager.reportError(Messages.getMessage(encodedStrings[10]));
					return;
				}
		}
		switch (actionType)
		{

			case __ACTION_UNSELECT__:
				webView.removeFormat();
				break;
			case __ACTION_SELECT_ALL__:
				webView.selectAll();
				break;
			case __ACTION_REMOVE_FORMAT__:
				webView.clearFormatting();
				break;
			case __ACTION_CLEAR_ALL__:
				webView.clear();
				break;
			case __ACTION_ALIGN__:
			{
				// Only 0, 1 and 2 pass without an error report.
				int alignCode = arg.getInt();
				switch (alignCode)
				{
					case 0:
					case 1:
					case 2:
						break;
					default:
						WDErreurManager.reportError(Messages.getMessage(encodedStrings[5]));
				}
				webView.setAlignment(alignCode);
				break;
			}
			case __ACTION_COLOR__:
				// Same conversion as the back colour below, but with false as the second argument
				// instead of true.
				webView.setForeColor(ColorUtils2.toHtmlString(arg,false));
				break;
			case __ACTION_REDO__:
				webView.redo();
				break;
			case __ACTION_REFRESH__:
				webView.refresh();
				break;
			case __ACTION_BACK_COLOR__:
				webView.setBackColor(ColorUtils2.toHtmlString(arg,true));
				break;
			case __ACTION_FONT_SIZE__:
				webView.setFontSize(arg.getInt());
				break;
			case __ACTION_FONT_TYPE__:
				webView.setFontFace(arg.getString());
				break;
			case __ACTION_BLOCK_FORMAT__:
				webView.setFormatBlock(arg.getString());
				break;
			case __ACTION_INSERT_HTML__:
				webView.insertHtml(arg.getString());
				break;
			case __ACTION_UNDO__:
				webView.undo();
				break;
			default:
				WDErreurManager.reportError(Messages.getMessage(encodedStrings[5]));
		}
	}

	/**
	 * When the parent does not consume the tap and gesture detection is on, the popup is opened
	 * and false is returned, leaving the event unconsumed; every other case returns true.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// On l'active en simple clic
		if (!super.onSingleTapUp(e)&&(gestureDetectionEnabled)){
			setEditing(true);
			return false;
		}
		return true;
	}

	@Override
	public void onFocusChanged(boolean hasFocus) {
		super.onFocusChanged(hasFocus);
		if (gestureDetectionEnabled){
			setEditing(hasFocus);
		}
	}
	/**
	 * The selected text comes back asynchronously to FallbackSelectionCallback rather than being
	 * read here.
	 */
	@Override
	public void onSelectionChange()
	{
		// On récupère la sélection et on appele le callback
		webView.requestSelectedText(new FallbackSelectionCallback(this, webView));
	}

	/**
	 * The callback is looked up only on the first call, but it is registered with the callback
	 * manager on every call.
	 */
	protected void setCallbackPCodeModifSelection(String procedureName)
	{
		// pour le pCode
		if (modifSelectionCallback == null)
			modifSelectionCallback = WDCallback.findCallback(procedureName,-1);
		WDAppelContexte.getContexte().getCallbackManager().register(modifSelectionCallback);
	}

	/**
	 * Affiche ou masque la popup d'édition.
	 */
	private void setEditing(boolean actif)
	{
		if (actif)
		{
			// On ne gère le poppup que si on a pas d'autre popup actif.
			// Et que le champ est actif.
			if (!webView.isPopupShowing() && _getEtat()==0)
			{
				webView.showPopup(new PopupRequest(this));
			}
		}
		else
		{
			webView.dismissPopup();
		}
	}

	/**
	 * Once a directory exists nothing is redone. If creation throws, the error is logged,
	 * workingDirectory stays empty and no cleanup listener is added, so the next call tries again
	 * with a new random name.
	 */
	protected final void initWorkingDirectory()
	{
		String workDir=workingDirectory;
		if ( StringUtils.isEmpty(workDir))
		{
			final ApplicationManager app = ApplicationManager.getInstance();
			final String cacheDir = app.getCacheDir().getPath()+encodedStrings[4];
			workDir= cacheDir + RandomUtils.generateName(0);
			try
			{
				FileUtils.createDirectory(workDir);
				workingDirectory = workDir;
				app.addListener(new TempFileCleanup(this));
			}
			catch (final TypedFileName e)
			{
				DebugAsserts.logError(encodedStrings[3],e);
			}
		}

	}
	@Override
	protected String getWorkingDirectoryPath()
	{
		initWorkingDirectory();
		return workingDirectory;
	}

	/**
	 * Gives an empty string when no working directory could be created, otherwise entry 2 followed
	 * by the directory as a URL path.
	 */
	protected final String getWorkingDirectoryUri()
	{
		final String workDir = getWorkingDirectoryPath();
		if (!StringUtils.isEmpty(workDir))
		{
			return encodedStrings[2]+FileUtils.toUrlPath(workDir);
		}
		return "";
	}

	/**
	 * The content can be edited only in state 0; any other state makes it read-only.
	 */
	@Override
	protected void applyState(int etat)
	{
		super.applyState(etat);
		webView.setEditable(etat == 0);
	}

	/**
	 * The properties that report an error leave the result null.
	 */
	@Override
	public WDObjet getProp(EWDPropriete code)
	{
		WDObjet retour =null;
		switch (code)
		{
			case PROP_POPUP_ACTIF:
				retour =new WDBooleen(webView.isPopupShowing());
				break;
			case PROP_HTML_TRANSFORME:
				WDErreurManager.reportError(Messages.getMessage(encodedStrings[6], code.getNom()));
				break;
			// Gestion du document
			case PROP_HTML_DOCUMENT:
			case PROP_SELDEB:
				WDErreurManager.reportError(Messages.getMessage(encodedStrings[7], code.getNom()));
				break;
			case PROP_HTML_SOURCE:
				retour=getValeur();
				break;

			default:
				retour=super.getProp(code);
				break;

		}
		return retour;
	}

	/**
	 * PROP_HTML_DOCUMENT is converted to a string and handled by the String overload.
	 */
	@Override
	public void setProp(EWDPropriete code, WDObjet param)
	{
		switch (code)
		{

			case PROP_HTML_TRANSFORME:
			case PROP_SELDEB:
				WDErreurManager.reportError(Messages.getMessage(encodedStrings[8], code.getNom()));
				break;
			case PROP_POPUP_ACTIF:
				setPropBooleen(code, param.getBoolean());
				break;
			case PROP_HTML_DOCUMENT:
				setProp(code, param.getString());
				break;
			case PROP_HTML_SOURCE:
				setValeur(param);
				break;

			default:
				super.setProp(code, param);
				break;

		}

	}

	/**
	 * PROP_HTML_DOCUMENT hands the string to insertTable; every other code goes to the parent.
	 */
	@Override
	public void setProp(EWDPropriete code, String str)
	{
		switch (code)
		{
			case PROP_HTML_DOCUMENT:
				webView.insertTable(str);
				break;

			default:
				super.setProp(code, str);
				break;

		}

	}

	@Override
	public void setProp(EWDPropriete code, boolean value)
	{
		switch (code)
		{
			case PROP_POPUP_ACTIF:
				setEditing(value);
				break;

			default:
				super.setProp(code, value);
				break;

		}

	}

	/**
	 * Code 288 runs trtModifSelectionHTML, which does nothing here and can be overridden, and
	 * returns null without reaching the parent.
	 */
	@Override
	protected WDObjet executerTraitement(int typeTraitement)
	{

		switch (typeTraitement)
		{
			case 288:
				trtModifSelectionHTML();
				return null;
		}

		return super.executerTraitement(typeTraitement);

	}

	protected void trtModifSelectionHTML()
	{
	}

	public final void getSelection(Marker2 callbackInfos)
	{
		final WDCallback callback=WDCallback.getCallbackFor(callbackInfos,-1,true);
		webView.requestSelectedText(new SelectionResultCallback(this, webView,callback));

	}

	/**
	 * A binary memo is read as UTF-8 bytes; any other value uses its string form.
	 */
	@Override
	public void setValeur(WDObjet param) {
		String str ;
		if (param.isMemoBinaire()){
			str = WDConversions.decodeBytes(param.getDonneeBinaire(), StandardCharsets.UTF_8.name());
		}else{
			str = param.getString();
		}
		webView.setContent(str);
	}

	@Override
	public WDObjet getValeur() {
		WDErreurManager.reportError(Messages.getMessage(encodedStrings[7],EWDPropriete.PROP_VALEUR.getNom()));
		return new WDChaine("");
	}

	/**
	 * The selection callback is released and the field cleared, so a second release does not
	 * release it again.
	 */
	@Override
	public void release()
	{
		super.release();
		toolbarParam = null;
		final WDCallback callback = modifSelectionCallback;
		if (callback != null)
		{
			callback.release();
			modifSelectionCallback = null;
		}
	}

	protected final void setStyleSaisie(int couleurFond,int couleurStylo)
	{
		webView.setEditorBackgroundColor(couleurFond);
		webView.setEditorForegroundColor(couleurStylo);
	}

	@Override
	public String getNomType()
	{
		return Messages.getText(encodedStrings[11],new String[0]);
	}

	/**
	 * Nothing runs once the control is released. A name equal to entry 1 marks the control
	 * modified and then runs pCode event 17; every other name, including entry 0 after
	 * onSelectionChange, is also passed to the parent.
	 */
	@Override
	public void onExecProcedureWLFromJS(String procedureName,String... params)
	{
		if (isReleased())
		{
			return;
		}
		if (procedureName.equals(encodedStrings[0]))
		{
			onSelectionChange();
		}
		if (procedureName.equals(encodedStrings[1]))
		{
			onModifChamp();
			appelPCode(17);
		}
		else
		{
			super.onExecProcedureWLFromJS(procedureName,params);
		}
	}

	/**
	 * The format code selects the request: 1 gives HTML, 196 gives text and 390 gives tagged HTML.
	 * Any other code reports message 5, and the callback object built above is never handed to the
	 * web view.
	 */
	public final void getContent(int formatCode, Marker2 callbackInfos)
	{
		final WDCallback callback = WDCallback.getCallbackFor(callbackInfos,-1,true);
		final TextContentCallback curCallback=new TextContentCallback(this, webView,formatCode, callback);
		switch (formatCode)
		{
		case __FORMAT_SYNTAXE__:
			webView.requestHtml(curCallback);
			return;
		case __FORMAT_TEXTE__:
			webView.requestText(curCallback);
			return;

		case __FORMAT_AVEC_BALISE__:
			webView.requestTaggedHtml(curCallback);
			return;

		default:

		}

		WDErreurManager.reportError(Messages.getMessage(encodedStrings[5]));

	}

	/**
	 * Example: parametres 6 gives 6&4=4, so matchCase is false, and 6&2=2, so isRegExp is true.
	 */
	public final void replace (String motif,String nouveau,int parametres)
	{
		// Respect de la casse si le bit 4 n'est pas positionné
		final boolean matchCase = 0 ==(parametres&4);
		// Expression régulière si le bit 2 est positionné
		final boolean isRegExp = 0 !=(parametres&2);
		webView.insertLinkTag(motif, nouveau, matchCase, isRegExp);
	}
	/**
	 * Uses the same bit rules as replace; index and the IdListCallback wrapping the caller's
	 * callback are passed on with the pattern.
	 */
	public final void search (String recherche,int parametres,int index,Marker2 callbackInfos)
	{
		final WDCallback callback = WDCallback.getCallbackFor(callbackInfos,-1,true);
		// Respect de la casse si le bit 4 n'est pas positionné
		final boolean matchCase = 0 ==(parametres&4);
		// Expression régulière si le bit 2 est positionné
		final boolean isRegExp = 0 !=(parametres&2);
		webView.insertElement(recherche,matchCase,isRegExp,index,new IdListCallback(this, webView,callback));
	}
	protected final void setParamBarreOutils(boolean gestureDetectEnabled,String toolbarParams)
	{
		gestureDetectionEnabled=gestureDetectEnabled;
		toolbarParam=toolbarParams;
	}
	/**
	 * XORs each char in place with one of five keys chosen by position modulo 5 (index 7 uses
	 * 7%5=2, key 0x27), then returns the interned String.
	 */
	private static String decodeChars(char[] source) {
		final int length = source.length;
		for (int i = 0; length>i; i++) {
			final char cc = source[i];
			final int index = i % 5;
			final int key = index==0?0x006e
					:index==1?0x0025
					:index==2?0x0027
					:index==3?0x003f
					:0x005a;
			source[i] = (char) (cc ^ key);
		}
		return new String(source).intern();
	}
}
