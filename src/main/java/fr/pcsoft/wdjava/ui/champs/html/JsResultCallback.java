/*
 * Base class for JavaScript evaluation callbacks. onReceiveValue sends a script error reported by
 * the WebView to onResultText. Otherwise it strips the quotes around a string result, unescapes it
 * and passes it to onPlainResult.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.webkit.ValueCallback;

import fr.pcsoft.wdjava.core.utils.StringUtils;

public abstract class JsResultCallback implements ValueCallback<String> {
   private WDWebView webView;

   public abstract void onResultText(String value);

   public abstract void onPlainResult(String value);

   @Override
   public final void onReceiveValue(String jsEvalResult) {
      // The error is checked first, so a reported error wins over any returned value.
      String errorMessage = webView.getJsError();
      if (!StringUtils.isEmpty(errorMessage)) {
         onResultText(errorMessage);
         return;
      }

      // Strip the surrounding quotes of a string result
      if (!StringUtils.isEmpty(jsEvalResult) && jsEvalResult.startsWith("\"") && jsEvalResult.endsWith("\"") && jsEvalResult.length() >= 2) {
         jsEvalResult = jsEvalResult.substring(1, jsEvalResult.length() - 1);
      }
      onPlainResult(WDWebView.unescapeJsResult(jsEvalResult));
   }

   public JsResultCallback(WDWebView webView) {
      this.webView = webView;
   }
}
