/*
 * Contract between a WDWebView and the field showing it: the view reports page, link, resource,
 * focus, touch and content-height events. The three boolean returns let the field cancel a
 * navigation or a resource load.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.MotionEvent;

/**
 * Ce qu'une vue web (WDWebView) signale au champ qui l'affiche.
 */
public interface ChangeListener
{
	/**
	 * @return vrai si la page peut être chargée
	 */
	boolean onPageChanged(String url);

	/**
	 * WDWebView calls onContentHeightChanged right after this, with the height of the finished
	 * page.
	 */
	void onPageLoaded(WDWebView webView, String url);

	/**
	 * @return vrai si la ressource peut être chargée
	 */
	boolean onRequestResourceLoading(WDWebView webView, String url, int type);

	void onExecProcedureWLFromJS(String procedureName, String... args);

	void onFocusChanged(boolean hasFocus);

	/**
	 * @return vrai si le clic sur le lien est traité (la page n'est pas chargée)
	 */
	boolean onLinkClick(String url);

	void onTouchEvent(MotionEvent event);

	void onContentHeightChanged(int contentHeight);
}
