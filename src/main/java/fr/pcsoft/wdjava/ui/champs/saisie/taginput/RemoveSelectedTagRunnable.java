/*
 * Removes a tag unless the view's tagListener refuses, and first moves the selection to the tag
 * after it.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

/**
 * Runnable for removing a single selected tag and selecting the next one
 */
class RemoveSelectedTagRunnable implements Runnable {

    final TagInputView inputView;
    final Tag2 selectedTag;

    RemoveSelectedTagRunnable(final TagInputView inputView, final Tag2 selectedTag) {
        super();
        this.inputView = inputView;
        this.selectedTag = selectedTag;
    }

    @Override
    public void run() {
        // Remove tag
        if (inputView.tagListener == null || inputView.tagListener.onTagAttemptToRemove(selectedTag)) {
            final int positionTagASupprimer = inputView.adapter.indexOf(selectedTag);
            // Selection moves on only if a later tag exists: with three tags, removing index 1
            // selects index 2, while removing index 2 leaves the selection alone.
            if (positionTagASupprimer < inputView.adapter.getTagCount() - 1) {
                inputView.selectTagAt(positionTagASupprimer + 1);
            }
            inputView.adapter.remove(selectedTag);
        }
    }
}
