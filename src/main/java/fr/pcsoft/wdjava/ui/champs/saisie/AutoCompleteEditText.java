/*
 * Wraps an AutoCompleteTextView so that focus, drawing, the back key, the context menu and text
 * changes are forwarded to its owning ChampSaisie, whose flags decide what the base view does.
 * Each text change sets the owner's updatingText flag for its duration and then restores the
 * previous value, so nested calls unwind correctly. The temporary-detach callbacks set and clear
 * the owner's temporaryDetach flag, and onFocusChanged reads that flag to hold back focus reports
 * while the view is being detached and reattached. In tag input mode, a chosen suggestion is
 * committed as a tag and the inner frame is not painted.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

class AutoCompleteEditText extends AutoCompleteTextView
{
    /**
     * Owner of this view; it is still null while the TextView super constructor runs, which is why
     * setText checks it.
     */
    final ChampSaisie champSaisie;
    /**
     * True only while setText(CharSequence, boolean) runs with filtering off; the other setText
     * reads it to treat that change as an update even during a completion.
     */
    private boolean skipCompletion;
    
    @Override
    protected void onCreateContextMenu(final ContextMenu menu) {
        if (this.champSaisie.contextMenuEnabled) {
            super.onCreateContextMenu(menu);
        }
    }
    
    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        if (this.champSaisie == null) {
            // called by the TextView constructor, before the owner is known
            super.setText(text, type);
            return;
        }
        final boolean wasUpdating = this.champSaisie.updatingText;
        // The change counts as an update unless the base view is inserting a completion; a caller
        // that turned filtering off makes it count as an update anyway.
        this.champSaisie.updatingText = (!this.isPerformingCompletion() || this.skipCompletion);
        try {
            // Empty text becomes a single space only when allowEmpty is false, inputType is 1, 4
            // or 7, and isMiseABlancSiZero is false; e.g. "" with allowEmpty false and inputType 4
            // is set as " ", while inputType 2 keeps "".
            super.setText((!text.equals("") || this.champSaisie.allowEmpty || (this.champSaisie.inputType != 1 && this.champSaisie.inputType != 4 && this.champSaisie.inputType != 7) || this.champSaisie.isMiseABlancSiZero()) ? text : " ", type);
        }
        finally {
            // Restoring the saved value, rather than clearing it, keeps an outer caller's flag
            // intact after a nested setText.
            this.champSaisie.updatingText = wasUpdating;
        }
    }
    
    @Override
    protected void replaceText(final CharSequence text) {
        super.replaceText(text);
        // In tag input mode, text picked from the drop-down is committed as a tag at once.
        if (this.champSaisie.isTagInputEnabled()) {
            this.champSaisie.commitTag();
        }
    }
    
    @Override
    public void setText(final CharSequence text, final boolean filter) {
        this.skipCompletion = !filter;
        try {
            super.setText(text, filter);
        }
        finally {
            // Reset in finally so a thrown exception cannot leave later calls treated as
            // unfiltered.
            this.skipCompletion = false;
        }
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        // This view paints the inner frame itself only when it has no background and tag input is
        // off.
        if (this.getBackground() == null && this.champSaisie.cadreInterne != null && !this.champSaisie.isTagInputEnabled()) {
            this.champSaisie.cadreInterne.drawInViewWithPath(canvas, this, null);
        }
        super.onDraw(canvas);
    }
    
    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // With clearFocusOnBack set, the back key removes focus before the IME sees it; the event
        // is still passed on to super.
        if (this.champSaisie.clearFocusOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
    
    AutoCompleteEditText(final ChampSaisie champ, final Context context) {
        super(context);
        champSaisie = champ;
        this.skipCompletion = false;
    }
    
    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        // Focus changes that happen during a temporary detach are not reported to the owner.
        if (!this.champSaisie.temporaryDetach) {
            this.champSaisie.onFocusChange(focused);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        this.champSaisie.temporaryDetach = false;
    }
    
    @Override
    public boolean enoughToFilter() {
        return super.enoughToFilter();
    }
    
    @Override
    public boolean onCheckIsTextEditor() {
        return super.onCheckIsTextEditor();
    }
    
    @Override
    public void showDropDown() {
        // The drop-down opens when the text length reaches the threshold and suggestions are
        // enabled, or whenever forceDropDown is set; e.g. with threshold 2, "a" opens nothing
        // unless it is forced.
        if ((this.champSaisie.editText.getText().length() >= this.getThreshold() && this.champSaisie.suggestionsEnabled) || this.champSaisie.forceDropDown) {
            super.showDropDown();
        }
    }
    
    @Override
    public void draw(final Canvas canvas) {
        // The inner border is drawn before super.draw, so anything the base view draws lands on
        // top of it.
        this.champSaisie.drawInnerBorder(this, canvas);
        super.draw(canvas);
    }
    
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        this.champSaisie.temporaryDetach = true;
    }
}
