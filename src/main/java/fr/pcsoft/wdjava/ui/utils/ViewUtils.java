/*
 * Static helpers that the UI layer applies to Android views. They measure fields and change layout
 * params, convert coordinates, and walk view trees to collect, find, invalidate, enable or recolor
 * children. They also chain focus and IME actions between fields, apply frame backgrounds and
 * padding, and show or hide the soft keyboard. Most methods keep no state and act only on the
 * views passed in. The layout setters call setLayoutParams only when a value really changes, and
 * the keyboard helpers defer the request onto the current window while it is not yet initialised.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.BitUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.ContextEntry;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.DrawableCadre;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayoutParams;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ListFieldAdapter;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.image.ImagePositionConverter;
import fr.pcsoft.wdjava.ui.champs.saisie.SaisieOptions;
import fr.pcsoft.wdjava.ui.color.InteractiveColorStateList;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainer;
import fr.pcsoft.wdjava.ui.scroll.ScrollContent;
import fr.pcsoft.wdjava.ui.scroll.ScrollDecorator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class ViewUtils extends ChampUtils
{
	
	/**
	 * Returns the largest parent width change asked for by the visible Champ2 entries whose anchor
	 * options have bit 8 set, skipping any other object. Starting at Integer.MIN_VALUE lets
	 * negative results win, e.g. results -5 and -2 give -2.
	 */
	public static final int getMaxPreferredWidth(final Collection vpChamps, final boolean vbHierarchie)
	  {
	    int w = Integer.MIN_VALUE;
	  
	    for (Object o : vpChamps)
	    {
	    	if (o instanceof Champ2)
	    	{
	        Champ2 p = (Champ2) o;
	  
	        if ((BitUtils.isBitSet(p.getAnchorOptions(),8)) && p.isVisibleExt())
	        {
	          int wc = p.computeRequiredParentSizeChangeToReachPreferredWidth(vbHierarchie);
	  
	          if (wc>w)
	          {
	            w = wc;
	          }
	        }
	      }
	    }
	  
	    // The sentinel is still in place when no entry qualified, including an empty collection,
	    // and is mapped to 0.
	    if (w <= Integer.MIN_VALUE)
	    {
	      w = 0;
	    }
	  
	    return w;
	  }

	/**
	 * Same scan as getMaxPreferredWidth but for heights, using anchor bit 7; with no qualifying
	 * visible field the result is 0.
	 */
	public static final int getMaxPreferredHeight(final Collection vpChamps, final boolean vbHierarchie)
	{
	  int h = Integer.MIN_VALUE;
	  
	  for (Object o : vpChamps)
	  {
	  	if (o instanceof Champ2)
	  	{
	      Champ2 p = (Champ2) o;
	  
	      if ((BitUtils.isBitSet(p.getAnchorOptions(),7)) && p.isVisibleExt())
	      {
	        int hc = p.computeRequiredParentSizeChangeToReachPreferredHeight(vbHierarchie);
	  
	        if (hc > h)
	        {
	          h = hc;
	        }
	      }
	    }
	  }
	  
	  if (h <= Integer.MIN_VALUE)
	  {
	    h = 0;
	  }
	  
	  return h;
	}

	/**
	 * Converts the point (x, y), relative to the field, into the system chosen by vnCoord and
	 * returns it in a new two-int array. Code 0 adds the field's window position and code 1 adds
	 * the main component's screen position, both then converted from unit 1 to the field's display
	 * unit. Code 3 maps into image coordinates. Any other code returns (x, y) unchanged, with a
	 * debug assertion that the code is 2.
	 */
	public static final int[] computeLocation(int x, int y, final Champ vpChamp, final int vnCoord)
	{
	  int[] coordinates = {
	      x,
	      y
	    };
	  
	  // The cast runs for every vnCoord, so vpChamp must be a Champ2 even though the view is only
	  // read in case 1.
	  View view = ((Champ2) vpChamp).getCompPrincipal();
	  
	  switch(vnCoord)
	  {
	    case 0 :
	    {
	      // getLocationInWindow overwrites both entries, so x and y are added back; e.g. a field
	      // at window (100, 40) and point (5, 7) give (105, 47) before the unit conversion.
	      vpChamp.getLocationInWindow(coordinates);
	      coordinates[0] = (int) DisplayUtils.convertUnitDefault((coordinates[0] + x), 1, vpChamp.getDisplayUnit());
	      coordinates[1] = (int) DisplayUtils.convertUnitDefault((coordinates[1] + y), 1, vpChamp.getDisplayUnit());
	      break;
	    }
	    case 1 :
	    {
	      view.getLocationOnScreen(coordinates);
	      coordinates[0] = (int) DisplayUtils.convertUnitDefault((coordinates[0] + x), 1, vpChamp.getDisplayUnit());
	      coordinates[1] = (int) DisplayUtils.convertUnitDefault((coordinates[1] + y), 1, vpChamp.getDisplayUnit());
	      break;
	    }
	    case 3 :
	    {
	      ImagePositionConverter im = ((WDObjet) vpChamp).checkType(ImagePositionConverter.class);
	      
	      // A field that is not an ImagePositionConverter yields (-1, -1).
	      if (im != null) {
	      	im.convertirPositionDansImage(coordinates);
	      }
	      else
	      {
	        coordinates[1] = -1;
	        coordinates[0] = -1;
	      }
	      break;
	    }
	    default:
	    {
	    	DebugAsserts.assertEquals(vnCoord, 2L, sarrText[1]);
	      break;
	    }
	  }
	  
	  return coordinates;
	 }

	/**
	 * Re-expresses vnLocationSrc in place from view's coordinates to vpViewDest's by adding the
	 * source window offset and subtracting the destination's. E.g. (10, 10) in a view at window
	 * (50, 80), with the destination at (20, 30), becomes (40, 60).
	 */
	public static final void offsetLocationDifference(View view, final int[] vnLocationSrc, final View vpViewDest)
	{
	  int[] coordinates = new int[2];
	  
	  view.getLocationInWindow(coordinates);
	  vnLocationSrc[0] += coordinates[0];
	  vnLocationSrc[1] += coordinates[1];
	  
	  vpViewDest.getLocationInWindow(coordinates);
	  vnLocationSrc[0] -= coordinates[0];
	  vnLocationSrc[1] -= coordinates[1];
	}

	// Tests whether the point lies inside the circle inscribed in the view
	public static final boolean isPointInsideCircle(int x, int y, View vpView)
	{
	  int w = vpView.getWidth();
	  int h = vpView.getHeight();
	  
	  int centerX = (w / 2);
	  int centerY = (h / 2);
	  
	  // The radius is half the smaller side; a 100x60 view has its centre at (50, 30) and radius
	  // 30.
	  int radius = Math.min(centerX, centerY);
	  
	  // The distance is truncated to int before the comparison, so a distance of 30.9 counts as 30
	  // and is inside a radius of 30.
	  return ((int) Math.sqrt(Math.pow((centerX - x), 2.0) + Math.pow((centerY - y), 2.0)) <= radius);
	}

	/**
	 * Adds each descendant whose class is clazz or a subclass to vColl, in depth-first pre-order,
	 * and returns it; a null vColl is replaced by a new LinkedList. The group itself is never
	 * tested, and the same collection is passed down so all matches end in one list.
	 */
	public static <T extends View> Collection<T> collectChildrenOfType(ViewGroup group, final Class<T> clazz, Collection<T> vColl)
	{
	  if (vColl == null) {vColl = new LinkedList<T>(); }
	  
	  final int num = group.getChildCount();
	  View chld = null;
	  for (int i =0;i<num; i++)
	  {
	    chld = group.getChildAt(i);
	    if(clazz.isAssignableFrom(chld.getClass()))
	      vColl.add((T) chld);
	    if (chld instanceof ViewGroup)
	    	collectChildrenOfType((ViewGroup) chld, clazz, vColl);
	  }
	  
	  return vColl;
	}

	
	/**
	 * Invalidates each descendant matching clazz, or every descendant when clazz is null. A child
	 * group's contents are handled before the group itself, and parent is not invalidated.
	 */
	public static void invalidateChildrenOfType(ViewGroup parent, final Class clazz)
	{
	  final int n = parent.getChildCount();
	  View chld = null;
	  for (int i = 0; i < n; i++)
	  {
	    chld = parent.getChildAt(i);
	    if (chld instanceof ViewGroup)
	      invalidateChildrenOfType((ViewGroup) chld, clazz);
	    if(clazz == null || clazz.isAssignableFrom(chld.getClass()))
	      chld.invalidate();
	  }
	}

	/**
	 * Tells whether the adapter's list can still scroll toward the end (positive direction) or
	 * toward the start (zero or negative). A list with no laid-out children answers false.
	 */
	public static final boolean canScrollListView(final ListFieldAdapter vpAdapter, final int vnDirection)
	{
	    ListFieldAdapter adapter = vpAdapter;
	    
	    // The adapter's list view must be an AbsListView for this cast.
	    AbsListView listView = (AbsListView) adapter.getListView();
	    int childCount = listView.getChildCount();
	    
	    if (childCount == 0)
	    {
	        return false;
	    }
	    
	    int firstVisiblePosition = listView.getFirstVisiblePosition();
	    
	    if (vnDirection > 0)
	    {
	        int lastChildBottom = listView.getChildAt(childCount - 1).getBottom();
	        
	        // E.g. first visible 3 with 5 children out of 10 items gives 8 < 10, so more rows
	        // exist below; otherwise the last row must reach past the bottom padding edge.
	        return (firstVisiblePosition + childCount < adapter.getItemCount())
	                || (lastChildBottom > (listView.getHeight() - listView.getPaddingBottom()));
	    }
	    else
	    {
	        int firstChildTop = listView.getChildAt(0).getTop();
	        
	        // Toward the start, rows exist above or the first row is clipped by the top padding.
	        return (firstVisiblePosition > 0) || (firstChildTop < listView.getPaddingTop());
	    }
	}

	/**
	 * Returns the explicit layout width. Negative values such as MATCH_PARENT (-1) and
	 * WRAP_CONTENT (-2), or missing params, fall back to the measured width; a null view gives 0.
	 */
	public static int getLayoutWidth(View view)
	  {
	    ViewGroup.LayoutParams lp;
	  
	    if (view==null)
	    {
	      return 0;
	    }
	  
	    lp = view.getLayoutParams();

	    if (lp==null || lp.width<0)
	    {
	      return view.getMeasuredWidth();
	    }
	    else
	    {
	      return lp.width;
	    }
  }

  /**
   * Same rule as getLayoutWidth, applied to the height.
   */
  public static int getLayoutHeight(View view)
  {
    ViewGroup.LayoutParams lp;
  
    if (view==null)
    {
      return 0;
    }
  
    lp = view.getLayoutParams();

    if (lp==null || lp.height<0)
    {
      return view.getMeasuredHeight();
    }
    else
    {
      return lp.height;
    }
  }

  /**
   * Walks the layout tree and calls setTextColorStates on each TextView with vnPosition as the
   * disabled and normal color and vnColor as the click color. Child groups are walked recursively,
   * and a null layout is ignored.
   */
  public static final void setShadowRecursive(final ViewGroup vpLayout, final int vnPosition, final int vnColor)
  {
      if (vpLayout==null)
      {
        return;
      }

      final int num = vpLayout.getChildCount();
      for (int i = 0; i < num; i++)
      {
        View chld = vpLayout.getChildAt(i);
    
        if (chld instanceof TextView)
        {
          setTextColorStates((TextView) chld,vnPosition,vnColor,vnPosition);
        }
        else if (chld instanceof ViewGroup)
        {
          setShadowRecursive((ViewGroup) chld,vnPosition,vnColor);
        }
      }
    }

  /**
   * Applies setEnabledWithShadow to every TextView in the tree, subclasses such as EditText
   * included. Other views and the groups themselves keep their enabled state.
   */
  public static final void setEnabledRecursive(final ViewGroup vpLayout, final boolean vbEnabled)
  {
    if(vpLayout == null)
    {
      return;
    }
    
    final int num = vpLayout.getChildCount();
    View chld = null;
    for (int i = 0; i < num; i++)
    {
      chld = vpLayout.getChildAt(i);

      if (chld instanceof TextView)
       {
        setEnabledWithShadow((TextView) chld,vbEnabled);
       }
       else if (chld instanceof ViewGroup)
         {
        setEnabledRecursive((ViewGroup) chld,vbEnabled);
        }
     }
   }

  /**
   * Met en évidence (ou non) une vue : son état "activé" change son fond (sélecteur) et elle est redessinée.
   */
  public static final void setHighlighted(final View vue, final boolean enEvidence)
  {
    vue.setActivated(enEvidence);
    vue.invalidate();
  }

  /**
   * Donne à une vue l'identifiant (id Android) d'un champ.
   */
  public static final void setIdentifiant(final View vue, final int identifiant)
  {
    vue.setId(identifiant);
  }

  /**
   * Returns at once when the state already matches, so repeated calls do not replace the color
   * list again. Disabling turns a plain color list into an InteractiveColorStateList built from
   * its default color and adds a white shadow with radius and both offsets equal to
   * DisplayUtils.shadowSize. Enabling only removes the shadow.
   */
  public static final void setEnabledWithShadow(final TextView vpView, final boolean vbEnabled)
    {
      if (vpView.isEnabled()==vbEnabled)
      {
        return;
      }
    
      ColorStateList textColor = vpView.getTextColors();
    
      if (!vbEnabled)
      {
        if (!(textColor instanceof InteractiveColorStateList))
        {
          vpView.setTextColor(new InteractiveColorStateList(textColor.getDefaultColor()));
        }
      
        float vec = DisplayUtils.shadowSize;
      
        vpView.setShadowLayer(vec,vec,vec,0xFFFFFFFF);
      }
      else
      {
        vpView.setShadowLayer(0.0f,0.0f,0.0f,0x00000000);
      }
    
    
      // The state changes last, after the color list and shadow are in place.
      vpView.setEnabled(vbEnabled);
    }

  public static final void setUniformTextColor(TextView view, final int color)
    {
      setTextColorStates(view,color,color,color);
    }

  /**
   * Uses the simplest form that fits. An enabled view with three equal colors gets a plain color,
   * and a disabled one gets a one-color list. (R, G, G) gives the two-color list (disabled,
   * click). Any case where click differs from normal, such as (R, R, G), gives the three-color
   * list.
   */
  public static final void setTextColorStates(TextView view, final int colorDisabled, final int colorClick, final int colorNormal)
    {
      if (!view.isEnabled() || colorDisabled!=colorClick || colorDisabled!=colorNormal)
      {
        if (colorDisabled!=colorClick || colorDisabled!=colorNormal)
        {
          if (colorClick!=colorNormal)
          {
            view.setTextColor(new InteractiveColorStateList(colorDisabled, colorClick, colorNormal));
          }
          else
          {
            view.setTextColor(new InteractiveColorStateList(colorDisabled, colorClick));
          }
        }
        else
        {
          view.setTextColor(new InteractiveColorStateList(colorDisabled));
        }
      }
      else
      {
        view.setTextColor(colorDisabled);
      }
    }

    /**
     * Maps a position code to shadow offsets (dx, dy), always with blur shadowSize: 1 (+,+), 2
     * (-,-), 3 (-,+), 4 (+,-), 9 (0,+), 10 (0,-), 11 (-,0), 12 (+,0). Any other code behaves like
     * 2.
     */
    public static final void setShadowForPosition(TextView view, final int vnPosition, final int vnColor)
    {
      switch(vnPosition)
      {
        case 3 : view.setShadowLayer(DisplayUtils.shadowSize,-DisplayUtils.shadowSize,DisplayUtils.shadowSize,vnColor); break;

        case 1 : view.setShadowLayer(DisplayUtils.shadowSize,DisplayUtils.shadowSize,DisplayUtils.shadowSize,vnColor); break;

        case 9 : view.setShadowLayer(DisplayUtils.shadowSize,0,DisplayUtils.shadowSize,vnColor); break;

        case 11 : view.setShadowLayer(DisplayUtils.shadowSize,-DisplayUtils.shadowSize,0,vnColor); break;

        case 12 : view.setShadowLayer(DisplayUtils.shadowSize,DisplayUtils.shadowSize,0,vnColor); break;

        case 2 : view.setShadowLayer(DisplayUtils.shadowSize,-DisplayUtils.shadowSize,-DisplayUtils.shadowSize,vnColor); break;

        case 4 : view.setShadowLayer(DisplayUtils.shadowSize,DisplayUtils.shadowSize,-DisplayUtils.shadowSize,vnColor); break;

        case 10 : view.setShadowLayer(DisplayUtils.shadowSize,0,-DisplayUtils.shadowSize,vnColor); break;

        default : view.setShadowLayer(DisplayUtils.shadowSize,-DisplayUtils.shadowSize,-DisplayUtils.shadowSize,vnColor); break;
      }
    }

  /**
   * Returns 1 for centered and 2 for right, and 0 for left or unset. END gravity masks down to the
   * RIGHT bits and also gives 2. The codes match those read by setHorizontalGravity.
   */
  public static final int getHorizontalGravityCode(TextView view)
    {
      switch (view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK)
      {
          case Gravity.CENTER :
          case Gravity.CENTER_HORIZONTAL :
              return 1;
          case Gravity.RIGHT :
              return 2;
      }
    
      return 0;
    }
    
  /**
   * Codes 0, 1 and 2 map to left, center and right, and unknown codes fall back to left.
   */
  public static final void setHorizontalGravity(TextView view, final int vnPos)
    {
      int a;
    
      switch (vnPos)
      {
          case 0 :
            a = Gravity.LEFT;
              break;
          case 1 :
            a = Gravity.CENTER_HORIZONTAL;
              break;
          case 2 :
            a = Gravity.RIGHT;
              break;
          default :
            a = Gravity.LEFT;
              break;
      }

      // Only the horizontal bits are replaced, so e.g. BOTTOM|LEFT with code 2 becomes
      // BOTTOM|RIGHT.
      view.setGravity((a & Gravity.HORIZONTAL_GRAVITY_MASK) | (view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
  }

  /**
   * Returns 1 for centered and 2 for bottom, and 0 for top or unset, matching the codes read by
   * setVerticalGravity.
   */
  public static final int getVerticalGravityCode(TextView view)
    {
        switch (view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK)
        {
            case Gravity.CENTER :
            case Gravity.CENTER_VERTICAL :
              return 1;
            case Gravity.BOTTOM :
              return 2;
        }
      
      return 0;
    }

  /**
   * Codes 1 and 2 select center and bottom; 0 and any other code select top.
   */
  public static final void setVerticalGravity(TextView view, final int vnPos)
    {
        int a;

        switch (vnPos)
        {
            case 0 :
            default :
                a = Gravity.TOP;
                break;
            case 1 :
                a = Gravity.CENTER_VERTICAL;
                break;
            case 2 :
                a = Gravity.BOTTOM;
                break;
        }
      
        // Only the vertical bits are replaced, and the horizontal part is kept.
        view.setGravity((a & Gravity.VERTICAL_GRAVITY_MASK) | (view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK));
    }


	/**
	 * Reassigns the params, which triggers a relayout, only when the width or height differs. It
	 * returns whether it did, so callers can skip further work.
	 */
	public static boolean setLayoutSizeIfChanged(final View view, final int vnWidth, final int vnHeight)
	{
		ViewGroup.LayoutParams	oLP	 = view.getLayoutParams();
		
		// A view without params gets fresh AbsoluteLayoutParams, which are then compared and
		// assigned like existing ones.
		if (oLP==null) {
			oLP	= new AbsoluteLayoutParams(0,0,0,0);
		}
		
		if( ( oLP.width != vnWidth ) || ( oLP.height != vnHeight ) ) {
			oLP.width	= vnWidth;
			oLP.height	= vnHeight;

		    view.setLayoutParams(oLP);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same change-only rule for the x and y position. Existing params must be AbsoluteLayoutParams
	 * or the cast fails.
	 */
	public static boolean setPosition(final View view, final int vnX, final int vnY)
	{
		AbsoluteLayoutParams	oLP	 = (AbsoluteLayoutParams) view.getLayoutParams();
			
		if (oLP==null) {
			oLP	= new AbsoluteLayoutParams(0,0,0,0);
		}

		if( ( oLP.x != vnX ) || ( oLP.y != vnY ) )  {
			oLP.x = vnX;
			oLP.y = vnY;
		
		    view.setLayoutParams(oLP);
			
			return true;
		}
		
		return false;
	}

    /**
     * Updates the position and size together with one setLayoutParams call, and only when at least
     * one of the four values differs.
     */
    public static void setLayoutBounds( final View view, final int vnX, final int vnY, final int vnWidth, final int vnHeight )
    {
    	AbsoluteLayoutParams	oLP	 = (AbsoluteLayoutParams) view.getLayoutParams();
    	
    	if( oLP == null ) {
			oLP	= new AbsoluteLayoutParams(0,0,0,0);
		}

    	if( (oLP.width!=vnWidth)
    		||	  (oLP.height!=vnHeight)
    		||	  (oLP.x!=vnX)
    		||	  (oLP.y!=vnY)
    		)
    	{
    		oLP.x	  = vnX;
    		oLP.y	  = vnY;
    		oLP.width	 = vnWidth;
    		oLP.height = vnHeight;

	    	view.setLayoutParams(oLP);
    	}
    }
    
    /**
     * Has two modes. When the content is wider than the visible area and forceVisible is set, the
     * child goes inside a ScrollContent in the scroller and is stretched to at least the
     * scroller's height. Otherwise the child is sized to visibleWidth and at least the scroller's
     * height, then placed directly in the scroller in place of its previous content.
     */
    public static final void arrangeInScrollContainer(final ScrollContainer scrollView, final View child, final int width, final int visibleWidth, final boolean forceVisible)
	{
        int scrollHeight = 0;
        int currentHeight = 0;
        if( width > visibleWidth && ( forceVisible ) ) {
        	final View prevChild = scrollView.getChildAt(0);
            // The wrapper is only built when the scroller is empty or holds the child directly.
            // Any other first child, such as a wrapper from an earlier call, is left in place.
            if( prevChild == child || prevChild == null ) {
	        	// Clearing first detaches the child from the scroller so it can be added to the
	        	// new content view.
	        	scrollView.removeAllViews();
	        	// The view is placed in a dedicated content view inside the scroller
	        	final ScrollContent	contentView = new ScrollContent(ActivityHelper.getCurrentActivity());
				contentView.addView(child);
				final ScrollDecorator decorator = scrollView.getDecorator();
				if( decorator != null ) {
					// The scroller's decorator is handed to the content view when one is set.
					contentView.setDecorator(decorator);
				}
	        	scrollView.addView(contentView);
            }

        	scrollHeight = ViewUtils.getLayoutHeight(scrollView);
        	currentHeight = ViewUtils.getLayoutHeight(child);
        	// E.g. a 400-tall scroller and a 300-tall child make the child 400 tall, keeping its
        	// width.
        	if( currentHeight < scrollHeight ) {
        	    setLayoutSizeIfChanged(child, getLayoutWidth(child), scrollHeight);
        	}
        } else {
			int heightBefore = ViewUtils.getLayoutHeight(child);
			int wrapContentHeight = ViewUtils.getLayoutHeight(scrollView);
			// E.g. width 800, visible 600, child 300 tall and scroller 400 tall resize the child
			// to 600x400.
			if( (width != visibleWidth) || (heightBefore < wrapContentHeight) ) {
				setLayoutSizeIfChanged(child, visibleWidth, heightBefore<wrapContentHeight?wrapContentHeight:heightBefore);
			}
			final View prevChild = scrollView.getChildAt(0);
			if( prevChild != child ) {
				if( prevChild == null ) {
					// - Nothing to do, there is nothing in the scroller
				} else {
					// Removing the view from its former parent
					final ViewParent vp = child.getParent();
					if( vp != null && vp instanceof ViewGroup ) {
						((ViewGroup) vp).removeView(child);
					}
		        	// Clearing the scroller also drops any wrapper left by the scrolling mode
		        	// before the child is added directly.
		        	scrollView.removeAllViews();
				}
				scrollView.addView(child);
			}
		}
	}

	/**
     * Inserts the given container in place of the view in its parent and adds the view to the container.
     */
	public static final void wrapInContainer(final ViewGroup container, final View view, final ViewGroup.LayoutParams params)
	{
		final ViewGroup parent = (ViewGroup) view.getParent();
		if( parent != null ) {
			// The index is read before removal, since removing the view shifts the later siblings.
			int index = parent.indexOfChild(view);
			// The container takes the view's params and slot, so it occupies the same place in the
			// parent. Without explicit params, the view keeps the same params object as the
			// container.
			container.setLayoutParams(view.getLayoutParams());
			parent.removeView(view);
			if( params != null ) {
				container.addView(view, params);
			} else {
				container.addView(view);
			}
			parent.addView(container, index);
		} else if( params != null ) {
			container.addView(view, params);
		} else {
			container.addView(view);
		}
	}

	// Removes the dimming behind the parent window when it is not maximized
	public static final void clearWindowDim( final Champ2 viewPrinc )
	{
		// getFenetreMere must return a WDFenetre or null for this cast.
		final WDFenetre win = (WDFenetre) viewPrinc.getFenetreMere();
		if( ( win != null ) && ( !win.isMaximisee() ) ) {
			// The window attributes are read, changed and written back, because the change only
			// takes effect through setAttributes.
			WindowManager.LayoutParams attrs = win.getActivite().getWindow().getAttributes();
			attrs.dimAmount = 0;
	        win.getActivite().getWindow().setAttributes(attrs);
		}
	}

	   /**
     * Iterates up the view tree from the given child to find the first ViewGroup of the specified
     * type.
     *
     * @param vpChild The child of the desired parent ViewGroup.
     * @param clazz The class of the desired parent ViewGroup.
     * @param <T> The type of the desired parent ViewGroup.
     * @return The first parent ViewGroup of the desired type.
     */
	public static <T extends ViewGroup> T findParentOfType(View vpChild, final Class<T> clazz)
	{
        // The search starts at the direct parent and never tests vpChild. It returns null once the
        // chain reaches a parent that is not a ViewGroup, such as the view root, or when the view
        // is detached.
        final ViewParent viewParent = vpChild.getParent();
        if (viewParent instanceof ViewGroup)
        {
        	final Class<?> cl = viewParent.getClass();
            if(clazz.isAssignableFrom(cl))
              	return (T) viewParent;
            else
            	return findParentOfType((View) viewParent, clazz);
        }
        else
        {
        	return null;
        }
	}

    /**
     * Appends the navigable fields of pListChamp to pListField, each with its list index as
     * navigation order. It chains the previous field's main view to the new one through the
     * next-focus-forward and next-focus-down ids. Every Champ2, navigable or not, then gets
     * majOrdreNavigation with the current list.
     */
    public static void linkNavigationOrder(ArrayList<UIComponent> pListField, ArrayList<UIComponent> pListChamp)
    {
        UIComponent previousChamp = null;
        for( int index=0; index<pListChamp.size(); index++ ) {
            int navIndex = pListField.size();
            if( navIndex > 0 ) {
            	// At each pass the list's last field has its IME action reset to unspecified, so
            	// only the final field ends with an action.
            	previousChamp = pListField.get(navIndex-1);
            	setImeOptionsFor(previousChamp,EditorInfo.IME_ACTION_UNSPECIFIED);
            }
            UIComponent c = pListChamp.get(index);
            if( c.isChamp() ) {
            	Champ2 field = (Champ2)c;
				if( field.estNavigable(true) ) {
					pListField.add(field);
					// navIndex is the size before the add, so orders are 0-based and match list
					// positions.
					field.setOrdreNavigation(navIndex);
					View currentVue = field.getCompPrincipal();
					final View target = currentVue;
					if( previousChamp != null ) {
                        final View current = ((Champ2) previousChamp).getCompPrincipal();
						current.setNextFocusForwardId(target.getId());
                        current.setNextFocusDownId(target.getId());
					}
					SaisieOptions saisie = field.checkType(SaisieOptions.class);
					if( saisie != null ) {
						int capture = saisie.getImeOptions();
                            // capture keeps the full options and value only the action bits.
                            int value = saisie.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                		if( (value == EditorInfo.IME_ACTION_UNSPECIFIED) || (value == EditorInfo.IME_ACTION_DONE) ) {
                		    // Clearing the action bits keeps the other flags, e.g.
                		    // IME_FLAG_NO_EXTRACT_UI|IME_ACTION_DONE becomes
                		    // IME_FLAG_NO_EXTRACT_UI.
                		    saisie.setImeOptions(capture & (~EditorInfo.IME_MASK_ACTION)); // the default value
                		}
					}
				}
				field.majOrdreNavigation(pListField);
            }
        }
        int listSize = pListField.size();
        if( listSize > 0 ) {
            // The last field that accepts IME options gets the DONE action.
            applyImeOptions(pListField, EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Walks from the end toward the start and stops after the first component that accepts IME
     * options. Index 0 is never visited, so a one-element list is left unchanged.
     */
    public static void applyImeOptions(final java.util.List<UIComponent> lst, final int imeOptions) {
        UIComponent c;
        for( int i=lst.size()-1; i>0; i-- ) {
            c = lst.get(i);
            if( setImeOptionsFor(c,imeOptions) ) {
            	break;
            }
        }
    }

    /**
     * Keeps the existing flags and ORs in ime, e.g. flags|IME_ACTION_NEXT with ime IME_ACTION_DONE
     * becomes flags|IME_ACTION_DONE. It returns false, changing nothing, when the component is not
     * a SaisieOptions.
     */
    public static boolean setImeOptionsFor(final UIComponent comp, final int ime)
    {
		SaisieOptions saisie = comp.checkType(SaisieOptions.class);
		if( saisie != null ){
			// Replaces the action part of the IME options
        	saisie.setImeOptions(ime | (saisie.getImeOptions() & (~EditorInfo.IME_MASK_ACTION)));
        	return true;
        }
		return false;
    }

    /**
     * Reads the color of the given theme attribute, black by default.
     */
    public static final int getThemeColor(final Context context, final int attr)
    {
        // A null attribute set makes the lookup read the context's theme, and the array is
        // recycled in finally even if getColor throws. 0xFF000000, opaque black, is returned when
        // the attribute is not defined.
        TypedArray array = context.obtainStyledAttributes(null, new int[]{attr});
        try {
            return array.getColor(0, 0xFF000000);
        } finally {
            array.recycle();
        }
    }

	/**
     * Find a direct child of the specified class, then optionally searches the sub groups.
     *
     * @param vpContainer The container to search for child views
     * @param clazz The class of the desired child
     * @param <T> The type of the desired child
     * @return The first child found which is an instance of the specified class
     */
    public static <T extends View> T findChildOfType(final View vpContainer, final Class<T> clazz, final boolean recursive)
    {
        // Every direct child is tested before any descent. Only when none matches, and recursive
        // is set, are the child groups searched depth-first in order. A container that is not a
        // ViewGroup gives null.
        if (vpContainer instanceof ViewGroup)
        {
            final ViewGroup viewGroup = (ViewGroup) vpContainer;
            final int len = viewGroup.getChildCount();
            choseChamp:
            for (int i = 0;;i++)
            {
                // Reaching len ends the direct scan; the labelled breaks leave the loop so the
                // method returns null.
                if( i == len ) {
                    if( !recursive ) {
                        break choseChamp;
                    } else {
                        for (int j = 0; j<len; j++) {
                            final View vue = viewGroup.getChildAt(j);
                            if (vue instanceof ViewGroup) {
                                T subChild = findChildOfType(vue,clazz,recursive);
                                if (subChild != null) {
                                    return subChild;
                                }
                            }
                        }
                        break choseChamp;
                    }
                }
                final View child = viewGroup.getChildAt(i);
                final Class<?> childClass = child.getClass();
                if(!clazz.isAssignableFrom(childClass)) {
                    continue;
                }

                return (T) child;
            }
        }
        return null;
    }

  /**
   * Returns child itself if focused, else the first focused descendant in depth-first order, or
   * null if none has focus.
   */
  public static View findFocusedView(View child)
    {
      if( child.isFocused() ) {
          return child;
      } else {
          if (child instanceof ViewGroup)
    	  {
    	      final ViewGroup viewGroup = (ViewGroup) child;
              final int len = viewGroup.getChildCount();
              for (int i = 0; i<len; i++)
              {
                  final View vue = viewGroup.getChildAt(i);
                  final View found = findFocusedView(vue);
                  if( found != null ) {
                      return found;
                  }
              }
    	  }
      }
      return null;
    }

    /**
     * Gives the focus to the view, then shows the soft keyboard for an enabled text editor
     * and hides it otherwise.
     *
     * @param vView The view
     */
    public static final void requestFocusAndShowKeyboard(final View vView)
    {
        // A view that is not focusable is ignored, so focus and keyboard stay as they are.
        if( vView.isFocusable() ) {
            final boolean isFocusableInTouchModePrev = vView.isFocusableInTouchMode();
            try
            {
                if( !isFocusableInTouchModePrev ) { // The default behavior don't allow to request focus in touch mode and thus won't call requestFocus.
                    vView.setFocusableInTouchMode(true);
                }
                vView.requestFocus();
                // Only an enabled EditText that reports itself as a text editor and allows soft
                // input on focus shows the keyboard; any other view hides it.
                if (vView instanceof EditText && vView.isEnabled() && vView.onCheckIsTextEditor() && ((EditText)vView).getShowSoftInputOnFocus())
                    showSoftKeyboard();
                else
                    hideSoftKeyboard();
            } finally {
                // The restore runs in finally so the view regains its previous setting even if
                // requestFocus throws.
                if( !isFocusableInTouchModePrev ) {
                  vView.setFocusableInTouchMode(false); // - BE CAREFUL : important to avoid forever touch mode constraint if not previously defined
                }
            }
        }
    }

	/**
     * Update the view background and padding properties as specified by the provided
     * {@link fr.pcsoft.wdjava.ui.cadre.Cadre}.
     */
    public static Cadre applyBackgroundAndPadding( final View vVue, Cadre pCadre )
    {
    	// Add the background
        if( pCadre == null ) {
        	return null;
        }
        // The padding growth is added to the current padding, so each call adds more; e.g. padding
        // 4 with stroke 2 becomes 6, then 8 on a second call.
        int strokePadding = 0;

        if( pCadre instanceof DrawableCadre ) {
        	final DrawableCadre cadre = (DrawableCadre) pCadre;
            String ressourceName = cadre.getResourceName();
            Drawable res = null;
            if( !StringUtils.isEmpty(ressourceName) ) {
                res = BitmapLoader.loadDrawable(ressourceName);
            }
            if( res != null ) {
        		vVue.setBackgroundDrawable(res);
            	strokePadding = cadre.getExtraSize();
            	if( vVue instanceof ViewGroup ) {
            		// A group with a selector background takes on its children's states, so the
            		// selector reacts when a child is pressed.
            		if( res instanceof StateListDrawable ) {
            			((ViewGroup)vVue).setAddStatesFromChildren(true);
            		}
            	}
            } else {
                // An empty resource name, or one that fails to load, clears the background and
                // adds no padding.
                vVue.setBackgroundDrawable(null);
            }
            // A DrawableCadre is consumed here, so the method returns null for it and returns any
            // other frame unchanged.
            pCadre = null; // reset
        } else {
        	vVue.setBackgroundDrawable(null);
        	if( pCadre != null ) {
	        	strokePadding = pCadre.getStrokeWidth();
        	}
        }

        if( strokePadding > 0 ) {
        	vVue.setPadding(vVue.getPaddingLeft()+strokePadding, vVue.getPaddingTop()+strokePadding, vVue.getPaddingRight()+strokePadding, vVue.getPaddingBottom()+strokePadding);
        }
        return pCadre;
    }

    // True when the view is not entirely visible on screen
    public static boolean isPartiallyHidden(final View view)
    {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when nothing is visible. Otherwise the clipped
        // rectangle is compared with the full size, e.g. a 100x50 view clipped to 100x30 gives
        // true.
        return !view.getGlobalVisibleRect(rect) || rect.width() < view.getWidth() || rect.height() < view.getHeight();
    }

    // Handler of the view, or a new one when the view has none
    public static Handler getHandler(final View view)
    {
        Handler handler;
        if( view != null ) {
            handler = view.getHandler();
        } else {
            handler = null;
        }
        // new Handler() binds to the calling thread's Looper, so the fallback needs a thread that
        // has one.
        return handler == null ? new Handler() : handler;
    }
    
    /**
     * Shows or hides the soft keyboard.
     *
     * @param show true to show the keyboard, false to hide it
     */
    static final void toggleSoftKeyboard( final boolean show ) {
        // Showing goes through the application's input method service. Hiding uses the current
        // activity's decor view token and does nothing when no activity is current.
        if( show ) {
            ((InputMethodManager) ApplicationManager.getInstance().getSystemService(sarrText[0])).toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            Activity ac = ActivityHelper.getCurrentActivity();
            if( ac == null ) { return; }
            final InputMethodManager imm = (InputMethodManager) ac.getSystemService(sarrText[0]);
            final View view = ac.getWindow().getDecorView();
            if( view != null ) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
       }
    }
    
    public static void showSoftKeyboard()
    {
        // The cast expects the current window to be a WDFenetre or null. When the window is not
        // yet initialised, the request is stored on it for when it opens.
        WDFenetre fen = (WDFenetre) WDAppelContexte.getContexte().getFenetreCourante();
        if( fen == null || fen.isInitialisee() ) {
            toggleSoftKeyboard(true);
        } else {
            fen.setAfficheClavierEnOuverture(true);
        }
    }

    public static void hideSoftKeyboard()
    {
        // Same deferral as showSoftKeyboard, storing a hide request on a window that is not yet
        // initialised.
        WDFenetre fen = (WDFenetre) WDAppelContexte.getContexte().getFenetreCourante();
        if( fen == null || fen.isInitialisee() ) {
            final ContextEntry contexte = WDAppelContexte.getContexte().getCurrentEntry();
            // For current context entries with id 11 or 15, a UiRefreshRunnable is posted to the
            // main thread instead of hiding the keyboard directly.
            if( contexte != null && ( contexte.getId() == 11 || contexte.getId() == 15 )) {
                ThreadUtils.postToMainThread(new UiRefreshRunnable());
            } else {
                toggleSoftKeyboard(false);
            }
        } else {
            fen.setAfficheClavierEnOuverture(false);
        }
    }

    /**
     * Two strings built once at class load. Entry 0 names the system service cast to
     * InputMethodManager in toggleSoftKeyboard, and entry 1 is the debug assertion message in
     * computeLocation.
     */
    private static final String[] sarrText = {
        decryptChars(toCharArray("")),
        decryptChars(toCharArray(""))
    };
	
	/**
	 * Returns the text's characters, XOR-ing the only character with 0x10 when the text has
	 * exactly one; other lengths are returned unchanged.
	 */
	private static final char[] toCharArray( final String text )
	{
		final char[] buffer = text.toCharArray();
		if( buffer.length == 1 ) {
			buffer[0] ^= '\u0010';
		}
		return buffer;
	}
	
	/**
	 * XORs each character in place with one of five fixed values chosen by its index modulo 5,
	 * then returns the interned String, so the buffer passed in is modified.
	 */
	private static final String decryptChars( final char[] buffer ) {
		final int size = buffer.length;
		for( int i=0; i<size; i++) {
			buffer[i] ^= ( i%5 == 0 ? '\112': i% 5 == 1 ? '\076': i % 5 == 2 ? '\u0011': i%5 == 3 ? '\142': '\u0010' );
		}
		return new String(buffer).intern();
	}


    /**
     * Décalage vertical de la liste déroulante d'une combo : sous le champ.
     */
    public static int getDropDownOffset(final View vue)
    {
        // The height is 0 until the view has been laid out.
        return vue.getHeight();
    }
}
/* eof */
