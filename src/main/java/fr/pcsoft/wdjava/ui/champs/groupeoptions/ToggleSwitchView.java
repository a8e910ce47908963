/*
 * A custom Android toggle switch that draws a track, a sliding thumb and on/off labels, and turns
 * taps and horizontal drags into a checked state. One progress value from 0 to 1 drives every
 * visual: it picks the on or off drawable through LevelListDrawable levels, positions the thumb
 * and blends the label colours. setChecked moves progress either by animating POSITION_PROPERTY or
 * by setting it directly. onLayout computes the track rectangle from labelMode, padding and insets
 * and rebuilds the text layouts that onDraw uses. Sizes, fonts and colours come through
 * package-level static setters, and release clears drawables, listener and text.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Property;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public final class ToggleSwitchView extends View {
    private static final int ALIGN_CENTER = 2;
    private static final int ALIGN_DEFAULT = 0;
    private static final int ALIGN_END = 2;
    private static final int ALIGN_LEFT = 1;
    private static final int ALIGN_NONE = 0;
    private static final int ALIGN_RIGHT = 2;
    private static final int ALIGN_START = 1;
    /**
     * Duration of the progress animation started by animateTo.
     */
    private static final int ANIMATION_DURATION_MS = 250;
    private static final int LABEL_MODE_THUMB_CENTER = 3;
    private static final int LABEL_MODE_THUMB_START = 4;
    /**
     * Target of the ObjectAnimator in animateTo; with a single end value the animator reads the
     * start value from this property, so an animation resumes from wherever a drag left the thumb.
     */
    private static final Property<ToggleSwitchView, Float> POSITION_PROPERTY;
    /**
     * touchState values: idle, pressed but not yet moved past touchSlop, and dragging the thumb.
     */
    private static final int STATE_DRAG = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PRESS = 1;
    /**
     * Message reported through DebugAsserts when labelMode is outside 0 to 4.
     */
    private static final String INVALID_MODE_MESSAGE = xorDecrypt(stringToChars(""));
    
     /**
      * Receives onSelectionChanged from setChecked each time the checked value actually changes,
      * unless suppressListener is set.
      */
     private SelectionListener changeListener = null;
    
     private boolean checked = false;
    
     /**
      * Track rectangle computed in onLayout; thumb and label positions in drawThumb and drawText
      * are all derived from it.
      */
     private Rect bounds = new Rect();
    
     private boolean fixedThumb = false;
    
     /**
      * Scratch rectangle reused by hitThumb so hit tests allocate nothing.
      */
     private Rect hitRect = new Rect();
    
     /**
      * labelMode 0 puts both labels inside the track with a fixed half-width thumb; 1 keeps labels
      * inside the track; 2 puts a thumb-wide track at the right with the label to its left; 3
      * centres the track with the off label left and the on label right; 4 puts the track at the
      * left with the label to its right.
      */
     private int labelMode = 0;
    
     /**
      * Extra horizontal inset of the track, applied only in modes 0 and 1 together with
      * rightInset.
      */
     private int leftInset;
    
     private CharSequence offText = null;
    
     private FontInstance offFont = null;
    
     private Layout offTextLayout = null;
    
     /**
      * -16777216 is 0xFF000000 (opaque black) and -3355444 is 0xFFCCCCCC (light grey); the other
      * label colour fields share these defaults.
      */
     private int offTextCheckedColor = -16777216;
    
     private int offTextUncheckedColor = -3355444;
    
     /**
      * Gap between a label and the track or thumb edge; several modes subtract it once or twice
      * from the label width.
      */
     private int offTextPadding = DisplayUtils.TWO_DIP;
    
     private CharSequence onText = null;
    
     private FontInstance onFont = null;
    
     private Layout onTextLayout = null;
    
     private int onTextCheckedColor = -16777216;
    
     private int onTextUncheckedColor = -3355444;
    
     private int onTextPadding = DisplayUtils.TWO_DIP;
    
     /**
      * Thumb position from 0 (unchecked) to 1 (checked); it is kept in that range by the touch
      * clamp and the animation targets, and setProgress does not clamp it.
      */
     private float progress = 0.0f;
    
     private int rightInset;
    
     private Drawable thumbDrawable = null;
    
     private int thumbHeight;
    
     /**
      * Distance the thumb reaches beyond the track edges; layout offsets ignore negative values,
      * but drawThumb and getThumbTravel use the raw value.
      */
     private int thumbInset;
    
     /**
      * Track width in modes 2 to 4, where the track is only as wide as the thumb.
      */
     private int thumbWidth = 0;
    
     /**
      * Values 1 and 2 select the alternative label alignments in createTextLayout and drawText;
      * any other value gives the default for the mode.
      */
     private int textAlignment = 0;
    
     private Drawable trackDrawable = null;
    
     private int trackHeight = 0;
    
     /**
      * Width the thumb covers when it is not fixed; drawThumb makes the thumb this wide, and
      * getThumbTravel subtracts it from the track width.
      */
     private int trackPadding;
    
     /**
      * Checked in setChecked to skip one listener call, and reset to false after every real state
      * change.
      */
     private boolean suppressListener = false;
    
     /**
      * Most recent progress animation, kept so cancelAnimation and jumpDrawablesToCurrentState can
      * stop it.
      */
     private ObjectAnimator animator = null;
    
     /**
      * Set on press to the down position; during a drag, updated only when a move actually changes
      * progress.
      */
     private int lastTouchX;
    
     private int lastTouchY;
    
     /**
      * Pixels the finger may move on either axis before a press becomes a drag; hitThumb also uses
      * it to grow the thumb hit area.
      */
     private int touchSlop;
    
     private int touchState;
    
     /**
      * Horizontal speed in pixels per second above which finishDrag uses the release direction
      * instead of the thumb position.
      */
     private int minFlingVelocity;
    
     /**
      * Fed every touch event in onTouchEvent and cleared when a non-drag gesture ends; release
      * sets it to null.
      */
     private VelocityTracker velocityTracker = VelocityTracker.obtain();

    static {
        POSITION_PROPERTY = new TextProgressProperty(Float.class, xorDecrypt(stringToChars("")));
    }

    /**
     * Slop and fling thresholds come from ViewConfiguration already scaled for screen density;
     * setClickable lets the base onTouchEvent turn a tap into performClick.
     */
    public ToggleSwitchView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setClickable(true);
    }

    /**
     * A layout is requested only when the view has already been laid out; before that, the first
     * layout pass picks up the new value. setLabelMode and setTextAlignment follow the same rule.
     */
    public final void setFixedThumb(boolean z) {
        this.fixedThumb = z;
        if (ViewCompat.isLaidOut(this)) {
            requestLayout();
        }
    }

    public final void setLabelMode(int i) {
        this.labelMode = i;
        if (ViewCompat.isLaidOut(this)) {
            requestLayout();
        }
    }

    /**
     * Keeps its own alignment code and does not call super, so View's built-in text alignment
     * stays unchanged.
     */
    @Override
    // android.view.View
    public final void setTextAlignment(int i) {
        this.textAlignment = i;
        if (ViewCompat.isLaidOut(this)) {
            requestLayout();
        }
    }

    public final void setChangeListener(SelectionListener callback) {
        this.changeListener = callback;
    }

    /**
     * Nothing happens for the same reference or for equal content. Markup is converted to a
     * Spanned, and the old layout is dropped so the next onLayout builds a new one.
     */
    public final void setOnText(String str) {
        CharSequence charSequence = str;
        if (str != this.onText && (str == null || this.onText == null || !str.contentEquals(this.onText))) {
            this.onText = TextMarkup.hasMarkup(str) ? MarkupTextView.toSpanned(str) : charSequence;
            this.onTextLayout = null;
            if (ViewCompat.isLaidOut(this)) {
                requestLayout();
            }
        }
    }

    /**
     * Same logic as setOnText, written with an early return for equal content.
     */
    public final void setOffText(String str) {
        CharSequence charSequence = str;
        CharSequence charSequence2 = this.offText;
        if (str != charSequence2) {
            if (str != null && charSequence2 != null && str.contentEquals(charSequence2)) {
                return;
            }
            this.offText = TextMarkup.hasMarkup(str) ? MarkupTextView.toSpanned(str) : charSequence;
            this.offTextLayout = null;
            if (ViewCompat.isLaidOut(this)) {
                requestLayout();
            }
        }
    }

    /**
     * Never returns null; an unset label reads as an empty string.
     */
    public final CharSequence getOnText() {
        CharSequence charSequence = this.onText;
        return charSequence == null ? "" : charSequence;
    }

    public final CharSequence getOffText() {
        CharSequence charSequence = this.offText;
        return charSequence == null ? "" : charSequence;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * The state, drawable state and listener update only when the value changes. The progress sync
     * below always runs, so calling with the current value still moves a half-dragged thumb back
     * to the matching end.
     */
    public final void setChecked(boolean z) {
        if (this.checked != z) {
            this.checked = z;
            // Triggers drawableStateChanged, which pushes the new state into stateful track and
            // thumb drawables.
            refreshDrawableState();
            if (!this.suppressListener) {
                SelectionListener selectionListener = this.changeListener;
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(z);
                }
            }
            this.suppressListener = false;
        }
        // Animation is used only when attached and laid out; otherwise any running animator is
        // cancelled and progress jumps to 0 or 1. For example, if a drag releases at progress 0.7
        // while checked, the state stays unchanged and the thumb animates from 0.7 to 1.
        if (ViewCompat.isAttachedToWindow(this) && ViewCompat.isLaidOut(this)) {
            animateTo(this.checked);
        } else {
            cancelAnimation();
            setProgress(this.checked ? 1.0f : 0.0f);
        }
    }

    /**
     * Distinct on and off drawables are wrapped in a LevelListDrawable with levels 0 to 49 for off
     * and 50 to 100 for on. Because drawTrack sets the level to progress times 100, progress 0.49
     * shows off and 0.5 shows on. Both arguments must not be null, since setCallback runs on the
     * result. The previous drawable is detached first so it no longer invalidates this view.
     */
    public final void setTrackDrawable(Drawable onDrawable, Drawable offDrawable) {
        Drawable drawable = this.trackDrawable;
        if (drawable != null) {
            drawable.setCallback(null);
        }
        if (onDrawable != offDrawable) {
            this.trackDrawable = new LevelListDrawable();
            ((LevelListDrawable) this.trackDrawable).addLevel(0, 49, offDrawable);
            ((LevelListDrawable) this.trackDrawable).addLevel(50, 100, onDrawable);
        } else {
            this.trackDrawable = onDrawable;
        }
        this.trackDrawable.setCallback(this);
        requestLayout();
    }

    /**
     * Same wrapping and level scheme as setTrackDrawable, applied to the thumb.
     */
    public final void setThumbDrawable(Drawable onDrawable, Drawable offDrawable) {
        Drawable drawable = this.thumbDrawable;
        if (drawable != null) {
            drawable.setCallback(null);
        }
        if (onDrawable != offDrawable) {
            this.thumbDrawable = new LevelListDrawable();
            ((LevelListDrawable) this.thumbDrawable).addLevel(0, 49, offDrawable);
            ((LevelListDrawable) this.thumbDrawable).addLevel(50, 100, onDrawable);
        } else {
            this.thumbDrawable = onDrawable;
        }
        this.thumbDrawable.setCallback(this);
        requestLayout();
    }

    @Override
    // android.view.View
    protected final boolean verifyDrawable(Drawable drawable) {
        // Accepting both drawables lets their invalidation and animation callbacks reach this
        // view.
        return super.verifyDrawable(drawable) || drawable == this.trackDrawable || drawable == this.thumbDrawable;
    }

    public final void toggle() {
        setChecked(!this.checked);
    }

    /**
     * The state is toggled before super so click listeners see the new value. super returns true
     * only when an OnClickListener ran, and View plays the click sound in that case; otherwise the
     * sound is played here.
     */
    @Override
    // android.view.View
    public final boolean performClick() {
        toggle();
        boolean performClick = super.performClick();
        if (!performClick) {
            playSoundEffect(0);
        }
        return performClick;
    }

    @Override
    // android.view.View
    protected final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        int i5 = this.labelMode;
        if (i5 == 2) {
            // For example, with width 200, right padding 10, thumbWidth 60 and thumbInset 4, the
            // track spans 126 to 186.
            this.bounds.left = ((getWidth() - getPaddingRight()) - this.thumbWidth) - (this.thumbInset > 0 ? this.thumbInset : 0);
            Rect rect = this.bounds;
            rect.right = rect.left + this.thumbWidth;
        } else if (i5 == 3) {
            this.bounds.left = (getWidth() - this.thumbWidth) / 2;
            Rect rect2 = this.bounds;
            rect2.right = rect2.left + this.thumbWidth;
        } else if (i5 == 4) {
            this.bounds.left = getPaddingLeft() + (this.thumbInset > 0 ? this.thumbInset : 0);
            Rect rect3 = this.bounds;
            rect3.right = rect3.left + this.thumbWidth;
        } else {
            // Unknown modes are reported, then laid out like modes 0 and 1
            if (i5 != 0 && i5 != 1) {
                DebugAsserts.fail(INVALID_MODE_MESSAGE);
            }
            // For example, with width 200, padding 10 on each side, zero side insets and
            // thumbInset 4, the track spans 14 to 186, which is 172 wide.
            this.bounds.left = (getPaddingLeft() + this.leftInset) + (this.thumbInset > 0 ? this.thumbInset : 0);
            this.bounds.right = ((getWidth() - getPaddingRight()) - this.rightInset) - (this.thumbInset > 0 ? this.thumbInset : 0);
        }
        // The track is centred in the content height; for example, height 60 with no padding and
        // trackHeight 30 gives top 15 and bottom 45.
        this.bounds.top = getPaddingTop() + (((getHeight() - this.trackHeight) - getPaddingTop()) - getPaddingBottom()) / 2;
        Rect rect4 = this.bounds;
        rect4.bottom = rect4.top + this.trackHeight;
        Drawable drawable = this.trackDrawable;
        if (drawable != null) {
            drawable.setBounds(this.bounds);
        }
        // Text layouts are rebuilt on every layout because their widths depend on the view width
        // and the new bounds.
        this.onTextLayout = createTextLayout(true, this.onText, this.onTextLayout, this.onFont);
        this.offTextLayout = createTextLayout(false, this.offText, this.offTextLayout, this.offFont);
    }

    /**
     * Returns null for null or empty text, and drawText then skips that label. The width is half
     * the track in mode 0, the track minus the thumb area in mode 1, the space beside the thumb in
     * modes 2 and 4, and half that space in mode 3. The on flag z only flips the alignment.
     */
    private StaticLayout createTextLayout(boolean z, CharSequence charSequence, Layout layout, FontInstance fontInstance) {
        Layout.Alignment alignment;
        int i;
        if (charSequence != null && !charSequence.equals("")) {
            int width = this.labelMode;
            if (width != 0) {
                if (width != 1) {
                    if (width != 2) {
                        if (width == 3) {
                            i = ((getWidth() - getPaddingLeft()) - getPaddingRight()) - this.thumbWidth;
                            // For example, with width 300, no padding, thumbWidth 60 and
                            // thumbInset 5, each side gets (240 - 10) / 2 = 115 before label
                            // padding is subtracted.
                            width = (i - (this.thumbInset > 0 ? this.thumbInset * 2 : 0)) / 2;
                            if (this.textAlignment == 1) {
                                alignment = z ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
                                width -= this.onTextPadding * 2;
                            } else if (this.textAlignment == 2) {
                                alignment = Layout.Alignment.ALIGN_CENTER;
                            } else {
                                alignment = z ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                                width -= this.offTextPadding * 2;
                            }
                        } else if (width != 4) {
                            DebugAsserts.fail(INVALID_MODE_MESSAGE);
                            width = this.bounds.width() / 2;
                            alignment = Layout.Alignment.ALIGN_CENTER;
                        } else {
                            i = ((getWidth() - getPaddingLeft()) - getPaddingRight()) - this.thumbWidth;
                            width = i - (this.thumbInset > 0 ? this.thumbInset * 2 : 0);
                            if (this.textAlignment == 1) {
                                alignment = Layout.Alignment.ALIGN_NORMAL;
                                width -= this.onTextPadding;
                            } else if (this.textAlignment == 2) {
                                alignment = Layout.Alignment.ALIGN_CENTER;
                            } else {
                                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                                width -= this.offTextPadding;
                            }
                        }
                    } else {
                        i = ((getWidth() - getPaddingLeft()) - getPaddingRight()) - this.thumbWidth;
                        width = i - (this.thumbInset > 0 ? this.thumbInset * 2 : 0);
                        if (this.textAlignment == 1) {
                            alignment = Layout.Alignment.ALIGN_OPPOSITE;
                            width -= this.onTextPadding;
                        } else if (this.textAlignment == 2) {
                            alignment = Layout.Alignment.ALIGN_CENTER;
                        } else {
                            alignment = Layout.Alignment.ALIGN_NORMAL;
                            width -= this.offTextPadding;
                        }
                    }
                } else {
                    if (isFixedThumb()) {
                        // With a fixed thumb each label owns half the track; otherwise the label
                        // takes the track width minus the thumb span. The thumbInset is added back
                        // in both cases.
                        i = (this.bounds.width() / 2) - (this.onTextPadding * 2);
                    } else {
                        i = (this.bounds.width() - this.trackPadding) - (this.onTextPadding * 2);
                    }
                    width = i + this.thumbInset;
                    if (this.textAlignment == 1) {
                        alignment = z ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                    } else {
                        alignment = this.textAlignment == 2 ? Layout.Alignment.ALIGN_CENTER : z ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
                    }
                }
            } else {
                width = this.bounds.width() / 2;
                alignment = Layout.Alignment.ALIGN_CENTER;
            }
            // The previous layout's paint is reused so its font and colour carry over; a new paint
            // uses flag 1, Paint.ANTI_ALIAS_FLAG.
            TextPaint paint = layout != null ? layout.getPaint() : new TextPaint(1);
            if (fontInstance != null) {
                fontInstance.applyToPaint(paint);
            }
            // A negative width, possible when padding and insets exceed the available space, is
            // clamped to 0 because StaticLayout rejects negative widths.
            return new StaticLayout(charSequence, paint, width < 0 ? 0 : width, alignment, 1.0f, 0.0f, true);
        }
        return null;
    }

    @Override
    // android.view.View
    protected final void onDraw(Canvas canvas) {
        // In mode 0 the thumb is drawn before the labels, so the text sits on top; in every other
        // mode the thumb is drawn last and covers the text.
        super.onDraw(canvas);
        drawTrack(canvas);
        boolean isCenterLabel = isCenterLabel();
        if (isCenterLabel) {
            drawThumb(canvas);
        }
        int i = this.labelMode;
        // These layouts show one label at a time: the on label from progress 0.5 upward, otherwise
        // the off label. Modes 0 and 3, and mode 1 with a fixed thumb, draw both labels.
        if (i == 2 || i == 4 || (i == 1 && !isFixedThumb())) {
            if (isProgressPastHalf()) {
                drawText(canvas, this.onTextLayout);
            } else {
                drawText(canvas, this.offTextLayout);
            }
        } else {
            drawText(canvas, this.onTextLayout);
            drawText(canvas, this.offTextLayout);
        }
        if (!isCenterLabel) {
            drawThumb(canvas);
        }
    }

    @Override
    // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel. Every event, including
        // ones passed on, feeds the velocity tracker used by finishDrag.
        this.velocityTracker.addMovement(motionEvent);
        switch (motionEvent.getActionMasked()) {
            case 0:
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                // A disabled view records nothing, so later moves cannot start a drag; the event
                // still goes to super.
                if (isEnabled()) {
                    this.touchState = 1;
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    break;
                }
                break;
            case 1:
            case 3:
                if (this.touchState == 2) {
                    finishDrag(motionEvent);
                    // The synthetic cancel sent by finishDrag has already cleared the pressed
                    // state, so the base handling of this up cannot also fire a click.
                    super.onTouchEvent(motionEvent);
                    return true;
                }
                // When no drag happened, the gesture ends here and super can turn a tap into
                // performClick.
                this.touchState = 0;
                this.velocityTracker.clear();
                break;
            case 2:
                switch (this.touchState) {
                    case 1:
                        int x2 = (int) motionEvent.getX();
                        int y2 = (int) motionEvent.getY();
                        if (Math.abs(x2 - this.lastTouchX) <= this.touchSlop && Math.abs(y2 - this.lastTouchY) <= this.touchSlop) {
                            break;
                        } else {
                            this.touchState = 2;
                            // The parent stops intercepting, so a surrounding scroll container
                            // cannot take over the horizontal drag.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            this.lastTouchX = x2;
                            this.lastTouchY = y2;
                            return true;
                        }
                    case 2:
                        int x3 = (int) motionEvent.getX();
                        int thumbTravel = getThumbTravel();
                        int dx = x3 - this.lastTouchX;
                        // Pixel movement is scaled by the thumb travel; for example, travel 100,
                        // progress 0.2 and dx 30 give 0.5. With zero travel, any move jumps a full
                        // step in its direction.
                        float x4 = thumbTravel != 0 ? (float) dx / thumbTravel : dx > 0 ? 1 : -1;
                        float f2 = this.progress + x4;
                        float f3 = 1.0f;
                        if (f2 < 0.0f) {
                            f3 = 0.0f;
                        } else if (!(f2 > 1.0f)) {
                            f3 = f2;
                        }
                        // lastTouchX moves only when progress changes. For example, at progress 1
                        // with lastTouchX 100, a finger moving to 150 and back to 140 changes
                        // nothing, and the thumb resumes only once the finger passes back left of
                        // 100.
                        if (f3 != this.progress) {
                            this.lastTouchX = x3;
                            setProgress(f3);
                        }
                        return true;
                }
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Only stores and repaints; layout-dependent values are read at draw time.
     */
    private void setProgress(float f) {
        this.progress = f;
        invalidate();
    }

    private int getThumbTravel() {
        // A fixed thumb travels half the track. Otherwise travel is the track width minus the
        // thumb span plus twice the inset; for example, 172 - 60 + 8 = 120.
        return isFixedThumb() ? this.bounds.width() / 2 : (this.bounds.width() - this.trackPadding) + (this.thumbInset * 2);
    }

    private void animateTo(boolean z) {
        float f = z ? 1.0f : 0.0f;
        // Skipped when progress already equals the target, so repeated setChecked calls at rest
        // start no animator.
        if (this.progress == f) {
            return;
        }
        this.animator = ObjectAnimator.ofFloat(this, POSITION_PROPERTY, new float[]{f});
        this.animator.setDuration(ANIMATION_DURATION_MS);
        // setAutoCancel, available from Android 4.3, cancels another running animator on the same
        // target and property when this one starts.
        if (DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN_MR2)) {
            this.animator.setAutoCancel(true);
        }
        this.animator.start();
    }

    private void cancelAnimation() {
        ObjectAnimator objectAnimator = this.animator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    public final boolean isFixedThumb() {
        // Mode 0 always uses the fixed half-width thumb, whatever fixedThumb holds.
        return this.fixedThumb || this.labelMode == 0;
    }

    @Override
    // android.view.View
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (this.trackDrawable != null) {
            this.trackDrawable.jumpToCurrentState();
        }
        if (this.thumbDrawable != null) {
            this.thumbDrawable.jumpToCurrentState();
        }
        if (this.animator != null && this.animator.isStarted()) {
            // Ending the animator sets progress to its final value at once, so a restored state
            // shows no slide.
            this.animator.end();
            this.animator = null;
        }
    }

    @Override
    // android.view.View
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        // setState returns true only when a drawable's appearance changed; the thumb check runs
        // separately, so both drawables always receive the new state.
        boolean z = this.trackDrawable != null && this.trackDrawable.isStateful() && this.trackDrawable.setState(drawableState);
        if (this.thumbDrawable != null && this.thumbDrawable.isStateful() && this.thumbDrawable.setState(drawableState)) {
            z = true;
        }
        if (z) {
            invalidate();
        }
    }

    private void drawTrack(Canvas canvas) {
        if (this.trackDrawable != null) {
            // The level is progress times 100, truncated, which selects the on or off drawable at
            // 50 when setTrackDrawable built a LevelListDrawable.
            this.trackDrawable.setLevel((int) (this.progress * 100.0f));
            this.trackDrawable.draw(canvas);
        }
    }

    private void drawThumb(Canvas canvas) {
        if (this.thumbDrawable != null) {
            this.thumbDrawable.setLevel((int) (this.progress * 100.0f));
            // The thumb's left edge starts thumbInset before the track and moves by ceil(progress
            // × travel). For example, track left 14, travel 120, progress 0.5 and inset 4 give 70,
            // and with trackPadding 60 the right edge is 130.
            int ceil = this.bounds.left + ((int) Math.ceil(this.progress * getThumbTravel())) + (0 - this.thumbInset);
            int right = isFixedThumb() ? (this.bounds.width() / 2) + ceil + (this.thumbInset * 2) : this.trackPadding + ceil;
            // The thumb is centred vertically on the track; a thumb taller than the track extends
            // above and below it equally.
            int paddingTop = this.bounds.top + ((this.trackHeight - this.thumbHeight) / 2);
            int i = this.thumbHeight + paddingTop;
            if (this.thumbDrawable != null) {
                this.thumbDrawable.setBounds(ceil, paddingTop, right, i);
            }
            this.thumbDrawable.draw(canvas);
        }
    }

    private void drawText(Canvas canvas, Layout layout) {
        if (layout == null) {
            return;
        }
        int save = canvas.save();
        int i = this.offTextCheckedColor;
        int i2 = this.offTextUncheckedColor;
        // The off label blends from its checked colour at progress 0 toward its unchecked colour.
        // In modes 1, 2 and 4 its factor doubles so the blend completes over the first half of
        // travel.
        float f = (this.labelMode == 0 || this.labelMode == 3) ? this.progress : this.progress * 2.0f;
        if (layout == this.onTextLayout) {
            i = this.onTextUncheckedColor;
            i2 = this.onTextCheckedColor;
            if (this.labelMode != 0) {
                if (this.labelMode != 3) {
                    // The on label blends from its unchecked colour toward its checked colour over
                    // the second half of travel; for example, progress 0.75 gives factor 0.5. In
                    // mode 3 it follows progress directly.
                    f = (this.progress - 0.5f) * 2.0f;
                } else {
                    f = this.progress;
                }
            }
        }
        layout.getPaint().setColor(ColorUtils2.blend(i, i2, f));
        int left;
        int mode = this.labelMode;
        if (mode == 1) {
            if (isFixedThumb()) {
                // With a fixed thumb the on label sits in the left half of the track and the off
                // label in the right half; otherwise the off label starts just past the thumb
                // span.
                left = layout == this.offTextLayout ? this.bounds.left + (this.bounds.width() / 2) + this.onTextPadding : this.bounds.left + this.onTextPadding;
            } else {
                left = layout == this.onTextLayout ? this.bounds.left + this.onTextPadding : (this.bounds.left + this.trackPadding + this.onTextPadding) - this.thumbInset;
            }
        } else if (mode == 2 || (mode == 3 && layout == this.offTextLayout)) {
            // In mode 2, and for the off label in mode 3, text starts at the left padding, plus
            // label padding only with the default alignment.
            left = getPaddingLeft() + (this.textAlignment == 0 ? this.offTextPadding : 0);
        } else if (mode == 3 || mode == 4) {
            // Text starts just right of the track and its inset, plus label padding when alignment
            // is 1.
            left = this.bounds.right + (this.thumbInset > 0 ? this.thumbInset : 0) + (this.textAlignment == 1 ? this.onTextPadding : 0);
        } else {
            // Unknown modes are reported, then placed like mode 0
            if (mode != 0) {
                DebugAsserts.fail(INVALID_MODE_MESSAGE);
            }
            left = layout == this.onTextLayout ? this.bounds.left + (this.bounds.width() / 2) : this.bounds.left;
        }
        // The layout is centred vertically on the track, not on the whole view.
        int top = this.bounds.top + ((this.bounds.height() - layout.getHeight()) / 2);
        canvas.translate(left, top);
        if (isEnabled()) {
            layout.draw(canvas);
        } else {
            // A disabled label is drawn twice: black in place, then white shifted one dip right
            // and down.
            layout.getPaint().setColor(ViewCompat.MEASURED_STATE_MASK);
            layout.draw(canvas);
            canvas.translate(DisplayUtils.ONE_DIP, DisplayUtils.ONE_DIP);
            layout.getPaint().setColor(-1);
            layout.draw(canvas);
        }
        // Restores the canvas translation so the next label or the thumb is drawn in view
        // coordinates.
        canvas.restoreToCount(save);
    }

    private void finishDrag(MotionEvent motionEvent) {
        this.touchState = 0;
        boolean z = this.checked;
        // Only an up on an enabled view decides from the gesture; a cancel or a disabled view
        // keeps the previous checked value. Either way, setChecked animates the thumb to an end.
        if (motionEvent.getAction() == 1 && isEnabled()) {
            this.velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = this.velocityTracker.getXVelocity();
            // The velocity is in pixels per second. Above minFlingVelocity the flick direction
            // wins, with rightward meaning checked; otherwise the nearer end wins, with progress
            // 0.5 counting as checked.
            z = Math.abs(xVelocity) > ((float) this.minFlingVelocity) ? xVelocity > 0.0f : isProgressPastHalf();
            playSoundEffect(0);
        }
        setChecked(z);
        cancelTouch(motionEvent);
    }

    private void cancelTouch(MotionEvent motionEvent) {
        // A copy turned into ACTION_CANCEL goes to the base class to clear its pressed state and
        // pending click without touching the caller's event; the copy is then recycled.
        MotionEvent obtain = MotionEvent.obtain(motionEvent);
        obtain.setAction(3);
        super.onTouchEvent(obtain);
        obtain.recycle();
    }

    private boolean hitThumb(int i, int i2) {
        if (this.thumbDrawable == null) {
            return false;
        }
        // Tests against the bounds last set in drawThumb, grown by touchSlop on every side.
        this.thumbDrawable.copyBounds(this.hitRect);
        this.hitRect.left -= this.touchSlop;
        this.hitRect.top -= this.touchSlop;
        this.hitRect.right += this.touchSlop;
        this.hitRect.bottom += this.touchSlop;
        return this.hitRect.contains(i, i2);
    }

    /**
     * The fields it clears, bounds and velocityTracker among them, are used by layout, draw and
     * touch code, so the view must not be laid out, drawn or touched after this call.
     */
    public final void release() {
        if (this.trackDrawable != null) {
            this.trackDrawable.setCallback(null);
            this.trackDrawable = null;
        }
        this.bounds = null;
        if (this.thumbDrawable != null) {
            this.thumbDrawable.setCallback(null);
            this.thumbDrawable = null;
        }
        this.hitRect = null;
        this.velocityTracker = null;
        this.changeListener = null;
        this.onText = null;
        this.onTextLayout = null;
        this.offText = null;
        this.offTextLayout = null;
        this.onFont = null;
        this.offFont = null;
    }

    private boolean isCenterLabel() {
        return this.labelMode == 0;
    }

    private boolean isInsideLabelMode() {
        return this.labelMode == 0 || this.labelMode == 1;
    }

    private boolean isProgressPastHalf() {
        return this.progress >= 0.5f;
    }

    /**
     * These package-level accessors write fields directly, without requesting layout or a redraw.
     * Sizes and fonts take effect at the next onLayout and colours at the next draw. Each setter
     * returns the value it stored.
     */
    static void updateProgress(ToggleSwitchView view, float progress) {
        view.setProgress(progress);
    }

    static float getProgress(ToggleSwitchView view) {
        return view.progress;
    }

    static int setLeftInset(ToggleSwitchView view, int value) {
        view.leftInset = value;
        return value;
    }

    static int setRightInset(ToggleSwitchView view, int value) {
        view.rightInset = value;
        return value;
    }

    static int setThumbWidth(ToggleSwitchView view, int value) {
        view.thumbWidth = value;
        return value;
    }

    static int setTrackHeight(ToggleSwitchView view, int value) {
        view.trackHeight = value;
        return value;
    }

    static int setOnTextPadding(ToggleSwitchView view, int value) {
        view.onTextPadding = value;
        return value;
    }

    static int setTrackPadding(ToggleSwitchView view, int value) {
        view.trackPadding = value;
        return value;
    }

    static int setThumbHeight(ToggleSwitchView view, int value) {
        view.thumbHeight = value;
        return value;
    }

    static int setThumbInset(ToggleSwitchView view, int value) {
        view.thumbInset = value;
        return value;
    }

    static FontInstance setOnFont(ToggleSwitchView view, FontInstance font) {
        view.onFont = font;
        return font;
    }

    static int setOnTextCheckedColor(ToggleSwitchView view, int value) {
        view.onTextCheckedColor = value;
        return value;
    }

    static int setOffTextUncheckedColor(ToggleSwitchView view, int value) {
        view.offTextUncheckedColor = value;
        return value;
    }

    static FontInstance setOffFont(ToggleSwitchView view, FontInstance font) {
        view.offFont = font;
        return font;
    }

    static int setOffTextCheckedColor(ToggleSwitchView view, int value) {
        view.offTextCheckedColor = value;
        return value;
    }

    static int setOnTextUncheckedColor(ToggleSwitchView view, int value) {
        view.onTextUncheckedColor = value;
        return value;
    }

    // XOR with a five-character repeating key
    private static String xorDecrypt(char[] cArr) {
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            int i2 = i % 5;
            char c = 'W';
            if (i2 == 0) {
                c = 'g';
            } else if (i2 == 1) {
                c = '@';
            } else if (i2 != 2) {
                c = i2 != 3 ? (char) 26 : 'a';
            }
            cArr[i] = (char) (cArr[i] ^ c);
        }
        return new String(cArr).intern();
    }

    private static char[] stringToChars(String str) {
        // A one-character input is XORed with 26 here, before xorDecrypt applies its own key.
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 26);
        }
        return charArray;
    }
}
