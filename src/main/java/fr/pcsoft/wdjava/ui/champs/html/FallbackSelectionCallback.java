/*
 * Passes a JavaScript selection result to the editor. A non-empty plain result is parsed by
 * WDEdtHTMLSelection.parse and given to editor.appelPCode with code 288; an empty one only
 * triggers a debug assertion. An error result calls failNow and never reaches the editor. Its two
 * messages come from a static table built with the same per-index XOR scheme as the other classes
 * here, using its own five values.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class FallbackSelectionCallback extends JsResultCallback {

   final WDChampEditeurHTML editor;

   FallbackSelectionCallback(WDChampEditeurHTML editor, WDWebView webView) {
      super(webView);

      this.editor = editor;
   }

   @Override
   public void onPlainResult(String value) {
      // The assertion only reports; the check below still skips parsing an empty value.
      DebugAsserts.assertNotEmpty(value, messages[1]);
      if (!StringUtils.isEmpty(value)) {
         WDEdtHTMLSelection selection = WDEdtHTMLSelection.parse(value);
         editor.appelPCode(288, selection);
      }
   }

   @Override
   public void onResultText(String value) {
      DebugAsserts.failNow(messages[0]);
   }

	private static final String messages[];	
	
	static {
		String chaine;
		String tableauChaines[]=new String[2];

		chaine=decrypt(toChars(""));
		tableauChaines[0]=chaine;

		chaine=decrypt(toChars(""));
		tableauChaines[1]=chaine;

		messages=tableauChaines;
	}

	/**
	 * Same algorithm as EditorWebView.decrypt, with different values per index modulo 5.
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
			           bSuivant=67;
			           break;
			       case 1:
			    	   bSuivant=98;
			    	   break;
			       case 2:
			           bSuivant=96;
			           break;
			       case 3:
			           bSuivant=105;
			           break;
			       default:
			           bSuivant=91;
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
			      chaineCryptee[0]^=91;
			   }
			   return chaineCryptee;
			}

}
