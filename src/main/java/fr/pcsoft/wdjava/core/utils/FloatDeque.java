package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.Arrays;

public class FloatDeque implements Cloneable
{
  public FloatDeque( int capacity )
  {
    this(capacity,0);
  }

  public FloatDeque( int capacity, float fillValue )
  {
    super();
    data = new float[Math.max(4,capacity)];
    this.fillValue = fillValue;
    if ( this.fillValue != 0 )
    {
      Arrays.fill(data, 0, data.length, this.fillValue);
    }
  }

  int start = 0;
  int end = -1;
  float fillValue = 0;
  float[] data;

  /**
   * Retourne la taille de ce FloatDeque.
   * @return Un entier indiquant le nombre d'élément dans ce FloatDeque.
   */
  public int size()
  {
    return (end - start ) + 1;
  }

  /**
   * Retourne la valeur contenue à l'index indiqué de ce FloatDeque.
   * @param index Index de l'élément à retourner.
   * @return La valeur de l'élément correspondant à l'index indiqué.
   * @throws ArrayIndexOutOfBoundsException Si la valeur spécifiée est inférieur à zéro ou si la valeur spécifiée est supérieure ou égale à la taille du tableau.
   */
  public float getAt( int index )
  {
    if ( index < 0 || index >= size() )
      throw new ArrayIndexOutOfBoundsException();
    return data[start+index];
  }

  /**
   * Ajoute l'élément spécifié en fin de ce FloatDeque.
   * @param o Element à mémoriser.
   */
  public void add( float o )
  {
    if ( end == (data.length-1) )
      growCapacity(0);
    data[++end] = o;
  }

  /**
   * Retourne le premier élément de ce FloatDeque
   * @return La valeur du premier élément de ce FloatDeque.
   * @throws ArrayIndexOutOfBoundsException Si ce FloatDeque est vide.
   */
  public float first()
  {
    if ( start <= end )
      return data[start];
    throw new ArrayIndexOutOfBoundsException();
  }

  /**
   * Extrait et retourne le premier élément de ce FloatDeque.
   * @return La valeur du premier élément de ce FloatDeque.
   * @throws ArrayIndexOutOfBoundsException Si ce FloatDeque est vide.
   */
  public float pollFirst()
  {
    if ( start < end )
    {
      float result = data[start];
      data[start++] = 0;
      return result;
    }
    if ( start == end )
    {
      float result = data[start];
      start = 0;
      end = -1;
      return result;
    }
    throw new ArrayIndexOutOfBoundsException();
  }

  /**
   * Retourne le dernier élément de ce FloatDeque.
   * @return La valeur du dernier élément de ce FloatDeque.
   * @throws ArrayIndexOutOfBoundsException Si ce FloatDeque est vide.
   */
  public float last()
  {
    if ( start <= end)
      return data[end];
    throw new ArrayIndexOutOfBoundsException();
  }

  /**
   * Extrait et retourne le dernier élément de ce FloatDeque.
   * @return La valeur du dernier élément de ce FloatDeque.
   * @throws ArrayIndexOutOfBoundsException Si ce FloatDeque est vide.
   */
  public float pollLast()
  {
    if ( start < end )
    {
      float result = data[end];
      data[end--] = 0;
      return result;
    }
    if ( start == end )
    {
      float result = data[start];
      start = 0;
      end = -1;
      return result;
    }
    throw new ArrayIndexOutOfBoundsException();
  }

  public FloatDeque copy()
  {
    try
    {
      FloatDeque copy = (FloatDeque) super.clone();
      copy.data = data.clone();
      return copy;
    }
    catch ( CloneNotSupportedException e )
    {
      DebugAsserts.logError(tag, e);
    }
    return this;
  }

  /**
   * Incrémente la capacité de ce FloatDeque et ramène ses éléments en début de tableau.
   * @param minCapacity Nouvelle capacité à utiliser, ou 0 pour une augmentation de 50% de la taille.
   */
  private final void growCapacity(int minCapacity)
  {
    if ( minCapacity == 0 )
    {
      int oldCapacity = size();
      minCapacity = oldCapacity + (oldCapacity >> 1);
    }
    if (minCapacity > data.length )
    {
      float[] newTab = new float[minCapacity];
      System.arraycopy(data, start, newTab, 0, size());
      data = newTab;
    }
    else
    {
      System.arraycopy(data, start, data, 0, size());
    }
    end -= start;
    start = 0;

    if ( fillValue != 0 )
      Arrays.fill(data,end+1,data.length,fillValue);
  }

  /**
   * Retourne la valeur minimum de ce FloatDeque.
   * @return La valeur minimum de ce FloatDeque.
   */
  public final float min()
  {
    if ( size() == 0 )
      return 0;
    float result = Float.MAX_VALUE;
    for ( int i = start;i<=end;i++ )
    {
      if ( data[i] < result )
        result = data[i];
    }
    return result;
  }

  /**
   * Retourne la valeur maximum de ce FloatDeque.
   * @return La valeur maximum de ce FloatDeque.
   */
  public final float max()
  {
    if ( size() == 0 )
      return 0;
    float result = -Float.MAX_VALUE;
    for ( int i = start;i<=end;i++ )
    {
      if ( data[i] > result )
        result = data[i];
    }
    return result;
  }

  public final float[] toArray()
  {
    float[] result = new float[size()];
    System.arraycopy(data,start,result,0,result.length);
    return result;
  }

  public final void setAt( float value, int index)
  {
    if ( index < 0 )
      throw new ArrayIndexOutOfBoundsException();

    if ( (start+index) < data.length )
    {
      int realIndex = start+index;
      data[realIndex] = value;
      if ( realIndex > end )
        end = realIndex;
    }
    else
    {
      int capacity = Math.max(index+1,data.length + data.length/2);
      growCapacity(capacity);
      data[index] = value;
      end = index;
    }
  }

  private static final String tag = xorDecode(toXorChars("")) ;

  private static final char[] toXorChars(String str)
  {
    char[] tab = str.toCharArray();
    if ( tab.length == 1 )
      tab[0] ^= 0x19;
    return tab;
  }

  private static final String xorDecode(char[] tab)
  {
    char x = 0;
    for( int i=0,len=tab.length;i<len;i++ )
    {
      x = tab[i];
      switch ( i % 5)
      {
        case 0:x ^= 63;break;
        case 1:x ^= 61;break;
        case 2:x ^= 3;break;
        case 3:x ^= 77;break;
        case 4:x ^= 25;break;
      }
      tab[i] = x;
    }
    return (new String(tab)).intern();
  }

}
