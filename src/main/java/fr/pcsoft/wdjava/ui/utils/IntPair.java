/*
 * Mutable pair of ints, filled directly, through setValues, or by reading two ints from a byte
 * array with a LittleEndianInputStream. toString joins the two values with a separator taken from
 * the strings table.
 */
package fr.pcsoft.wdjava.ui.utils;

import java.io.Closeable;
import java.io.IOException;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

public class IntPair
{
  public int first  = 0;
  public int second = 0;

  public IntPair()
  {
    super();
  }

  public final void setValues(int firstVal, int secondVal)
  {
    this.first = firstVal;
    this.second = secondVal;
  }

  /**
   * Reads first, then second; setValues runs only once both reads succeed, so on an IOException
   * the error is logged and both fields stay 0.
   */
  public IntPair(byte[] b)
  {
    LittleEndianInputStream ops = null;

    try
    {
      ops = new LittleEndianInputStream(b);

      setValues(ops.readInt(), ops.readInt());
    }
    catch(IOException e)
    {
      DebugAsserts.logError(strings[1], e);
    }
    finally
    {
      // Closed in finally so the stream is released whether or not reading succeeded.
      StreamUtils.closeQuietly((Closeable) ops);
    }
  }

  public IntPair(int firstVal, int secondVal)
  {
    super();
    this.first = firstVal;
    this.second = secondVal;
  }

  public int getSecond()
  {
    return second;
  }

  public int getFirst()
  {
    return first;
  }

  @Override
  public String toString()
  {
    return String.valueOf(first) + strings[0] + String.valueOf(second);
  }

  /**
   * Filled once by the static block; index 0 is the toString separator and index 1 the log
   * message.
   */
  private static final String[] strings;

  static
  {
    char[] chars_0 = toChars("");
    char[] chars_1 = toChars("");

    strings = new String[]{decrypt(chars_0), decrypt(chars_1)};
  }

  // Each character is XORed with a key that cycles every 5 characters
  private static String decrypt(char[] cloacked)
  {
    for(int i = 0; i < cloacked.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 69;
          break;
        case 1:
          key = 113;
          break;
        case 2:
          key = 66;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 30;
          break;
      }
      cloacked[i] = (char)(cloacked[i] ^ key);
    }
    return new String(cloacked).intern();
  }

  private static char[] toChars(String s)
  {
    char[] result = s.toCharArray();
    if(result.length == 1)
    {
      result[0] ^= 0x1e;
    }
    return result;
  }

}
