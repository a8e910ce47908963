/*
 * Marks a field (Champ2) as invalid by placing a small icon over or beside it, and shows the
 * message in a bubble when the icon is touched. setMessage records the message and posts a
 * ShowTask. That task runs updateLayout, which attaches the icon to the field's parent container
 * and moves it to the spot computeLocation works out from position. AnchorTouchListener calls
 * showPopup, which builds a new BubblePopup near the icon. As a listener on the field, it hides
 * the icon when the field is hidden and reschedules a layout when the field moves or resizes.
 * setIconFrame must run before the first layout, because computeLocation reads iconSize and
 * iconDrawable.
 */
package fr.pcsoft.wdjava.ui.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.pcsoft.wdjava.R;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampListener2;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.champs.saisie.ChampSaisie;
import fr.pcsoft.wdjava.ui.drawable.SpriteDrawable;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

public class InvalidInputTooltip implements ChampListener2 {
    public static final int POSITION_LEFT_TOP = 2;
    public static final int POSITION_LEFT_BOTTOM = 4;
    public static final int POSITION_RIGHT_TOP = 7;
    public static final int POSITION_RIGHT_BOTTOM = 9;
    public static final int POSITION_ABOVE_LEFT = 1;
    public static final int POSITION_ABOVE_RIGHT = 6;
    public static final int POSITION_BELOW_LEFT = 5;
    public static final int POSITION_BELOW_RIGHT = 10;
    public static final int POSITION_INSIDE_TOP_CORNER = 19;
    public static final int POSITION_INSIDE_BOTTOM_CORNER = 20;
    public static final int POSITION_ABOVE_CENTER = 17;
    public static final int POSITION_BELOW_CENTER = 18;
    public static final int POSITION_LEFT_CENTER = 3;
    public static final int POSITION_INSIDE_LEFT = 13;
    public static final int POSITION_INSIDE_RIGHT = 14;
    public static final int POSITION_INSIDE_CENTER_VERTICAL = 15;
    public static final int POSITION_RIGHT_CENTER = 8;
    public static final int POSITION_INSIDE_TOP = 11;
    public static final int POSITION_INSIDE_BOTTOM = 12;
    public static final int POSITION_INSIDE_CENTER = 16;
    public static final int POSITION_DEFAULT = 21;
    public static final int POSITION_FIXED = 23;
    public static final int POSITION_FULL = 22;
    public static final int POSITION_INSIDE = 0;

    /**
     * Tag passed to the debug assertion in updateLayout.
     */
    private static final String logTag = decrypt(toXorChars(""));

    final Champ2 champ;
    private View anchorView;
    private ImageView iconView;
    private int position = POSITION_DEFAULT;
    private BubblePopup popup;
    /**
     * The single pending layout task. It is package-visible because ShowTask clears it after
     * running.
     */
    Runnable showRunnable = null;
    /**
     * Set whenever a message is given. onVisibilityChanged reads it to bring the icon back after
     * the field becomes visible again.
     */
    private boolean pendingShow = false;
    /**
     * Shared sprite sheet for all tooltips, loaded once by loadInvalidBitmap.
     */
    private static Bitmap invalidIconBitmap;
    private String message;
    private SpriteDrawable iconDrawable;
    private static final int margin = DisplayUtils.THREE_DIP;

    private int iconSize;
    private static final int ICON_SIZE_DP = 24;


