package fr.pcsoft.wdjava.ui.champs.natif;

import android.content.Context;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

class NativeContainerView extends FrameLayout {

	final WDChampConteneurNatif owner;

	/**
	 * @param nativeContaineur
	 * @param context
	 */
	NativeContainerView(final WDChampConteneurNatif nativeContaineur,
			final Context context) {
		super(context);
		owner = nativeContaineur;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attend le chargement de la fenêtre interne avant de créer la vue native
		if ((owner.getParentOfType(WDFenetreInterne.class) != null) && (owner.getParentOfType(WDFenetreInterne.class).isFenetreCree() == false)) {
			owner.getParentOfType(WDFenetreInterne.class).addListener(new ChampLoadListener(this));
		} else {
			owner.appelPCode(1153);
		}
	}

}
