/*
 * One-shot internal window listener. When the window finishes loading, it runs processing 1153 on
 * the native container's field. The other window events are ignored.
 */
package fr.pcsoft.wdjava.ui.champs.natif;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindowListener;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;

class ChampLoadListener implements InternalWindowListener {

	final NativeContainerView	container;

	/**
	 * @param nativeContainerView
	 */
	ChampLoadListener(final NativeContainerView nativeContainerView) {
		container = nativeContainerView;
	}

	@Override
	public void onFinInit(final InternalWindow window) {
	}

	@Override
	public void onLoad(final InternalWindow window) {
		container.owner.appelPCode(1153);
		// Unregistering after the first load stops the processing from running again on later
		// loads.
		container.owner.getParentOfType(WDFenetreInterne.class).removeListener(this);

	}

	@Override
	public void onRelease(final InternalWindow window) {
	}

}
