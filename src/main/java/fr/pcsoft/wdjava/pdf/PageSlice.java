/*
 * Describes one portion of a page: its index, bounding rectangle, visibility, position and, once
 * rendered, a bitmap. A slice starts without a bitmap. setBitmap attaches one, hasBitmap reports
 * whether one is present, and recycle frees it and clears the field so a new one can be set.
 * PageSliceDispatcher forwards a slice only while it still holds a bitmap.
 */
package fr.pcsoft.wdjava.pdf;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

public final class PageSlice
 {
   private int index;
   
   private WDGraphicObjects.RectF rect;

   private Bitmap bitmap = null;
   
   private boolean visible;
   
   private int position;
      
   public boolean isVisible()
   {
      return visible;
   }

   public final void setBitmap(Bitmap _bitmap)
   {
      // Setting a second bitmap without calling recycle first trips this assertion.
      DebugAsserts.assertFalse(hasBitmap(), logTag);
      bitmap = _bitmap;
   }

   public PageSlice( int index , WDGraphicObjects.RectF rect , boolean visible , int position )
   {
     super();
     this.index = index;
     this.rect = rect;
     this.visible = visible;
     this.position = position;
     } 
   
   public final int getPosition()
   {
      return position;
   }
   
   public final int getIndex()
   {
      return index;
   }
   
   /**
    * Apart from the bitmap, position is the only field that can change after construction.
    */
   public final void setPosition(int position)
   {
      this.position = position;
   }

   public final boolean hasBitmap()
   {
      return bitmap != null;
   }

   public final void recycle()
   {
      if (bitmap != null)
      {
         bitmap.recycle();
         bitmap = null;
      }
   }
   
   public Bitmap getBitmap()
   {
      return bitmap;
   }

   public final WDGraphicObjects.RectF getRect()
   {
      return rect;
   }
   
   /**
    * Computed once at class load by running prepare and then decode.
    */
   private static final String logTag = decode(prepare(""));

   // Décode une chaîne masquée par un XOR cyclique sur 5 clés.
   private static String decode( char[] t )
   {
       char key[];
       int i, length;
       // Each character is XORed in place with a key chosen by its index modulo 5, so indexes 0, 5
       // and 10 share the same key. The resulting string is interned.
       for ( i = 0 , length = t.length; length > i; ++i ) {
         switch ( i % 5 ) {
         case 0 :
           key = new char[] { 112 };
           break;
         case 1 :
           key = new char[] { 87 };
           break;
         case 2 :
           key = new char[] { 76 };
           break;
         case 3 :
           key = new char[] { 15 };
           break;
         default :
           key = new char[] { 75 };
           break;
         }
         t[i] ^= key[0];
       }
       return new String( t ).intern();
   }

   private static char[] prepare( String s )
   {
       boolean tooShort;
       char t[] = s.toCharArray();
       // Only a one-character input gets this extra XOR before decode runs.
       if ( tooShort = ( t.length == 1 ) )
         t[0] ^= 75;
       return t;
   }
}
