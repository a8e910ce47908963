package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.style.CellStyle;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Abstract base class for the tab containers.
 *
 * <p>Provides the shared layout, selection logic, tab-state management, and style application
 * used by {@link FlipperContainer} and {@link ViewPagerContainer}.
 * Concrete subclasses implement {@link #buildLayout()}, {@link #getSelectedIndex()},
 * and {@link #selectTab(int, boolean)}.
 *
 * <p>Bit-flag packing:
 * <ul>
 *   <li>Bits 12-15 ({@code 0xf000}): effect (B / C / D / E)</li>
 *   <li>Bits 8-11 ({@code 0x0f00}): size mode (S / M / L / XL)</li>
 *   <li>Bits 4-7 ({@code 0x00f0}): alignment (A / B / C)</li>
 *   <li>Bit 0 ({@code 0x01}): active flag</li>
 * </ul>
 */
public abstract class TabContainer extends LinearLayout {

	/** Effect type mask (bits 12-15 of {@link #flags}). */
	protected static final int		MASK_EFFECT			= 0xf000;
	public static final int			EFFECT_B			= 0x1000;
	public static final int			EFFECT_C			= 0x2000;
	public static final int			EFFECT_D			= 0x4000;
	public static final int			EFFECT_E			= 0x8000;

	/** Size mode mask (bits 8-11 of {@link #flags}). */
	protected static final int		MASK_SIZE			= 0x0f00;
	public static final int			SIZE_S				= 0x0100;
	public static final int			SIZE_M				= 0x0200;
	public static final int			SIZE_L				= 0x0400;
	public static final int			SIZE_XL				= 0x0800;

	/** Alignment mask (bits 4-7 of {@link #flags}). */
	protected static final int		MASK_ALIGN			= 0x00f0;
	public static final int			ALIGN_A				= 0x0020;
	public static final int			ALIGN_B				= 0x0040;
	public static final int			ALIGN_C				= 0x0010;
	private static final String[]	messages			= { decodeChars(toCharBuffer("")), decodeChars(toCharBuffer("")), decodeChars(toCharBuffer("")) };
	/** Active/inactive flag (bit 0 of {@link #flags}). */
	public static final int			FLAG_ACTIVE			= 0x0001;

	private static final int		DEFAULT_FLAGS		= FLAG_ACTIVE | ALIGN_B;

	/** The set of all tabs managed by this container. */
	protected TabList												tabList					= null;
	/** Style of the selected tab. */
	protected CellStyle												textStyle				= null;
	/** Style of the unselected tabs and of the tab strip. */
	protected CellStyle												backgroundStyle			= null;
	/** Bit-packed display flags (effect, size, alignment, active). */
	protected int													flags					= EFFECT_B | SIZE_S | ALIGN_A;
	/** Exact height, in pixels, given to the tab strip when it is measured. */
	protected int													widthLimit				= 65;

	/** Title of the container, empty by default. */
	private String													title					= "";

	/** Lazily created list of selection listeners notified on tab selection changes. */
	protected LinkedList<SelectionListener>					selectionListeners;

	/**
	 * Shows or hides a tab, selecting a neighbour tab if the hidden tab is currently selected.
	 *
	 * @param visible {@code true} to show the tab, {@code false} to hide it.
	 * @param index   Tab index in the container.
	 */
	public void setTabVisible(boolean visible, int index) {
		if (!visible && getSelectedIndex() == index) {
			selectNeighbourTab(index);
		}
		getTabList().updateVisibleCount();
		TabStripView tabStrip = findTabStrip();
		if (tabStrip != null) {
			tabStrip.getTabView(index).setVisibility(visible ? VISIBLE : GONE);
		}
	}

	/**
	 * @return the {@link TabStripView} embedded in this container, or {@code null} if there is none.
	 */
	private final TabStripView findTabStrip() {
		int count = getChildCount();
		View v;
		for (int i = 0; i < count; ++i) {
			v = getChildAt(i);
			if (v != null && v instanceof TabStripView) {
				return (TabStripView) v;
			}
		}
		return null;
	}

	/**
	 * Sets the caption of a tab in the tab strip.
	 *
	 * @param title   New caption, plain text or Markup.
	 * @param indexTo Tab index in the container.
	 */
	public void setTabTitle(String title, int indexTo) {
		TabStripView tabStrip = findTabStrip();
		if (tabStrip != null) {
			MarkupTextView.setMarkupText(tabStrip.getTabView(indexTo), title);
		}
	}

	/** Initialises the vertical {@link LinearLayout} for subclass tab strip embedding. */
	TabContainer(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Selects the nearest visible tab before the tab at {@code start}, or failing that
	 * the nearest visible tab after it.
	 *
	 * @param start Index of the tab that was just hidden.
	 */
	public void selectNeighbourTab(int start) {
		boolean end = false;
		int nbTabs = getTabList().getTabCount();
		for (int i = start - 1; i >= 0; --i) {
			if (tabList.get(i)._isVisible()) {
				selectTab(i, false);
				end = true;
				break;
			}
		}
		if (!end) {
			for (int i = start + 1; i < nbTabs; ++i) {
				if (tabList.get(i)._isVisible()) {
					selectTab(i, false);
					break;
				}
			}
		}
	}

	/** Unregisters a {@link SelectionListener} from this container. */
	public final void removeSelectionListener(SelectionListener l) {
		boolean success = false;
		if (selectionListeners != null) {
			success = selectionListeners.remove(l);
		}
		DebugAsserts.assertTrue(success, messages[1]);
	}

	/**
	 * Selects the tab at {@code indexTo}.
	 *
	 * @param indexTo Index of the tab to select.
	 * @param smooth  {@code true} to animate the transition.
	 */
	public abstract void selectTab(int indexTo, boolean smooth);

	/**
	 * @return the currently selected tab index.
	 */
	public abstract int getSelectedIndex();

	/** Releases all resources: tab list, listeners, styles, and Android views. */
	public void release() {
		TabStripView tsvTabs = findTabStrip();
		if (tsvTabs != null) {
			tsvTabs.release();
		}
		tabList = null;
		if (selectionListeners != null) {
			selectionListeners.clear();
			selectionListeners = null;
		}
		if (textStyle != null) {
			textStyle.release();
			textStyle = null;
		}
		if (backgroundStyle != null) {
			backgroundStyle.release();
			backgroundStyle = null;
		}
		removeAllViews();

	}

	/** Returns the background {@link CellStyle} applied to the tab strip. */
	public final CellStyle getBackgroundStyle() {
		return backgroundStyle;
	}

	/** Sets the background {@link CellStyle} applied to the tab strip. */
	public final void setBackgroundStyle(CellStyle backgroundStyle) {
		this.backgroundStyle = backgroundStyle;
	}

	/**
	 * Enables or disables the tab label at position {@code pos} in the tab strip.
	 *
	 * @param pos     Tab index.
	 * @param enabled {@code true} to enable, {@code false} to disable.
	 */
	final void setTabEnabled(int pos, boolean enabled) {
		TabStripView tabsMgr = findTabStrip();
		if (tabsMgr != null) {
			TextView view = tabsMgr.getTabView(pos);
			if (view != null) {
				ViewUtils.setEnabledWithShadow(view, enabled);
			}
		}
	}

	/**
	 * Updates the icon displayed on a tab.
	 *
	 * @param volet The volet whose icon should be reflected in the tab label.
	 */
	public final void setTabIcon(WDVoletOnglet volet) {
		TabStripView tabs = findTabStrip();
		if (tabs != null) {
			tabs.setTabDrawable(volet.getDrawable(), volet.getIndiceVolet());
		}
	}

	/** Sets the alignment flag (0 = ALIGN_A, 1 = ALIGN_B, 2 = ALIGN_C). */
	public void setAlignment(int wdVal) {
		int align = Integer.MIN_VALUE;
		switch (wdVal) {
		case 0:
			align = ALIGN_A;
			break;
		case 1:
			align = ALIGN_B;
			break;
		case 2:
			align = ALIGN_C;
			break;
		default:
			DebugAsserts.fail(messages[2]);
		}
		if (align != Integer.MIN_VALUE) {
			flags = (flags & ~MASK_ALIGN) | align;
		}
	}

	/** Sets the title of this container. */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Reacts to a tab's state change, enabling or disabling its strip label and, if currently selected, selecting a neighbour.
	 *
	 * @param iEtat New state constant.
	 * @param pos   Tab index.
	 */
	public void updateTabState(int iEtat, int pos) {
		if (iEtat != 0 && getSelectedIndex() == pos) {
			selectNeighbourTab(pos);
		}
		setTabEnabled(pos, iEtat != 4);
	}

	/** Sets the pixel height given to the tab strip. */
	public final void setWidthLimit(int widthLimit) {
		this.widthLimit = widthLimit;
	}

	/** Sets the size-mode flag (0 = SIZE_S, 1 = SIZE_M, 2 = SIZE_L, 3 = SIZE_XL). */
	public final void setSizeMode(int wdVal) {
		int size = Integer.MIN_VALUE;
		switch (wdVal) {
		case 0:
			size = SIZE_S;
			break;
		case 1:
			size = SIZE_M;
			break;
		case 2:
			size = SIZE_L;
			break;
		case 3:
			size = SIZE_XL;
			break;
		default:
			DebugAsserts.fail(messages[0]);
		}
		if (size != Integer.MIN_VALUE) {
			flags = (flags & ~MASK_SIZE) | size;
		}
	}

	/**
	 * Sets a new animation effect mode.
	 *
	 * @param newEffect One of EFFECT_B, EFFECT_C, EFFECT_D, EFFECT_E.
	 */
	public final void setEffect(int newEffect) {
		if (newEffect != EFFECT_B && newEffect != EFFECT_C && newEffect != EFFECT_D && newEffect != EFFECT_E) {
			DebugAsserts.fail(messages[0]);
		} else {
			flags = (flags & ~MASK_EFFECT) | newEffect;
		}
	}

	/**
	 * Adds a {@link SelectionListener} at the given position in the listener list.
	 *
	 * @param listener Listener to add.
	 * @param pos      Insertion position (0-based), or -1 to append.
	 */
	public final void addSelectionListener(SelectionListener listener, int pos) {
		if (selectionListeners == null) {
			selectionListeners = new LinkedList<SelectionListener>();
		}
		int nbListeners = selectionListeners.size();
		if (pos == -1) {
			pos = nbListeners;
		}
		selectionListeners.add(Math.max(0, Math.min(pos, nbListeners)), listener);
	}

	/** Returns the {@link CellStyle} applied to the selected tab. */
	public final CellStyle getTextStyle() {
		return textStyle;
	}

	/** Sets the {@link CellStyle} applied to the selected tab. */
	public final void setTextStyle(CellStyle textStyle) {
		this.textStyle = textStyle;
	}

	/** Installs (or nullifies) the tab list reference for this container. */
	public void setTabList(TabList set) {
		this.tabList = set;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled())
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Builds the container's internal Android view hierarchy (flipper/pager + optional tab strip).
	 */
	public abstract void buildLayout();

	/** @return the bit-packed size-mode flag (SIZE_S / SIZE_M / SIZE_L / SIZE_XL). */
	public final int getSizeMode() {
		return flags & MASK_SIZE;
	}

	/** @return alignment flag — ALIGN_A, ALIGN_B, or ALIGN_C. */
	public final int getAlignment() {
		return flags & MASK_ALIGN;
	}

	/** @return animation effect flag (B, C, D, or E). */
	public final int getEffect() {
		return flags & MASK_EFFECT;
	}

	/** @return the {@link TabList} model held by this container. */
	public final TabList getTabList() {
		return tabList;
	}

	/** @return the title of this container. */
	public final String getTitle() {
		return title;
	}

	/** Sets or clears the active flag on this container. */
	public final void setActive(boolean active) {
		if (active) {
			flags |= FLAG_ACTIVE;
		} else {
			flags &= ~FLAG_ACTIVE;
		}
	}

	/** @return the pixel height given to the tab strip. */
	public final int getWidthLimit() {
		return widthLimit;
	}

	/** @return {@code true} if the container is in active state. */
	public boolean isActive() {
		return (flags & FLAG_ACTIVE) == FLAG_ACTIVE;
	}

	/** Decodes an encoded message in place. */
	private static String decodeChars(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mod = i % 5;
			chars[i] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 12 : 119 : 60 : 34 : 120));
		}
		return new String(chars).intern();
	}

	private static char[] toCharBuffer(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0xc;
		}
		return cs;
	}
}
