/*
 * Runnable that calls destroy on the WebView it was built with, so the destruction can be handed
 * off as a task; it also holds the owning WDAbstractChampHTML.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.webkit.WebView;

class WebViewDestroyer implements Runnable {
    final WDAbstractChampHTML champ;
    final WebView webView;

    WebViewDestroyer(WDAbstractChampHTML champ, WebView webView) {
        this.champ = champ;
        this.webView = webView;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.webView.destroy();
    }
}
