/*
 * Passes a JavaScript selection result to a WDCallback. A non-empty plain result is parsed into a
 * WDEdtHTMLSelection and passed as the only argument. A script error is first reported through
 * WDErreurManager. It is then passed as an ExceptionInstance that wraps an empty selection and a
 * CodeException carrying the error text. An empty plain result stops after the debug assertion, so
 * the callback does not run.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.CodeException;
import fr.pcsoft.wdjava.core.poo.ExceptionInstance;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class SelectionResultCallback extends JsResultCallback {

   final WDChampEditeurHTML editor;
   /**
    * Always called with exactly one argument, for both success and failure, so the receiving code
    * sees the same arity either way.
    */
   final WDCallback callback;

   @Override
   public void onPlainResult(String value) {
      DebugAsserts.assertNotEmpty(value, logTag);
      if (!StringUtils.isEmpty(value)) {
         callback.execute(new WDObjet[]{WDEdtHTMLSelection.parse(value)});
      }
   }

   @Override
   public void onResultText(String value) {
      // Erreur JS
      WDErreurManager.reportError(WDAppelContexte.getContexte(), value);
      callback.execute(new WDObjet[]{new ExceptionInstance(new WDEdtHTMLSelection(), new CodeException(value))});
   }

   SelectionResultCallback(WDChampEditeurHTML editor, WDWebView webView, WDCallback callback) {
      super(webView);
      this.editor=editor;
      this.callback = callback;
   }
   
	private static final String logTag;
	static {
		String chaine;
		
		chaine = decrypt(toChars(""));		
		logTag=chaine;
	}
	
	/**
	 * Same per-index XOR scheme as the sibling classes, with its own five values; toChars adjusts
	 * a one-char input with the last of them.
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
	            bSuivant=61;
	            break;
	        case 1:
	            bSuivant=41;
	            break;
	        case 2:
	            bSuivant=33;
	            break;
	        case 3:
	            bSuivant=17;
	            break;
	        default:
	            bSuivant=94;
	            break;
	      }
	      caractere=(char)(caractere^bSuivant);

	      chaineCryptee[i] = caractere;
	   }
	   String chaineTmp=new String(chaineCryptee);
	   return chaineTmp.intern();
	}	
	
	private static char[] toChars(String chaine) {
	   char chaineCryptee[]= chaine.toCharArray();
	   if (chaineCryptee.length==1) {
	      chaineCryptee[0]^=94;
	   }
	   return chaineCryptee;
	}

}
