package fr.pcsoft.wdjava.ui.champs;

import android.widget.TextView;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.bubble.InvalidInputTooltip;
import fr.pcsoft.wdjava.ui.champs.repetition.ChampZrContainer;

/**
 * Base class for managing the UI state and validation feedback of a control.
 * <p> Encapsulates state and various UI components (e.g. labels,
 * tooltips) related to the feedback shown for empty or invalid content.
 */
public abstract class ChampState {
  private static final int FLAG_LABEL = 2;
  private static final int FLAG_HINT = 4;
  private static final int FLAG_PENDING = 1;
  private static final String[] strings = new String[]{decrypt(toChars("")), decrypt(toChars(""))};
  private boolean active = false;
  private boolean locked = false;
  private String displayValue = null;
  private int validFlags = 0;
  private InvalidInputTooltip hintComponent = null;
  protected ExternalLabel labelView = null;
  private StyleInfo emptyAction = null;
  private String text = null;
  private int invalidFlags = 0;
  private InvalidInputTooltip invalidComponent = null;
  protected ExternalLabel invalidLabel = null;
  private StyleInfo validAction = null;
  private int flags = 0;
  private InvalidInputTooltip secondaryComponent = null;
  protected ExternalLabel hintLabel = null;
  private StyleInfo pendingAction = null;
  private StyleInfo pendingTask = null;
  private final Champ2 champ;

  /**
   * Applies visual style information.
   * <p> When {@code target} is not null, it receives what is needed to restore
   * the previous style later by a call with {@code target} and null.
   *
   * @param info the style information to apply.
   * @param target the style information receiving the previous style (nullable).
   */
  public abstract void applyAction(StyleInfo info, StyleInfo target);

  private static String decrypt(char[] encrypted) {
    int length = encrypted.length;

    for (int i = 0; length > i; ++i) {
      char c = encrypted[i];
      int key = i % 5;
      encrypted[i] = (char) (c ^ (key != 0 ? (key != 1 ? (key != 2 ? (key != 3 ? '^' : 'f') : '@') : '\u0004') : '\u007f'));
    }
    return new String(encrypted).intern();
  }

  /**
   * Hides the feedback enabled via {@link #flags} and restores the saved
   * style.
   */
  private void flushPending() {
    if ((this.flags & FLAG_LABEL) > 0) {
      ExternalLabel hintLabel = this.hintLabel;
      if (hintLabel != null) {
        hintLabel.hide();
      }
    }
    if ((this.flags & FLAG_HINT) > 0) {
      InvalidInputTooltip secondaryComponent = this.secondaryComponent;
      if (secondaryComponent != null) {
        secondaryComponent.hide();
      }
    }
    if ((this.flags & FLAG_PENDING) > 0) {
      StyleInfo pendingTask = this.pendingTask;
      if (pendingTask != null) {
        this.applyAction(pendingTask, null);
        this.pendingTask = null;
      }
    }
  }

  /**
   * Flushes invalid-state and empty-state visual feedback.
   * <p>Hides invalid label and tooltip as well as the feedbacks
   * enabled via {@link #validFlags} and restores the saved style.</p>
   */
  private void flushInvalid() {
    if ((this.invalidFlags & FLAG_LABEL) > (byte) 0) {
      ExternalLabel invalidLabel = this.invalidLabel;
      if (invalidLabel != null) {
        invalidLabel.hide();
      }
    }
    if ((this.invalidFlags & FLAG_HINT) > (byte) 0) {
      InvalidInputTooltip invalidComponent = this.invalidComponent;
      if (invalidComponent != null) {
        invalidComponent.hide();
      }
    }
    if ((this.validFlags & FLAG_LABEL) > (byte) 0) {
      ExternalLabel labelView = this.labelView;
      if (labelView != null) {
        labelView.hide();
      }
    }
    if ((this.validFlags & FLAG_HINT) > (byte) 0) {
      InvalidInputTooltip hintComponent = this.hintComponent;
      if (hintComponent != null) {
        hintComponent.hide();
      }
    }
    if (((this.invalidFlags & FLAG_PENDING) > (byte) 0 || (this.validFlags & FLAG_PENDING) > (byte) 0) && this.pendingTask != null) {
      this.applyAction((pendingTask), null);
      this.pendingTask = null;
    }
  }

  /**
   * Returns the text to display when no display text has been set.
   */
  public abstract String computeDefaultValue();

  /**
   * Determines whether the underlying control has content.
   *
   * @return true if the control holds a value, else false.
   */
  public abstract boolean hasContent();

  public abstract boolean isEditable();

  /**
   * Determines whether the input value of the control is valid.
   *
   * @return true if the control value is considered valid, false otherwise.
   */
  public abstract boolean isValid();

