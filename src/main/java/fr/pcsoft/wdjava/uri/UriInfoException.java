/*
 * URI exception that also stores an info number. getWdObject returns a string object that holds a
 * fixed text when that number is 2 and an empty string otherwise. The text is decoded once, when
 * the class loads.
 */
package fr.pcsoft.wdjava.uri;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

final class UriInfoException extends UriException {
  private static final String infoText = decode(toKeyChars(""));
  final int nInfo;

  UriInfoException(String message,int info) {
    super(message);
    nInfo=info;
  }

  @Override
  public WDObjet getWdObject() {
    return new WDChaine(nInfo == 2?infoText:"");
  }

  /**
   * Reverses a per-position XOR in place: each char is XORed with one of five keys chosen by its
   * index modulo 5, and the result is interned.
   */
  private static String decode(char[] str) {
    final int length=str.length;
    for(int i=0;length>i;i++) {
      char c=str[i];
      switch(i%5) {
        case 3:
          c= (char)(c^41);
          break;
        case 0:
          c= (char)(c^117);
          break;
        case 1:
          c= (char)(c^75);
          break;
        case 2:
          c= (char)(c^85);
          break;
        default:
          c= (char)(c^18);
          break;
      }
      str[i]=c;
    }
    return new String(str).intern();
  }

  /**
   * A one-character input is first XORed with 0x12, the key decode uses at positions 4, 9 and so
   * on. decode then applies its position-0 key to it.
   */
  private static char[] toKeyChars(String str) {
    final char[] result=str.toCharArray();
    if(result.length == 1)
      result[0]^=0x12;
    return result;
  }

}
