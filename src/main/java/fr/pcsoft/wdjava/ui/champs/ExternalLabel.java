package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * A floating widget positioned around a form control to display auxiliary
 * or validation text (e.g. invalid-input feedback) outside of the control's own
 * bounds.
 */
class ExternalLabel extends AppCompatTextView implements ChampListener2 {
  private static final String[] strings = new String[]{decode(toKeyedChars("")), decode(toKeyedChars(""))};
  private Runnable pendingUpdate = null;
  private Champ2 champ;

  private static char[] toKeyedChars(String input) {
    char[] encrypted = input.toCharArray();
    if (encrypted.length == 1) {
      encrypted[0] ^= 'l';
    }
    return encrypted;
  }

  private static String decode(char[] encrypted) {
    int length = encrypted.length;
    for (int i = 0; length > i; i++) {
      char c = encrypted[i];
      int key = i % 5;
      encrypted[i] = (char) (c ^ (key != 0 ? (key != 1 ? (key != 2 ? (key != 3 ? 108 : 101) : 56) : 79) : 19));
    }
    return new String(encrypted).intern();
  }

  /**
   * Cancels the pending positioning task and hides the label.
   */
  public final void hide() {
    if (this.pendingUpdate != null) {
      ThreadUtils.getHandler().removeCallbacks(this.pendingUpdate);
      this.pendingUpdate = null;
    }
    if (getParent() != null) {
      setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Schedules the positioning task, cancelling any pending one.
   */
  private void schedulePosition() {
    Handler handler = ThreadUtils.getHandler();
    Runnable pending = this.pendingUpdate;
    if (pending == null) {
      this.pendingUpdate = new PositionRunnable(this);
    } else {
      handler.removeCallbacks(pending);
    }
    handler.post(this.pendingUpdate);
  }

  void updatePosition() {
    if (getVisibility() == VISIBLE && isAttachedToWindow()) {
      ViewGroup parent = (ViewGroup) getParent();
      int labelPosition = champ.getExternalLabelPosition();
      int left;
      int bottom;
      if (labelPosition != 4 && labelPosition != -2) {
        // Below the lowest child of the container, aligned on the leftmost one
        int childCount = parent.getChildCount();
        left = 0;
        bottom = 0;
        boolean found = false;
        for (int i = 0; i < childCount; i++) {
          View child = parent.getChildAt(i);
          if (child != this && !(child instanceof ExternalLabel)) {
            int childLeft = child.getLeft();
            if (!found || childLeft < left) {
              left = childLeft;
              found = true;
            }
            int childBottom = child.getBottom();
            if (childBottom > bottom) {
              bottom = childBottom;
            }
          }
        }
      } else {
        View principal = this.champ.getCompPrincipal();
        left = principal.getLeft();
        bottom = principal.getBottom();
      }
      int x = Math.max(DisplayUtils.THREE_DIP, left);
      int y = bottom + DisplayUtils.THREE_DIP;
      int width = Math.max(0, (parent.getWidth() - left));
      int height = Math.max(0, (parent.getHeight() - y));
      ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
      DebugAsserts.assertNotInstance(layoutParams, AbsoluteLayoutParams.class, strings[1]);
      if ((layoutParams instanceof AbsoluteLayoutParams)) {
        ((AbsoluteLayoutParams) layoutParams).setBounds(x, y, width, height);
        this.requestLayout();
      }
    }
  }

  public ExternalLabel(Context context, Champ2 champ) {
    super(context);
    this.champ = champ;
    this.setGravity(83);
  }

  @Override
  public void onSizeChanged(ChampEvent event, int width, int height, int mode) {
    if (this.getVisibility() == View.VISIBLE) {
      this.schedulePosition();
    }
  }

  /**
   * Releases resources held by this label.
   * <p> Cancels any pending positioning task and clears the reference to the
   * control.</p>
   */
  public final void release() {
    if (this.pendingUpdate != null) {
      ThreadUtils.getHandler().removeCallbacks(this.pendingUpdate);
      this.pendingUpdate = null;
    }
    this.champ = null;
  }

  /**
   * Shows this component and applies a text message.
   * <p>If the component is not yet attached to a parent it is added to the
   * container of the control and registered as a listener of the control. Its
   * position is then computed by a scheduled task.</p>
   * @param text the text message to display in the component.
   */
  public final void show(String text) {
    if (this.getParent() == null) {
      View container = champ.getCompConteneur();
      DebugAsserts.assertNotInstance(container, ViewGroup.class, strings[0]);
      ((ViewGroup) container).addView(this);
      champ.addChampListener(this);
    }

    this.setText(((CharSequence) text));
    this.schedulePosition();
    this.setVisibility(View.VISIBLE);
  }

  @Override
  public void onModification(ChampEvent event) {
  }

  @Override
  public void onPositionChanged(ChampEvent event, int x, int y, int mode) {
  }

  @Override
  public boolean onPreferredSizeChanged(ChampEvent event, int width, int height) {
    return false;
  }

  @Override
  public void onVisibilityChanged(ChampEvent event, boolean visible) {
  }

}
