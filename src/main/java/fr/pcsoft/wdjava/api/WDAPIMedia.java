/*
 * Exposes audio recording and sound playback as static methods. Each main method opens a
 * WDContexte named from lookupNames and releases it in a finally block; magnetoAction reports a
 * CodeBarreException through WDErreurManager and returns false, while son drops it silently.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.types.WDBooleen;

public class WDAPIMedia {
  /**
   * Decoded at class load with this class's own key: entry 0 names the recording context and entry
   * 1 the playback context.
   */
  private static final String[] lookupNames =
      new String[] {xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode(""))};

  /**
   * Uses ContextManager.create with the extra argument 1 rather than createDefault, and returns
   * true only when execute completes without throwing.
   */
  public static final WDBooleen magnetoAction(final int iAction,final String sNomFichierWinDev) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.create(lookupNames[0],1);

    WDBooleen bBooleen = null;
    try {
      fr.pcsoft.wdjava.media.AudioRecorder.execute(iAction,sNomFichierWinDev);
      bBooleen = new WDBooleen(true);
    } catch(final fr.pcsoft.wdjava.media.CodeBarreException _e) {
      fr.pcsoft.wdjava.core.erreur.WDErreurManager.handleException(contexte,_e);
      bBooleen = new WDBooleen(false);
    } finally {
      contexte.release();
    }

    return bBooleen;
  }

  public static void son(final String sNomFichierWinDev, final int iModeLecture) {
    fr.pcsoft.wdjava.core.context.WDContexte contexte =
        fr.pcsoft.wdjava.core.context.ContextManager.createDefault(lookupNames[1]);

    try {
      // Mode 0 sets the first flag and mode 8 the second; any other mode, such as the default 1,
      // passes false for both.
      fr.pcsoft.wdjava.media.MediaPlayerHolder.getInstance().play(
          sNomFichierWinDev,
          iModeLecture == 0,
          iModeLecture == 8);
    } catch(final fr.pcsoft.wdjava.media.CodeBarreException _e) {
      // Returning from the catch still runs the finally block, so the context is released and the
      // error goes unreported.
      return;
    } finally {
      contexte.release();
    }
  }

  public static final WDBooleen magnetoAction(final int iAction) {
    return magnetoAction(iAction,"");
  }

  public static void son(final String sNomFichierWinDev) {
    son(sNomFichierWinDev,1);
  }

  // Unmasks a string with a repeating five-value XOR key.
  private static String xorDecode(final char[] value) {
    int len = value.length;
    int k;
    for(int i=0;len>i;i++) {
      k = value[i];
      // Same scheme as in WDAPIMatrice with values 106, 29, 104, 34 and 12; index 6 gives 6 % 5 =
      // 1 and is XORed with 29.
      switch (i % 5) {
        case 0:
          k ^= 106;
          break;
        case 1:
          k ^= 29;
          break;
        case 2:
          k ^= 104;
          break;
        case 3:
          k ^= 34;
          break;
        default:
          k ^= 12;
      }
      value[i] = (char) k;
    }
    String str = new String(value);
    return str.intern();
  }

  private static char[] toCharsForDecode(final String value) {
    char[] chars = value.toCharArray();
    // With position 0's value 106 applied afterwards, a single character ends up XORed with 12 ^
    // 106 = 102.
    if (chars.length == 1) {
      chars[0] ^= 12;
    }
    return chars;
  }
}
