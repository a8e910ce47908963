/*
 * Posted after focus moves to the input field; when run, it opens the soft keyboard only if that
 * field is still focused, shown and enabled, and no tag is selected.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class TagInputFocusTask implements Runnable{
	final TagInputView owner;
	TagInputFocusTask(TagInputView _owner) {
		owner = _owner;
	}


	@Override
	public void run() {//demande de focus dans le champ de saisie
		if (owner.inputField.isFocused() && owner.inputField.isShown() && owner.inputField.isEnabled() && owner
				.selectedTag == null) {
			ViewUtils.showSoftKeyboard();
		}
	}

}
