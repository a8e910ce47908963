/*
 * Splits a script's text result into parts and reports each part to the stored callback as one
 * integer, making one call per part. Non-negative values go through toOneBased and negative ones
 * become 0. An empty result makes no calls.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class IdListCallback extends JsResultCallback {

  private static final String logTag= decrypt( toCharArray( "" ) );

  final WDChampEditeurHTML editor;

  final WDCallback callback;

  @Override
  public void onPlainResult( final String sText ) {
    if( !StringUtils.isEmpty( sText ) ) {
      final String[] asParts= StringUtils.split( sText );
      for( String sPart : asParts ) {
        final int nPart= WDConversions.parseInt( sPart );
        // Example: a part "3" is passed as toOneBased(3), while a part "-1" is passed as 0.
        final int nId= nPart >= 0 ? WDConversions.toOneBased( nPart ) : 0;
        callback.execute( new WDObjet[] { WDCallback.ofInt( nId ) } );
      }
    }
  }

  @Override
  public void onResultText( final String sText ) {
    DebugAsserts.failNow( logTag + sText );
  }

  IdListCallback( final WDChampEditeurHTML base, final WDWebView webView, final WDCallback callback ) {
    super( webView );
    this.editor= base;
    this.callback= callback;
  }

  private static String decrypt( char[] chars ) {
    int length= chars.length;
    for( int i= 0 ; length > i ; ++i ) {
      chars[ i ]^= (int)(i % 5 == 0 ? 119 : i % 5 == 1 ? 65 : i % 5 == 2 ? 44 : i % 5 == 3 ? 23 : 105);
    }

    return new String( chars ).intern();
  }

  private static char[] toCharArray( final String s ) {
    char[] chars= s.toCharArray();
    if( chars.length == 1 ) {
      chars[0]^= (int)(119 ^ 30);
    }
    return chars;
  }

}
