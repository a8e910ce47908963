package fr.pcsoft.wdjava.ui.champs.pub;

import com.google.android.gms.ads.AdListener;

import fr.pcsoft.wdjava.core.types.WDEntier4;

class WDChampPubAdListener extends AdListener {

	final WDChampPub champPub;
	final WDChampPubView view;
	WDChampPubAdListener(WDChampPubView view,WDChampPub champPub) {
		this.view = view;
		this.champPub = champPub;
	}
	/**
	 * Agit en fonction de l'erreur survenue lors du chargement de la publicité.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		view.removeProgressBar();

		switch (errorCode) {
			case 1:
				errorCode = 2;
				break;
			case 2:
				errorCode = 3;
				break;
			case 3:
				errorCode = 4;
				break;
			default:
				errorCode = 1;
				break;
		}
		view.champPub.appelPCode(1134, new WDEntier4(errorCode));
	}

	/**
	 * Déclenche l'événement de sortie de l'application si le champ est actif.
	 */
	@Override
	public void onAdLeftApplication() {
		if (view.champPub._getEtat() == 0) {
			view.champPub.appelPCode(18);
		}
	}

	/**
	 * Déclenche l'événement de publicité chargée.
	 */
	@Override
	public void onAdLoaded() {
		view.setAdLoaded(true);
		view.removeProgressBar();
		view.champPub.appelPCode(1133);
	}
}
