/*
 * Colour drawable that reports the intrinsic width and height of the drawable currently shown in
 * the option's popup. It falls back to 0 when there is no popup or the popup has no current
 * drawable, for example after dismissAndRelease has cleared it.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

class ParentSizedDrawable extends ColorDrawable {
    final OptionBase owner;

    ParentSizedDrawable(OptionBase optionBase, int color) {
        super(color);
        owner = optionBase;
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable trueDrawable = null;
        if (owner.popup != null) {
            trueDrawable = owner.popup.getCurrentDrawable();
        }

        return null != trueDrawable ? trueDrawable.getIntrinsicHeight() : 0;
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable trueDrawable = null;
        if (owner.popup != null) {
            trueDrawable = owner.popup.getCurrentDrawable();
        }

        return null != trueDrawable ? trueDrawable.getIntrinsicWidth() : 0;
    }
}
