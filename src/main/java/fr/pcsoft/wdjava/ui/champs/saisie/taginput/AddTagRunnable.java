/*
 * Adds one tag to the input view's adapter, then puts the given text in the input field. The text
 * is set only after a successful add, so a failed add leaves the field unchanged.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

/**
 * Runnable for adding a tag
 */
class AddTagRunnable implements Runnable {

    final TagInputView inputView;
    final Tag2 newTag;
    final String inputText;

    AddTagRunnable(final TagInputView inputView, final Tag2 newTag, final String inputText) {
        super();
        this.inputView = inputView;
        this.newTag = newTag;
        this.inputText = inputText;
    }

    @Override
    public void run() {
        try {
            inputView.adapter.add(newTag);
            inputView.inputField.setText(inputText);
            // A non-empty text is fully selected, so the next typing replaces it.
            if (inputText.length() > 0) {
                inputView.inputField.selectAll();
            }
        } catch (final TagPairException e) {
            // Animate existing tag :
            inputView.animateTag(e.getSourceTag());
        } catch (final TagException ignore) {
        }
    }
}