    /**
     * Returns the icon's top-left corner in the parent container's coordinates. The field's
     * container is used as the reference, and size is the icon's scaled edge. Inside positions,
     * including 0 and the default 21, place the icon near the right edge of the field's main
     * component. Any value with no case here, such as 22 or 23, leaves the point at (0,0).
     */
    @SuppressWarnings("deprecation")
    private Point computeLocation() {
        Point location = new Point();
        int left = (int) this.anchorView.getX();
        int top = (int) this.anchorView.getY();
        int size = (int) (iconSize * iconDrawable.getScale());
        switch (this.position) {
            case 0:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 19:
            case 20:
            case 21: {
                // An entry field keeps the icon clear of its action button. For example, with left
                // = 100, the component at x 10 and width 300, an icon of 48 and a button of 40, x
                // = 100 + 10 + 300 - 48 - 40 - margin.
                ChampSaisie saisie = this.champ.checkType(ChampSaisie.class);
                WDCombo combo = this.champ.checkType(WDCombo.class);
                if (saisie != null) {
                    int buttonWidth = 0;
                    int multiLineTop = (int) (top + this.champ.getCompPrincipal().getY() + margin);
                    View compPrincipal = saisie.getCompPrincipal();
                    Drawable actionButton = saisie.getActionButtonDrawable();
                    if (null != actionButton) {
                        buttonWidth = actionButton.getBounds().width();
                    }
                    // A single-line field centres the icon vertically on its main component; a
                    // multi-line field puts it near the top.
                    int iconTop = !saisie.isChampSaisieMultiLigne()
                            ? (int) (top + compPrincipal.getHeight() / 2 + compPrincipal.getY() - size / 2) : multiLineTop;
                    location.set(left + (int) compPrincipal.getX() + compPrincipal.getWidth() - size - buttonWidth - margin, iconTop);
                    break;
                }
                if (combo != null) {
                    View compPrincipal = combo.getCompPrincipal();
                    // A combo keeps the icon left of its drop-down arrow.
                    location.set(left + (int) compPrincipal.getX() + compPrincipal.getWidth() - size - WDCombo.ARROW_WIDTH - margin,
                            (int) (top + compPrincipal.getHeight() / 2 + compPrincipal.getY() - size / 2));
                    break;
                }
                // Any other field type centres the icon vertically on the container's right edge.
                location.set(left + this.anchorView.getWidth() - size - margin, top + this.anchorView.getHeight() / 2 - size / 2 + margin);
                break;
            }
            case 1:
                location.set(left, top - size - margin);
                break;
            case 2:
                location.set(left - size - margin, top);
                break;
            case 3:
                location.set(left - size - margin,
                        (int) (top + this.champ.getCompPrincipal().getY() + this.champ.getCompPrincipal().getHeight() / 2 - size / 2));
                break;
            case 4:
                location.set(left - size - margin, top - size + this.anchorView.getHeight());
                break;
            case 5:
                location.set(left, top + this.anchorView.getHeight() + margin);
                break;
            case 6:
                location.set(left + this.anchorView.getWidth() - size, top - size - margin);
                break;
            case 7:
                location.set(left + this.anchorView.getWidth() + margin, top);
                break;
            case 8:
                location.set(left + this.anchorView.getWidth() + margin,
                        (int) (top + this.champ.getCompPrincipal().getY() + this.champ.getCompPrincipal().getHeight() / 2 - size / 2));
                break;
            case 9:
                location.set(left + this.anchorView.getWidth() + margin, top - size + this.anchorView.getHeight());
                break;
            case 10:
                location.set(left + this.anchorView.getWidth() - size, top + this.anchorView.getHeight() + margin);
                break;
            case 17:
                location.set(left + this.anchorView.getWidth() / 2 - size / 2, top - size - margin);
                break;
            case 18:
                location.set(left + this.anchorView.getWidth() / 2 - size / 2, top + this.anchorView.getHeight() + margin);
                break;
            default:
                break;
        }
        return location;
    }

    /**
     * Replaces any open bubble with a new one each time. It does nothing more than the dismissal
     * when the message is null or empty.
     */
    final void showPopup() {
        if (null != this.popup) {
            this.popup.dismiss();
        }
        if (StringUtils.isNullOrEmpty(this.message)) {
            return;
        }
        Context context = this.iconView.getContext();
        this.popup = new BubblePopup(context, Orientation.HORIZONTAL, true);
        // 0x30 masks the night-mode bits of uiMode, and 32 means night mode is on. The two colours
        // swap roles between tint and border in that case.
        int uiMode = 0x30 & context.getResources().getConfiguration().uiMode;
        int borderColor;
        int tintColor;
        if (uiMode == 32) {
            tintColor = -12303292;
            borderColor = -7829368;
        } else {
            tintColor = -7829368;
            borderColor = -12303292;
        }
        this.popup.setTintColor(tintColor);
        this.popup.setBorderColor(borderColor);
        BubbleMenuItem item = new BubbleMenuItem(0, this.message, null);
        // The message is the only item, with id 0, no icon and text colour -1.
        this.popup.addItem(context, item, 16, -1);
        int[] location = new int[2];
        this.iconView.getLocationInWindow(location);

        // Half the icon width as xOffset makes the arrow point at the icon's centre. yOffset -1
        // picks the side by space alone, and true selects the drawn bubble style.
        this.popup.showAt(this.anchorView, new WDGraphicObjects.Rect(location[0], location[1], location[0] + this.iconView.getWidth(), location[1] + this.iconView.getHeight()), this.iconView.getWidth() / 2, -1, true);
    }

