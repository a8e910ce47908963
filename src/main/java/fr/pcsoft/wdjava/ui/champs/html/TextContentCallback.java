/*
 * Wraps a script's plain result as a WDObjet and passes it to the stored callback. Text results
 * are ignored.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;

import java.nio.charset.StandardCharsets;

class TextContentCallback extends JsResultCallback {

  final WDChampEditeurHTML editor;

  final int nContentType;

  final WDCallback callback;

  @Override
  public void onPlainResult( final String sResult ) {
    WDObjet result;
    // Content types 1 and 390 get a WDChaineA built with UTF-8 and copied through
    // WDCallback.copyOf; every other type is passed as a plain string.
    if( 1 == nContentType || 390 == nContentType )
      result= WDCallback.copyOf( new WDChaineA( sResult, StandardCharsets.UTF_8.name() ) );
    else
      result= WDCallback.ofString( sResult );
    callback.execute( new WDObjet[] { result } );
  }

  @Override
  public void onResultText( final String sText ) {
  }

  TextContentCallback( final WDChampEditeurHTML base, final WDWebView webView, final int nContentType, final WDCallback callback ) {
    super( webView );
    this.editor= base;
    this.nContentType= nContentType;
    this.callback= callback;
  }

}
