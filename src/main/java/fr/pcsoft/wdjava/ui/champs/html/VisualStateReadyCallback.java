/*
 * Waits for the WebView to report that a visual state is complete, then runs a fixed script on the
 * wrapped view, but only for the request it was created for.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.webkit.WebView;

class VisualStateReadyCallback extends WebView.VisualStateCallback {

  private final static String logTag= decrypt( toCharArray( "" ) );

  final WDAbstractChampHTML champ;

  final long requestId;

  final WDWebView view;

  @Override
  public void onComplete( final long requestId ) {
    // Completions for other request ids are ignored, so the script runs only when the id matches
    // the one captured at construction.
    if( requestId == this.requestId ) {
      view.runScript( logTag, null );
    }
  }

  VisualStateReadyCallback( final WDAbstractChampHTML champ, final long requestId, final WDWebView webView ) {
    super();
    this.champ= champ;
    this.requestId= requestId;
    this.view= webView;
  }

  private static String decrypt( char[] chars ) {
    int length= chars.length;
    for( int i= 0 ; length > i ; ++i ) {
      chars[ i ]^= (byte)(i % 5 == 0 ? 81 : i % 5 == 1 ? 96 : i % 5 == 2 ? 111 : i % 5 == 3 ? 107 : 91);
    }
    return new String( chars ).intern();
  }

  private static char[] toCharArray( final String s ) {
    char[] chars= s.toCharArray();
    if( chars.length == 1 ) {
      chars[0]^= 0x5b;
    }
    return chars;
  }

}
