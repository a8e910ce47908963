/*
 * Builds and places a bubble-shaped popup menu anchored to a rectangle. The constructor puts the
 * item row or column and two arrow images in a RelativeLayout, then wraps it in a PopupWindow.
 * addItem then adds one clickable group per BubbleMenuItem and tags the group with that item.
 * showAt measures the content, keeps it on screen horizontally, picks the side of the anchor that
 * has room, moves the arrow under the anchor and shows the window. Clicks go through onClick to
 * the ItemSelectListener and always dismiss; after release, methods that touch views or the window
 * must not be called.
 */
package fr.pcsoft.wdjava.ui.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.List;

public class BubblePopup implements View.OnClickListener {
	private LinearLayout menuLayout;
	private RelativeLayout root;
	private PopupWindow popupWindow;
	private ImageView bottomArrow;
	private ImageView topArrow;
	/**
	 * Decides how items are laid out in menuLayout and which padding it gets; it is fixed by the
	 * constructor.
	 */
	private Orientation orientation = Orientation.HORIZONTAL;
	/**
	 * May stay null; onClick then only dismisses.
	 */
	private ItemSelectListener listener = null;
	/**
	 * Created lazily by the first addItem, so it stays null for a popup with no items.
	 */
	private List<BubbleMenuItem> items;
	/**
	 * Kept here because showAt copies it onto the BubbleDrawable it builds in default mode;
	 * setTintColor also applies it straight to the current drawables.
	 */
	private int tintColor; 
	private int borderColor; 

