/*
 * Wraps SSH session operations as script-level functions. Each method that does the work opens a
 * context with flag 16 and a name from contextNames, converts its session argument with
 * toSSHSession, calls one SSHSessionJni function and wraps the native result in a WDObjet. A
 * FrameworkException goes to WDErreurManager.handleException and is replaced by a fallback value.
 * The context is released in finally. The shorter sshCommande and sshLit overloads fill in
 * defaults and delegate.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDTuple;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.net.ssh.SSHSessionJni;
import fr.pcsoft.wdjava.net.ssh.WDSSHSession;

public class WDAPISSH {
  /**
   * Entries 0 to 4 name the contexts of sshEcrit, sshConnecteShell, sshDeconnecteShell,
   * sshCommande and sshLit; entries 5 to 7 build the wrong-session error in toSSHSession.
   */
  private static final String contextNames[] = {
      decrypt(toCharArray("")),
      decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
      decrypt(toCharArray("")), decrypt(toCharArray("")), decrypt(toCharArray("")),
      decrypt(toCharArray(""))
  };

  public static WDObjet sshConnecteShell(WDObjet _wdSession) {
    WDContexte ctx = ContextManager.create(contextNames[1], 16);
    try {
      return new WDBooleen(SSHSessionJni.isConnected(toSSHSession(_wdSession)));
    } catch (FrameworkException e) {
      WDErreurManager.handleException(e);
      // On failure the boolean carries e.isBlocking() rather than a fixed false, so the caller
      // cannot tell it apart from a normal result.
      return new WDBooleen(e.isBlocking());
    } finally {
      ctx.release();
    }
  }

  public static WDObjet sshCommande(WDObjet _wdSession, String strCommande) {
    // A null input object makes the full overload pass null binary data to execute.
    return sshCommande(_wdSession, strCommande, null);
  }

  public static WDObjet sshCommande(WDObjet _wdSession, String strCommande, WDObjet _wdInput) {

    WDContexte ctx = ContextManager.create(contextNames[3], 16);
    try {
      return new WDTuple(
          SSHSessionJni.execute(toSSHSession(_wdSession), strCommande, (_wdInput != null) ? _wdInput.getDonneeBinaire() : null));

    } catch (FrameworkException e) {
      WDErreurManager.handleException(e);
      // The fallback keeps the tuple's shape: a default WDEntier4 and two new WDBuffer values.
      return new WDTuple(new WDEntier4(), new WDBuffer(), new WDBuffer());
    } finally {
      ctx.release();
    }
  }

  public static void sshDeconnecteShell(WDObjet _wdSession) {
    WDContexte ctx = ContextManager.create(contextNames[2], 16);
    try {
      SSHSessionJni.disconnect(toSSHSession(_wdSession));
    } catch (FrameworkException e) {
      WDErreurManager.handleException(e);
    } finally {
      ctx.release();
    }
  }

  public static WDObjet sshLit(WDObjet _wdSession) {
    // The defaults are a timeout of 1000, taken in milliseconds, and a maximum of 0.
    return sshLit(_wdSession, new WDEntier4(1000), 0);
  }

  public static WDObjet sshLit(WDObjet _wdSession, WDObjet _wdTimeOutMs) {
    return sshLit(_wdSession, _wdTimeOutMs, 0);
  }

  public static WDObjet sshLit(WDObjet _wdSession, WDObjet _wdTimeOutMs, int _iMax) {
    WDContexte ctx = ContextManager.create(contextNames[4], 16);
    try {
      return new WDBuffer(
          SSHSessionJni.readData(toSSHSession(_wdSession), WDConversions.objetToInt(_wdTimeOutMs, DateUnit.MILLISECOND), _iMax));
    } catch (FrameworkException e) {
      WDErreurManager.handleException(e);
      // On success this method returns a WDBuffer and on failure a WDBooleen, so callers cannot
      // assume a buffer.
      return new WDBooleen(e.isBlocking());
    } finally {
      ctx.release();
    }
  }

  public static WDObjet sshEcrit(WDObjet _wdSession, WDObjet _wdBuffer) {
    WDContexte ctx = ContextManager.create(contextNames[0], 16);
    try {
      return new WDBooleen(SSHSessionJni.authenticateWithKey(toSSHSession(_wdSession), _wdBuffer.getDonneeBinaire()));
    } catch (FrameworkException e) {
      WDErreurManager.handleException(e);
      return new WDBooleen(e.isBlocking());
    } finally {
      ctx.release();
    }
  }

  private static WDSSHSession toSSHSession(WDObjet _wdSession) {
    WDSSHSession session = null;
    // A null argument skips checkType, and a null from checkType is handled the same way by the
    // check below.
    if (_wdSession != null)
      session = _wdSession.checkType(WDSSHSession.class);
    // The error joins a message for parameter 1 with a message built from the actual type name, or
    // an empty string when the argument is null, and the formatted text of contextNames[5].
    if (session == null)
      WDErreurManager.raiseError(new String[]{
          Messages.getMessage(contextNames[6], "1"),
          Messages.getMessage(contextNames[7],
              (_wdSession != null) ? _wdSession.getNomType() : "",
              Messages.getFormattedText(contextNames[5], new String[0]))});
    return session;

  }

  // Decodes an obfuscated string with a rotating five-value XOR
  private static String decrypt(char[] c) {
    // The key for each char depends on its index mod 5; index 3 uses 41, and index 8, being 3 mod
    // 5, uses 41 again.
    for (int i = 0, len = c.length; i < len; i++) {
      int mod = i % 5;
      c[i] ^= mod == 0 ? 95 : mod == 1 ? 102 : mod == 2 ? 65 : mod == 3 ? 41 : 22;
    }
    return new String(c).intern();
  }

  private static char[] toCharArray(String s) {
    char[] result = s.toCharArray();
    // Only a one-char input gets this XOR with 0x16; longer strings go to decrypt unchanged.
    if (result.length == 1)
      result[0] ^= 0x16;
    return result;
  }
}
