/*
 * ImageView that draws its drawable through a matrix it builds itself. A base matrix holds the
 * initial mapping and a supplementary matrix accumulates zoom and panning; the two are combined on
 * every change and pushed with setImageMatrix. Zoom limits live in minScale and maxScale with
 * their margins, which applyScaleType and setScale widen around the requested scale. After
 * scaling, recenter or clampTranslation closes gaps at the view edges. Touch events feed a lazily
 * created gesture detector, and a finger lift outside the margins snaps the zoom back with a short
 * animation. release nulls the matrices, so no zoom or pan may follow it.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.gesture.GestureListener;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

public class ZoomableImageView
    extends ImageView
{

  // /////////////////////////////////////////////////////////////////////////////////////////////////////
  // -------------------------------------------------------------------------------------------------
  // ------------------------------------------- STATIC. -----------------------------------------
  // -------------------------------------------------------------------------------------------------
  // ///////////////////////////////////////////////////////////////////////////////////////////////////

  private final static String    ASSERT_MESSAGE = xorDecode( toXorChars( "" ) );
  /**
   * Animation durations in milliseconds, consumed as per-millisecond steps by animateScale.
   * SNAP_DURATION drives the snap-back on finger lift.
   */
  private static final int       SNAP_DURATION = 50;
  private static final int       ZOOM_DURATION = 300;

  private static final int       PAN_DURATION  = 300;
  private static final int       RESET_DURATION = 800;

  // /////////////////////////////////////////////////////////////////////////////////////////////////////
  // -------------------------------------------------------------------------------------------------
  // ------------------------------------------- MEMBRES. ------------------------------------------
  // -------------------------------------------------------------------------------------------------
  // ///////////////////////////////////////////////////////////////////////////////////////////////////
  protected ZoomMode             mode          = ZoomMode.SIMPLE;

  boolean                        scrollable    = false;              // Propriété de défilement.
  boolean                        touchLocked   = false;

  /**
   * Identity in the zoom modes, where the fit is written into suppMatrix instead. With the mode
   * off, applyScaleType stores the FILL mapping here.
   */
  private Matrix                 baseMatrix    = new Matrix();

  /**
   * Holds zoom and pan on top of baseMatrix, and may be null. translate and scaleAtPoint recreate
   * it on demand, and getMatrixScale reads its MSCALE_X as the current zoom.
   */
  private Matrix                 suppMatrix    = new Matrix();

  /**
   * Reused buffer that getDisplayMatrix overwrites on every call, so a returned matrix must not be
   * kept across later changes.
   */
  private Matrix                 combinedMatrix = null;

  /**
   * Scratch array of nine values for getMatrixValue, allocated on first use.
   */
  protected float[]              matrixValues  = null;

  protected float                maxScale      = 1f; // Facteur de zoom maximal

  protected float                minScale      = 0.90f; // Facteur de zoom minimal

  /**
   * Starts from the initial minScale and is replaced by the fitted scale in applyScaleType.
   */
  protected float                baseScale     = minScale;// Facteur de zoom de réference.
  protected float                currentScale  = 1f;

  /**
   * applyScaleType recomputes both margins as 10 % of the limits. On finger lift, onTouchEvent
   * snaps the zoom back into the range narrowed by them.
   */
  protected float                minScaleMargin = 0.1f; // Marge supplémentaire d'un zoom minimal.

  protected float                maxScaleMargin = 0.1f; // Marge supplémentaire d'un zoom maximum.
  protected GestureDetector      gestureDetector;

  protected Handler              uiHandler     = null;
  protected GestureListener      gestureListener = null;
  /**
   * When true, onTouchEvent refuses touches that ViewUtils.isPointInsideCircle reports as outside
   * this view.
   */
  private boolean blockTouchOutside = false;
  ImageStateListener             stateListener = null;

  /**
   * Retourne la matrice courante de la vue.
   */
  private final Matrix getDisplayMatrix()
  {
    // Without a supplementary matrix, the base matrix itself is returned, not a copy.
    if( suppMatrix == null )
    {
      return baseMatrix;
    }

    // The buffer is allocated once and then reset to base. postConcat then applies supp after
    // base, so pans are in screen pixels.
    if( combinedMatrix == null )
    {
      combinedMatrix = new Matrix( baseMatrix );
    }
    else
    {
      combinedMatrix.set( baseMatrix );
    }

    combinedMatrix.postConcat( suppMatrix );
    return combinedMatrix;
  }

  /* si l'utilisateur touche la zone hors de la vue */
  public final void setBlockTouchOutside( boolean blocage )
  {
    blockTouchOutside = blocage;
  }

  /**
   * Vérifier les limites et ne pas laisser d'espace à la périphérie.
   */
  protected void clampTranslation( float deltaX, float deltaY )
  {
    // Adjusts a proposed pan so the image edges do not move inward past the view edges. An axis
    // that already fits gets no delta, and a delta that would open a gap is replaced by the
    // distance to the matching edge.
    RectF rect = getDisplayRect();
    if( rect != null )
    {
      int viewHeight = getViewHeight();
      int viewWidth = getWidth();
      if( rect.top >= 0 && rect.bottom <= viewHeight )
      {
        deltaY = 0;
      }
      if( rect.left >= 0 && rect.right <= viewWidth )
      {
        deltaX = 0;
      }
      if( rect.top + deltaY >= 0 && rect.bottom > viewHeight )
      {
        deltaY = (int)( 0 - rect.top );
      }
      if( rect.bottom + deltaY <= viewHeight && rect.top < 0 )
      {
        deltaY = (int)( viewHeight - rect.bottom );
      }
      // Example: left -50, right 450 in a 400-wide view, and deltaX +80. Since -50 + 80 >= 0,
      // deltaX becomes 50; since 450 + 50 > 400, it is kept, and the left edge ends exactly at 0.
      if( rect.left + deltaX >= 0 )
      {
        deltaX = (int)( 0 - rect.left );
      }
      if( rect.right + deltaX <= viewWidth )
      {
        deltaX = (int)( viewWidth - rect.right );
      }
      // An axis where the image is no larger than the view is never moved here, whatever its
      // clamped delta.
      translate( rect.width() <= viewWidth ? 0 : deltaX, rect.height() <= viewHeight ? 0 : deltaY );

      // on recentre l'image
      if( isModeActive() )
        recenter();
    }
  }

  /**
   * Returns the drawable area now on screen, in image pixels. The display rect's offset and the
   * view size are divided by currentScale, clamped to the drawable, then converted from screen
   * density to bitmap density.
   */
  public final WDGraphicObjects.Rect getVisibleRect()
  {
    Drawable drawable = getDrawable();
    if( drawable == null )
    {
      // Without a drawable, the result is an empty rect.
      return new WDGraphicObjects.Rect();
    }

    RectF rect = getDisplayRect();
    // Example: display left -200 at scale 2 gives left 100. A 400-wide view over a 1000-wide
    // display rect gives width min(200, 500) = 200.
    int left = Math.round( ( rect.left / currentScale ) * -1 );
    int top = Math.round( ( rect.top / currentScale ) * -1 );

    int width = Math.round( Math.min( getWidth() / currentScale, rect.width() / currentScale ) );
    int height = Math.round( Math.min( getHeight() / currentScale, rect.height() / currentScale ) );

    final int drawableWidth = drawable.getIntrinsicWidth();
    final int drawableHeight = drawable.getIntrinsicHeight();

    if( left < 0 )
    {
      left = 0;
    }
    else if( left > drawableWidth )
    {
      left = drawableWidth;
    }

    if( top < 0 )
    {
      top = 0;
    }
    else if( top > drawableHeight )
    {
      top = drawableHeight;
    }

    if( width < 0 )
    {
      width = 0;
    }
    else if( left + width > drawableWidth )
    {
      width = drawableWidth - left;
    }

    if( height < 0 )
    {
      height = 0;
    }
    else if( top + height > drawableHeight )
    {
      height = drawableHeight - top;
    }

    // si la densité de l'image diffère de celle de l'écran, il faut en tenir
    // compte
    if( drawable instanceof BitmapDrawable )
    {
      int imageDensity = ( (BitmapDrawable)drawable ).getBitmap().getDensity();
      int rescaleDensity = DisplayUtils.getDensityDpi();
      if( imageDensity != rescaleDensity )
      {
        // Example: a 160 dpi bitmap on a 320 dpi screen gives a ratio of 2, so a width of 200
        // becomes 100 bitmap pixels.
        float ratio = rescaleDensity / (float)imageDensity;

        left = Math.round( left / ratio );
        top = Math.round( top / ratio );

        width = Math.round( width / ratio );
        height = Math.round( height / ratio );
      }
    }

    return new WDGraphicObjects.Rect( left, top, left + width, top + height );
  }

  public void setMode( ZoomMode zoomMode )
  {
    this.mode = zoomMode;
    // Any mode but AUCUN creates the gesture detector. Switching to AUCUN keeps an existing
    // detector.
    if( isModeActive() )
    {
      ensureGestureDetector();
    }
  }

  public ZoomableImageView( Context context )
  {
    super( context );
  }

  public final float getCurrentScale()
  {
    return currentScale;
  }

  public final void translate( float deltaX, float deltaY )
  {
    // A zero pan returns before the matrix is touched or reapplied.
    if( deltaX == 0 && deltaY == 0 )
      return;

    if( suppMatrix == null )
    {
      suppMatrix = new Matrix();
    }
    suppMatrix.postTranslate( deltaX, deltaY );
    setImageMatrix( getDisplayMatrix() );
  }

  protected void animateScale( float targetZoom, float centreX, float centreY, int iDuration, boolean fForFling )
  {
    final float fCurrentZoom = getMatrixScale();
    // The animator gets the start zoom and the zoom change per millisecond. Going from 1.0 to 2.0
    // over 300 ms gives about 0.0033 per ms.
    final float fDelta = ( targetZoom - fCurrentZoom ) / iDuration;
    final long lStartTime = System.currentTimeMillis();
    // getHandler() is the handler of the attached view, so this can only run while the view is
    // attached to a window.
    getHandler().post(
            new ZoomAnimator( this, iDuration, lStartTime, fCurrentZoom, fDelta, centreX, centreY, fForFling ) );
  }

  public final void applyScaleType( int typezoom )
  {
    // Both matrices are reset first, so any earlier zoom and pan are discarded.
    baseMatrix.reset();
    if( suppMatrix != null )
      suppMatrix.reset();

    if( isModeActive() )
    {
      float scale;
      final RectF drawableRect = getDrawableBounds();
      if( drawableRect != null )
      {
        // Example: a 400x300 view and an 800x400 drawable give widthScale 0.5 and heightScale
        // 0.75.
        final float widthScale = getViewWidth() / drawableRect.width();
        final float heightScale = getViewHeight() / drawableRect.height();
        // Cases 5 and 72 take the smaller ratio, and 9 and 10 do the same capped at 1. Cases 7 and
        // 8 take the larger ratio and may crop, while 67 and 78 keep scale 1.
        switch( typezoom )
        {
          case 5:
            scale = Math.min( widthScale, heightScale );
            break;

          case 72:
            scale = Math.min( widthScale, heightScale );
            break;

          case 9:
          case 10:
            scale = Math.min( 1.0f, Math.min( widthScale, heightScale ) );
            break;

          case 7:
          case 8:
            scale = Math.max( widthScale, heightScale );
            break;

          case 67:
          case 78:
            scale = 1.0f;
            break;

          default:
            DebugAsserts.fail( ASSERT_MESSAGE );
            // on applique un centrage par défaut
            scale = 1.0f;
            break;
        }

        scaleAtPoint( scale, 0, 0 );
        // Centres the scaled image in the view. At scale 0.5 the 400x200 result shifts by (0, 50).
        translate( ( getViewWidth() - drawableRect.width() * scale ) / 2F,
                ( getViewHeight() - drawableRect.height() * scale ) / 2F );

        currentScale = scale;
        baseScale = scale;
        // Margins are 10 % of the limits as they stood before this call. minScale then drops one
        // margin below the fit, and maxScale grows by its own margin. Starting from 0.9 and 1 with
        // a 0.5 fit, the range becomes 0.41 to 1.1, and a second call raises maxScale to 1.21.
        minScaleMargin = ( minScale * 10f ) / 100;
        maxScaleMargin = ( maxScale * 10f ) / 100;
        minScale = baseScale - minScaleMargin;
        maxScale += maxScaleMargin;

      }
    }
    else
    {
      // With zoom off, the drawable bounds are stretched onto the layout size with FILL, which
      // ignores the aspect ratio.
      baseMatrix.setRectToRect( getImageRect(), getViewRect(), Matrix.ScaleToFit.FILL );
    }

    setImageMatrix( getDisplayMatrix() );
  }

  final PointF computeCenterOffset()
  {
    // on normalise la taille de la zone contenant l'image
    RectF rectF = getDisplayRect();
    // Returns null without a drawable, which recenter treats as no shift.
    if( rectF == null )
    {
      return null;
    }

    float fContentW = rectF.width();
    float fContentH = rectF.height();
    int viewHeight = getViewHeight();
    int viewWidth = getWidth();
    PointF deltaPt = new PointF();

    // décalage en y
    if( fContentH < viewHeight )
    {
      // An axis shorter than the view is centred. Example: content 200 high at top 30 in a
      // 300-high view gives 50 - 30 = 20. Otherwise only a gap at one edge is closed.
      deltaPt.y = ( viewHeight - fContentH ) / 2 - rectF.top;

    }
    else if( rectF.top > 0 )
    {
      deltaPt.y = -rectF.top;

    }
    else if( rectF.bottom < viewHeight )
    {
      deltaPt.y = viewHeight - rectF.bottom;
    }

    // décalage en x si besoin
    if( fContentW < viewWidth )
    {
      deltaPt.x = ( viewWidth - fContentW ) / 2 - rectF.left;
    }
    else if( rectF.left > 0 )
    {
      deltaPt.x = -rectF.left;
    }
    else if( rectF.right < viewWidth )
    {
      deltaPt.x = viewWidth - rectF.right;
    }

    return deltaPt;
  }

  public final int getViewWidth()
  {
    return ViewUtils.getLayoutWidth( this );
  }

  public void setStateListener( ImageStateListener l )
  {
    stateListener = l;
  }

  /**
   * Redimensionne l'image pour ajuster par rapport au rectangle fournit.
   * 
   * @param target
   *          Zone de l'image à afficher.
   */
  public final void zoomToRect( WDGraphicObjects.Rect target )
  {
    // l'image est elle chargée
    Drawable imgDrawable = getDrawable();
    if( imgDrawable == null )
    {
      return;
    }

    int left = target.getLeft();
    int top = target.getTop();
    int width = target.getWidth();
    int height = target.getHeight();

    // An empty or inverted target changes nothing.
    if( width <= 0 || height <= 0 )
    {
      return;
    }

    // si la densité de l'image diffère de celle de l'écran, il faut en tenir
    // compte
    if( imgDrawable instanceof BitmapDrawable )
    {
      int imageDensity = ( (BitmapDrawable)imgDrawable ).getBitmap().getDensity();
      int rescaleDensity = DisplayUtils.getDensityDpi();
      if( imageDensity != rescaleDensity )
      {
        float ratio = rescaleDensity / (float)imageDensity;

        // Unlike getVisibleRect, bitmap pixels are multiplied by the ratio here, giving drawable
        // units.
        left = Math.round( left * ratio );
        top = Math.round( top * ratio );

        width = Math.round( width * ratio );
        height = Math.round( height * ratio );
      }
    }

    int imageWidth = imgDrawable.getIntrinsicWidth();
    int imageHeight = imgDrawable.getIntrinsicHeight();
    if( left < 0 )
    {
      left = 0;
    }
    else if( left > imageWidth )
    {
      left = imageWidth;
    }

    if( top < 0 )
    {
      top = 0;
    }
    else if( top > imageHeight )
    {
      top = imageHeight;
    }

    if( width < 0 )
    {
      width = 0;
    }
    else if( left + width > imageWidth )
    {
      width = imageWidth - left;
    }

    if( height < 0 )
    {
      height = 0;
    }
    else if( top + height > imageHeight )
    {
      height = imageHeight - top;
    }

    // rapport entre dim du zone et de la vue
    float dX = getWidth() / (float)width;
    float dY = getHeight() / (float)height;
    float newScale = width > height ? dX : dY;
    setScale( newScale );

    // on déplace la vue sur la zone demandée
    RectF rectF = getDisplayRect();
    float dummyX = (float)left;
    float dummyY = (float)top;
    // setScale scaled about the display centre. This shift then makes image point (left, top),
    // times currentScale, land at the view origin, whatever the display rect's current offset.
    translate( -1 * dummyX * currentScale + rectF.left * -1, -1 * dummyY * currentScale + rectF.top * -1 );

    // on maintien le centrage de l'image autour du point focal
    if( isModeActive() )
      recenter();

  }

  /**
   * Applique un scale au Matrix
   * 
   * 
   * @param mScale Coefficient d'homotetie
   * @param mX champ de pivot
   * @param mY champ de pivot
   */

  private void scaleAtPoint( float mScale, float mX, float mY )
  {
    if( suppMatrix == null )
      suppMatrix = new Matrix();
    // The factor is multiplied onto the current supp matrix around the pivot, so callers pass
    // ratios, not absolute scales.
    suppMatrix.postScale( mScale, mScale, mX, mY );
    setImageMatrix( getDisplayMatrix() );
  }

  public void release()
  {
    // After this, getDisplayMatrix can yield null, so applyScaleType, zoom and pan calls must not
    // follow.
    setImageDrawable( null );
    baseMatrix = null;
    suppMatrix = null;
    combinedMatrix = null;
    matrixValues = null;

    gestureDetector = null;
    uiHandler = null;
    gestureListener = null;
  }

  private void recenter()
  {
    PointF deltaPt = computeCenterOffset();
    // Skipping a zero offset avoids a redundant setImageMatrix.
    if( deltaPt != null && ( deltaPt.x != 0 || deltaPt.y != 0 ) )
      translate( deltaPt.x, deltaPt.y );
  }

  /**
   * Définit le facteur de zoom automatique.
   * 
   * @param mScale
   *          Facteur de zoom.
   */
  public void setScale( float mScale )
  {
    RectF rect = getDisplayRect();
    if( rect == null )
    {
      return;
    }

    // A request outside the limits widens that limit to 10 % past it instead of being refused.
    // Asking for 3 with maxScale 2 sets maxScale to 3.3, so the clamp in setScaleAt keeps 3.
    if( mScale < minScale )
    {
      minScale = ( mScale - ( ( mScale * 10f ) / 100f ) );

    }
    else if( mScale > maxScale )
    {
      maxScale = mScale + ( ( mScale * 10f ) / 100f );
    }

    setScaleAt( mScale, rect.centerX(), rect.centerY() );
    currentScale = mScale;
  }

  /**
   * Empty hook for subclasses. setScaleAt calls it with the clamped target scale after the matrix
   * has changed.
   */
  protected void onScaleChanged( float fNewCurrentScale )
  {

  }

  protected void setScaleAt( float mScale, float mX, float mY )
  {
    // The target is clamped to [minScale, maxScale], then turned into a factor relative to the
    // current supp scale. Going from 1.5 to 2 applies a factor of 1.333.
    mScale = Math.min( maxScale, Math.max( minScale, mScale ) );
    scaleAtPoint( mScale / getMatrixScale(), mX, mY );
    onScaleChanged( mScale );
    // Scaling about a pivot can open edge gaps, so the image is recentred afterwards.
    recenter();
  }

  /**
   * Builds a new rect of the drawable's intrinsic size on each call, so getDisplayRect can map it
   * in place.
   */
  private final RectF getDrawableBounds()
  {
    Drawable d = getDrawable();
    if( d == null )
    {
      return null;
    }
    else
    {
      int nWidth = d.getIntrinsicWidth();
      int nHeight = d.getIntrinsicHeight();
      return new RectF( 0, 0, nWidth, nHeight );
    }
  }

  @Override
  public boolean onTouchEvent( MotionEvent event )
  {
	  // Returning false here leaves the touch unhandled, before the gesture detector ever sees it.
	  if(blockTouchOutside && !ViewUtils.isPointInsideCircle( (int) event.getX() , (int) event.getY() , this ) ) {
		  return false ;
	  }
    
    
    // The detector's own result is ignored; past the early refusal, the method returns what
    // ImageView.onTouchEvent returns.
    if( !isGestureDisabled() && gestureDetector != null )
      gestureDetector.onTouchEvent( event );

    // On finger lift, a zoom below minScale plus its margin snaps up to that value, for example
    // 0.41 + 0.09 = 0.5. The upper check reads currentScale rather than the matrix scale.
    if( isTapUp( event ) && isModeActive() )
    {
      if( getMatrixScale() < minScale + minScaleMargin )
        animateScaleToCenter( minScale + minScaleMargin, SNAP_DURATION );
      else if( currentScale > maxScale - maxScaleMargin )
        animateScaleToCenter( maxScale - maxScaleMargin, SNAP_DURATION );
    }
    return super.onTouchEvent( event );
  }

  /**
   * Hook for subclasses: returning true stops events from reaching the gesture detector.
   */
  protected boolean isGestureDisabled()
  {
    return false;
  }

  /**
   * Created once and driven by this package's GestureListener bound to this view, not by the
   * ui.gesture listener held in gestureListener.
   */
  public void ensureGestureDetector()
  {
    if( gestureDetector == null )
      gestureDetector = new GestureDetector( getContext(), new fr.pcsoft.wdjava.ui.champs.image.GestureListener( this ), null );
  }

  /**
   * Only when scrollable: reports room upward while the image top is above the view, and downward
   * while its bottom is below. The int truncation ignores overflow of under one pixel.
   */
  @Override
  public final boolean canScrollVertically( int direction )
  {
    if( !scrollable )
      return false;

    RectF rect = getDisplayRect();
    if( rect == null )
      return false;

    int top = (int)rect.top;
    int bottom = (int)rect.bottom;
    int viewHeight = getViewHeight();
    if( top < 0 && direction < 0 || bottom > viewHeight && direction > 0 )
    {
      return true;
    }
    return false;
  }

  public final void setMinScalePercent( int minPercent )
  {
    // Caps the minimum at 100 %, so 150 gives 1.0. applyScaleType and setScale later rewrite
    // minScale.
    minPercent = Math.min( 100, minPercent );
    minScale = minPercent / 100f;
  }

  public final void setMaxScalePercent( int maxPercent )
  {
    // Floors the maximum at 100 %, so 50 gives 1.0 and 250 gives 2.5.
    maxPercent = Math.max( 100, maxPercent );
    maxScale = maxPercent / 100f;
  }

  public final int getViewHeight()
  {
    return ViewUtils.getLayoutHeight( this );
  }

  public void disableMode()
  {
    // The current matrices stay in place until applyScaleType rebuilds them for the new mode.
    this.mode = ZoomMode.AUCUN;
  }

  public final boolean isTouchLocked()
  {
    return touchLocked;
  }

  public final void setTouchLocked( boolean fLocked )
  {
    touchLocked = fLocked;
  }

  /**
   * Target and source rects for the FILL mapping in applyScaleType; subclasses may override either
   * one.
   */
  protected RectF getViewRect()
  {
    return new RectF( 0, 0, getViewWidth(), getViewHeight() );
  }

  protected RectF getImageRect()
  {
    return getDrawableBounds();
  }

  private void animateScaleToCenter( float targetScale, int duration )
  {
    // Pivots at the centre of the layout size, not at the touch point.
    animateScale( targetScale, getViewWidth() / 2F, getViewHeight() / 2F, duration, false );
  }

  final float getMatrixScale()
  {
    // Reads only the supp matrix, so the FILL scale in baseMatrix is not counted. Without a supp
    // matrix, the result is 1.
    return suppMatrix != null ? getMatrixValue( suppMatrix, Matrix.MSCALE_X ) : 1.0f;

  }

  private float getMatrixValue( Matrix matrix, int whichValue )
  {
    if( matrixValues == null )
    {
      matrixValues = new float[9];
    }
    matrix.getValues( matrixValues );

    // An index outside the nine values yields 0 instead of throwing.
    if( whichValue < 0 || whichValue >= matrixValues.length )
    {
      return 0;
    }
    else
    {
      return matrixValues[whichValue];

    }
  }

  /**
   * Fournit les limites de l'image après application de la matrice courante.
   */
  protected RectF getDisplayRect()
  {
    RectF rect = getDrawableBounds();
    if( rect == null )
    {
      return null;
    }

    // A fresh bounds rect is mapped each time, so callers may change the result freely.
    getDisplayMatrix().mapRect( rect );
    return rect;
  }

  protected void animateScroll( float deltaX, float deltaY, int duration )
  {
    long currentTime = System.currentTimeMillis();
    // Posts a PanAnimator with the total pan and its start time. Like animateScale, it needs an
    // attached view.
    getHandler().post( new PanAnimator( this, duration, currentTime, deltaX, deltaY ) );
  }

  protected boolean isTapUp( MotionEvent e )
  {
    // Only the last finger lifting matches. ACTION_POINTER_UP for an extra finger is a different
    // action.
    return e.getAction() == MotionEvent.ACTION_UP;
  }

  public final Handler getUiHandler()
  {
    // création du handler à la première demande
    if( this.uiHandler == null )
    {
      // new Handler() binds to the looper of the calling thread, so the first call must come from
      // the UI thread.
      this.uiHandler = new Handler();
    }
    return this.uiHandler;
  }

  public void setScrollable( boolean fScrollable )
  {
    scrollable = fScrollable;

    // Enabling scrolling creates the gesture detector even when the zoom mode is AUCUN.
    if( fScrollable )
      ensureGestureDetector();
  }

  public final void setGestureListener( GestureListener gsListener )
  {
    gestureListener = gsListener;
  }

  public final ZoomMode getMode()
  {
    return mode;
  }

  public final void translateViewBy( int deltaX, int deltaY )
  {
    // Puts image point (deltaX, deltaY), scaled by currentScale, at the view's top-left. At scale
    // 2, a request of (50, 0) with display left -30 translates by -70, so left becomes -100.
    float dX = deltaX * currentScale;
    float dY = deltaY * currentScale;

    RectF rect = getDisplayRect();
    dX = -1 * dX - rect.left;
    dY = -1 * dY - rect.top;

    translate( dX, dY );
  }

  final float easeOutCubic( float time, float start, float end, float duration )
  {
    // Cubic ease-out: x = (t/d - 1)^3 + 1 rises from 0 to 1, reaching 0.875 at half time. end is
    // multiplied by x, so it acts as the total change rather than a final value.
    float x = ( ( ( time / duration ) - 1.0f ) * ( ( time / duration ) - 1.0f ) * ( ( time / duration ) - 1.0f ) )
        + 1.0f;
    return start + end * x;

  }

  @Override
  public final boolean canScrollHorizontally( int direction )
  {
    if( !scrollable )
      return false;

    RectF rect = getDisplayRect();
    if( rect == null )
      return false;

    int left = (int)rect.left;
    int right = (int)rect.right;
    int viewWidth = getWidth();
    // Horizontal twin of canScrollVertically, measured against getWidth() rather than the layout
    // height.
    if( left < 0 && direction < 0 || right > viewWidth && direction > 0 )
    {
      return true;
    }
    return false;
  }

  public final boolean isScrollable()
  {
    return scrollable;
  }

  public final GestureListener getGestureListener()
  {
    return gestureListener;
  }

  public final boolean isModeActive()
  {
    // Every mode except AUCUN counts as active, including the default SIMPLE.
    return mode != ZoomMode.AUCUN;
  }

  /**
   * Retourne le type d'interception des évènements du toucher.
   */
  protected int getTouchType( MotionEvent e )
  {
    // The base class always returns 1; subclasses may override it.
    return 1;
  }

  private static String xorDecode( char[] html )
  {
    char save = 60;
    // Each character is XORed in place with one of five keys picked by its index modulo 5, so the
    // passed array is modified. The result is interned.
    for( int i = 0, j = html.length; j > i; i++ )
    {
      switch( i % 5 )
      {
        case 0:
          save = 117;
          break;
        case 1:
          save = 94;
          break;
        case 2:
          save = 126;
          break;
        case 3:
          save = 28;
          break;
        default:
          save = 60;
          break;
      }

      html[i] ^= save;
    }
    return new String( html ).intern();
  }

  private static char[] toXorChars( String szKey )
  {
    final char[] chars = szKey.toCharArray();
    // A one-character string has its character XORed with 60 before it is returned; longer strings
    // pass through unchanged.
    if( chars.length == 1 )
    {
      chars[0] ^= 60;
    }
    return chars;
  }
}
