/*
 * Opens a web-service SQL connection and returns its id. The eight-argument sqlConnecteWS opens a
 * call context, builds a WebServiceDatabaseConnection from the server, port, database,
 * credentials, driver and options, registers it with RemoteConnectionManager, and then connects it
 * to the URL. The shorter overloads pass an empty string for each trailing argument they omit and
 * delegate to it. The context is released in a finally block whatever the connection outcome.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hf.remote.RemoteConnectionManager;
import fr.pcsoft.wdjava.database.hf.webservice.WebServiceDatabaseConnection;

public class WDAPISQLWS extends WDAPISQL {
  private static final String contextName = decrypt(toCharArray(""));

  private static final int defaultMode = 1;

  public final static WDEntier4 sqlConnecteWS(String strURL, String strServer, String strPort, String strDatabase,
      String strUser, String strPass, String strDriver, String strOptions) {
    // The context is created before any connection work so that the finally block releases it even
    // when construction, registration or connect throws.
    WDContexte ctx = ContextManager.create(contextName, defaultMode);
    try {
      WebServiceDatabaseConnection conn = new WebServiceDatabaseConnection(strServer, strPort, strDatabase, strUser,
          strPass, strDriver, strOptions);
      // Registration happens before connect is tried, so a connection whose connect returns false
      // has still been registered.
      RemoteConnectionManager.register(conn);
      // The result is the connection id when connect returns true and 0 when it returns false.
      return new WDEntier4(conn.connect(strURL) ? conn.getConnectionId() : 0);
    } finally {
      ctx.release();
    }
  }

  public final static WDEntier4 sqlConnecteWS(String strURL, String strServer, String strPort, String strDatabase) {
    return sqlConnecteWS(strURL, strServer, strPort, strDatabase, "", "", "", "");
  }

  public final static WDEntier4 sqlConnecteWS(String strURL, String strServer, String strPort, String strDatabase,
      String strUser, String strPass, String strDriver) {
    return sqlConnecteWS(strURL, strServer, strPort, strDatabase, strUser, strPass, strDriver, "");
  }

  public final static WDEntier4 sqlConnecteWS(String strURL, String strServer, String strPort, String strDatabase,
      String strUser, String strPass) {
    return sqlConnecteWS(strURL, strServer, strPort, strDatabase, strUser, strPass, "", "");
  }

  public final static WDEntier4 sqlConnecteWS(String strURL, String strServer, String strPort, String strDatabase,
      String strUser) {
    return sqlConnecteWS(strURL, strServer, strPort, strDatabase, strUser, "", "", "");
  }

  // Decodes an obfuscated string with a rotating five-value XOR
  private static String decrypt(char[] c) {
    // Each char is XORed in place with a key picked by its index mod 5; index 7, for example,
    // gives 7 % 5 = 2 and so the key 28.
    for (int i = 0, len = c.length; i < len; i++) {
      int mod = i % 5;
      c[i] ^= mod == 0 ? 122 : mod == 1 ? 13 : mod == 2 ? 28 : mod == 3 ? 97 : 42;
    }
    return new String(c).intern();
  }

  private static char[] toCharArray(String s) {
    char[] result = s.toCharArray();
    // A one-char input gets this extra XOR before decrypt applies its index-0 key of 122; longer
    // inputs are handed on unchanged.
    if (result.length == 1)
      result[0] ^= 0x2a;
    return result;
  }
}
