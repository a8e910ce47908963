package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.focus.FocusManager;

class FormattedTextUpdater implements Runnable
{
    final ChampSaisie this$0;
    final String formattedText;
    final boolean transferFocus;
    
    @Override
    public void run() {
        if (this.this$0.isReleased()) {
            return;
        }
        if (this.formattedText != null) {
            if (this.this$0.editText.getText().toString().equals(this.formattedText)) {
                this.this$0.resetFormatState();
                return;
            }
            this.this$0.setFormattedText(this.formattedText);
        }
        this.this$0.resetFormatState();
        if (!this.this$0.isProgrammaticallyChanged()) {
            this.this$0.onFormatted();
            if (this.transferFocus) {
                FocusManager.getInstance().focusNext();
            }
        }
    }
    
    FormattedTextUpdater(final ChampSaisie this$0, final String formattedText, final boolean transferFocus) {
        this.this$0 = this$0;
        this.formattedText = formattedText;
        this.transferFocus = transferFocus;
    }
}
