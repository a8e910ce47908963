/*
 * Growable array of longs used as a double-ended sequence. push appends at tail, removeFirst and
 * removeLast take from either end, and get and set index from head. head and tail are inclusive
 * indices into elements, so size is tail - head + 1, and an empty stack has head 0 and tail -1.
 * Growing moves the live elements to index 0 and, when fillValue is nonzero, fills the slots after
 * tail with it.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.Arrays;

public class LongStack
  implements Cloneable
{

  private static final String logTag = decodeString(stringToChars(""));
  long elements[];
  int head;
  int tail;
  long fillValue;

  /**
   * The vacated slot is set to 0, not to fillValue. Removing the only element resets head and tail
   * to 0 and -1; an empty stack throws.
   */
  public long removeFirst()
  {
    try
    {
      if(head < tail)
      {
        long result = elements[head];
        elements[head++] = 0L;
        return result;
      }
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
    if(head == tail)
    {
      long result = elements[head];
      head = 0;
      tail = -1;
      return result;
    } else
    {
      throw new ArrayIndexOutOfBoundsException();
    }
  }

  /**
   * Returns 0 when empty, which cannot be told apart from a stored 0.
   */
  public final long max()
  {
    long result;
    try
    {
      if(size() == 0)
        return 0L;
      long max = 0x8000000000000000L;
      for(int i = head; i <= tail; i++)
      {
        long val = elements[i];
        if(val > max)
          max = val;
      }

      result = max;
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
    return result;
  }

  /**
   * The element array is cloned so the copy does not share storage; if cloning fails, this
   * instance itself is returned.
   */
  public LongStack copy()
  {
    LongStack newStack;
    try
    {
      newStack = (LongStack)super.clone();
      newStack.elements = (long[])elements.clone();
    }
    catch(CloneNotSupportedException e)
    {
      DebugAsserts.logError(logTag, e);
      newStack = this;
    }
    return newStack;
  }

  /**
   * index counts from head. Slots between the old tail and index join the stack with whatever they
   * held, e.g. tail 2 and set(v, 5) make slots 3 and 4 live.
   */
  public final void set(long value, int index)
  {
    try
    {
      if(index < 0)
        throw new ArrayIndexOutOfBoundsException();
      if(head + index >= elements.length)
      {
        // grow moves head to 0, so index is already absolute here and becomes the new tail.
        grow(Math.max(index + 1, elements.length + elements.length / 2));
        elements[index] = value;
        tail = index;
      } else
      {
        index += head;
        elements[index] = value;
        if(index > tail)
          tail = index;
      }
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
  }

  /**
   * 0 requests 1.5 × size. A capacity not above the array length only shifts live elements to the
   * front: with head 2 and a full array of 8, size 6 gives 9, so the array grows; with head 4 it
   * gives 6, so elements shift in place.
   */
  private final void grow(int newCapacity)
  {
    if(newCapacity == 0)
    {
      int currentCapacity = size();
      newCapacity = currentCapacity + currentCapacity / 2;
    }
    if(newCapacity > elements.length)
    {
      long newElements[] = new long[newCapacity];
      System.arraycopy(elements, head, newElements, 0, size());
      elements = newElements;
    } else
    {
      System.arraycopy(elements, head, elements, 0, size());
    }
    try
    {
      // Rebasing tail before zeroing head keeps size unchanged.
      tail -= head;
      head = 0;
      if(fillValue != 0L)
        Arrays.fill(elements, tail + 1, elements.length, fillValue);
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
  }

  /**
   * Bounds are checked against size, not capacity.
   */
  public long get(int index)
  {
    try
    {
      if(index < 0 || index >= size())
        throw new ArrayIndexOutOfBoundsException();
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
    return elements[index + head];
  }

  public final long[] toArray()
  {
    long allValues[] = new long[size()];
    System.arraycopy(elements, head, allValues, 0, allValues.length);
    return allValues;
  }

  public final long min()
  {
    long result;
    try
    {
      if(size() == 0)
        return 0L;
      long min = Long.MAX_VALUE;
      for(int i = head; i <= tail; i++)
      {
        long val = elements[i];
        if(val < min)
          min = val;
      }

      result = min;
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
    return result;
  }

  public LongStack(int initialCapacity)
  {
    this(initialCapacity, 0L);
  }

  /**
   * Capacity is at least 4. With a nonzero fillValue, every slot starts holding it.
   */
  public LongStack(int initialCapacity, long fillValue)
  {
    head = 0;
    tail = -1;
    this.fillValue = 0L;
    elements = new long[Math.max(4, initialCapacity)];
    this.fillValue = fillValue;
    if(fillValue != 0L)
      Arrays.fill(elements, 0, elements.length, fillValue);
  }

  /**
   * Mirrors removeFirst from the tail end: the slot is zeroed, and the last element resets the
   * indices.
   */
  public long removeLast()
  {
    try
    {
      if(head < tail)
      {
        long result = elements[tail];
        elements[tail--] = 0L;
        return result;
      }
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
    if(head == tail)
    {
      long result = elements[tail];
      head = 0;
      tail = -1;
      return result;
    } else
    {
      throw new ArrayIndexOutOfBoundsException();
    }
  }

  /**
   * Throws on an empty stack rather than returning a default.
   */
  public long peekFirst()
  {
    try
    {
      if(head <= tail)
        return elements[head];
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
    throw new ArrayIndexOutOfBoundsException();
  }

  public long peekLast()
  {
    try
    {
      if(head <= tail)
        return elements[tail];
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
    throw new ArrayIndexOutOfBoundsException();
  }

  public void push(long value)
  {
    try
    {
      // A full array is grown with grow(0), e.g. capacity 4 with head 0 becomes 6.
      if(tail == elements.length - 1)
        grow(0);
    }
    catch(ArrayIndexOutOfBoundsException e)
    {
      throw e;
    }
    elements[++tail] = value;
  }

  public int size()
  {
    return tail - head + 1;
  }

  private static String decodeString(char encoded_chars[])
  {
    int i = 0;
    int n = encoded_chars.length;
    while(n > i) 
    {
      char c = encoded_chars[i];
      int j = i % 5;
      encoded_chars[i] = (char)(c ^ (j == 0 ? '&' : j == 1 ? 'c' : j == 2 ? '{' : j == 3 ? 'H' : 'm'));
      i++;
    }
    return (new String(encoded_chars)).intern();
  }

  private static char[] stringToChars(String keyString)
  {
    char keyChars[] = keyString.toCharArray();
    if(keyChars.length == 1)
      keyChars[0] = (char)(keyChars[0] ^ 0x6d);
    return keyChars;
  }
}
