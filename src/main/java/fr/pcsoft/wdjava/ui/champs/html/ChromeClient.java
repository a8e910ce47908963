/*
 * WebChromeClient bound to one WDWebView: it forwards page load progress to the host activity's
 * window progress, refuses every geolocation request, and keeps the text of the latest error-level
 * console message on the view. It also shows fullscreen custom views by laying them over the
 * activity's decor view. onShowCustomView saves the system UI flags and requested orientation
 * before going immersive, and onHideCustomView restores both and notifies the callback. The two
 * calls must come in pairs, and the customView field marks whether the fullscreen state is active.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChromeClient extends WebChromeClient {
    final WDWebView webView;

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView webView, int newProgress) {
        // The WDWebView's context is cast to Activity, so the cast throws if it is some other kind
        // of Context.
        Activity activity = (Activity) this.webView.getContext();
        if (activity == null) return;
        // Activity progress runs from 0 to 10000 while WebView reports 0 to 100, so 40 percent
        // becomes 4000.
        activity.setProgress(newProgress * 100);
    }

    @Override // android.webkit.WebChromeClient
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // Access is denied, and retain=false means the choice is not remembered, so a later
        // request from the same origin prompts again.
        callback.invoke(origin, false, false);
    }

    @Override // android.webkit.WebChromeClient
    public boolean onConsoleMessage(ConsoleMessage msg) {
        // Only ERROR-level messages are kept, each replacing the previous one; the superclass
        // result is still returned.
        if(msg != null && msg.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
            this.webView.lastJsError = msg.message();
        return super.onConsoleMessage(msg);
    }

    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int savedOrientation;
    private int savedUiVisibility;

    @Override // android.webkit.WebChromeClient
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show request while a view is displayed only removes the current view; the new
        // view is not shown.
        if(customView != null) {
            onHideCustomView();
            return;
        }
        Activity activity = (Activity) webView.getContext();
        View decorView = activity.getWindow().getDecorView();
        customView = view;
        // UI flags and orientation are saved before any change so that onHideCustomView can put
        // them back.
        savedUiVisibility = decorView.getSystemUiVisibility();
        savedOrientation = activity.getRequestedOrientation();
        customViewCallback = callback;
        ViewGroup decorViewGroup = (ViewGroup) decorView;
        decorViewGroup.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override // android.webkit.WebChromeClient
    public void onHideCustomView() {
        Activity activity = (Activity) webView.getContext();
        View decorView = activity.getWindow().getDecorView();
        if(customView != null) {
            ViewGroup decorViewGroup = (ViewGroup) decorView;
            decorViewGroup.removeView(customView);
            customView = null;
            decorView.setSystemUiVisibility(savedUiVisibility);
            activity.setRequestedOrientation(savedOrientation);
            // The callback is told only after the window state is restored; customView is already
            // null, so a repeated hide does nothing.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    ChromeClient(WDWebView webView) {
        super();
        this.webView = webView;
    }
}
