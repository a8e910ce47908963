/*
 * Hosts an HTML rich-text editor inside a WebView. The constructor builds one page from several
 * asset files and loads it. After that, each editing action is sent as a JavaScript function call,
 * and the callJsFunction override gives every name a common prefix. Until the page reports it has
 * loaded, executeScript drops scripts and setContent keeps its HTML in pendingHtml. On its first
 * run, onPageLoaded sets the loaded flag and sends the editable state again. It then pushes either
 * the pending HTML or the stored colors. A popup view can be shown over the editor, and release
 * hides it.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

public class EditorWebView extends WDWebView {

   /**
    * Created lazily by showPopup from the first non-null view it is given, then reused; release
    * hides it and sets it back to null.
    */
   private AutoSizePopup 		        		popup 				= null;
	private SelectionChangeListener		        selectionListener 	= null;
   /**
    * Set once, by the first onPageLoaded call; it gates executeScript and decides whether
    * setContent sends now or stores the HTML.
    */
   private boolean                            loaded              = false;
   // -16777215 means that no color was set
   private int                                backgroundColor 	= -16777215;
   /**
    * Uses the same sentinel as backgroundColor, and onPageLoaded turns an unchanged value into an
    * empty color string.
    */
   private int 					           		foregroundColor 	= -16777215;
   /**
    * Kept so that onPageLoaded can send the current value to the page again once it is ready.
    */
   private boolean								editable			= true;
   /**
    * Holds the content given to setContent before load; each such call overwrites it, and
    * onPageLoaded sends it and clears it.
    */
   private String								pendingHtml		   	= null;


	/**
	 * Sends a command with no result callback; a null progressMessage is passed through as the
	 * template argument, and callJsFunction adds the shared prefix to the name.
	 */
	private void runCommand(String command,String progressMessage,String... parameters) {
   		callJsFunction(command, null, progressMessage, parameters);
		SelectionChangeListener listener=this.selectionListener;
	}
	
	@Override
   protected void executeScript(String onFinishFunction,JsResultCallback callBack) {
      // Before load the script is discarded, not queued, so any callback passed here is never
      // invoked.
      if (!loaded) {
         return;
      }
      super.executeScript(onFinishFunction, callBack);
   }


   public void setContent(String htmlContent) {
      if (!loaded) {
         pendingHtml = htmlContent;
      } else {
         callJsFunction(stringTable[31], null, "", new String[]{htmlContent});
      }
   }

   /**
    * Unlike setContent, this sends at once, whether or not the page has loaded.
    */
   public final void setValue(String htmlContent) {
      callJsFunction(stringTable[15], null, "", new String[]{htmlContent});
   }

   /**
    * Picks one of two commands by tag: "H3" has length 2, starts with 'H' and has a digit from 1
    * to 7, so it takes the heading command. "H8", "P" or "h3" take the general block command,
    * because the test is case-sensitive.
    */
   public final void setFormatBlock(String tag) {
      // Headings H1 to H7 use their own command
      if (tag.length() == 2 && tag.charAt(0) == 'H' && tag.charAt(1) >= '1' && tag.charAt(1) <= '7') {
         runCommand(stringTable[19], "", tag);
      } else {
         runCommand(stringTable[20], "", tag);
      }
   }

   /**
    * Only 0, 1 and 2 map to commands; any other value raises a debug assertion and sends nothing.
    */
   public final void setAlignment(int alignment) {
      switch (alignment) {
         case 0:
            runCommand(stringTable[33], null);
            break;
         case 1:
            runCommand(stringTable[34], null);
            break;
         case 2:
            runCommand(stringTable[35], null);
            break;
         default:
            DebugAsserts.assertFail(stringTable[32]);
            break;
      }
   }

   /**
    * Keeps the popup instance, so a later showPopup can show the same one again.
    */
   public final void dismissPopup() {
   		if (popup!=null) {
   			popup.dismiss();
   		}
   }

	public final boolean isPopupShowing() {
   		return popup!=null && popup.isShowing();
	}

   public final void setFontFace(String fontName) {
      runCommand(stringTable[23], "", fontName);
   }
	
	/**
	 * Only stores the color; it is read solely in the first onPageLoaded pass, and only when no
	 * pending HTML is sent there.
	 */
	public final void setEditorBackgroundColor(int color) {
		this.backgroundColor=color;
	}

	/**
	 * Same as setEditorBackgroundColor, but for the text color.
	 */
	public final void setEditorForegroundColor(int color) {
		this.foregroundColor=color;
	}

	public final void setEditable(boolean editable) {
		this.editable=editable;
		// Picks one of two table entries from the flag; a popup is closed when editing is turned
		// off.
		callJsFunction(stringTable[9], null, "", new String[]{this.editable?stringTable[10]:stringTable[8]});
		if (!this.editable) {
			dismissPopup();
		}
	}
	
	/**
	 * The result arrives later, through the callback, and is not returned here.
	 */
	public final void requestSelectedText(JsResultCallback callback) {
		callJsGetter(stringTable[28], callback);
	}

	public final void redo() {
      runCommand(stringTable[38], null);
	}
	
	public final void clearFormatting() {
      runCommand(stringTable[0], null);
	}

	public final void selectAll() {
      runCommand(stringTable[11], null);
	}

	public final void undo() {
      runCommand(stringTable[37], null);
	}

	public final void insertHorizontalRule() {
      runCommand(stringTable[5], null);
	}
	
	/**
	 * Both offsets are sent as decimal strings; nothing here checks that start is at most end.
	 */
	public final void setCaretPosition(int start,int end) {
		callJsFunction(stringTable[26],null,stringTable[25],new String[]{String.valueOf(start),String.valueOf(end)});
	}

	
	public final void requestText(JsResultCallback callback) {
      callJsGetter(stringTable[2], callback);
	}

	public final void removeFormat() {
		runCommand(stringTable[6],null);
	}

	public final void setForeColor(String foreColor){
		runCommand(stringTable[27],"",foreColor);
   }

	public final void setBackColor(String backColor){
		runCommand(stringTable[7],"",backColor);
   }

	/**
	 * Scrollbars are turned off and JavaScript is turned on before the page is built. If an asset
	 * cannot be read, the error is logged and the constructor still returns, without loading the
	 * page.
	 */
	public EditorWebView(Context context, String actDir) {
		super(context);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		final WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);

		try {
         loadEditorHtml(actDir);
      } catch (IOException ex) {
         DebugAsserts.logError(stringTable[24], ex);
      }
	}

   /**
    * Reads a base template and four more assets with a fixed line separator and joins the four in
    * order into one string. That string replaces the content marker, table entries replace the
    * other markers, and the page loads with actDir as base URL.
    */
   private void loadEditorHtml(String actDir) throws IOException {
      String htmlContent;
      Charset encoding = StandardCharsets.UTF_8;
      final AssetManager        assetManager=ApplicationManager.getInstance().getAssetManager();
      String eol=stringTable[42];


      htmlContent = StreamUtils.readTextWithSeparator(assetManager.open(baseTemplate,2), eol, encoding);
      String editorContent = StreamUtils.readTextWithSeparator(assetManager.open(headAsset,2), eol, encoding);

      editorContent += StreamUtils.readTextWithSeparator(assetManager.open(scriptAsset,2), eol, encoding);
      editorContent += StreamUtils.readTextWithSeparator(assetManager.open(cssAsset,2), eol, encoding);
      editorContent += StreamUtils.readTextWithSeparator(assetManager.open(bodyAsset,2), eol, encoding);

      // The content marker is replaced first, so markers inside the inserted assets are also
      // caught by the replacements that follow.
      htmlContent = StringUtils.replace(htmlContent, contentMarker, editorContent);
      htmlContent = StringUtils.replace(htmlContent, styleMarker, stringTable[43]);
      htmlContent = StringUtils.replace(htmlContent, scriptMarker, stringTable[41]);
      htmlContent = StringUtils.replace(htmlContent, headMarker, stringTable[41]);
      htmlContent = StringUtils.replace(htmlContent, bodyMarker, stringTable[41]);
      htmlContent = StringUtils.replace(htmlContent, footerMarker, stringTable[41]);

      this.loadDataWithBaseURL(actDir, htmlContent, stringTable[40], encoding.name(), null);
   }

   /**
    * Does its setup only on the first call; later calls go straight to the superclass.
    */
   @Override
	protected void onPageLoaded(String currentURL) {
   	if (!loaded) {
   		// The flag is set before the calls below, so setContent sends directly and does not store
   		// the HTML again.
   		loaded=true;

         setEditable(editable);

         // Pending HTML wins: when it is present, the stored colors are not sent at all.
         if (!StringUtils.isEmpty(pendingHtml)) {
   			setContent(pendingHtml);
   			pendingHtml = null;
   		} else {
   	      // Example: a color still at -16777215 gives an empty string; any other value is
   	      // converted with ColorUtils2.wdColorToHtml.
   	      String strHexBackColor  = this.backgroundColor!=-16777215?ColorUtils2.wdColorToHtml(this.backgroundColor):"";
   	      String strHexForeColor  = this.foregroundColor!=-16777215?ColorUtils2.wdColorToHtml(this.foregroundColor):"";

            callJsFunction(stringTable[13],null,stringTable[14],new String[]{strHexBackColor,strHexForeColor,ApplicationManager.getInstance().isAdvancedMode()?"":""});
   		}
   	}
   	super.onPageLoaded(currentURL);
	}

	public final void requestContent(JsResultCallback callback) {
	   callJsGetter(stringTable[30], callback);
	}

	public final void insertHtml(String html) {
		runCommand(stringTable[1],"",html);
	}
	
	public final void insertTable(String tableHtml) {
      callJsFunction(stringTable[22], null, "", new String[]{tableHtml});
	}

	public final void insertLinkTag(String linkURL,String title,boolean newTab,boolean highlightAnchor){ 
		callJsFunction(stringTable[4],null,stringTable[3],new String[]{linkURL,title,newTab?"":"",highlightAnchor?"":""});
	}

   /**
    * The only callJsFunction call in this class that passes a result callback; maxAttributePairs
    * is sent as a decimal string.
    */
   public final void insertElement(String tag,boolean asAttribute, boolean clearFormat,int maxAttributePairs, JsResultCallback callBack){
      callJsFunction(stringTable[17],callBack,stringTable[16],tag,asAttribute?"":"",clearFormat?"":"",String.valueOf(maxAttributePairs));
   }
	
	@Override
   public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
	   // Appends a table entry to privateImeOptions; a null outAttrs skips this and is still
	   // passed to the superclass.
	   if (outAttrs!=null) {
		   outAttrs.privateImeOptions+=stringTable[12];
	   }
	   return super.onCreateInputConnection(outAttrs);
	}
	
	@Override
   public void release() {
       super.release();

       if (popup!=null) {
           popup.hide();
    	   popup=null;
       }

       selectionListener=null;
   }

	@Override
	public void setChangeListener(ChangeListener changeListener) {
      super.setChangeListener(changeListener);
		if (changeListener instanceof SelectionChangeListener) {
			setSelectionListener((SelectionChangeListener)changeListener);
		}
	}
	public void setSelectionListener(SelectionChangeListener selectionListener) {
		this.selectionListener=selectionListener;
	}

	@Override
	protected void callJsFunction(String functionName, JsResultCallback callback, String template, String... parameters) {
		super.callJsFunction(stringTable[21] + functionName, callback, template, parameters);
	}

	public final void setFontSize(int size) {
      runCommand(stringTable[39], "", String.valueOf(size));
	}
	
	public final void requestHtml(JsResultCallback callback) {
	   callJsGetter(stringTable[29], callback);
	}

	public final void copy() {
      runCommand(stringTable[18], null);
	}
	
	/**
	 * Does nothing while the view is detached. The provider is used only when no popup exists, so
	 * a later provider's view is ignored until release clears the popup. A popup that is already
	 * showing is left as it is.
	 */
	public final void showPopup(ViewProvider viewProvider) {
       if (!isAttachedToWindow()) {
           return;
       }

      if (popup==null) {
    	  if (viewProvider==null) {
    		  return;
    	  }
    	  View toShow=viewProvider.getView();
    	  // The debug assertion only reports; the null check below still stops a popup being built
    	  // with no view.
    	  DebugAsserts.assertNotNull(toShow, stringTable[36]);
    	  if (toShow==null) {
    		  return;
    	  }

	       popup=new AutoSizePopup(toShow);
      }
      if (!popup.isShowing()) {
       popup.showOrUpdate(this);
      }
   }


	private static final String footerMarker;
	private static final String scriptMarker;
	private static final String cssAsset;
	private static final String contentMarker;
	private static final String styleMarker;
	private static final String headMarker;
	private static final String scriptAsset;
	private static final String baseTemplate;
	private static final String bodyAsset;
	private static final String headAsset;
	private static final String bodyMarker;
	/**
	 * Fixed-size table of 44 entries, filled once in the static block; each use depends on its
	 * position, so reordering entries changes which command is sent.
	 */
	private static final String stringTable[];
	static {
		String tableStr[]=new String[44];
		String chaine;
		
		chaine=decrypt(toChars(""));
		footerMarker=chaine;

		chaine=decrypt(toChars(""));
		scriptMarker=chaine;

		chaine=decrypt(toChars(""));
		cssAsset=chaine;

		chaine=decrypt(toChars(""));
		contentMarker=chaine;

		chaine=decrypt(toChars(""));
		styleMarker=chaine;
		
		chaine=decrypt(toChars(""));
		headMarker=chaine;

		chaine=decrypt(toChars(""));
		scriptAsset=chaine;

		chaine=decrypt(toChars(""));
		baseTemplate=chaine;

		chaine=decrypt(toChars(""));
		bodyAsset=chaine;

		chaine=decrypt(toChars(""));
		headAsset=chaine;

		chaine=decrypt(toChars(""));
		bodyMarker=chaine;

		chaine=decrypt(toChars(""));
		tableStr[1]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[2]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[3]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[4]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[5]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[6]=chaine;
		
		chaine=decrypt(toChars(""));
		tableStr[7]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[8]=chaine;
		
		chaine=decrypt(toChars(""));
		tableStr[9]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[10]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[11]=chaine;
		
		chaine=decrypt(toChars(""));
		tableStr[12]=chaine;
		chaine=decrypt(toChars(""));
		tableStr[13]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[14]=chaine;
		
		chaine=decrypt(toChars(""));
		tableStr[15]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[16]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[17]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[18]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[19]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[20]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[21]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[22]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[23]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[24]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[25]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[26]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[27]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[28]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[29]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[30]=chaine;
		
		chaine=decrypt(toChars(""));
		tableStr[31]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[32]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[33]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[34]=chaine;
		
		chaine=decrypt(toChars(""));
		tableStr[35]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[36]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[37]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[38]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[39]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[40]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[41]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[42]=chaine;

		chaine=decrypt(toChars(""));
		tableStr[43]=chaine;

		// Index 0 is filled last, but nothing reads the table before it is assigned to
		// stringTable.
		tableStr[0]=decrypt(toChars(""));

		stringTable = tableStr;
	}


	/**
	 * XORs each char in place with one of five values chosen by index modulo 5, so the pattern
	 * repeats every five chars. Example: the char at index 7 uses 107, since 7 % 5 is 2. The input
	 * array is overwritten and the result is interned.
	 */
	private static String decrypt(char chaineCryptee[]) {
		int bSuivant;
		char caractere;
		int sizeKey;
		for (int i=0, size=chaineCryptee.length;i<size;i++) {
			caractere=chaineCryptee[i];
			sizeKey=i%5;
			switch (sizeKey) {
				case 0:
					bSuivant=93;
					break;
				case 1:
					bSuivant=70;
					break;
				case 2:
				    bSuivant=107;
				    break;
				case 3:
				    bSuivant=34;
				    break;
				default:
					bSuivant=25;
					break;
			}
			caractere=(char)(caractere^bSuivant);

			chaineCryptee[i] = caractere;
		}
		String chaineTmp=new String(chaineCryptee);
		return chaineTmp.intern();
	}

	/**
	 * A one-char input is XORed with 25 here and again with 93 in decrypt, since index 0 uses that
	 * value; longer inputs are returned unchanged.
	 */
	private static char[] toChars(String chaine) {
		char chaineCryptee[]= chaine.toCharArray();
		if (chaineCryptee.length==1) {
			chaineCryptee[0]^=25;
		}
		return chaineCryptee;
	}
}