  /**
   * Checks the control current state and returns the corresponding enum status.
   *
   * @return a corresponding enum status value.
   */
  public final ChampStatus checkState() {
    return this.champ.isVisibleExt() && this.champ._getEtat() == 0 && this.champ.getParentOfType(ChampZrContainer.class) == null && this.champ.getTableColumn() == null ? !this.active || this.hasContent() ? this.isValid() ? ChampStatus.OK : ChampStatus.INVALID : ChampStatus.EMPTY : ChampStatus.UNDEF;
  }

  public final TextView getLabel() {
    return this.labelView;
  }

  /**
   * Resets the state.
   */
  public final void reset() {
    this.text = null;
    this.displayValue = null;
    this.pendingTask = null;
    ExternalLabel labelView = this.labelView;
    if (labelView != null) {
      labelView.release();
      this.labelView = null;
    }
    StyleInfo validAction = this.validAction;
    if (validAction != null) {
      validAction.clear();
      this.validAction = null;
    }
    InvalidInputTooltip hintComponent = this.hintComponent;
    if (hintComponent != null) {
      hintComponent.release();
      this.hintComponent = null;
    }
    ExternalLabel invalidLabel = this.invalidLabel;
    if (invalidLabel != null) {
      invalidLabel.release();
      this.invalidLabel = null;
    }
    StyleInfo emptyAction = this.emptyAction;
    if (emptyAction != null) {
      emptyAction.clear();
      this.emptyAction = null;
    }
    InvalidInputTooltip invalidComponent = this.invalidComponent;
    if (invalidComponent != null) {
      invalidComponent.release();
      this.invalidComponent = null;
    }
    ExternalLabel hintLabel = this.hintLabel;
    if (hintLabel != null) {
      hintLabel.release();
      this.hintLabel = null;
    }
    StyleInfo pendingAction = this.pendingAction;
    if (pendingAction != null) {
      pendingAction.clear();
      this.pendingAction = null;
    }
    InvalidInputTooltip secondaryComponent = this.secondaryComponent;
    if (secondaryComponent != null) {
      secondaryComponent.release();
      this.secondaryComponent = null;
    }
  }

  /**
   * Shows the feedback enabled via {@link #flags}.
   * <p> Shows the display text in the hint label and tooltip and applies the
   * pending action, saving the previous style unless it is saved already.</p>
   */
  public void refresh() {
    String message = this.getDisplayText(true);
    boolean showLabel = (this.flags & FLAG_LABEL) > 0;
    boolean showTooltip = (this.flags & FLAG_HINT) > 0;
    if (showLabel) {
      ExternalLabel hintLabel = this.hintLabel;
      if (hintLabel != null) {
        hintLabel.show(message);
      }
    }
    if (showTooltip) {
      InvalidInputTooltip secondaryComponent = this.secondaryComponent;
      if (secondaryComponent != null) {
        secondaryComponent.setMessage(showLabel ? null : (message));
      }
    }

    if ((FLAG_PENDING & this.flags) > 0 && this.pendingAction != null) {
      StyleInfo target = null;
      if (this.pendingTask == null) {
        this.pendingTask = target = new StyleInfo();
      }

      this.applyAction((this.pendingAction), target);
    }
  }

  public final void setDisplayFlags(boolean applyPending, boolean showLabel, boolean showTooltip) {
    if (applyPending) {
      this.flags |= FLAG_PENDING;
    }

    if (showLabel) {
      this.flags |= FLAG_LABEL;
      if (this.hintLabel == null) {
        this.hintLabel = new ExternalLabel(ActivityHelper.getCurrentActivity(), champ);
      }
    }

    if (showTooltip) {
      this.flags |= FLAG_HINT;
      if (this.secondaryComponent == null) {
        this.secondaryComponent = new InvalidInputTooltip(champ);
      }
    }
  }

  public final void setLocked(boolean on) {
    this.locked = on;
  }

