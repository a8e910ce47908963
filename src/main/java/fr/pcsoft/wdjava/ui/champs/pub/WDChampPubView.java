package fr.pcsoft.wdjava.ui.champs.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.activite.ActivityListener;

class WDChampPubView extends RelativeLayout implements ActivityListener {
	final WDChampPub champPub;
	/**
	 * Vue de la publicité.
	 */
	private AdView				adView			= null;

	/**
	 * Indique si l'on est en mode test.
	 */
	private boolean				testDevice		= false;

	/**
	 * Indique si une publicité a été chargée.
	 */
	private boolean				adLoaded		= false;

	/**
	 * Identifiant de l'appareil de test.
	 */
	private static final String	testDeviceId	= decode(encode(""));

	/**
	 * Barre de chargement.
	 */
	private ProgressBar			progressBar		= null;

	/**
	 * Constructeur.
	 *
	 * @param context
	 *            Contexte d'exécution.
	 * @param adSize
	 *            Taille de la bannière.
	 */
	public WDChampPubView(WDChampPub _champPub,Context context, AdSize adSize) {
		super(context);
		champPub = _champPub;
		adView = new AdView(ActivityHelper.getCurrentActivity());
		adView.setAdUnitId(WDAppelContexte.getContexte().getProjet().getIdentifiantAdMob());
		adView.setAdSize(adSize);
		addView(adView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adView.setAdListener(new WDChampPubAdListener(this, champPub));
	}

	/**
	 * Montre la barre de chargement de la publicité.
	 */
	private final void showProgressBar() {
		if (progressBar==null) {
			progressBar = new ProgressBar(ActivityHelper.getCurrentActivity(), null, android.R.attr.progressBarStyleSmall);
			progressBar.setIndeterminate(true);
			final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			final Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
			if (indeterminateDrawable != null) {
				indeterminateDrawable.setAlpha(100);
			}
			addView(progressBar, layoutParams);
		}
	}
	final void removeProgressBar() {
		if (progressBar!=null) {
			this.removeView(progressBar);
			progressBar = null;
		}
	}
	final boolean isTestDevice() {
		return testDevice;

	}
	final boolean isAdLoaded() {
		return adLoaded;
	}
	final boolean setAdLoaded(boolean value) {
		adLoaded = value;
		return value;
	}
	/**
	 * Efface la vue de la publicité.
	 */
	void destroyAd() {
		// Suppression de la vue de la bannière.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}

		// Destruction de la barre de chargement.
		progressBar = null;
	}

	/**
	 * Envoie une requête pour charger une publicité.
	 */
	final void loadAd() {
		// Création d'une nouvelle requête pour la publicité.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();

		testDevice = adRequest.isTestDevice(ActivityHelper.getCurrentActivity());

		// Envoi de la requête de chargement d'une publicité.
		adView.loadAd(adRequest);

		// Affichage de la barre de chargement.
		showProgressBar();
	}

	/**
	 * Renvoie la vue de la publicité.
	 *
	 * @return Vue de la publicité.
	 */
	final AdView getAdView() {
		return adView;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Activity activity,
			Configuration newConfig) {
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy(Activity activity) {
		adView.destroy();
	}

	@Override
	public void onFinish(Activity activity) {
	}

	@Override
	public void onLowMemory(Activity activity) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onResume(Activity activity) {
		adView.resume();
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onSelectOption(Activity activity, MenuItem item) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onPause(Activity activity) {
		adView.pause();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(champPub.cadreExterieur!=null)
			champPub.cadreExterieur.drawInViewWithPath(canvas, this, null);
		super.dispatchDraw(canvas);
	}
	private static String decode(char[] c)
	{int i,l;char cararctere;for (i= 0, l = c.length;i < l;i++){cararctere= c[i];switch (i % 5){case 0:cararctere= (char) (cararctere ^ 0x24);break;case 1:cararctere= (char) (cararctere ^ 0x79);break;case 2:cararctere= (char) (cararctere ^ 0xa);break;case 3:cararctere= (char) (cararctere ^ 0x1a);break;default:cararctere= (char) (cararctere ^ 0x1f);break;}c[i]=cararctere;}return new String(c).intern();}private static char[] encode(String s){char[] c=s.toCharArray();
	if (c.length==1)c[0]^=0x1f;
	return c;}
}
