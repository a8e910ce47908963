/*
 * Runnable whose run calls ViewUtils.toggleSoftKeyboard with false; it holds no state.
 */
package fr.pcsoft.wdjava.ui.utils;

final class UiRefreshRunnable implements Runnable {

	@Override
	public void run() {
		ViewUtils.toggleSoftKeyboard(false);
	}

}
