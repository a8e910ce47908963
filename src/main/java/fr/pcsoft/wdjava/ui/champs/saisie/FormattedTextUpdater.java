/*
 * Runnable that puts formatted text into a ChampSaisie and then ends its formatting cycle. It does
 * nothing once the field is released. If the text already matches, it only resets the format
 * state. Otherwise it sets the text and resets the state, and unless the change was made by code
 * it calls onFormatted and may move focus to the next field.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.focus.FocusManager;

class FormattedTextUpdater implements Runnable
{
    final ChampSaisie champSaisie;
    final String formattedText;
    /**
     * When true, focus moves on to the next field after a user-driven format.
     */
    final boolean transferFocus;
    
    @Override
    public void run() {
        if (this.champSaisie.isReleased()) {
            return;
        }
        if (this.formattedText != null) {
            // Matching text returns early, so neither onFormatted nor the focus move runs.
            if (this.champSaisie.editText.getText().toString().equals(this.formattedText)) {
                this.champSaisie.resetFormatState();
                return;
            }
            this.champSaisie.setFormattedText(this.formattedText);
        }
        this.champSaisie.resetFormatState();
        // Changes made by code skip the formatted callback and the focus move.
        if (!this.champSaisie.isProgrammaticallyChanged()) {
            this.champSaisie.onFormatted();
            if (this.transferFocus) {
                FocusManager.getInstance().focusNext();
            }
        }
    }
    
    FormattedTextUpdater(final ChampSaisie champSaisie, final String formattedText, final boolean transferFocus) {
        this.champSaisie = champSaisie;
        this.formattedText = formattedText;
        this.transferFocus = transferFocus;
    }
}
