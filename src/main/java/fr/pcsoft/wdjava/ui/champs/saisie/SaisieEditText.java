/*
 * Plain EditText counterpart of AutoCompleteEditText for a ChampSaisie, forwarding focus, drawing,
 * the back key and the context menu to the owner through the same temporaryDetach and updatingText
 * flags. Its setText always marks updatingText and, unlike the auto-complete view, does not check
 * isMiseABlancSiZero before replacing empty text with a space.
 */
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
    /**
     * Still null while the EditText super constructor runs, hence the check in setText.
     */
    final ChampSaisie champSaisie;
    
    @Override
    protected void onCreateContextMenu(final ContextMenu menu) {
        // The context menu is built only when the owner allows it.
        if (this.champSaisie.contextMenuEnabled) {
            super.onCreateContextMenu(menu);
        }
    }
    
    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // With clearFocusOnBack set, back clears focus first; the key still reaches super.
        if (this.champSaisie.clearFocusOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
    
    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        // Focus changes during a temporary detach are hidden from the owner.
        if (!this.champSaisie.temporaryDetach) {
            this.champSaisie.onFocusChange(focused);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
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
        // The inner frame is painted here only without a background and with tag input off.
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
        // Drawn before super.draw, so the base view paints over the inner border.
        this.champSaisie.drawInnerBorder(this, canvas);
        super.draw(canvas);
    }
    
    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        if (this.champSaisie == null) {
            // called by the TextView constructor, before the owner is known
            super.setText(text, type);
            return;
        }
        final boolean wasUpdating = this.champSaisie.updatingText;
        // Every text change counts as an update, since there is no completion to tell apart.
        this.champSaisie.updatingText = true;
        try {
            // "" becomes " " only when allowEmpty is false and inputType is 1, 4 or 7; e.g.
            // inputType 7 turns "" into " ".
            super.setText((!text.equals("") || this.champSaisie.allowEmpty || (this.champSaisie.inputType != 1 && this.champSaisie.inputType != 4 && this.champSaisie.inputType != 7)) ? text : " ", type);
        }
        finally {
            // Restoring the saved value keeps an enclosing setText's flag intact.
            this.champSaisie.updatingText = wasUpdating;
        }
    }
}
