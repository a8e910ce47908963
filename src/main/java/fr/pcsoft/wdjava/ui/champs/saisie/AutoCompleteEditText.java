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
    final ChampSaisie this$0;
    private boolean skipCompletion;
    
    @Override
    protected void onCreateContextMenu(final ContextMenu contextMenu) {
        if (this.this$0.contextMenuEnabled) {
            super.onCreateContextMenu(contextMenu);
        }
    }
    
    @Override
    public void setText(final CharSequence charSequence, final TextView.BufferType bufferType) {
        if (this.this$0 == null) {
            // called by the TextView constructor, before the owner is known
            super.setText(charSequence, bufferType);
            return;
        }
        final boolean a = this.this$0.updatingText;
        this.this$0.updatingText = (!this.isPerformingCompletion() || this.skipCompletion);
        try {
            super.setText((!charSequence.equals("") || this.this$0.allowEmpty || (this.this$0.inputType != 1 && this.this$0.inputType != 4 && this.this$0.inputType != 7) || this.this$0.isMiseABlancSiZero()) ? charSequence : " ", bufferType);
        }
        finally {
            this.this$0.updatingText = a;
        }
    }
    
    @Override
    protected void replaceText(final CharSequence charSequence) {
        super.replaceText(charSequence);
        if (this.this$0.isTagInputEnabled()) {
            this.this$0.commitTag();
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
        if (this.getBackground() == null && this.this$0.cadreInterne != null && !this.this$0.isTagInputEnabled()) {
            this.this$0.cadreInterne.drawInViewWithPath(canvas, this, null);
        }
        super.onDraw(canvas);
    }
    
    @Override
    public boolean onKeyPreIme(final int n, final KeyEvent keyEvent) {
        if (this.this$0.clearFocusOnBack && n == 4) {
            this.clearFocus();
        }
        return super.onKeyPreIme(n, keyEvent);
    }
    
    AutoCompleteEditText(final ChampSaisie champ, final Context context) {
        super(context);
        this$0 = champ;
        this.skipCompletion = false;
    }
    
    @Override
    protected void onFocusChanged(final boolean onFocusChange, final int n, final Rect rect) {
        if (!this.this$0.temporaryDetach) {
            this.this$0.onFocusChange(onFocusChange);
        }
        super.onFocusChanged(onFocusChange, n, rect);
    }
    
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        this.this$0.temporaryDetach = false;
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
        if ((this.this$0.editText.getText().length() >= this.getThreshold() && this.this$0.suggestionsEnabled) || this.this$0.forceDropDown) {
            super.showDropDown();
        }
    }
    
    @Override
    public void draw(final Canvas canvas) {
        this.this$0.drawInnerBorder(this, canvas);
        super.draw(canvas);
    }
    
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        this.this$0.temporaryDetach = true;
    }
}
