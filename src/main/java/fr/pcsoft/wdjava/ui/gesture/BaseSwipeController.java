/*
 * Drives swipe-to-reveal and drag-to-reorder gestures on an AbsListView by taking its touch events
 * in onTouch and moving between idle, dragging and swiping states. A touch down in the edge zone
 * asks the drag listener to start a drag. It shows a floating preview that onDragMove moves while
 * resizing rows to open a gap and auto-scrolling, and release reports the drop. Otherwise, when
 * swipe flags are set, a horizontal move past twice the touch slop starts a swipe, and applyOffset
 * writes that move as the row's translation. On release the row slides out or animates back;
 * animators sit in a shared list and report through onAnimationEnd, which chains to posted tasks
 * and listener callbacks.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.animation.ListItemAnimator;
import fr.pcsoft.wdjava.ui.animation.ListItemState;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseSwipeController implements TouchHandler, Animator.AnimatorListener {

    private static final String[] STRINGS;
    static {
        // Built once at class load: entry 1 is the member name looked up in refreshListLayout, and
        // entries 0 and 2 are the messages logged when that lookup or its invocation fails.
        STRINGS = new String[]{
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };
    }

    //
    // Display utilities

    /***
     * Touch zone for starting drag, in pixels.
     */
    private static final int EDGE_SIZE = DisplayUtils.TWENTY_DIP;
    /**
     * Per-move scroll distance in pixels that onDragMove uses when the finger is deep inside the
     * top or bottom band; SMALL_SCROLL_STEP is used just past the band boundary.
     */
    private static final int LARGE_SCROLL_STEP = DisplayUtils.toPixelsDefault(16f, 2);
    private static final int SMALL_SCROLL_STEP = DisplayUtils.FOUR_DIP;

    //
    // Wrapped view references

    /***
     * Managed list view.
     */
    private AbsListView listView = null;

    //
    // Configuration

    /***
     * The drag drop listener implementation.
     */
    private DragDropListener dragListener = null;

    /***
     * Height of the list items.
     */
    private int itemHeight = 0;

    /***
     * Side of the drag handle.
     */
    private byte swipeSide = SIDE_LEFT;

    //
    // Drag state

    /***
     * Position being dragged.
     */
    private int dragPosition = -1;

    /***
     * Target drag position.
     */
    private int dropPosition = -1;

    /***
     * Scroll top position when dragging.
     */
    private int scrollTopBound = 0;

    /***
     * Scroll bottom position when dragging.
     */
    private int scrollBottomBound = 0;

    /***
     * Current drag view.
     */
    private DragPreviewView dragPreview = null;

    /**
     * Created lazily by drawDividers and reused for every grip square.
     */
    private Paint paint = null;

    //
    // Swipe gesture state

    /***
     * Configuration flags.
     */
    int flags = 0;

    /***
     * Position being swiped.
     */
    private int swipePosition = -1;

    /***
     * External event listener.
     */
    SwipeListener swipeListener = null;

    /***
     * Max horizontal offset of active swipe.
     */
    private int maxSwipeOffset = 0;

    /**
     * Row whose swipe is treated as open, or -1 when none; scheduleReset, resetItem and
     * notifySwipeEnd clear it when they handle that row. lastTouchTime holds the wall-clock
     * milliseconds of the last handled touch down.
     */
    int          activePosition   = -1;
    long         lastTouchTime    = 0;
    /***
     * Direction of dxOffset.
     */
    int              swipeDirection = DIRECTION_LEFT;

    //
    // Touch offsets and bounds

    /***
     * Touch vertical offset in view.
     */
    private int touchOffsetY = 0;
    /***
     * Touch horizontal offset in view.
     */
    private int touchOffsetX = 0;

    /***
     * View top-left Y when swipe started.
     */
    private int startTop = 0;

    /***
     * e.getRawX() - e.getX()
     */
    private int rawOffsetX = 0;
    /***
     * e.getRawY() - e.getY()
     */
    private int rawOffsetY = 0;

    /**
     * Reused by hitTest for every child so no Rect is allocated per move.
     */
    private Rect hitRect = new Rect();

    /***
     * Current gesture state (IDLE / DRAGGING / SWIPING).
     */
    private byte state = STATE_IDLE;

    /**
     * Selector that was on the list before a swipe replaced it; resetSwipeState puts it back and
     * clears this.
     */
    private Drawable savedSelector = null;

    /***
     * Transparent selector set while swiping.
     */
    private Drawable swipeBackground = null;

    //
    // Reflection method cache

    /***
     * Cached reflected AbsListView method.
     */
    private Method refreshMethod = null;

    /**
     * Created on first use; each animate* method adds its animator here, and onAnimationEnd
     * removes it. Membership decides whether an end callback is acted on.
     */
    private List<ValueAnimator> animators = null;

    /***
     * Set by cancelAll().
     */
    boolean             stopped = false;

    /**
     * Values held in the byte field state and returned by getState.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SWIPING = 2;

    /**
     * getDirection maps a positive offset to DIRECTION_LEFT and zero or negative to
     * DIRECTION_RIGHT.
     */
    public static final byte    DIRECTION_NONE = 0;
    public static final byte    DIRECTION_LEFT = 1;
    public static final byte    DIRECTION_RIGHT= 2;

    /**
     * Bits combined in flags; setSwipeConfig replaces them all at once, and reset clears them.
     */
    public static final int FLAG_ENABLED = 0x0001;
    public static final int FLAG_LEFT_SWIPE = 0x0002;
    public static final int FLAG_RIGHT_SWIPE = 0x0004;
    public static final int FLAG_FADE = 0x0008;
    public static final int FLAG_LEFT_ACTION = 0x0010;
    public static final int FLAG_RIGHT_ACTION = 0x0020;

    /**
     * Sides reuse the direction values, so setDragListener can accept exactly the range 1 to 2.
     */
    public static final byte SIDE_LEFT = (byte)DIRECTION_LEFT;
    public static final byte SIDE_RIGHT = (byte) DIRECTION_RIGHT;

    /**
     * heightPx is the normal row height that endDrag restores on every child after a drag.
     */
    public BaseSwipeController(final AbsListView view, final int heightPx) {
        super();
        listView = view;
        itemHeight = heightPx;
    }

    /**
     * Moves the row at position horizontally by dxOffset using the current swipeDirection, and
     * returns the row view, or null when getChildView has none. SwipeRowAnimator calls it on every
     * frame as well.
     */
    View applyOffset(final int position, int dxOffset) {
        final View v = getChildView(position);
        if (v != null) {
            final int width = getSwipeWidth(position, swipeDirection);
            // A swipe toward a disabled side keeps only 10% of the move as resistance, e.g. dx 57
            // becomes round(5.7) = 6, and no fading is applied.
            if ((swipeDirection == DIRECTION_LEFT && (flags & FLAG_LEFT_SWIPE) == 0) || (swipeDirection == DIRECTION_RIGHT && (flags & FLAG_RIGHT_SWIPE) == 0)) {
                dxOffset = (int)Math.round(((double)10*dxOffset)/100d);
            } else if((flags & FLAG_FADE) != 0) {
                // Alpha falls linearly to zero over two thirds of the swipe width, e.g. width 300
                // gives a range of 200, so dx 50 gives (150/200)*255 = 191, an alpha of about
                // 0.75.
                int fadeRange = 2*width/3;
                if (fadeRange > 0) {
                    int alpha = (int) Math.max(0.0, Math.min(255, ((double) (fadeRange - Math.abs(dxOffset)) / (double) fadeRange * 255d)));
                    v.setAlpha(alpha / 255f);
                }
            }
            // The offset is capped at the swipe width on the side of the current direction;
            // movement back past zero is not clamped here.
            if (swipeDirection == DIRECTION_LEFT && dxOffset > width) {
                dxOffset = width;
            } else if (swipeDirection == DIRECTION_RIGHT && dxOffset < -width) {
                dxOffset = -width;
            }
            v.setTranslationX(dxOffset);
            v.invalidate();
            return v;
        }
        return null;
    }

    /**
     * Animate item.
     *
     * @param position
     *          List view position.
     */
    public void animateItem(final int position) {
        // Negative positions are ignored. Registering this as listener makes onAnimationEnd report
        // onPostSwipe, unless the animation was cancelled, and then reset the row.
        if (position >= 0) {
            if (animators == null) {
                animators = new LinkedList<>();
            }
            final ListItemAnimator animator = ListItemAnimator.create(listView, position);
            animators.add(animator);
            animator.addListener(this);
            animator.start();
        }
    }

    /**
     * Animates the row back to zero; onAnimationEnd then calls notifySwipeEnd for it.
     */
    public void animateReset(final int position) {
        if (position >= 0) {
            if (animators == null) {
                animators = new LinkedList<>();
            }
            final ValueAnimator animator = new SwipeResetAnimator(this, position);
            animators.add(animator);
            animator.addListener(this);
            animator.start();
        }
    }

    /**
     * Animates the row out; onAnimationEnd posts a SwipeTask when it completes, or resets the row
     * at once if it was cancelled.
     */
    public void animateSlide(final int position) {
        if (position >= 0) {
            if (animators == null) {
                animators = new LinkedList<>();
            }
            final ValueAnimator animator = new SwipeSlideAnimator(this, position);
            animators.add(animator);
            animator.addListener(this);
            animator.start();
        }
    }

    /**
     * Drops every reference held by the controller, so no further touches or animations can be
     * serviced after this call.
     */
    @Override
    public final void release() {
        dragListener = null;
        hitRect = null;
        savedSelector = null;
        swipeBackground = null;
        if (animators != null) {
            if (!animators.isEmpty()) {
                for (final Iterator<ValueAnimator> it = animators.iterator(); it.hasNext(); ) {
                    final ValueAnimator animator = it.next();
                    // Each animator is removed before it is cancelled, so any end callback fired
                    // by the cancel finds it absent from the list and does nothing.
                    it.remove();
                    animator.cancel();
                }
                animators.clear();
            }
            animators = null;
        }
        if (dragPreview != null) {
            dragPreview.removeFromWindow();
        }
        listView = null;
        paint = null;
        refreshMethod = null;
    }

    /**
     * Follows the finger during a drag: moves the preview, recomputes the drop target and
     * auto-scrolls. dragX is not used for the preview, which keeps its horizontal position.
     */
    private void onDragMove(final int dragX, final int dragY) {
        int deltaX = dragPreview.getPreviewX();
        int deltaY = dragPreview.getPreviewY();
        int x = 0;
        int y = Math.max(x, dragY - touchOffsetY);
        int newTop = rawOffsetY + y;
        newTop = Math.min(newTop, rawOffsetY + listView.getHeight() - dragPreview.getHeight());
        if (newTop != deltaY) {
            dragPreview.moveTo(deltaX, newTop);
        }

        // Find target drop position.
        int newPosition = findPosition(x, dragY);
        if (newPosition >= 0) {
            if (newPosition != dropPosition) {
                dropPosition = newPosition;
                // Row heights are only rewritten when the target changes and is not the last
                // position.
                if (dropPosition < listView.getCount() - 1) {
                    // resize the items to open a gap at the drop position
                    int clickOffset = dropPosition - listView.getFirstVisiblePosition();
                    // The dragged row stays in the layout above a lower target, so the gap row
                    // sits one child further down.
                    if (dropPosition > dragPosition) {
                        clickOffset++;
                    }
                    int referenceOffset = (dragPosition - listView.getFirstVisiblePosition());
                    final View referenceView = listView.getChildAt(referenceOffset);
                    final int listChildCount = listView.getChildCount();
                    for (int i = 0; i < listChildCount; i++) {
                        final View child = listView.getChildAt(i);
                        newTop = itemHeight;
                        int windowVisibility = View.VISIBLE;
                        if (child.equals(referenceView)) {
                            // The dragged row shrinks to 1 px, except when the target is its own
                            // position, where it keeps full height but becomes invisible to act as
                            // the gap.
                            newTop = dropPosition == dragPosition ? itemHeight : 1;
                            windowVisibility = dropPosition == dragPosition ? View.INVISIBLE : View.VISIBLE;
                        } else if (i == clickOffset) {
                            if (dropPosition < listView.getCount() - 1) {
                                // Doubling this child's height opens the visible gap where the
                                // dragged row would land.
                                newTop += itemHeight;
                            }
                        }
                        final ViewGroup.LayoutParams lp = child.getLayoutParams();
                        lp.height = newTop;
                        child.setLayoutParams(lp);
                        child.setVisibility(windowVisibility);
                    }
                    refreshListLayout();
                }
            }
            // The bands follow the finger inward. Once it has been at or below a third of the
            // height, the top bound becomes h/3, and the bottom bound works the same way at 2h/3.
            // A drag started near an edge therefore does not scroll until the finger passes its
            // initial bound.
            int height = listView.getHeight();
            int smoothStep = 0;
            if (dragY >= height / 3) {
                scrollTopBound = height / 3;
            }
            if (dragY <= 2 * height / 3) {
                scrollBottomBound = 2 * height / 3;
            }

            // scroll list view if needed
            if (dragY > scrollBottomBound) {
                // Beyond the bottom bound the step is large past the midpoint to the list bottom,
                // e.g. h 900 and bound 600 give a midpoint of 750, so dragY 800 scrolls by
                // LARGE_SCROLL_STEP. Above the top bound, half of the bound is the threshold.
                smoothStep = dragY > (scrollBottomBound + height) / 2 ? LARGE_SCROLL_STEP : SMALL_SCROLL_STEP;
            } else if (dragY < scrollTopBound) {
                smoothStep = -(dragY < scrollTopBound / 2 ? LARGE_SCROLL_STEP : SMALL_SCROLL_STEP);
            }

            if (smoothStep != 0) {
                // Scrolls by re-anchoring the row under the vertical middle with its top shifted
                // by the step; it only scrolls when rows remain below the visible range, and only
                // on a ListView.
                final int listViewPos = listView.pointToPosition(0, height / 2);
                if (listViewPos != AdapterView.INVALID_POSITION) {
                    final View uiElement = listView.getChildAt(listViewPos - listView.getFirstVisiblePosition());
                    if (uiElement != null) {
                        if (listView.getFirstVisiblePosition() + listView.getChildCount() < listView.getCount()) {
                            if (listView instanceof ListView) {
                                ((ListView) listView).setSelectionFromTop(listViewPos, uiElement.getTop() - smoothStep);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        final float x = e.getX();
        final float y = e.getY();
        // Pointer down and up for secondary fingers fall through and return false, so only the
        // primary gesture is handled.
        final int action = e.getAction() & MotionEvent.ACTION_MASK;
        boolean b = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                b = onTouchDown(e);
                break;
            case MotionEvent.ACTION_MOVE:
                b = onTouchMove(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                b = onTouchUp(e);
                break;
        }
        return b;
    }

    /**
     * Chooses between drag and swipe for a new touch. It returns true only when a drag starts or
     * when the row is still animating; a swipe start returns false, so the list still gets the
     * down event.
     */
    private boolean onTouchDown(MotionEvent e) {
        boolean b = false;
        final int windowX = (int) e.getX();
        final int windowY = (int) e.getY();
        if (hasDragListener() || hasSwipeFlags()) {
            final int position = listView.pointToPosition(windowX, windowY);
            lastTouchTime = System.currentTimeMillis();
            if (activePosition >= 0) {
                // Touching the row whose swipe is open lets the event through untouched; touching
                // any other row posts a reset of the open one first.
                if (activePosition == position) {
                    return false;
                }
                scheduleReset(activePosition);
            }

            if (position == AdapterView.INVALID_POSITION) {
                b = false;
            } else {
                // A row with a running ListItemState animation swallows the touch, so no new
                // gesture starts on it.
                if ((animators != null) && !animators.isEmpty()) {
                    for (final ValueAnimator animator : animators) {
                        if (((animator.isStarted()) || (animator.isRunning())) && (animator instanceof ListItemState)) {
                            if (((ListItemState) animator).getPosition() == position) {
                                return true;
                            }
                        }
                    }
                }
                final View item = listView.getChildAt(position - listView.getFirstVisiblePosition());
                touchOffsetY = windowY - item.getTop();
                touchOffsetX = windowX - item.getLeft();
                // Raw offsets convert list-local coordinates to screen coordinates, which the
                // floating preview is positioned in.
                rawOffsetX = (int) e.getRawX() - windowX;
                rawOffsetY = (int) e.getRawY() - windowY;
                startTop = item.getTop();
                // The drag zone is the first EDGE_SIZE pixels on the handle side, e.g. with a 400
                // px row and a 40 px edge, a right-side handle accepts touchOffsetX of 360 or
                // more.
                if ((hasDragListener() && (swipeSide == SIDE_LEFT && touchOffsetX <= EDGE_SIZE || swipeSide == SIDE_RIGHT && touchOffsetX >= item.getWidth() - EDGE_SIZE))) {
                    final View draggableItem = listView.getChildAt(position - listView.getFirstVisiblePosition());
                    if (draggableItem == null) {
                        b = false;
                    } else {
                        if (dragListener.onDrag(position)) {
                            state = STATE_DRAGGING;
                            dragPosition = position;
                            dragPreview = new DragPreviewView(draggableItem);
                            dragPreview.showAt(rawOffsetX, rawOffsetY + draggableItem.getTop());
                            final float distance = DisplayUtils.TOUCH_SLOP;
                            final int listViewHeight = listView.getHeight();
                            // The initial bands start one touch slop from the finger, or at the
                            // third lines if those are closer to the edge, e.g. h 900 and finger
                            // at 100 with slop 16 give a top bound of 84.
                            scrollTopBound = (int) Math.min(windowY - distance, listViewHeight / 3);
                            scrollBottomBound = (int) Math.max(windowY + distance, 2 * listViewHeight / 3);
                            b = true;
                        } else {
                            b = false;
                        }
                    }
                } else if (hasSwipeFlags()) {
                    state = STATE_SWIPING;
                    swipePosition = position;
                    maxSwipeOffset = 0;
                }
            }
        }
        return b;
    }

    /**
     * Paints the grip pattern in the handle zone of a row that is x wide and y tall. Rows narrower
     * than two edge widths get nothing.
     */
    public final void drawDividers(final Canvas c, final int x, final int y) {
        if (x < 2 * EDGE_SIZE) {
            return;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.GRAY);
            paint.setAlpha(96);
        }
        final int dotX = swipeSide == SIDE_RIGHT ? x - EDGE_SIZE : 0;
        // With unit u = EDGE_SIZE/5, e.g. 8 px for a 40 px edge, two columns of u-sized squares
        // sit at u and 3u from the zone start, in rows every 2u from 3u down to 3u above the
        // bottom.
        final int doubleMargin = 3 * (EDGE_SIZE / 5);
        for (int i = doubleMargin; i < y - doubleMargin; i += 2 * (EDGE_SIZE / 5)) {
            int halfMargin = EDGE_SIZE / 5;
            c.drawRect(dotX + halfMargin, i, dotX + 2 * halfMargin, i + halfMargin, paint);
            c.drawRect(dotX + halfMargin * 3, i, dotX + 4 * halfMargin, i + halfMargin, paint);
        }
    }

    /**
     * Probes the point half a row above the preview's top. A hit at or above the dragged row is
     * shifted one down; a probe above the list gives 0, and any other miss gives INVALID_POSITION,
     * which onDragMove ignores.
     */
    private int findPosition(final int x, final int y) {
        final int targetPanelY = y - touchOffsetY - itemHeight / 2;
        int hitTest = hitTest(x, targetPanelY);
        if (hitTest >= 0) {
            if (hitTest <= dragPosition) {
                hitTest++;
            }
        } else if (targetPanelY < 0) { // if top of dragged view is above the top of the list view
            hitTest = 0;
        }
        return hitTest;
    }

    /**
     * Ends the swipe gesture on every release, whether the row slid, reset or never moved.
     */
    private void resetSwipeState() {
        if (savedSelector != null) {
            listView.setSelector(savedSelector);
            savedSelector = null;
        }
        swipePosition = -1;
        maxSwipeOffset = 0;
        state = STATE_IDLE;
    }

    void scheduleReset(final int position) {
        // activePosition is cleared at once, so a following touch down no longer treats this row
        // as open, while the posted PostSwipeTask runs later on the UI thread.
        if (activePosition == position) {
            activePosition = -1;
        }
        ThreadUtils.post(new PostSwipeTask(this, position));
    }

    private void endDrag() {
        // The preview is removed before onDrop, and the drop is reported only when both positions
        // are inside the adapter count.
        if (state == STATE_DRAGGING && dragPreview != null && dragPosition >= 0) {
            dragPreview.removeFromWindow();
            dragPreview = null;

            if (hasDragListener()) {
                if (dragPosition >= 0 && dragPosition < listView.getCount() && dropPosition >= 0 && dropPosition < listView.getCount()) {
                    dragListener.onDrop(dragPosition, dropPosition);
                }
            }
            dragPosition = -1;
            dropPosition = -1;
            state = STATE_IDLE;

            // Restores every child to full height and visibility. When a child is missing, the
            // layout is refreshed once and the same index is retried, so rows added by the
            // relayout are restored too.
            int position = 0;
            for (;;) {
                View child = listView.getChildAt(position);
                if (child == null) {
                    refreshListLayout();
                    child = listView.getChildAt(position);
                    if (child == null) {
                        break;
                    }
                }
                final ViewGroup.LayoutParams childLp = child.getLayoutParams();
                childLp.height = itemHeight;
                child.setLayoutParams(childLp);
                child.setVisibility(View.VISIBLE);
                position++;
            }
        }
    }

    /***
     * Reset the given item offset.
     *
     * @param position
     *          List view position.
     * @param animate
     *          True to animate.
     */
    public void resetItem(final int position, final boolean animate) {
        // The non-animated path notifies only when the row is shown; the animated path notifies
        // from onAnimationEnd when the reset animation finishes.
        if (position == activePosition) {
            activePosition = -1;
        }
        if (animate) {
            animateReset(position);
        } else {
            final View v = getChildView(position);
            if (v != null) {
                v.setTranslationX(0);
                if ((flags & FLAG_FADE) > 0) {
                    v.setAlpha(1);
                }
                notifySwipeEnd(position);
            }
        }
    }

    /**
     * Clears swipe configuration only; the drag listener and handle side are kept.
     */
    public final void reset() {
        flags = 0;
        swipeListener = null;
    }

    private final void refreshListLayout() {
        // Calls a non-public AbsListView method through reflection
        if (refreshMethod == null) {
            try {
                // The lookup is cached after it first succeeds. A failed lookup logs and returns
                // without caching, so it is tried again on the next call.
                refreshMethod = AbsListView.class.getDeclaredMethod(STRINGS[1]);
                refreshMethod.setAccessible(true);
            } catch (final Exception e) {
                DebugAsserts.logError(STRINGS[0], e);
                return;
            }
        }
        if (refreshMethod != null) {
            try {
                refreshMethod.invoke(listView);
            } catch (final Exception e) {
                // Invocation failures are only logged, so the layout is simply not refreshed.
                DebugAsserts.logError(STRINGS[2], e);
            }
        }
    }

    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Acts only on animators it can still remove from the list, or on any when the list is
        // null, so an animator dropped by release is never handled.
        if ((animation instanceof ValueAnimator) && ((animators == null) || animators.remove(animation))) {
            if (animation instanceof SwipeSlideAnimator) {
                @SuppressWarnings("resource") final SwipeSlideAnimator animator = (SwipeSlideAnimator) animation;
                final int position = animator.getPosition();
                if (!animator.isCancelled()) {
                    scheduleSwipe(position, animator.getStartTime());
                } else {
                    resetItem(position, false);
                }
            } else if (animation instanceof SwipeResetAnimator) {
                @SuppressWarnings("resource") final SwipeResetAnimator animator = (SwipeResetAnimator) animation;
                final int position = animator.getPosition();
                notifySwipeEnd(position);
            } else if (animation instanceof ListItemAnimator) {
                @SuppressWarnings("resource") final ListItemAnimator animator = (ListItemAnimator) animation;
                final int position = animator.getPosition();
                // A cancelled item animation skips the listener but still resets the row without
                // animation.
                if (!animator.isCancelled() && (swipeListener != null)) {
                    swipeListener.onPostSwipe(position, swipeDirection);
                }
                this.resetItem(position, false);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

    /**
     * Returns true only when a drag ended or a moved row was slid or reset, so a tap with no
     * horizontal movement still reaches the list as a click.
     */
    private boolean onTouchUp(final MotionEvent event) {
        boolean handled = false;
        if (state == STATE_IDLE) {
            return false;
        }
        if (state == STATE_DRAGGING) {
            endDrag();
            return true;
        }
        if (state == STATE_SWIPING) {
            if (swipePosition >= 0 && swipePosition < listView.getCount() && getMaxSwipeOffset() != 0) {
                final View child = getChildView(swipePosition);
                if (child != null) {
                    final int dxOffset = getTranslation(child);
                    final int width = getSwipeWidth(swipePosition, swipeDirection);

                    // The row slides out when it passed half its swipe width, e.g. width 300
                    // moving left: dx 160 > 150 slides, while dx 140 animates back.
                    if ((swipeDirection == DIRECTION_LEFT && dxOffset > (width / 2))
                            || (swipeDirection == DIRECTION_RIGHT && dxOffset < -(width / 2))) {
                        animateSlide(swipePosition);
                    } else {
                        resetItem(swipePosition, true);
                    }
                    handled = true;
                }
            }
            resetSwipeState();
        }

        return handled;
    }

    private void scheduleSwipe(final int position, final long startTime) {
        // The slide's start time is handed to SwipeTask with the position.
        ThreadUtils.post(new SwipeTask(this, position, startTime));
    }

    /**
     * Finishes all pending work at once. stopped is set first, and animators are ended from the
     * last index down because each end callback removes its entry from this same list.
     */
    public final void cancelAll() {
        stopped = true;
        if ((animators != null) && !animators.isEmpty()) {
            for (int i = animators.size() - 1; i >= 0; i--) {
                final ValueAnimator animator = animators.get(i);
                animator.end();
            }
        }

        if (activePosition >= 0) {
            // The open row snaps back without animation.
            resetItem(activePosition, false);
        }

        if (state == STATE_DRAGGING) {
            // A drag in progress loses its positions and preview without onDrop being called.
            dragPosition = -1;
            dropPosition = -1;
            if (dragPreview != null) {
                dragPreview.removeFromWindow();
            }
        }
    }

    public final int getState() {
        return state;
    }

    /**
     * Reports the end of the swipe, then clears the open-row marker when it matches.
     */
    private void notifySwipeEnd(final int position) {
        if (swipeListener != null) {
            swipeListener.onSwipeEnd(position);
        }
        if (activePosition == position) {
            activePosition = -1;
        }
    }

    /**
     * Distance the row at position may travel in the given direction; it is the clamp and fade
     * base in applyOffset and the half-width threshold in onTouchUp.
     */
    public abstract int getSwipeWidth(final int position, final int direction);

    /**
     * Row view for an adapter position, or null when it is not shown; null makes applyOffset and
     * resetItem do nothing.
     */
    public abstract View getChildView(final int position);

    /**
     * Checked in order: the row under the current gesture counts only once it has moved, then any
     * SwipeRowAnimator for the row, then any non-zero translation left on its view.
     */
    public final boolean isSwipeActive(final int position) {
        if (position == swipePosition) {
            return getMaxSwipeOffset() != 0;
        }
        if ((animators != null) && !animators.isEmpty()) {
            for (final ValueAnimator animator : animators) {
                if (animator instanceof SwipeRowAnimator) {
                    if (((SwipeRowAnimator) animator).getPosition() == position) {
                        return true;
                    }
                }
            }
        }
        final View v = getChildView(position);
        if (v != null) {
            return getTranslation(v) != 0;
        }
        return false;
    }

    /**
     * During a drag it moves the preview; during a swipe it first waits for a clear horizontal
     * move, then applies the offset on every event.
     */
    private boolean onTouchMove(MotionEvent e) {
        boolean b = false;
        final int moveX = (int) e.getX();
        final int moveY = (int) e.getY();


        if (getState() == STATE_IDLE) {
            b = false;
        } else {
            if (state == STATE_DRAGGING && dragPreview != null) {
                onDragMove(moveX, moveY);
                b = true;
            } else if (state == STATE_SWIPING && swipePosition >= 0) {
                final int dx = moveX - touchOffsetX;

                boolean prepared = false;

                if (getMaxSwipeOffset() != 0) {
                    prepared = true;
                } else {
                    final View item = listView.getChildAt(swipePosition - listView.getFirstVisiblePosition());
                    if (item != null) {
                        final int offset = moveX - item.getLeft() - touchOffsetX;
                        // A swipe starts when the finger moved more than twice the slop
                        // horizontally and less than that vertically, e.g. slop 16 needs more than
                        // 32 px across and under 32 px down. The row must not have moved, which
                        // excludes list scrolling.
                        if (Math.abs(offset) > DisplayUtils.TOUCH_SLOP * 2 && Math.abs(moveY - item.getTop() - touchOffsetY) < DisplayUtils.TOUCH_SLOP * 2) {
                            if (startTop == item.getTop()) {
                                // On KitKat and later, pending click and long-press events are
                                // cancelled before the listener may veto the swipe.
                                if (DeviceUtils.isVersionSupported(AndroidVersion.KIT_KAT)) {
                                    listView.cancelPendingInputEvents();
                                }
                                prepared = swipeListener.onPrepareSwipe(swipePosition);
                            }
                        }
                    }
                }
                if (prepared) {
                    // Runs only on the first offset: a transparent selector hides the pressed
                    // highlight, and the direction is fixed from this first move for the rest of
                    // the gesture.
                    if (getMaxSwipeOffset() == 0) {
                        if (swipeBackground == null) {
                            swipeBackground = new ColorDrawable(0);
                        }
                        final Drawable currentSelector = listView.getSelector();
                        if (currentSelector != swipeBackground) {
                            savedSelector = currentSelector;
                            listView.setSelector(swipeBackground);
                            listView.invalidate();
                        }
                        swipeDirection = getDirection(dx);
                        swipeListener.onSwipeStart(swipePosition, swipeDirection);
                    }

                    final View v = applyOffset(swipePosition, dx);
                    if (v != null) {
                        // A non-zero maxSwipeOffset is what marks the swipe as started for later
                        // moves, releases and isSwipeActive.
                        maxSwipeOffset = Math.max(maxSwipeOffset, Math.abs(dx));
                        b = true;
                    }
                }
            }
        }
        return b;
    }

    /**
     * Children are scanned from last to first; the result is an adapter position, or
     * INVALID_POSITION.
     */
    private int hitTest(final int x, final int y) {
        for (int i = listView.getChildCount() - 1; i >= 0; i--) {
            final View child = listView.getChildAt(i);
            child.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return listView.getFirstVisiblePosition() + i;
            }
        }
        return AdapterView.INVALID_POSITION;
    }

    private int getTranslation(final View v) {
        return v == null ? 0 : (int) v.getTranslationX();
    }

    /**
     * Only SwipeRowAnimator instances count; item animations are ignored.
     */
    public final boolean hasActiveSwipeAnimation() {
        if ((animators != null) && !animators.isEmpty()) {
            for (final Animator animator : animators) {
                if (animator instanceof SwipeRowAnimator) {
                    if (animator.isStarted() || animator.isRunning()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean hasSwipeFlags() {
        return (flags & FLAG_LEFT_SWIPE)!=0 || (flags & FLAG_RIGHT_SWIPE)!=0;
    }

    /**
     * Any side other than SIDE_LEFT tests the right-action flag.
     */
    final boolean hasSideFlag(final int side) {
        return side == SIDE_LEFT
                ? (flags & FLAG_LEFT_ACTION) > 0
                : (flags & FLAG_RIGHT_ACTION) > 0;
    }
    public final int getMaxSwipeOffset() {
        return maxSwipeOffset;
    }

    public final void setItemHeight(int h) {
        itemHeight = h;
    }

    public final void clearDragListener() {
        dragListener = null;
    }

    public final void setDragListener(final int side, final DragDropListener dragListener) {
        // A side outside 1 to 2 keeps the previous handle side, but the listener is still
        // replaced.
        if (side >= SIDE_LEFT && side <= SIDE_RIGHT) {
            this.swipeSide = (byte) side;
        }
        this.dragListener = dragListener;
    }

    public final void setSwipeConfig(final int flags, final SwipeListener listener) {
        this.flags = flags;
        swipeListener = listener;
    }

    public final boolean isEnabled() {
        return (flags & FLAG_ENABLED) != 0;
    }

    public final boolean hasDragListener() {
        return (dragListener != null) ;
    }

    public final int getSwipePosition() {
        return swipePosition;
    }

    public final SwipeListener getSwipeListener() {
        return swipeListener;
    }

    public void stop() {
        cancelAll();
    }

    public final DragDropListener getDragListener() {
        return dragListener;
    }

    public final int getActivePosition() {
        return activePosition;
    }

    private int getDirection(final int dxOffset) {
        return dxOffset > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
    }

    // XOR-decodes the given characters
    private static String decode(final char[] p1) {
        final int len = p1.length;

        // Modifies the passed array in place with a key that cycles through five values by index,
        // and the result is interned.
        for(int i=0;len > i; i++) {
            p1[i] = (char) (p1[i] ^ (i % 5 == 0 ? 89 : (i % 5 == 1 ? 94 : (i % 5 == 2 ? 126 : (i % 5 == 3 ? 1 : 31)))));
        }
        return (new String(p1)).intern();
    }

    private static char[] toChars(String p1) {
        char[] c = p1.toCharArray();
        // A one-character input gets an extra XOR before decode.
        if (c.length == 1) {
            c[0] = (char) (c[0] ^ 31);
        }
        return c;
    }
}