    /**
     * The icon is attached to the container only when it has no parent yet, and only if that
     * container is a ChampContainer3. It is then moved to computeLocation's point. An open bubble
     * is rebuilt so it follows the icon.
     */
    final void updateLayout() {
        if (this.iconView.getParent() == null) {
            ViewGroup parent = (ViewGroup) this.champ.getCompConteneur().getParent();
            DebugAsserts.assertNotInstance(parent, ChampContainer3.class, InvalidInputTooltip.logTag);
            if (parent instanceof ChampContainer3) {
                ((ChampContainer3) parent).addView(this.iconView);
            }
            this.iconView.setVisibility(View.VISIBLE);
        }

        Point location = computeLocation();

        // -2 is the platform's wrap_content value, so the icon keeps its drawable's size.
        AbsoluteLayoutParams params = new AbsoluteLayoutParams(location.x, location.y, -2, -2);

        this.iconView.setLayoutParams(params);

        if (null != this.popup && this.popup.isShowing()) {
            showPopup();
        }
    }

    /**
     * True only when the icon is both attached to a parent and visible.
     */
    public final boolean isShowing() {
        return this.iconView.getParent() != null && this.iconView.getVisibility() == ViewGroup.VISIBLE;
    }

    /**
     * Synchronized so only one thread decodes and stores the static bitmap. inScaled = false keeps
     * the sheet at its stored pixel size, so loadSprite can slice it using the bitmap's own
     * density.
     */
    public static synchronized Bitmap loadInvalidBitmap(Resources res) {
        if (null == invalidIconBitmap) {
            int resourceId = R.drawable.wm_planche_picto_saisie_invalide;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false;
            invalidIconBitmap = BitmapFactory.decodeResource(res, resourceId, opts);
        }
        return invalidIconBitmap;
    }

    /**
     * Cancels any pending layout, then hides and detaches the icon and dismisses and drops the
     * bubble. It also clears pendingShow; onVisibilityChanged sets that flag again when it hides
     * the icon only for the moment.
     */
    public void hide() {
        if (this.showRunnable != null) {
            ThreadUtils.getHandler().removeCallbacks(this.showRunnable);
            this.showRunnable = null;
        }
        this.iconView.setVisibility(View.GONE);
        ViewGroup parent = ((ViewGroup) this.iconView.getParent());
        if (null != parent) {
            parent.removeView(this.iconView);
        }
        if (null != this.popup) {
            this.popup.dismiss();
            this.popup = null;
        }
        this.pendingShow = false;
    }

    /**
     * At most one task is queued. An already posted task is removed and posted again rather than
     * doubled.
     */
    private void scheduleShow() {
        Handler handler = ThreadUtils.getHandler();

        if (this.showRunnable == null) {
            this.showRunnable = new ShowTask(this);
        } else {
            handler.removeCallbacks(this.showRunnable);
        }
        handler.post(this.showRunnable);
    }

    /**
     * Work tied to the message runs only when it changes, and a null message always counts as a
     * change. A non-empty message installs the touch listener, and an empty one closes any open
     * bubble. In every case a layout is queued if the icon is not shown and the field is visible,
     * so the icon still appears for an empty message; only the bubble is suppressed.
     */
    public void setMessage(String message) {
        if (message == null || !message.equals(this.message)) {
            this.message = message;

            if (!StringUtils.isNullOrEmpty(this.message)) {
                installTouchListener();
            } else if (null != this.popup) {
                this.popup.dismiss();
            }
        }

        this.pendingShow = true;

        if (!isShowing() && this.champ.isVisibleExt()) {
            scheduleShow();
        }
    }

