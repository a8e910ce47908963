/*
 * Shows a half-transparent snapshot of a source view in its own floating window above the current
 * activity. The constructor captures the bitmap once. showAt creates the layout parameters and
 * adds the view to the window manager, moveTo repositions it, and getPreviewX/getPreviewY read the
 * current offsets. removeFromWindow frees the bitmap and detaches the view, and
 * releaseLayoutParams drops the parameters, after which moveTo and the getters can no longer be
 * used.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache.Cacheable;

/**
 * Aperçu semi-transparent d'une vue, affiché dans une fenêtre flottante
 * 
 */
final class DragPreviewView extends ImageView
{
   /**
    * Both entries are built once by decrypt and are used as the assertion message and as the
    * system-service key.
    */
   private static final String[] encodedStrings = new String[] { decrypt(toChars("")), decrypt(toChars("")) };

   private WindowManager.LayoutParams layoutParams = null;

   DragPreviewView(View source)
   {
      super(source.getContext());
      // The capture may yield null, for instance for a Cacheable view of zero size; the image is
      // then left empty.
      final Bitmap cache = captureBitmap(source);
      DebugAsserts.checkNotNull(cache, encodedStrings[0]);
      if(cache!=null)
      {
         setImageBitmap(cache);
      }
      
      // setImageAlpha only exists from Jelly Bean onward, so older devices fall back to
      // setAlpha(int). 128 of 255 gives about 50 % opacity.
      if(DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN))
      {
         setImageAlpha(128); // opaque à 50%         
      }
      else
      {
         setAlpha(128); // opaque à 50%
      }
   }

   private Bitmap captureBitmap(View source)
   {
      Bitmap bitmap = null;
      // Cacheable views are painted directly onto a new bitmap of their current size, and a zero
      // width or height returns null.
      if (source instanceof Cacheable )
      {
         int width = source.getWidth();
         int height = source.getHeight();
         if (width > 0 && height > 0)
         {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            source.draw(canvas);
         }
      }
      else
      {
         // The previous drawing-cache setting is saved so that the finally block can restore it.
         boolean isCache = source.isDrawingCacheEnabled();
         source.setDrawingCacheEnabled(true);
         try
         {
            // The old cache is destroyed to force a fresh rendering, and createBitmap copies it
            // because the cache bitmap stays owned by the view.
            source.destroyDrawingCache();
            bitmap = Bitmap.createBitmap(source.getDrawingCache());
         }
         finally
         {
            source.setDrawingCacheEnabled(isCache);
         }
      }
      return bitmap;
   }
   
   public final void removeFromWindow()
   {
      // The drawable is detached from this view before its bitmap is recycled, which frees the
      // pixel memory of the snapshot.
      Drawable drawable = getDrawable();
      if (drawable!=null && drawable instanceof BitmapDrawable)
      {
         drawable.setCallback(null);
         this.unscheduleDrawable(drawable);
         Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
         if (bitmap != null)
         {
            bitmap.recycle();
         }
      }
      
      // A parent exists only after showAt has added the view to the window.
      if(getParent()!=null)
      {
         WindowManager winMgr = getWindowManager();
         if(winMgr!=null)
         {
            winMgr.removeView(this);
         }
      }
   }
   
   /**
    * Valid only between showAt and releaseLayoutParams, because layoutParams is null otherwise.
    */
   public final int getPreviewY()
   {
      return layoutParams.y;
   }

   /**
    * Requires a prior showAt; the new offsets are pushed to the window manager.
    */
   public final void moveTo(int x, int y)
   {
      layoutParams.x = x;
      layoutParams.y = y;
      WindowManager manager = getWindowManager();
      if(manager!=null)
      {
         manager.updateViewLayout(this, layoutParams);
      }
   }

   private WindowManager getWindowManager()
   {
      return (WindowManager)ActivityHelper.getCurrentActivity().getSystemService(encodedStrings[1]);
   }

   /**
    * Insère l'aperçu dans la fenêtre actuelle, à une position spécifiée
    * @param x abscisse de position initiale
    * @param y ordonnée de position initiale
    * 
    */
   public final void showAt(int x, int y)
   {
      // Returns early when the view is already attached, so a second call never adds it twice.
      if (getParent()!=null)
         return;
      layoutParams = new WindowManager.LayoutParams();
      // With LEFT|TOP gravity, x and y are offsets from the top-left corner of the screen.
      layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      layoutParams.x = x;
      layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      layoutParams.format = PixelFormat.TRANSLUCENT;
      layoutParams.windowAnimations = 0;
      layoutParams.y = y;
      
      // Not focusable and not touchable, so touch events keep reaching the views underneath during
      // the drag.
      layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                           | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                           | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                           | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

      setLayoutParams(layoutParams);

      WindowManager manager = getWindowManager();
      if(manager!=null)
      {
         manager.addView(this, layoutParams);
      }
   }

   public final int getPreviewX()
   {
      return layoutParams.x;
   }

   public final void releaseLayoutParams()
   {
      this.layoutParams = null;
   }

   /**
    * XORs each character in place with a key chosen by its position modulo 5, then returns the
    * interned string.
    */
   private static String decrypt(char[] x)
   {
      for (int i = 0,n = x.length; n > i; i++)
      {
         char key;
         switch ((i % 5))
         {
            case 0:
               key = ':';
               break;
            case 1:
               key = 13;
               break;
            case 2:
               key = 33;
               break;
            case 3:
               key = '5';
               break;
            default:
               key = 'S';
               break;
         }
         x[i] ^= key;
      }
      return new String(x).intern();
   }

   /**
    * Only a one-character input is XORed with k, and longer inputs are returned unchanged.
    */
   private static char[] toChars(String x)
   {
      char[] d = x.toCharArray();
      if (d.length == 1)
      {
         d[0] ^= k;
      }
      return d;
   }
   
   private static final int k = 'S';
}
