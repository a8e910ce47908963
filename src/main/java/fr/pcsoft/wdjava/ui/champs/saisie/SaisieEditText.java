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
    final ChampSaisie champSaisie;
    
    @Override
    protected void onCreateContextMenu(final ContextMenu contextMenu) {
        if (this.champSaisie.contextMenuEnabled) {
            super.onCreateContextMenu(contextMenu);
        }
    }
    
    @Override
    public boolean onKeyPreIme(final int n, final KeyEvent keyEvent) {
        if (this.champSaisie.clearFocusOnBack && n == 4) {
            this.clearFocus();
        }
        return super.onKeyPreIme(n, keyEvent);
    }
    
    @Override
    protected void onFocusChanged(final boolean onFocusChange, final int n, final Rect rect) {
        if (!this.champSaisie.temporaryDetach) {
            this.champSaisie.onFocusChange(onFocusChange);
        }
        super.onFocusChanged(onFocusChange, n, rect);
    }
    
    SaisieEditText(final ChampSaisie champ, final Context context) {
        super(context);
        champSaisie = champ;
    }
    
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        this.champSaisie.temporaryDetach = true;
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.getBackground() == null && this.champSaisie.cadreInterne != null && !this.champSaisie.isTagInputEnabled()) {
            this.champSaisie.cadreInterne.drawInViewWithPath(canvas, this, null);
        }
        super.onDraw(canvas);
    }
    
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        this.champSaisie.temporaryDetach = false;
    }
    
    @Override
    public boolean onCheckIsTextEditor() {
        return super.onCheckIsTextEditor();
    }
    
    @Override
    public void draw(final Canvas canvas) {
        this.champSaisie.drawInnerBorder(this, canvas);
        super.draw(canvas);
    }
    
    @Override
    public void setText(final CharSequence charSequence, final TextView.BufferType bufferType) {
        if (this.champSaisie == null) {
            // called by the TextView constructor, before the owner is known
            super.setText(charSequence, bufferType);
            return;
        }
        final boolean a = this.champSaisie.updatingText;
        this.champSaisie.updatingText = true;
        try {
            super.setText((!charSequence.equals("") || this.champSaisie.allowEmpty || (this.champSaisie.inputType != 1 && this.champSaisie.inputType != 4 && this.champSaisie.inputType != 7)) ? charSequence : " ", bufferType);
        }
        finally {
            this.champSaisie.updatingText = a;
        }
    }
}
