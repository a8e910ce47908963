/*
 * Popup listener for the combo spinner: opening the popup focuses the spinner and shows the
 * keyboard; closing does nothing.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/* package-private */
class SpinnerPopupListener
	implements PopupListener
{
	final WDCombo combo;
	 
	SpinnerPopupListener(final WDCombo combo) {
		this.combo = combo;
	}
	
	@Override
	public void onPopupClosed(final ComboSpinner spinner) {
	}

	@Override
	public void onPopupOpened(final ComboSpinner spinner) {
		ViewUtils.requestFocusAndShowKeyboard(spinner);
	}
}
