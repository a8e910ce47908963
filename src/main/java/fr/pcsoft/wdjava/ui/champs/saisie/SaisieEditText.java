package fr.pcsoft.wdjava.ui.champs.saisie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class SaisieEditText extends EditText
{
    final ChampSaisie this$0;
    
    @Override
    protected void onCreateContextMenu(final ContextMenu contextMenu) {
        if (this.this$0.contextMenuEnabled) {
            super.onCreateContextMenu(contextMenu);
        }
    }
    
    @Override
    public boolean onKeyPreIme(final int n, final KeyEvent keyEvent) {
        if (this.this$0.clearFocusOnBack && n == 4) {
            this.clearFocus();
        }
        return super.onKeyPreIme(n, keyEvent);
    }
    
    @Override
    protected void onFocusChanged(final boolean onFocusChange, final int n, final Rect rect) {
        if (!this.this$0.temporaryDetach) {
            this.this$0.onFocusChange(onFocusChange);
        }
        super.onFocusChanged(onFocusChange, n, rect);
    }
    
    SaisieEditText(final ChampSaisie champ, final Context context) {
        super(context);
        this$0 = champ;
    }
    
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        this.this$0.temporaryDetach = true;
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.getBackground() == null && this.this$0.cadreInterne != null && !this.this$0.isTagInputEnabled()) {
            this.this$0.cadreInterne.drawInViewWithPath(canvas, this, null);
        }
        super.onDraw(canvas);
    }
    
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        this.this$0.temporaryDetach = false;
    }
    
    @Override
    public boolean onCheckIsTextEditor() {
        return super.onCheckIsTextEditor();
    }
    
    @Override
    public void draw(final Canvas canvas) {
        this.this$0.drawInnerBorder(this, canvas);
        super.draw(canvas);
    }
    
    @Override
    public void setText(final CharSequence charSequence, final TextView.BufferType bufferType) {
        if (this.this$0 == null) {
            // called by the TextView constructor, before the owner is known
            super.setText(charSequence, bufferType);
            return;
        }
        final boolean a = this.this$0.updatingText;
        this.this$0.updatingText = true;
        try {
            super.setText((!charSequence.equals("") || this.this$0.allowEmpty || (this.this$0.inputType != 1 && this.this$0.inputType != 4 && this.this$0.inputType != 7)) ? charSequence : " ", bufferType);
        }
        finally {
            this.this$0.updatingText = a;
        }
    }
}