  /**
   * Shows the feedback for the given state and value.
   * <p> Updates status label/tooltip, and applies the action as configured.</p>
   *
   * @param value message to display; when empty, the default message of the state is used.
   * @param state current content status.
   */
  public void apply(String value, ChampStatus state) {
    this.flushPending();
    this.flushInvalid();
    if (StringUtils.isEmpty(value)) {
      if (state == ChampStatus.EMPTY) {
        value = this.getDisplayText(true);
      } else {
        value = this.getTextValue(true);
      }
    }

    if (state == ChampStatus.EMPTY) {
      boolean useHintLabel = (this.validFlags & FLAG_LABEL) > 0;
      boolean useHintTooltip = (this.validFlags & FLAG_HINT) > 0;
      if (useHintLabel && this.labelView != null) {
        this.labelView.show(value);
      }

      if (useHintTooltip && (this.hintComponent != null)) {
        this.hintComponent.setMessage(useHintLabel ? null : value);
      }

      if ((this.validFlags & FLAG_PENDING) > (byte) 0 && this.validAction != null) {
        if (this.pendingTask == null) {
          this.pendingTask = new StyleInfo();
        }

        this.applyAction((this.validAction), this.pendingTask);
      }
    } else if (state == ChampStatus.INVALID) {
      boolean showHintLabel = (this.invalidFlags & FLAG_LABEL) > 0;
      boolean showHintTooltip = (this.invalidFlags & FLAG_HINT) > 0;
      if (showHintLabel && this.invalidLabel != null) {
        this.invalidLabel.show(value);
      }

      if (showHintTooltip && this.invalidComponent != null) {
        this.invalidComponent.setMessage((showHintLabel ? null : (value)));
      }

      if ((this.invalidFlags & FLAG_PENDING) > 0 && this.emptyAction != null) {
        if (this.pendingTask == null) {
          this.pendingTask = new StyleInfo();
        }

        this.applyAction((this.emptyAction), this.pendingTask);
      }
    } else {
      DebugAsserts.failWithMessage(strings[1]);
    }
  }

  public final void setValidFlags(boolean applyPending, boolean showLabel, boolean showTooltip) {
    if (applyPending) {
      this.validFlags |= FLAG_PENDING;
    }

    if (showLabel) {
      this.validFlags |= FLAG_LABEL;
      if (this.labelView == null) {
        this.labelView = new ExternalLabel(ActivityHelper.getCurrentActivity(), champ);
      }
    }

    if (showTooltip) {
      this.validFlags |= FLAG_HINT;
      if (this.hintComponent == null) {
        this.hintComponent = new InvalidInputTooltip(champ);
      }
    }
  }

  public final InvalidInputTooltip getHintComponent() {
    return this.hintComponent;
  }

  public final String getTextValue(boolean useDefault) {
    String value = this.text;
    return StringUtils.isEmpty(this.text) && useDefault ? Messages.getText(strings[0], new String[0]) : value;
  }

  public final void setValidAction(StyleInfo info) {
    this.validAction = info;
  }

  public final TextView getHintLabel() {
    return this.hintLabel;
  }

  public final void refreshIfNeeded() {
    if (this.active && this.flags > 0 && !this.hasContent()) {
      this.refresh();
    }
  }

  public final void setDisplayText(String text) {
    this.displayValue = text;
  }

  public final void setInvalidFlags(boolean pending, boolean useLabel,
                                    boolean useTooltip) {
    if (pending) {
      this.invalidFlags |= (FLAG_PENDING);
    }

    if (useLabel) {
      this.invalidFlags |= (FLAG_LABEL);
      if (this.invalidLabel == null) {
        this.invalidLabel = new ExternalLabel(ActivityHelper.getCurrentActivity(), champ);
      }
    }

    if (useTooltip) {
      this.invalidFlags |= (FLAG_HINT);
      if (this.invalidComponent == null) {
        this.invalidComponent = new InvalidInputTooltip(champ);
      }
    }
  }

  public final boolean isActive() {
    return this.active;
  }

  public final void setActive(boolean value) {
    this.active = value;
  }

  public final void revalidate() {
    this.flushInvalid();
    if (this.active && this.flags > 0) {
      if (!this.hasContent()) {
        this.refresh();
      } else {
        this.flushPending();
      }
    }
  }

  public final boolean isLocked() {
    return this.locked;
  }

  /**
   * Sets the text used as message for the invalid state.
   *
   * @param text stored in the text/value field.
   */
  public final void setText(String text) {
    this.text = text;
  }

  public final InvalidInputTooltip getSecondaryComponent() {
    return this.secondaryComponent;
  }

  public final InvalidInputTooltip getInvalidComponent() {
    return this.invalidComponent;
  }

  public final void setPendingAction(StyleInfo info) {
    this.pendingAction = info;
  }

  public final void setEmptyAction(StyleInfo info) {
    this.emptyAction = info;
  }

  /**
   * Returns the display text.
   *
   * @param useDefault if true, allows returning a default value if the text is
   *   empty.
   * @return the display text, or the value of {@link #computeDefaultValue()}
   * when it is empty and substitution is allowed.
   */
  public final String getDisplayText(boolean useDefault) {
    return StringUtils.isEmpty(displayValue) && useDefault ? this.computeDefaultValue() : this.displayValue;
  }

  public final TextView getInvalidLabel() {
    return this.invalidLabel;
  }

  private static char[] toChars(String input) {
    char[] encrypted = input.toCharArray();
    if (encrypted.length == 1) {
      encrypted[0] ^= '^';
    }
    return encrypted;
  }

  public ChampState(Champ2 champ) {
    this.champ = champ;
  }
}
