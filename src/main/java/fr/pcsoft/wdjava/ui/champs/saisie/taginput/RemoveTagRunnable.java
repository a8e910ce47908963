/*
 * Removes a tag unless the view's tagListener refuses, and can first move the selection to the tag
 * before it.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

/**
 * Runnable for removing tags
 */
class RemoveTagRunnable implements Runnable {
    final TagInputView inputView;
    final Tag2 tagToRemove;

    final boolean selectPreviousTag;

    RemoveTagRunnable(final TagInputView inputView, final Tag2 tagToRemove, final boolean selectPreviousTag) {
        super();
        this.inputView = inputView;
        this.tagToRemove = tagToRemove;
        this.selectPreviousTag = selectPreviousTag;
    }

    @Override
    public void run() {
        if (inputView.tagListener == null || inputView.tagListener.onTagAttemptToRemove(tagToRemove)) {
            if (selectPreviousTag) {
                // The position is read before removal. At index 0 there is no earlier tag, so the
                // selection is unchanged; at index 3 the tag at index 2 is selected.
                final int positionTagASupprimer = inputView.adapter.indexOf(tagToRemove);
                if (positionTagASupprimer > 0) {
                    inputView.selectTagAt(positionTagASupprimer - 1);
                }
            }
            inputView.adapter.remove(tagToRemove);
        }
    }
}
