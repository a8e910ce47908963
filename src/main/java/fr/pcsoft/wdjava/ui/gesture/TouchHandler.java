/*
 * Touch listener with an explicit release tied to the view.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.view.View;

/**
 * Gestionnaire des gestes faits sur une vue, libéré avec elle.
 */
public interface TouchHandler extends View.OnTouchListener {

	void release();
}
