/*
 * Provides a minimal dialect on top of AbstractDatabase. Only URL building, column listing, the
 * URL prefix and the driver name do real work; every capability, DDL, counting, quoting and error
 * method returns a fixed false, 0 or null without touching a connection. Text constants come from
 * the fragments array, decoded once at class initialization.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.database.hyperfile.ConfigVisitor;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;

import java.util.Iterator;

public class GenericSqlDialect extends AbstractDatabase implements ConfigVisitor
{
  /**
   * Six decoded pieces: 0 to 3 frame the URL built by buildUrl, 4 is the URL prefix and 5 is the
   * driver name.
   */
  private static final String[] fragments = {
    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
    decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer(""))
  };

  @Override
  public String listColumnNames(FetchStatus fetchStatus)
  {
    StringBuffer list = new StringBuffer(" ");
    // Walks the keys of the column map, so names come out in that map's iteration order. The
    // leading space is present even when there are no columns.
    Iterator   iter = fetchStatus.getColumns().keySet().iterator();
    for (int idx=0; iter.hasNext(); ++idx) {
      if (0 < idx)
        list.append("");
      list.append("");
      list.append(iter.next());
      list.append("");
    }
    return list.toString();
  }

  public String getUrlPrefix()
  {
    return fragments[4];
  }

  @Override
  public String buildUrl(String host, String base, String user, String pass, int port)
  {
    // host, base, user, pass and port are placed among pieces 0 to 3. base, user and pass are
    // appended back to back, so any separator between them must already be part of those values.
    StringBuffer builder = new StringBuffer("");
    builder.append(fragments[0]);
    builder.append(host);
    builder.append(fragments[1]);
    builder.append(base);
    builder.append(user);
    builder.append(pass);
    builder.append(fragments[2]);
    builder.append(port);
    builder.append(fragments[3]);
    return builder.toString();
  }

  @Override
  public String buildLimitedQuery(String host, String base, String user, String pass, long start, long maxrow, String query, boolean includes)
  {
    return null;
  }

  @Override
  public boolean supportsDefaults()
  {
    return false;
  }

  @Override
  public boolean isAutoIncrement(FetchStatus table, ColumnInfo column)
  {
    return false;
  }

  @Override
  public String[] buildDdl(FetchStatus table)
  {
    return null;
  }

  @Override
  public String buildColumnDefinition(FetchStatus table, ColumnInfo column)
  {
    return null;
  }

  @Override
  public long countRows(FetchStatus table, ColumnInfo column)
  {
    return 0;
  }

  @Override
  public String getDriverName()
  {
    return fragments[5];
  }

  @Override
  public int getErrorCode()
  {
    // Always 0, whatever the inherited errorCode holds.
    return 0;
  }

  @Override
  public String quoteName(String name)
  {
    return null;
  }

  // Reverses the XOR obfuscation of the string constants.
  private static String decode(char[] target) {
    // XORs each character in place with a key chosen by index modulo 5, cycling 27, 9, 48, 2, 95,
    // then interns the result.
    for(int i = 0, length = target.length; length > i; ++i)	
      target[i] ^= i%5==0 ? 27 : (i%5==1 ? 9 : (i%5==2 ? 48 : (i%5==3 ? 2 : 95)));
    return new String(target).intern();
  }

  private static char[] toCharBuffer(String str) {
    char[] c = str.toCharArray();
    // One-character inputs are XORed with 0x5f (95) first; decode's index-0 key 27 then gives a
    // net key of 27 ^ 95 = 68.
    if(c.length == 1) c[0] ^= 0x5f;
    return c;
  }
}
