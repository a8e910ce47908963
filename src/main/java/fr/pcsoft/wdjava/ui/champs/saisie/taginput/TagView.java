/*
 * Shows one tag of a TagInputView as a horizontal row with a single-line, end-ellipsized label
 * and, when the input view is enabled, a remove button. setTag copies the tag's text, colours and
 * tooltip into the row, taking -9999 colours from the input view. onDraw paints the background
 * through the input view's shared focusDrawable, in another shade when the tag is selected. A
 * click on the remove button removes the tag if the tagListener agrees, and a click on the row
 * selects it.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

public final class TagView extends LinearLayout implements View.OnClickListener {
    private final static String iconKey = decodeString(toKeyChars(""));

    final TagInputView inputView;
    private Tag2 tag;

    private TextView label;

    /**
     * True when the remove icon came from pendingText; such an icon is never tinted with the text
     * colour.
     */
    private boolean usingCustomIcon = false;

    /**
     * Resolved background colour used by onDraw, refreshed on each setTag.
     */
    private int backgroundColor = 0xFF0000FF; // blue
    private ImageButton removeButton;

    private final void createRemoveButton() {
        if (removeButton != null) {
            return;
        }
        removeButton = new ImageButton(getContext());

        removeButton.setPadding(0, 0, 0, 0);

        removeButton.setOnClickListener(this);

        ViewCompat.setBackground(removeButton, null);

        Drawable img = null;
        // A non-empty pendingText is loaded as a custom icon; if that yields nothing, the default
        // resource icon is used.
        if (!StringUtils.isEmpty(inputView.pendingText)) {
            img = BitmapLoader.loadDrawable(inputView.pendingText);
        }
        if (img == null) {
            img = ResourceManager.loadDrawable(iconKey);
            usingCustomIcon = false;
        } else {
            usingCustomIcon = true;
        }

        if (img != null) {
            // mutate gives this button its own drawable state, so later tinting does not change
            // other users of the same image.
            removeButton.setImageDrawable(img.mutate());
        }
        removeButton.setFocusable(false);
        removeButton.setFocusableInTouchMode(false);
        removeButton.setPadding(DisplayUtils.EIGHT_DIP, DisplayUtils.TWO_DIP, DisplayUtils.TWO_DIP, DisplayUtils.TWO_DIP);
        addView(removeButton);

        // Layout params exist only once addView has assigned them, so gravity is set after adding.
        final LayoutParams layoutParams = (LayoutParams) removeButton.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
    }

    public TagView(final TagInputView inputtextview, final Context context, final Tag2 tag) {
        super(context);
        inputView = inputtextview;

        setOrientation(HORIZONTAL);
        setPadding(DisplayUtils.EIGHT_DIP, DisplayUtils.FOUR_DIP, DisplayUtils.EIGHT_DIP, DisplayUtils.FOUR_DIP);
        setOnClickListener(this);

        label = new TextView(context);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        addView(label);

        final LayoutParams layoutParams = (LayoutParams) label.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        // A disabled input view gets no remove button; setRemoveButtonVisible can create it later.
        if (inputtextview.enabled) {
            createRemoveButton();
        }
        setTag(tag);
        // LinearLayout skips onDraw by default; this makes the background painting run.
        setWillNotDraw(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public final Tag2 getTagItem() {
        return tag;
    }

    /**
     * Overloads View.setTag(Object) rather than replacing it, so passing a Tag2 calls this method;
     * it can be called again to refresh the row.
     */
    public final void setTag(final Tag2 tag) {
        this.tag = tag;
        MarkupTextView.setMarkupText(label, tag.getDisplayText());
        int textColor = tag.getTextColor();
        // A text colour of -9999 is replaced by the value of inputView.selectedIndex.
        if (textColor == -9999) {
            textColor = inputView.selectedIndex;
        }
        // Colour and tint are reapplied only when the colour changes, and only the default icon is
        // tinted.
        if (label.getTextColors().getDefaultColor() != textColor) {
            label.setTextColor(textColor);
            if (removeButton != null) {
                final Drawable removeIcon = removeButton.getDrawable();
                if (removeIcon != null && !usingCustomIcon) {
                    ImageUtils.tintDrawable(removeIcon, textColor);
                }
            }
        }
        // Tooltips are set only where the platform has setTooltipText, from Oreo on.
        if (DeviceUtils.isVersionSupported(AndroidVersion.OREO)) {
            setTooltipText(tag.getTooltip());
        }
        backgroundColor = tag.getBackgroundColor();
        // A background of -9999 falls back to the focusDrawable colour, or 0 when there is none.
        if (backgroundColor == -9999) {
            backgroundColor = inputView.focusDrawable != null ? inputView.focusDrawable.getColor() : 0;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (inputView.focusDrawable != null) {
            int currentColor;
            int drawColor = currentColor = backgroundColor;
            final boolean selected = inputView.isTagSelected(tag);
            final int previousColor = inputView.focusDrawable.getColor();
            try {
                if (selected) {
                    // Selected tags use tagColor, except that a tagColor of 0xFF000001 gives a
                    // darker shade of the tag's own background.
                    drawColor = inputView.tagColor == 0xFF000001 ? ColorUtils2.getDarkerColor(currentColor).getValue()
                            : inputView.tagColor;
                }

                // All tags of the input view share this drawable, so its colour is changed only
                // for this draw and restored in finally, even if drawing throws.
                if(previousColor != drawColor) {
			    		// Couleur temporaire pour dessiner le tag.
			    	inputView.focusDrawable.setBackgroundColor(drawColor);
				}
                inputView.focusDrawable.drawBorderWithPath(canvas, 0, 0, getWidth(), getHeight(), null);
            }
            finally {
                if(previousColor != drawColor) {
			    		// On restaure la couleur precedente.
					inputView.focusDrawable.setBackgroundColor(previousColor);
				}
            }
        }
        super.onDraw(canvas);
    }

    public final void release() {
        tag = null;
        label = null;
        removeButton = null;
    }

    @Override
    public void onClick(final View view) {
        if (removeButton != null && view == removeButton) {
            // The tag goes through adapter removal only if there is no tagListener or it accepts.
            if (inputView.tagListener == null || inputView.tagListener.onTagAttemptToRemove(tag)) {
                inputView.adapter.remove(tag);
            }
        }
        else {
            if (view == this) {
                // Selects the tag, notifies the listener, then puts the cursor at the end of the
                // input field and focuses it.
                inputView.selectTag(tag);
                if (inputView.tagListener != null) {
                    inputView.tagListener.onTagClicked(this);
                }
                inputView.inputField.setSelection(inputView.inputField.getText().length());
                if (!inputView.inputField.hasFocus()) {
                    inputView.inputField.requestFocus();
                }
            }
        }
    }

    public final void setRemoveButtonVisible(final boolean visible) {
        // Showing creates the button on first use or else makes it visible again; hiding uses GONE
        // so it takes no space.
        if (visible) {
            if (removeButton == null) {
                createRemoveButton();
            }
            else {
                removeButton.setVisibility(View.VISIBLE);
            }
        }
        else {
            removeButton.setVisibility(View.GONE);
        }
    }

    private static String decodeString(final char[] s) {
        final int tLen = s.length;
        for (int i = 0; tLen > i; i++) {
            final char c = s[i];
            s[i] = (char) (c ^ (((i % 5 == 0) ? 55 : ((i % 5 == 1) ? 21 : ((i % 5 == 2) ? 81 : ((i % 5 == 3) ? 55 : 29))))));
        }
        return new String(s).intern();
    }

    private static char[] toKeyChars(final String s) {
        final char[] val = s.toCharArray();
        if (val.length == 1) {
            val[0] ^= 29;
        }
        return val;
    }
}
