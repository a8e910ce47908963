/*
 * Callbacks for a ComboSpinner's dropdown popup opening and closing.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

interface PopupListener {
	void onPopupOpened(ComboSpinner combo);

	void onPopupClosed(ComboSpinner combo);
}