	/**
	 * Decoded once at class load. Index 1 is passed to getSystemService in showAt; indexes 0, 2, 3
	 * and 4 are animation style names chosen by side and mode.
	 */
	private static final String resNames[] = {
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")) }; 

	private static final String topArrowResName = decrypt(toXorChars(""));
	private static final String backgroundResName = decrypt(toXorChars(""));
	private static final String bottomArrowResName = decrypt(toXorChars(""));

	/**
	 * Positions and shows the popup. A rectangle that starts in the left half and hangs off the
	 * screen edge is moved back inside, and arrowLeftMargin keeps pointing at the anchor.
	 * isDefault swaps the arrow images and background for a drawn BubbleDrawable. yOffset below
	 * zero turns off the "fits above with yOffset to spare" test, so only the space comparison
	 * decides.
	 */
	public final void showAt(View anchorView, WDGraphicObjects.Rect anchorRect, int xOffset, int yOffset, boolean isDefault)
	{
		// Measures the whole tree so the content and both arrows have measured sizes, which are
		// read below.
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int height2 = root.getMeasuredHeight();
		int width2 = root.getMeasuredWidth();
		Context ctx = anchorView.getContext();

		WindowManager wm = (WindowManager) ctx.getSystemService(resNames[1]);
		Display display = wm.getDefaultDisplay();

		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		// Content wider than the screen is measured again at screen width, so text wraps and the
		// height grows to match.
		if (width2 > screenWidth) {
			height2 = measureHeight(root, screenWidth);
			width2 = screenWidth;
		}

		// The anchor's x plus xOffset is where the arrow should point. For example, with width2 =
		// 200, anchor left 50 and xOffset 0, xPos = 50 - 100 = -50.
		int spaceBetweenLeftAndAnchor = xOffset + anchorRect.getLeft();
		int arrowLeftMargin = width2 / 2;

		int xPos = spaceBetweenLeftAndAnchor - arrowLeftMargin;
		int rightPos = xPos + width2;

		// In the example above, xPos -50 gives arrowLeftMargin = 100 - 50 = 50 and xPos = 0, so
		// the arrow still lands at screen x 50. On the right side, with screen width 1080 and the
		// anchor at 1040: xPos = 940 and rightPos = 1140, so the margin becomes 160 and xPos
		// becomes 880; 880 + 160 = 1040.
		if (xPos < 0) {
			arrowLeftMargin += xPos;
			xPos = 0;
		}
		else if (rightPos > screenWidth) {
			arrowLeftMargin += rightPos - screenWidth; 
			xPos = screenWidth - width2;
		}

		// The popup goes above the anchor if yOffset is non-negative and the space above the
		// anchor is more than the popup height plus yOffset. It also goes above if the space above
		// the anchor is larger than the space below it.
		boolean onTop = (yOffset >= 0 && anchorRect.getTop() - height2 > yOffset) || (anchorRect.getTop() > screenHeight - anchorRect.getBottom());
		int yPos;
		ImageView arrow;
		if (onTop) {
			yPos = anchorRect.getTop() - height2;
			// topArrow is laid out below the menu, so it is the one that points down at the
			// anchor. In default mode it is made INVISIBLE rather than GONE, so it still holds its
			// space under the bubble.
			topArrow.setVisibility(isDefault ? View.INVISIBLE : View.VISIBLE);
			bottomArrow.setVisibility(View.GONE);
			arrow = topArrow;
		} else {
			// bottomArrow sits in the menu's 12dp top margin, above the menu, and points up at an
			// anchor that lies above the popup.
			yPos = anchorRect.getBottom();
			bottomArrow.setVisibility(isDefault ? View.GONE: View.VISIBLE );
			topArrow.setVisibility(View.GONE);
			arrow = bottomArrow;
		} 

		final int arrowWidth = arrow.getMeasuredWidth();
		// Keeps the whole arrow inside the popup. For example, an arrow 20 wide with a margin of 5
		// is moved to a margin of 10.
		if(arrowLeftMargin - arrowWidth / 2 < 0){
			arrowLeftMargin = arrowWidth / 2;  
		}
		else if(arrowLeftMargin + arrowWidth / 2 > width2){
			arrowLeftMargin = width2 - arrowWidth / 2;
		}

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		// The arrow view's left edge is its centre point minus half its width.
		param.leftMargin = arrowLeftMargin - arrowWidth / 2;

		int styleId; 
		if (isDefault) {
			styleId = ResourceManager.getStyleId(onTop ? resNames[4]: resNames[3]);
		} else {
			styleId = ResourceManager.getStyleId(onTop ? resNames[0]: resNames[2]);
		}
		
		// Only a positive style id is applied; otherwise the window keeps its current animation.
		if (styleId > 0) {
			popupWindow.setAnimationStyle(styleId);
		}
		
		if (isDefault) {
			// The default mode drops the menu's drawable background. The whole root then gets one
			// bubble shape, with its arrow at arrowLeftMargin on the chosen side.
			menuLayout.setBackground(null);
			BubbleDrawable bubble = new BubbleDrawable(arrowLeftMargin, onTop, width2, height2);
			bubble.setTintColor(tintColor);
			bubble.setBorderColor(borderColor);
			root.setBackground(bubble); 			
		}

		// Forces the width already worked out. This matters after the wrap case above, where
		// wrap_content would measure the window again at its natural width.
		popupWindow.setWidth(width2);
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Builds the view tree once. arrow picks the item layout, and canFocus is passed to the
	 * PopupWindow. Items are added afterwards with addItem.
	 */
	public BubblePopup(Context context, Orientation arrow, boolean canFocus)
	{
		orientation = arrow;
		root = new RelativeLayout(context); 
		menuLayout = new LinearLayout(context); 
		menuLayout.setBackgroundDrawable(ResourceManager.loadDrawable(backgroundResName)); 
		RelativeLayout.LayoutParams menuLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This top gap is where bottomArrow is drawn, above the menu.
		menuLayoutParam.topMargin = DisplayUtils.toPixelsDefault(12.0F, 2);
		// Id 100 is the target of topArrow's BELOW rule, so it must match the value used there.
		menuLayout.setId(100); 
		bottomArrow = new ImageView(context); 
		bottomArrow.setImageDrawable(ResourceManager.loadDrawable(bottomArrowResName)); 
		RelativeLayout.LayoutParams bottomArrowParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topArrow = new ImageView(context); 
		topArrow.setImageDrawable(ResourceManager.loadDrawable(topArrowResName));
		RelativeLayout.LayoutParams topArrowParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The negative margin pulls the lower arrow 4dip up so it overlaps the menu's bottom edge.
		topArrowParam.topMargin = -DisplayUtils.FOUR_DIP;
		topArrowParam.addRule(RelativeLayout.BELOW, 100);

		int padding;
		// A horizontal menu gets 5dip padding, and a vertical one gets 10dip.
		if (orientation == Orientation.HORIZONTAL) {
			menuLayout.setOrientation(LinearLayout.HORIZONTAL);
			menuLayout.setWeightSum(1);
			padding = DisplayUtils.FIVE_DIP;
		} 
		else {
			menuLayout.setOrientation(LinearLayout.VERTICAL);
			padding = DisplayUtils.TEN_DIP; 
		}

		menuLayout.setPadding(padding, padding, padding, padding);

		root.addView(menuLayout, menuLayoutParam);
		root.addView(bottomArrow, bottomArrowParam);
		root.addView(topArrow, topArrowParam);

		popupWindow = new PopupWindow(context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(canFocus);
		popupWindow.setOutsideTouchable(true);
		// Dismisses the popup when a touch lands outside it; see PopupTouchListener.
		popupWindow.setTouchInterceptor(new PopupTouchListener(this));

		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		popupWindow.setContentView(root);
	}

	/**
	 * Gives a width cap but no height limit, so wrapping text reports its full height at that
	 * width.
	 */
	public static int measureHeight(View paramView, int width)
	{
		paramView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return paramView.getMeasuredHeight();
	}

	/**
	 * Multiplies the colour into the menu background and both arrow images where present. It also
	 * stores the colour, which showAt uses for a BubbleDrawable in default mode.
	 */
	public final void setTintColor(int value)
	{
		tintColor = value;
		Drawable drawable = this.menuLayout.getBackground();
		if (null != drawable) {
			drawable.setColorFilter(value, PorterDuff.Mode.MULTIPLY);
		}

		drawable = this.bottomArrow.getDrawable();
		if (null != drawable) {
			drawable.setColorFilter(value, PorterDuff.Mode.MULTIPLY);
		}

		drawable = this.topArrow.getDrawable();
		if (null != drawable) {
			drawable.setColorFilter(value, PorterDuff.Mode.MULTIPLY);
		}
	}
	
	/**
	 * Only stored; it takes effect on the next showAt with isDefault set.
	 */
	public final void setBorderColor(int color) {
		borderColor = color;
	}

	/**
	 * Dismisses first if the window is visible, then drops every view, item and listener. Later
	 * calls to showAt, dismiss, addItem or setTintColor would hit the null fields; isShowing and
	 * findItem still return false and null.
	 */
	public void release()
	{
		if (this.popupWindow.isShowing()) {
			dismiss();
		}
		this.popupWindow = null;
		this.root = null;
		this.menuLayout = null;
		this.bottomArrow = null;
		this.topArrow = null;

		if (null != this.items) {
			for (BubbleMenuItem item : this.items) {
				item.clear();
			}
			this.items.clear();
			this.items = null;
		}

		this.listener = null;
	}

	/**
	 * Click handler shared by every item group. It reads the BubbleMenuItem back from the view's
	 * tag, tells the listener first and then dismisses, whether or not a listener or tag exists.
	 */
	@Override
	public void onClick(View view) {
		if (null != this.listener) {
			BubbleMenuItem item = (BubbleMenuItem) view.getTag();
			if (null != item) {
				this.listener.onItemSelected(item);
			}
		}

		dismiss();
	}

	/**
	 * Linear search returning the first item with that id. It returns null when nothing was added
	 * or nothing matches.
	 */
	public final BubbleMenuItem findItem(int itemId)
	{
		if (null != this.items) {
			for (BubbleMenuItem item : this.items) {
				if (item.getId() == itemId) {
					return item;
				}
			}
		}
		return null;
	}

	public boolean isShowing() {
		if (null != this.popupWindow) {
			return this.popupWindow.isShowing();
		}
		return false;
	}

	/**
	 * Records the item and builds its view. With a horizontal menu each group stacks the icon
	 * above the label; with a vertical menu the icon sits left of the label. An item with neither
	 * an icon nor a label still adds an empty clickable group.
	 */
	public final void addItem(Context context, BubbleMenuItem item, int textSize, int color)
	{
		if (items == null) {
			this.items = new ArrayList<BubbleMenuItem>();
		}

		// The list is updated before the views, so items.size() - 1 below is the index of this new
		// item.
		this.items.add(item);

		TextView textView = null;
		ImageView imageView = null;

		final int padding = DisplayUtils.FIVE_DIP;
		Drawable icon = item.getIcon();
		if (null != icon) {
			imageView = new ImageView(context);
			imageView.setImageDrawable(item.getIcon());
		}

		String label = item.getLabel();
		if (null != label) {
			textView = new TextView(context);
			textView.setText(label);
			
			textView.setTextColor(color);
			textView.setTextSize (TypedValue.COMPLEX_UNIT_SP, DisplayUtils.toDipDefault(textSize, 2));
		}

		ViewGroup group = new LinearLayout(context);
		if (orientation == Orientation.HORIZONTAL) {
			((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);

			if (null != imageView) {
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageParams.gravity = Gravity.CENTER_HORIZONTAL;
				group.addView(imageView, imageParams);
			}

			if (null != textView) {
				textView.setPadding(padding, 0, padding, 0);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				group.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			menuLayout.addView(group, groupParams);			
		}
		else {
			((LinearLayout) group).setOrientation(LinearLayout.HORIZONTAL);
			if (imageView != null) {
				group.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			if (null != textView) {
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding(padding, 0, padding, 0);

				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				textParams.gravity = Gravity.CENTER_VERTICAL;
				textParams.leftMargin = DisplayUtils.FIVE_DIP;
				group.addView(textView, textParams);
			}

			LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			groupParams.topMargin = groupParams.bottomMargin = DisplayUtils.FIVE_DIP;

			// The index equals the number of earlier items, so the group is put after them. That
			// is the end of menuLayout as long as it holds only item groups.
			menuLayout.addView(group, items.size() - 1, groupParams);
		}

		group.setClickable(true);
		group.setFocusable(true);
		group.setPadding(padding, padding, padding, padding);
		// The tag links the view to its item for onClick and findItemView.
		group.setTag(item);
		group.setOnClickListener(this);
	}

	/**
	 * Finds the item by id, then the child whose tag is that same item object. It returns null for
	 * an unknown id.
	 */
	public final View findItemView(int itemId)
	{
		BubbleMenuItem item = findItem(itemId);
		if (null != item) {
			return this.menuLayout.findViewWithTag(item);
		}
		return null;
	}

	public void dismiss()
	{
		this.popupWindow.dismiss();
	}

	public final void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Uses a 16 text size and white text.
	 */
	public final void addItemWithDefaults(Context context, BubbleMenuItem item) {
		addItem(context, item, 16, Color.WHITE);
	}	

	/**
	 * Always uses the arrow images instead of a drawn bubble.
	 */
	public final void showAtAnchor(View anchorView, WDGraphicObjects.Rect anchorRect, int xOffset, int yOffset) {
		showAt(anchorView, anchorRect, xOffset, yOffset, false);
	}
	
	public final void showAtView(View anchorView, int xOffset) {
		// Creates the anchor view's position array
		int[] arrayOfInt = new int[2];

		// Gets on-screen anchor view coordinates
		anchorView.getLocationOnScreen(arrayOfInt);

		// Gets rectangle
		WDGraphicObjects.Rect rect = new WDGraphicObjects.Rect(arrayOfInt[0], arrayOfInt[1], arrayOfInt[0] + anchorView.getWidth(), arrayOfInt[1] + anchorView.getHeight());
		// yOffset -1 leaves the choice of side to the space comparison alone.
		showAtAnchor(anchorView, rect, xOffset, -1);
	}	

	/**
	 * Each char is XORed in place with one of five fixed keys, picked by index modulo 5. The
	 * result is interned, so equal decoded strings share one instance.
	 */
	private static String decrypt(char[] pKey) {
		char[] chars = pKey;
		int len = chars.length;
		for (int index = 0; len > index; ++index) {
			char current = chars[index];
			char key;
			switch (index % 5) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 107;
					break;
				case 4:
					key = 11;
					break;
				default:
					continue;
			}
			pKey[index] = (char) (current ^ key);
		}

		return new String(pKey).intern();
	}

	/**
	 * Changes a one-char input with its own XOR constant before decrypt runs; longer or empty
	 * input comes back unchanged.
	 */
	private static char[] toXorChars(String pString) {
		char[] chars = pString.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (0xb ^ chars[0]);
		}

		return chars;
	}
}
