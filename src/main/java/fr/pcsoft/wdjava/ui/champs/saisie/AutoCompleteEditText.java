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
    final ChampSaisie champSaisie;
    private boolean skipCompletion;
    
    @Override
    protected void onCreateContextMenu(final ContextMenu contextMenu) {
        if (this.champSaisie.contextMenuEnabled) {
            super.onCreateContextMenu(contextMenu);
        }
    }
    
    @Override
    public void setText(final CharSequence charSequence, final TextView.BufferType bufferType) {
        if (this.champSaisie == null) {
            // called by the TextView constructor, before the owner is known
            super.setText(charSequence, bufferType);
            return;
        }
        final boolean a = this.champSaisie.updatingText;
        this.champSaisie.updatingText = (!this.isPerformingCompletion() || this.skipCompletion);
        try {
            super.setText((!charSequence.equals("") || this.champSaisie.allowEmpty || (this.champSaisie.inputType != 1 && this.champSaisie.inputType != 4 && this.champSaisie.inputType != 7) || this.champSaisie.isMiseABlancSiZero()) ? charSequence : " ", bufferType);
        }
        finally {
            this.champSaisie.updatingText = a;
        }
    }
    
    @Override
    protected void replaceText(final CharSequence charSequence) {
        super.replaceText(charSequence);
        if (this.champSaisie.isTagInputEnabled()) {
            this.champSaisie.commitTag();
        }
    }
    
    @Override
    public void setText(final CharSequence charSequence, final boolean skipCompletion) {
        this.skipCompletion = !skipCompletion;
        try {
            super.setText(charSequence, skipCompletion);
        }
        finally {
            this.skipCompletion = false;
        }
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.getBackground() == null && this.champSaisie.cadreInterne != null && !this.champSaisie.isTagInputEnabled()) {
            this.champSaisie.cadreInterne.drawInViewWithPath(canvas, this, null);
        }
        super.onDraw(canvas);
    }
    
    @Override
    public boolean onKeyPreIme(final int n, final KeyEvent keyEvent) {
        if (this.champSaisie.clearFocusOnBack && n == 4) {
            this.clearFocus();
        }
        return super.onKeyPreIme(n, keyEvent);
    }
    
    AutoCompleteEditText(final ChampSaisie champ, final Context context) {
        super(context);
        champSaisie = champ;
        this.skipCompletion = false;
    }
    
    @Override
    protected void onFocusChanged(final boolean onFocusChange, final int n, final Rect rect) {
        if (!this.champSaisie.temporaryDetach) {
            this.champSaisie.onFocusChange(onFocusChange);
        }
        super.onFocusChanged(onFocusChange, n, rect);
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
        if ((this.champSaisie.editText.getText().length() >= this.getThreshold() && this.champSaisie.suggestionsEnabled) || this.champSaisie.forceDropDown) {
            super.showDropDown();
        }
    }
    
    @Override
    public void draw(final Canvas canvas) {
        this.champSaisie.drawInnerBorder(this, canvas);
        super.draw(canvas);
    }
    
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        this.champSaisie.temporaryDetach = true;
    }
}
