/*
 * Turns the HTML text returned by a script into a WDHTMLDocument and passes it to the stored
 * callback as its only argument. An empty result gives an empty document. A parse failure that
 * raises WDJNIException also gives an empty document, so the callback is still called.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.html.WDHTMLDocument;
import fr.pcsoft.wdjava.jni.WDJNIException;

class DocumentLoadCallback extends JsResultCallback {

  private final static String logTag= decrypt( toCharArray( "" ) );

  final WDChampEditeurHTML editor;

  final WDCallback callback;

  @Override
  public void onPlainResult( final String sResult ) {
    WDHTMLDocument doc= null;
    if( StringUtils.isEmpty( sResult ) )
      doc= new WDHTMLDocument();
    else {
      try {
        doc= new WDHTMLDocument( WDHTMLDocument.parse( sResult, 1 ) );
      }
      catch( final WDJNIException e ) {
        DebugAsserts.logError( logTag, e );
        doc= new WDHTMLDocument();
      }
    }
    callback.execute( new WDObjet[] { doc } );
  }

  @Override
  public void onResultText( final String sText ) {
  }

  DocumentLoadCallback( final WDChampEditeurHTML base, final WDWebView webView, final WDCallback callback ) {
    super( webView );
    this.editor= base;
    this.callback= callback;
  }

  /**
   * Each character is XORed in place with a key chosen by its index modulo 5, and the interned
   * string is returned.
   */
  private static String decrypt( char[] chars ) {
    int length= chars.length;
    for( int i= 0 ; length > i ; ++i ) {
      chars[ i ]^= (byte)(i % 5 == 0 ? 47 : i % 5 == 1 ? 9 : i % 5 == 2 ? 81 : i % 5 == 3 ? 23 : 76);
    }
    return new String( chars ).intern();
  }

  private static char[] toCharArray( final String s ) {
    char[] chars= s.toCharArray();
    if( chars.length == 1 ) {
      chars[0]^= 0x4c;
    }
    return chars;
  }

}