    /**
     * Uses the field's container as the anchor and registers for its events. The icon view is
     * created here but stays detached until the first updateLayout.
     */
    public InvalidInputTooltip(Champ2 champ) {
        this.champ = champ;
        this.anchorView = this.champ.getCompConteneur();
        this.iconView = new ImageView(this.anchorView.getContext());
        this.champ.addChampListener(this);
    }

    /**
     * Hiding a field that shows the icon removes the icon but keeps pendingShow set. When the
     * field becomes visible again, setMessage with the same message queues the layout again.
     */
    @Override
    public void onVisibilityChanged(ChampEvent event, boolean visible) {
        if (!visible) {
            if (isShowing()) {
                hide();
                this.pendingShow = true;
            }
        } else if (this.pendingShow && !isShowing()) {
            setMessage(this.message);
        }
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * frame counts from 1, so frame 1 is sprite index 0.
     */
    public final void setIconFrame(int frame) {
        loadSprite(frame - 1, ICON_SIZE_DP);
        this.iconView.setImageDrawable(this.iconDrawable);

    }

    /**
     * Cuts one square sprite out of the shared sheet. The edge is pSize scaled by the bitmap
     * density over the platform default of 160: 24 at density 480 gives 72 px. With a sheet 720
     * wide, that makes 10 columns, so index 12 is column 2, row 1, with source rect (144, 72, 216,
     * 144).
     */
    public void loadSprite(int index1, int pSize) {
        Bitmap bitmap = InvalidInputTooltip.loadInvalidBitmap(this.iconView.getResources());
        int density = bitmap.getDensity();
        this.iconSize = (int) (pSize * (density / (float) DisplayMetrics.DENSITY_DEFAULT));
        int columns = bitmap.getWidth() / this.iconSize;
        int column = index1 % columns;
        int row = index1 / columns;
        this.iconDrawable = new SpriteDrawable(bitmap);
        this.iconDrawable.setSourceRect(column * this.iconSize, row * this.iconSize, (column + 1) * this.iconSize, (row + 1) * this.iconSize);
        this.iconDrawable.setBounds(0, 0, this.iconSize, this.iconSize);
    }

    /**
     * Reports the positions drawn over the field: 11 to 16, 19 and 20. Unlike computeLocation, it
     * does not count 0 or the default 21 here.
     */
    public boolean isInsidePosition() {
        switch (this.position) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 11:
            case 12:
            case 20:
            case 19:
                return true;
            default:
                return false;

        }
    }

    @Override
    public void onModification(ChampEvent event) {

    }

    /**
     * The icon's coordinates depend on the field's, so a visible icon is placed again. A hidden
     * one waits for the next show.
     */
    @Override
    public void onPositionChanged(ChampEvent event, int x, int y, int index) {

        if (isShowing()) {
            scheduleShow();
        }
    }

    /**
     * Hides everything and drops the views. After this, methods that read iconView or anchorView
     * must not be called. The listener is unregistered so the field no longer calls back.
     */
    public void release() {
        if (this.iconView != null) {
            hide();
            this.iconView = null;
        }
        this.iconDrawable = null;
        this.anchorView = null;
        if (null != this.champ) {
            this.champ.removeChampLister(this);
        }
    }

    /**
     * The icon's place depends on the field's size, so a visible icon is laid out again.
     */
    @Override
    public void onSizeChanged(ChampEvent event, int newWidth, int newHeight, int oldWidth) {
        if (isShowing()) {
            scheduleShow();
        }
    }

    @Override
    public boolean onPreferredSizeChanged(ChampEvent event, int preferedHeight, int maxHeight) {
        return false;
    }

    /**
     * Each call sets a new listener, which replaces the previous one on the icon.
     */
    public void installTouchListener() {
        this.iconView.setOnTouchListener(new AnchorTouchListener(this));
    }

    /**
     * Same scheme as in BubblePopup, but with a different set of five keys.
     */
    private static String decrypt(char[] pKey) {
        char[] chars = pKey;
        int len = chars.length;
        for (int index = 0; len > index; ++index) {
            char current = chars[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 120;
                    break;
                case 4:
                    key = 59;
                    break;
                default:
                    continue;
            }
            pKey[index] = (char) (current ^ key);
        }

        return new String(pKey).intern();
    }

    private static char[] toXorChars(String pString) {
        char[] chars = pString.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (0x3b ^ chars[0]);
        }

        return chars;
    }
}
