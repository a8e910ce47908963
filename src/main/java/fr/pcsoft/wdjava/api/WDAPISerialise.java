/*
 * Moves data between a Serializer object and a string or object, using a reader or writer that
 * FormatFactory builds for the format code. serialise checks that its first argument is a
 * Serializer and its second a non-Unicode WDChaine, then loads the string through the reader.
 * deserialise checks for a Serializer and has the writer write the object into it. A
 * SerialException becomes a raiseError call, and the context is released in finally.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.FormatFactory;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;

public class WDAPISerialise {
  /**
   * Index 0 is the not-a-Serializer message, 1 and 3 name the serialise and deserialise contexts,
   * and 2 is the bad-string message.
   */
  private static final String[] contextNames = {decodeChars(toXorChars("")),
      decodeChars(toXorChars("")), decodeChars(toXorChars("")),
      decodeChars(toXorChars(""))};

  public static void serialise(WDObjet serializer, WDObjet wdFile, int format) {
    WDContexte ctx = ContextManager.createDefault(contextNames[1]);
    try {
      Serializer writer = serializer.checkType(Serializer.class);
      if (writer == null) {
        WDErreurManager.raiseError(Messages.getMessage(contextNames[0]));
      }
      WDChaine file = wdFile.checkType(WDChaine.class);
      // A non-string argument and a Unicode string both raise the same message.
      if (file == null || file.isUnicode()) {
        WDErreurManager.raiseError(Messages.getMessage(contextNames[2]));
      }
      // A new reader is built for each call from the format code.
      FormatFactory.createReader(format).load(writer, file);
    } catch (SerialException e) {
      WDErreurManager.raiseError(e.getMessage());
    } finally {
      ctx.release();
    }
  }

  public static WDBooleen deserialise(WDObjet serializer, WDObjet objet, int format) {
    WDContexte ctx = ContextManager.createDefault(contextNames[3]);
    try {
      Serializer writer = serializer.checkType(Serializer.class);
      if (writer == null) {
        WDErreurManager.raiseError(Messages.getMessage(contextNames[0]));
      }
      FormatFactory.createWriter(format).write(objet, writer);
      // true is returned only when write completes; the false at the end is reached only after a
      // SerialException has been caught and reported.
      return new WDBooleen(true);
    } catch (SerialException e) {
      WDErreurManager.raiseError(e.getMessage());
    } finally {
      ctx.release();
    }
    return new WDBooleen(false);
  }

  // Decodes an obfuscated string with a rotating five-value XOR
  private static String decodeChars(char[] chars) {
    // The key cycles over five values by index mod 5; index 1 uses 56, and index 6 uses 56 again.
    for (int i = 0, len = chars.length; i < len; i++) {
      int mod = i % 5;
      chars[i] ^= mod == 0 ? 26 : mod == 1 ? 56 : mod == 2 ? 7 : mod == 3 ? 125 : 70;
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String text) {
    char[] result = text.toCharArray();
    // A one-char string is XORed with 0x46 here; longer strings are left for decodeChars alone.
    if (result.length == 1)
      result[0] ^= 0x46;
    return result;
  }
}
