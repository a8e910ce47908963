package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import android.view.View;

class FocusChangeWrapper implements View.OnFocusChangeListener {
	final TagInputView tagInputView;
	private View.OnFocusChangeListener previousListener;

	/* (non-Javadoc)
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (previousListener != null)
			previousListener.onFocusChange(v, hasFocus);
		if (!hasFocus)
			tagInputView.clearSelection();

	}

	/**
	 * Enveloppe l'écouteur de focus déjà posé sur le champ de saisie
	 * @param tagInputView Vue de saisie des jetons
	 */
	FocusChangeWrapper(TagInputView tagInputView) {
		this.tagInputView = tagInputView;
		this.previousListener = tagInputView.inputField.getOnFocusChangeListener();
	}
}
