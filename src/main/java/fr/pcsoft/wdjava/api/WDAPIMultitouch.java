/*
 * Answers gesture queries from scripts by reading the last MotionEvent recorded on the current
 * ChampVue component. Each function opens a WDContexte with id 4, resolves the component through
 * checkChampTypeOf, asks MotionEventUtils for pointer data, and releases the context in finally.
 * Pointer indices arrive 1-based from scripts and are converted to 0-based before they reach
 * MotionEventUtils. When no suitable component is current, each function returns a fixed fallback
 * value instead of failing.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.annotation.MethodTypeAnnotation;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampVue;
import fr.pcsoft.wdjava.ui.gesture.MotionEventUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public class WDAPIMultitouch
{
  /**
   * Equal to the literal 4 passed to every ContextManager call in this class.
   */
  protected static final int touchContextId = 4;
  /**
   * gestePosX and gestePosY both read entry 1, so they open their contexts under the same name.
   */
  private static final String[] touchContextNames = { decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")) };

  public static WDEntier4 gestePosX()
  {
    // Defaults to the first pointer and unit code 2.
    return gestePosX(1,2);
  }

  public static WDEntier4 gestePosX(int index)
  {
    return gestePosX(index,2);
  }

  @MethodTypeAnnotation( type = AndroidVersion.FROYO )
  public static WDEntier4 gestePosX(int index,int unit)
  {
    // createChecked also receives the FROYO API level, matching this method's annotation.
    WDContexte _contexte = ContextManager.createChecked(touchContextNames[1], 4, AndroidVersion.FROYO.getNumero());
    // -1 is returned when there is no ChampVue or when the pointer lookup gives a negative
    // coordinate.
    float _pos = -1.0F;
    try
    {
      ChampVue _component = checkChampTypeOf(_contexte.getCurrentComponent());
      if( _component != null ) {
        // index-1 converts the 1-based script index, so index 1 reads pointer 0.
        _pos = MotionEventUtils.getPointerX(_component.getLastMotionEvent(),index-1);
        // Only a non-negative raw position is converted. The int cast drops the fraction, then
        // ViewUtils.computeLocation maps the pixel into the requested unit relative to the Champ,
        // and element 0 of its result is X.
        if (_pos >= 0) {
          _pos = ViewUtils.computeLocation((int)_pos,0,(Champ)_component,unit)[0];
        }
      }
      return new WDEntier4(_pos);
    }
    finally
    {
      _contexte.release();
    }
  }

  public static WDEntier4 gestePosY()
  {
    return gestePosY(1,2);
  }

  public static WDEntier4 gestePosY(int index)
  {
    return gestePosY(index,2);
  }

  @MethodTypeAnnotation( type = AndroidVersion.FROYO )
  public static WDEntier4 gestePosY(int index,int unit)
  {
    WDContexte _contexte = ContextManager.createChecked(touchContextNames[1], 4, AndroidVersion.FROYO.getNumero());
    float _pos = -1.0F;
    try
    {
      ChampVue _component = checkChampTypeOf(_contexte.getCurrentComponent());
      if( _component != null ) {
        _pos = MotionEventUtils.getPointerY(_component.getLastMotionEvent(),index-1);
        if (_pos >= 0) {
          // Y is element 1 of computeLocation's result, with 0 passed for the X argument.
          _pos = ViewUtils.computeLocation(0,(int)_pos,(Champ)_component,unit)[1];
        }
      }
      return new WDEntier4(_pos);
    }
    finally
    {
      _contexte.release();
    }
  }

  public static WDEntier4 gesteTypePointeur()
  {
    return gesteTypePointeur(1);
  }

  public static WDEntier4 gesteTypePointeur(int index)
  {
    WDEntier4 _result = null;

    // Unlike the position functions, this uses ContextManager.create with no Android version
    // check.
    WDContexte _contexte = ContextManager.create(touchContextNames[0], 4);
    try
    {
      ChampVue _component = checkChampTypeOf(_contexte.getCurrentComponent());
      // The index goes through WDConversions.toZeroBased rather than index-1. Without a ChampVue,
      // the result is -1.
      int value = _component != null ? MotionEventUtils.getToolTypeCode(_component.getLastMotionEvent(),WDConversions.toZeroBased(index)) : -1;
      _result = new WDEntier4(value);
    }
    finally
    {
      _contexte.release();
    }

    return _result;
  }

  @MethodTypeAnnotation( type = AndroidVersion.FROYO )
  public static WDEntier4 gestePointeurEncours()
  {
    WDEntier4 _result = null;

    WDContexte _contexte = ContextManager.createChecked(touchContextNames[2], 4, AndroidVersion.FROYO.getNumero());
    try
    {
      ChampVue _component = checkChampTypeOf(_contexte.getCurrentComponent());
      // Reports 1 when no ChampVue is current.
      int value = _component != null ? MotionEventUtils.getPointerNumber(_component.getLastMotionEvent()) : 1;
      _result = new WDEntier4(value);
    }
    finally
    {
      _contexte.release();
    }

    return _result;
  }

  @MethodTypeAnnotation( type = AndroidVersion.FROYO )
  public static WDEntier4 gesteNbPointeur()
  {
    WDEntier4 _result = null;

    WDContexte _contexte = ContextManager.createChecked(touchContextNames[3], 4, AndroidVersion.FROYO.getNumero());
    try
    {
      ChampVue _component = checkChampTypeOf(_contexte.getCurrentComponent());
      // Reports zero active pointers when no ChampVue is current.
      int value = _component != null ? MotionEventUtils.getActivePointerCount(_component.getLastMotionEvent()) : 0;
      _result = new WDEntier4(value);
    }
    finally
    {
      _contexte.release();
    }

    return _result;
  }

  private static ChampVue checkChampTypeOf(UIComponent component)
  {
    // A null component gives null. Otherwise UIComponent.checkType decides whether the component
    // is a ChampVue.
    return component != null ? component.checkType(ChampVue.class) : null;
  }

  // Decodes a string masked with a rotating XOR key.
  private static String decodeChars(char[] chars)
  {
    int length = chars.length;

    for (int i = 0; length > i; ++i)
    {
      char c = chars[i];
      byte key = 95;
      // Keys cycle 40, 17, 45, 92 by position, and positions 4, 9, 14 and so on keep 95.
      switch (i % 5)
      {
        case 0:
          key = 40;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 92;
      }

      chars[i] = (char)(c ^ key);
    }

    return (new String(chars)).intern();
  }

  private static char[] toCharArray(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      // A one-character input is XORed with 95 before decodeChars applies its position key.
      chars[0] ^= 95;
    }

    return chars;
  }
}
