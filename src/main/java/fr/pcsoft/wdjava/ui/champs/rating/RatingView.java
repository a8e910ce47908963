/*
 * Draws a row of rating notes and turns touches into rating values. updateDrawables loads the
 * image from imagePath or a packaged SVG resource, optionally cuts it into one slice per note, and
 * wraps the slices in state-list drawables. onDraw gives each note a column getItemWidth() wide,
 * sets its drawable state and clips the drawable to draw partial notes. Touch events turn the x
 * position into a note count, which applyValue sends to the model or to the field's animator;
 * isTouching decides whether the value is provisional or committed.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.drawable.StateListSliceDrawable;
import fr.pcsoft.wdjava.ui.svg.SvgDocument;
import fr.pcsoft.wdjava.ui.svg.SvgPicture;
import fr.pcsoft.wdjava.ui.utils.ImageUtils;

final class RatingView extends View
{
   /**
    * Resource lookup strings: index 2 is the resource name, index 1 its type, and index 0 the
    * assertion message used when the lookup fails.
    */
   static private final String[] resourceNames = new String[] {
         decrypt(toChars("")), 
         decrypt(toChars("")),
         decrypt(toChars(""))
   };
   final WDChampRating champ;
   
   /**
    * Drawables used by onDraw: one per note when tiled, otherwise a single shared one. Null means
    * not yet built, and an empty array means there was no image.
    */
   private Drawable[] stateDrawables = null;
   private SvgPicture cachedDrawable = null;
   /**
    * True from ACTION_DOWN through ACTION_MOVE. It makes applyValue treat values as provisional,
    * and makes onDraw show the touched total as modified in alternate mode.
    */
   private boolean isTouching = false;
   
   public RatingView(WDChampRating _champ, Context _ctx)   
   {
      super(_ctx);
      champ = _champ;
   }
   
   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh)
   {
      super.onSizeChanged(w, h, oldw, oldh);
      // The first size triggers the first build, since vector images are scaled to the view's
      // width and height.
      if (stateDrawables == null)
      {
         updateDrawables(true);
      }
      else if (cachedDrawable != null && (w != oldw || h != oldh))
      {
         updateDrawables(false);
      }
   }
   
   /**
    * Rebuilds stateDrawables from the field's image; _drawableChanged forces the source image to
    * be loaded again.
    */
   final void updateDrawables(boolean _drawableChanged)
   {
      if (stateDrawables != null)
      {
         stateDrawables = null;
      }
      Drawable d = null;
      if (_drawableChanged || cachedDrawable == null)
      {
         cachedDrawable = null;
         if (!StringUtils.isEmpty(champ.imagePath))
         {
            d = BitmapLoader.loadDrawable(champ.imagePath);
         }
         else
         {
            Resources __res = ApplicationManager.getInstance().getResources();
            int __id = __res.getIdentifier(resourceNames[2], resourceNames[1],
                  ApplicationManager.getInstance().getContext().getPackageName());
            DebugAsserts.assertGreater(__id, 0L, resourceNames[0]);
            if (__id > 0)
            {
               d = SvgDocument.loadResourcePicture(__id);
            }
         }
      }
      if (d != null)
      {
         // tiled image: one slice per note
         if ((champ.flags & 4) > 0)
         {
            int __count = champ.ratingModel.size();
            stateDrawables = new Drawable[__count];
            
            double w = d.getIntrinsicWidth();
            double h = d.getIntrinsicHeight();
            
            // Vector images have no fixed pixel size, so they are scaled by the smaller of the
            // width and height ratios before being turned into a bitmap.
            if (d instanceof SvgPicture)
            {
               double ratio = Math.min((double)getWidth() / ((double)w / (champ.imageStateCount * champ.ratingModel.size())), (double)getHeight() / h);
               w *= ratio;
               h *= ratio;
            }
            Bitmap __bmp = ImageUtils.drawableToBitmap(d, (int) Math.floor(w), (int) Math.floor(h));
            
            // The bitmap is cut into as many equal vertical slices as there are notes: with 500 px
            // and 5 notes, each slice is 100 px wide and taken at x = i * 100. Integer division
            // drops any leftover pixels.
            int width = (int) (__bmp.getWidth() / __count);
            for (int i = 0; i < __count; i++)
            {
               stateDrawables[i] = new BitmapDrawable(ApplicationManager.getInstance().getResources(),
                     Bitmap.createBitmap(__bmp, i * width, 0, width, __bmp.getHeight()));
            }
         }
         else
         {
            stateDrawables = new Drawable[] {d};
         }
         // With several states per image, each entry is wrapped by a StateListSliceDrawable built
         // for imageStateCount states, so applyState can select one through the drawable state.
         if (champ.imageStateCount > 1)
         {
            StateListSliceDrawable __slice = new StateListSliceDrawable(champ.imageStateCount);
            for (int i = 0, len = stateDrawables.length; i < len; i++)
            {
               Drawable item = stateDrawables[i];
               // Entries that are already state lists keep their own states.
               if (!(item instanceof StateListDrawable))
               {
                  double w = item.getIntrinsicWidth();
                  double h = item.getIntrinsicHeight();
                  
                  if (item instanceof SvgPicture)
                  {
                     double ratio = Math.min((double)getWidth() / ((double)w / champ.imageStateCount * champ.ratingModel.size()), (double)getHeight() / h);
                     w *= ratio;
                     h *= ratio;
                  }
                  
                  Bitmap bitmap = ImageUtils.drawableToBitmap(item, (int) Math.floor(w), (int) Math.floor(h));
                  if (bitmap != null)
                  {
                     stateDrawables[i] = __slice.createDrawable(bitmap);
                  }
                  else
                  {
                     stateDrawables[i] = null;
                  }
               }
            }
         }
      }
      else
      {
         // An empty array rather than null, so onSizeChanged does not rebuild again and onDraw
         // draws nothing.
         stateDrawables = new Drawable[0];
      }
   }

   /**
    * Scales the drawable to fit the box while keeping its aspect ratio, and centres it. A 40x20
    * drawable in a 100x100 box gets ratio min(2.5, 5) = 2.5, becomes 100x50, and is placed 25 px
    * below the top.
    */
   private final void fitDrawable(Drawable _drawable, int _left, int _top, int _maxWidth, int _maxHeight)
   {
      int w = _drawable.getIntrinsicWidth();
      int h = _drawable.getIntrinsicHeight();
      double ratio = Math.min((double)_maxWidth / w, (double)_maxHeight / h);
      w = (int) Math.floor(ratio * w);
      h = (int) Math.floor(ratio * h);

      int x = _left + ((_maxWidth - w) / 2);
      int y = _top + ((_maxHeight - h) / 2);
      
      _drawable.setBounds(x, y, x + w, y + h);
   }
   
   /**
    * Drops the drawables, stops and releases the field's animator, and clears the field's
    * reference to it.
    */
   public void reset()
   {
      stateDrawables = null;
      cachedDrawable = null;
      if (champ.animator != null)
      {
         champ.animator.stopAndRelease();
         champ.animator = null;
      }
   }
   
   @Override
   protected void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);
      
      if (stateDrawables != null && stateDrawables.length != 0)
      {
         int __height = getContentHeight();
         int __width = getItemWidth();
   
         int __count = champ.ratingModel.size();
         // Note i occupies the column starting at i * width.
         for (int i = 0, start = 0; i < __count; i++, start += __width)
         {
            Note note = champ.ratingModel.getNote(i);
            
            int drawableIndex = i;
            // When there are fewer drawables than notes, as with a single untiled image, the last
            // drawable serves the remaining notes.
            if (drawableIndex >= stateDrawables.length)
            {
               drawableIndex = stateDrawables.length - 1;
            }
            
            Drawable d = stateDrawables[drawableIndex];
   
            fitDrawable(d, start, 0, __width, __height);
            
            boolean modified = note.isModified();
            // A modified note picks its drawing case from the saved value, while the live value
            // sets where the modified band starts or ends.
            float v = modified ? note.getSavedValue() : note.getValue();

            // Empty note: in alternate mode it is full when the model counts it as checked for the
            // committed total, and empty otherwise. Outside alternate mode it is modified when a
            // change is pending, and empty otherwise.
            if (v == 0f)
            {
               NoteState state = champ.isAlternate() ? 
                     (champ.ratingModel.isChecked(note, champ.ratingModel.getSum(false)) ?
                           NoteState.NOTE_PLEINE : 
                           NoteState.NOTE_VIDE) : 
                     (modified ? 
                           NoteState.NOTE_MODIFIEE :
                           NoteState.NOTE_VIDE);
                  
               if (applyState(d, state))
               {
                  d.draw(canvas);
               }
            }
            else if (v < 1f)
            {
               // A partial note with a pending change is drawn as three clipped bands of the same
               // drawable: full up to the smaller of value and saved value, modified up to the
               // larger, and empty after. With a 100 px column, value 0.3 and saved 0.7 give full
               // 0-30, modified 30-70 and empty 70-100.
               if (modified)
               {
                  if (note.getValue() > 0f && note.getSavedValue() > 0f)
                  {
                     if (applyState(d, NoteState.NOTE_PLEINE))
                     {
                        // save and restoreToCount undo each clip, so the next band is clipped
                        // against the whole canvas.
                        int save = canvas.save();
                        canvas.clipRect((float) (start), (float) 0, (float) (start + (__width * Math.min(note.getValue(), note.getSavedValue()))), (float) (0 + (__height)), android.graphics.Region.Op.INTERSECT);
                        d.draw(canvas);
                        canvas.restoreToCount(save);
                     }
                  }
                  if (applyState(d, NoteState.NOTE_MODIFIEE))
                  {
                     int save = canvas.save();
                     canvas.clipRect((float) (start + (__width * Math.min(note.getValue(), note.getSavedValue()))), (float) 0, (float) (start + (__width * Math.max(note.getValue(), note.getSavedValue()))), (float) (0 + (__height)),  android.graphics.Region.Op.INTERSECT);
                     d.draw(canvas);
                     canvas.restoreToCount(save);
                  }
                  if (note.getValue() < 1f && note.getSavedValue() < 1f)
                  {
                     if (applyState(d, NoteState.NOTE_VIDE))
                     {
                        int save = canvas.save();
                        canvas.clipRect((float) (start + (__width * Math.max(note.getValue(), note.getSavedValue()))), (float) 0, (float) (start + __width), (float) (0 + (__height)),  android.graphics.Region.Op.INTERSECT);
                        d.draw(canvas);
                        canvas.restoreToCount(save);
                     }
                  }
               }
               else 
               {
                  // An unmodified partial note is full up to its value and empty for the rest:
                  // value 0.4 on a 100 px column gives 0-40 full and 40-100 empty.
                  if (applyState(d, NoteState.NOTE_PLEINE))
                  {
                     int save = canvas.save();
                     canvas.clipRect((float) (start), (float) 0, (float) (start + (__width * note.getValue())), (float) (0 + (__height)), android.graphics.Region.Op.INTERSECT);
                     d.draw(canvas);
                     canvas.restoreToCount(save);
                  }
                  if (applyState(d, NoteState.NOTE_VIDE))
                  {
                     int save = canvas.save();
                     canvas.clipRect((float) (start + (__width * note.getValue())), (float) 0, (float) (start + __width), (float) (0 + (__height)), android.graphics.Region.Op.INTERSECT);
                     d.draw(canvas);
                     canvas.restoreToCount(save);
                  }
               }
            }
            else
            {
               // Alternate mode shows each note as one whole state. A note checked against the
               // live total while touching is modified, one checked against the committed total is
               // full, and any other note is empty.
               if (champ.isAlternate())
               {
                  NoteState state = champ.ratingModel.isChecked(note, champ.ratingModel.getSum(isTouching)) ? 
                        (isTouching ?
                              NoteState.NOTE_MODIFIEE :
                              NoteState.NOTE_PLEINE) :
                        (champ.ratingModel.isChecked(note, champ.ratingModel.getSum(false)) ? 
                              NoteState.NOTE_PLEINE : 
                              NoteState.NOTE_VIDE);
                  
                  if (applyState(d, state))
                  {
                     d.draw(canvas);
                  }
               }
               else 
               {
                  // With a pending change and a nonzero live value, the note is full up to the
                  // live value and modified for the rest of its column.
                  if (modified && note.getValue() > 0f)
                  {
                     if (applyState(d, NoteState.NOTE_PLEINE))
                     {
                        int save = canvas.save();
                        canvas.clipRect((float) (start), (float) 0, (float) (start + (__width * note.getValue())), (float) (0 + (__height)), android.graphics.Region.Op.INTERSECT);
                        d.draw(canvas);
                        canvas.restoreToCount(save);
                     }
                     if (applyState(d, NoteState.NOTE_MODIFIEE))
                     {
                        int save = canvas.save();
                        canvas.clipRect((float) (start + (__width * note.getValue())), (float) 0, (float) (start + __width), (float) (0 + (__height)), android.graphics.Region.Op.INTERSECT);
                        d.draw(canvas);
                        canvas.restoreToCount(save);
                     }
                  }
                  else if (applyState(d, modified ? NoteState.NOTE_MODIFIEE : NoteState.NOTE_PLEINE))
                  {
                     d.draw(canvas);
                  }
               }
            }
         }
      }
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      // Touches are handled only when the field's state is 0; in any other state the default view
      // handling applies.
      if (champ._getEtat() == 0)
      {
         int action = event.getAction() & MotionEvent.ACTION_MASK;
         
         // ACTION_UP and ACTION_CANCEL clear the flag, so applyValue commits the last position of
         // a gesture.
         isTouching = action == MotionEvent.ACTION_DOWN ||
                      action == MotionEvent.ACTION_MOVE;
         
         // A new gesture clears the animator's start and target, so its next run starts from the
         // model's committed total.
         if (action == MotionEvent.ACTION_DOWN && champ.animator != null)
         {
            champ.animator.reset2();
         }
         
         int width = getItemWidth();
         // The x position becomes a count of notes: with 60 px per note, x = 150 gives 2.5. A zero
         // item width gives 0.
         applyValue(width > 0 ? event.getX() / width : 0);
         
         // Every event is consumed so that the rest of the gesture keeps reaching this view.
         return true;
      }
      return super.onTouchEvent(event);
   }
   
   /**
    * Sets the drawable state for the requested note state, falling back to another state when the
    * image has too few. It returns false only when no state array was chosen, and callers then
    * skip drawing.
    */
   private final boolean applyState(Drawable d, NoteState state)
   {
      boolean res = false;
      int[] ds = null;
      // A disabled view shows full notes as greyed.
      if (state == NoteState.NOTE_PLEINE && !isEnabled())
      {
         state = NoteState.NOTE_GRISEE;
      }
      // fall back to another state when the image has too few states
      switch (state)
      {
         case NOTE_VIDE:
         {
            // With a single-state image, empty notes use the invisible state.
            if (champ.imageStateCount >= 2)
            {
               ds = state.getDrawableState();
            }
            else
            {
               ds = NoteState.NOTE_INVISIBLE.getDrawableState();
            }
            break;
         }
         case NOTE_PLEINE_APPUYEE:
         {
            if (champ.imageStateCount >= 3)
            {
               ds = state.getDrawableState();
            }
            else
            {
               ds = NoteState.NOTE_PLEINE.getDrawableState();
            }
            break;
         }
         case NOTE_MODIFIEE:
         {
            // Without a fourth state, modified notes look full.
            if (champ.imageStateCount >= 4)
            {
               ds = state.getDrawableState();
            }
            else
            {
               ds = NoteState.NOTE_PLEINE.getDrawableState();
            }
            break;
         }
         default:
         {
            ds = state.getDrawableState();
         }
      }
      if (ds != null)
      {
         d.setState(ds);
         res = true;
      }
      return res;
   }
   
   /**
    * Repaints only one note's column; a note that is not in the model is ignored.
    */
   public final void invalidateEntry(Note _entry)
   {
      int i = champ.ratingModel.indexOf(_entry);
      if (i >= 0)
      {
         int w = getItemWidth();
         int left = i * w;
         invalidate(left, 0, left + w, getContentHeight());
      }
   }
   
   public final void applyValue(float _value)
   {
      // When not touching, a running animation is retargeted. Otherwise the value is committed
      // with applyValue(_value, false), change handlers run when the model reports a change, and
      // alternate mode repaints the whole row because every note's look depends on the total.
      if (!isTouching)
      {
         if (champ.animator != null && champ.animator.isRunning())
         {
            champ.animator.setQuantizedTarget(_value);
         }
         else
         {
            if (champ.ratingModel.applyValue(_value, false))
            {
               champ.notifyChange();
            }
            if (champ.isAlternate())
            {
               invalidate();
            }
         }
      }
      else
      {
         // While touching with a timed animator, the first event starts the animator and later
         // events retarget it. Without one, the value goes straight to the model as a provisional
         // change.
         if (champ.animator != null && champ.animator.hasDuration())
         {
            if (champ.animator.isRunning())
            {
               champ.animator.setQuantizedTarget(_value);
            }
            else
            {
               champ.animator.start(0);
            }
         }
         else
         {
            champ.ratingModel.applyValue(_value, true);
         }
      }
   }
   
   public final int getContentHeight()
   {
      return getHeight();
   }

   public final int getItemWidth()
   {
      // Floor of width over note count: a 303 px view with 5 notes gives 60 px columns.
      return (int) Math.floor((double) getWidth() / champ.ratingModel.size());
   }
   
   /**
    * Builds an interned string by XOR-ing each char in place with one of five fixed keys, chosen
    * by the char's position modulo 5.
    */
   static private final String decrypt(char[] _c)
   {
      for(int i = 0, len = _c.length;len>i;i++)
      {
         switch(i % 5)
         {
            case 0:
            {
               _c[i] = (char) (_c[i] ^ 16);
               break;
            }
            case 1:
            {
               _c[i] = (char) (_c[i] ^ 111);
               break;
            }
            case 2:
            {
               _c[i] = (char) (_c[i] ^ 74);
               break;
            }
            case 3:
            {
               _c[i] = (char) (_c[i] ^ 120);
               break;
            }
            default:
            {
               _c[i] = (char) (_c[i] ^ 109);
               break;
            }
         } 
      }
      return new String(_c).intern();
   }
   
   /**
    * Converts a string to chars for decrypt; a single-char string first has its only char XOR-ed
    * once more.
    */
   static private final char[] toChars(String _s)
   {
      char[] __c = _s.toCharArray();
      if (__c.length == 1)
      {
         __c[0] ^= 109;
      }
      return __c;
   }
}
