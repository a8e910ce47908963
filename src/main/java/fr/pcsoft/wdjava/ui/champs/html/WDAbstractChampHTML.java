/*
 * Base for an HTML display field that wraps a web view built by the subclass and turns the view's
 * callbacks into field events. The constructor creates the view, makes this field its change
 * listener and adds it to the container. Link clicks, page changes, resource requests and finished
 * loads go through appelPCode or isTraitementVide with codes 266, 290, 289 and 267. These are the
 * same codes executerTraitement maps to the overridable trt hooks. release frees the view and the
 * registered callbacks, then leaves webView and currentUrl null.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.BitUtils;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public abstract class WDAbstractChampHTML<T extends WDWebView>
        extends BaseChamp
        implements ChangeListener {
    private static final String jsBridgeName;
    private static final String scriptKey;
    /**
     * messages[0] is the error format for writing the working-directory property, and messages[1]
     * is the one used when JavaScript is disabled on a loaded page.
     */
    private static final String[] messages;
    private WDCallback clicLienCallback = null;
    private WDCallback ressourceCallback = null;
    private WDCallback changementPageCallback = null;
    protected String currentUrl = "";

    /**
     * Incremented before each visual-state request, so every callback carries a fresh, increasing
     * id.
     */
    private long visualStateCounter = 0L;
    protected T webView;

    public WDAbstractChampHTML() {
        webView = createWebView();
        webView.setChangeListener(this);
        ViewGroup contentContainer = (ViewGroup) getCompConteneur();
        contentContainer.addView(webView);
    }

    abstract T createWebView();
    protected abstract String getWorkingDirectoryPath();
    public abstract boolean hasDocument();

    /**
     * After the base handling, focus is requested only when the state is 0 and the web view is
     * focusable but not already focused.
     */
    @Override
    public void appuiSurBoutonGauche() {
        super.appuiSurBoutonGauche();
        if (_getEtat() == 0
                && webView.isFocusable() 
                && !webView.hasFocus()) {
            prendreFocus();
        }
    }

    protected WDObjet trtChargementRessourceHTML() {
        return null;
    }

    protected WDObjet trtClicLienHTML() {
        return null;
    }

    protected WDObjet trtChangementPageHTML() {
        return null;
    }

    protected void trtFinChargementPageHTML() {
    }

    @Override
    protected WDObjet executerTraitement(int index) {
        switch (index) {
            case 266:
                return trtClicLienHTML();
            case 289:
                return trtChargementRessourceHTML();
            case 267:
                trtFinChargementPageHTML();
                return null;
            case 290:
                return trtChangementPageHTML();
        }

        return super.executerTraitement(index);
    }

    /**
     * The dominant axis picks the test: dx = 10, dy = 3 checks only horizontal scrolling of the
     * web view. dx = 0, dy = 0 falls to the vertical branch and returns false because dy is 0.
     */
    @Override
    protected boolean canScroll(int dx, int dy) {
        if (super.canScroll(dx, dy)) {
            return true;
        } else if (Math.abs(dx) > Math.abs(dy)) {
            return ViewCompat.canScrollHorizontally(webView, dx);
        } else {
            return dy != 0 && ViewCompat.canScrollVertically(webView, dy);
        }
    }

    /**
     * A property mapped to 1 in WorkDirPropertyMap returns the subclass's working-directory path
     * as a string, and any other property goes to the base class.
     */
    @Override
    public WDObjet getProp(EWDPropriete prop) {
        return WorkDirPropertyMap.ordinalMap[prop.ordinal()] == 1
                ? new WDChaine(getWorkingDirectoryPath())
                : super.getProp(prop);
    }

    /**
     * The callback is looked up only on the first call and reused afterwards, but it is registered
     * with the current context's callback manager on every call.
     */
    protected void setCallbackPCodeChangementPage(String _procedureKey) {
        if (changementPageCallback == null) {
            changementPageCallback = WDCallback.findCallback(_procedureKey, -1);
        }

        WDAppelContexte.getContexte().getCallbackManager().register(changementPageCallback);
    }

    /**
     * Returns true unless the code-290 handler yields an explicit false, so a null or void result
     * allows the change.
     */
    @Override
    public boolean onPageChanged(String urlKey) {
        WDObjet result = appelPCode(
                290,
                WDCallback.ofString(urlKey)
        );

        return result == null
                || result.isVoid()
                || result.getBoolean();
    }

    /**
     * With flag bit 7 set, JavaScript must be enabled; otherwise an error is reported and the
     * method returns before code 267 can fire. On Marshmallow and later it waits for a
     * visual-state callback tagged with a new counter value, and older versions run the
     * jsBridgeName script directly.
     */
    @Override
    public void onPageLoaded(WDWebView webView, String urlKey) {
        if (BitUtils.isBitSet(flags, 7)) {
            if (!webView.getSettings().getJavaScriptEnabled()) {
                WDErreurManager.reportError(Messages.getMessage(messages[1], getName()));
                return;
            }

            if (DeviceUtils.isVersionSupported(AndroidVersion.MARSHMALLOW)) {
                visualStateCounter++;
                webView.postVisualStateCallback(
                        visualStateCounter,
                        new VisualStateReadyCallback(this, visualStateCounter, webView)
                );
            } else {
                webView.executeScript(jsBridgeName, (JsResultCallback) null);
            }
        }

        // Code 267 fires only when both the loaded URL and currentUrl are non-empty.
        if (!StringUtils.isEmpty(urlKey) && !StringUtils.isEmpty(currentUrl)) {
            appelPCode(267);
        }
    }

    @Override
    public boolean onRequestResourceLoading(WDWebView view, String urlKey, int type) {
        // The current page's own URL is always allowed, without consulting the handler.
        if (urlKey.equals(currentUrl)) {
            return true;
        }

        boolean allowed = true;
        // When code 289 has a handler, it runs on the main thread, and only an explicit false
        // result blocks the resource.
        if (!isTraitementVide(289)) {
            WDObjet result = ThreadUtils.callOnMainThread(new ResourceLoadingCall(this, urlKey, type));
            if (result != null && !result.isVoid() && !result.getBoolean()) {
                allowed = false;
            }
        }

        return allowed;
    }

    /**
     * The view is hidden at once and destroyed after the zoom-controls timeout plus 1000 ms, and
     * the field drops its reference immediately. Each callback is released and nulled only if
     * present.
     */
    @Override
    public void release() {
        super.release();
        if (webView != null) {
            webView.setVisibility(View.GONE);
            // destroy the view later, once zoom controls have gone
            ThreadUtils.getMainHandler().postDelayed(
                    new WebViewDestroyer(this, webView),
                    ViewConfiguration.getZoomControlsTimeout() + 1000L
            );
            webView = null;
        }

        if (clicLienCallback != null) {
            clicLienCallback.release();
            clicLienCallback = null;
        }

        if (ressourceCallback != null) {
            ressourceCallback.release();
            ressourceCallback = null;
        }

        if (changementPageCallback != null) {
            changementPageCallback.release();
            changementPageCallback = null;
        }

        currentUrl = null;
    }

    public final T getWebView() {
        return webView;
    }

    @Override
    public View getScrollableView() {
        return webView;
    }

    @Override
    public boolean isChampFocusable() {
        return true;
    }

    /**
     * Does nothing once the field is released. Each string argument is wrapped as a callback
     * value, and the field is pushed on the context for the call. The finally block pops it even
     * if the procedure throws, keeping the context stack balanced.
     */
    @Override
    public void onExecProcedureWLFromJS(String procedureName, String... args) {
        if (!isReleased()) {
            WDContexte contexte = WDAppelContexte.getContexte();
            contexte.pushChamp(-1, this);

            try {
                WDObjet[] wdArgs = new WDObjet[args.length];
                for (int i = 0; i < wdArgs.length; i++) {
                    wdArgs[i] = WDCallback.ofString(args[i]);
                }

                WDCallback.executeCallable(new WDChaine(procedureName), 0, 0, wdArgs);
            } finally {
                contexte.popChamp();
            }
        }
    }

    @Override
    protected void appliquerCouleur(int color) {}

    @Override
    protected void appliquerTransparent() {}

    /**
     * Codes 0, 1, 3 and 5 map to back, forward, reload and stop, and any other value does nothing.
     */
    public void naviguer(int direction) {
        switch (direction) {
            case 0:
                webView.goBack();
                break;
            case 1:
                webView.goForward();
                break;
            case 5:
                webView.stopLoading();
                break;
            case 3:
                webView.reload();
                break;
        }
    }

    /**
     * Uses the same lookup-once, register-on-every-call pattern as setCallbackPCodeChangementPage.
     */
    protected void setCallbackPCodeClicLienHTML(String procName) {
        if (clicLienCallback == null) {
            clicLienCallback = WDCallback.findCallback(procName, -1);
        }

        WDAppelContexte.getContexte().getCallbackManager().register(clicLienCallback);
    }

    protected void setCallbackPCodeChargementRessourceHTML(String procName) {
        if (ressourceCallback == null) {
            ressourceCallback = WDCallback.findCallback(procName, -1);
        }

        WDAppelContexte.getContexte().getCallbackManager().register(ressourceCallback);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {

    }

    /**
     * Has the opposite default to onPageChanged: returns true only when the code-266 handler
     * yields an explicit false, so a null or void result returns false.
     */
    @Override
    public boolean onLinkClick(String urlKey) {
        WDObjet result = appelPCode(
                266,
                new WDChaine(urlKey)
        );

        return result != null && !result.isVoid() && !result.getBoolean();
    }

    @Override
    public boolean onLongClick(View view) {
        // A disabled web view reports the long click as consumed without running the base
        // handling.
        return !webView.isEnabled() || super.onLongClick(view);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        onTouch(webView, event);
    }

    @Override
    public void onContentHeightChanged(int contentHeight) {
        // Only with flag bit 7 set is the height update handed to ThreadUtils.runOnMainThread.
        if (BitUtils.isBitSet(flags, 7)) {
            ThreadUtils.runOnMainThread(new ContentHeightUpdater(this));
        }
    }

    @Override
    protected int measureContentWidth() {
        return ViewUtils.getLayoutWidth(webView);
    }

    /**
     * Without a document the height is 0. With one, the web view's content height is used, falling
     * back to the base measurement while that is still 0. The result is clamped to at least 1, so
     * an empty field measures 1.
     */
    @Override
    protected int measureContentHeight() {
        int height;
        if (!hasDocument()) {
            height = 0;
        } else {
            height = webView.getContentHeight();
            if (height == 0) {
                height = super.measureContentHeight();
            }
        }

        return Math.max(1, height);
    }

    @Override
    public void terminerInitialisation() {
        super.terminerInitialisation();
        setParentDoNotScrollOnFocusGained(true);
        activerEcouteurLongPress();
    }

    @Override
    public View getCompPrincipal() {
        return webView;
    }

    /**
     * While the state is 0, touches are always intercepted for scrolling, in addition to whatever
     * the base class decides.
     */
    @Override
    protected boolean isInterceptTouchEventForScroll() {
        return super.isInterceptTouchEventForScroll() || _getEtat() == 0;
    }

    @Override
    public void setProp(EWDPropriete prop, WDObjet value) {
        // The working-directory property is read-only: writing it reports an error naming the
        // property and leaves everything unchanged.
        if (WorkDirPropertyMap.ordinalMap[prop.ordinal()] == 1) {
            WDErreurManager.reportError(Messages.getMessage(messages[0], prop.getNom()));
        } else {
            super.setProp(prop, value);
        }
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5, then interns the result.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char current = chars[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 40;  // (
                    break;
                case 1:
                    key = 69;  // E
                    break;
                case 2:
                    key = 105; // i
                    break;
                case 3:
                    key = 64;  // @
                    break;
                default:
                    key = 88;  // X
            }

            chars[i] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }

    /**
     * Only a single-character input is XORed first, and longer inputs are returned as split.
     */
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            char first = chars[0];
            chars[0] = (char) (first ^ 88);  // X
        }

        return chars;
    }

    static {
        // All four strings are built once, when the class loads, before any instance exists.
        jsBridgeName = decodeChars(stringToChars(""));
        scriptKey = decodeChars(stringToChars(""));
        String[] texts = new String[]{
                decodeChars(stringToChars(""))
                , decodeChars(stringToChars(""))};
        messages = texts;
    }
}
