/*
 * Adapts the shared database base class to one SQL engine. Capability flags are fixed constants.
 * DDL, URL building, value conversion, limited queries and name quoting are handed to the static
 * helpers of BaseSqlDialect. isAutoIncrement and countRows work on the inherited JDBC connection:
 * each opens a Statement, runs a query built from text pieces around quoted names, and stores any
 * SQLException's code and message in the inherited errorCode and errorMessage fields. All text
 * constants sit in the fragments array, which is decoded once when the class is initialized.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.database.hyperfile.ConfigVisitor;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hf.sqlite.BaseSqlDialect;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class ExtendedSqlDialect extends AbstractDatabase implements ConfigVisitor
{

  /**
   * Decoded text pieces, reused by index. One index can serve several methods: index 3 is both the
   * URL prefix returned by getUrlPrefix and the prefix connect adds, and index 5 is the file
   * suffix connect appends.
   */
  private static final String[] fragments =  {
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),
    decode(toCharBuffer("")),

    decode(toCharBuffer("")),
    decode(toCharBuffer(""))
  };


  @Override
  public boolean supportsLimit()
  {
    return false;
  }

  @Override
  public boolean supportsSavepoints()
  {
    return false;
  }

   @Override
   public boolean supportsDefaults()
   {
     return true;
   }

   @Override
   public boolean isAutoIncrement(FetchStatus table, ColumnInfo column)
   {
     // The query text is piece 9, the quoted column name, piece 7, the quoted table name, then
     // piece 8. Only the result's metadata is read, never its rows.
     StringBuffer sql = new StringBuffer();
     sql.append(fragments[9]);
     sql.append(column.getName(true, this));
     sql.append(fragments[7]);
     sql.append(table.getName(true, this));
     sql.append(fragments[8]);

     boolean autoincrement = false;
     Statement stmt = null;
     try
     {
       stmt = connection.createStatement();
       stmt.executeQuery(sql.toString());
       ResultSetMetaData meta = stmt.getResultSet().getMetaData();
       // JDBC numbers result columns from 1, so this reads the flag of the first result column.
       autoincrement = meta.isAutoIncrement(1);
     }
     catch(SQLException exc)
     {
       // A failed query records the driver's code and message, and the answer falls back to false.
       errorCode = exc.getErrorCode();
       errorMessage = exc.getLocalizedMessage();
       autoincrement = false;
     }
     finally
     {
       try
       {
         if(stmt != null)
           stmt.close();
       }
       catch(SQLException exc)
       {
         // A failure while closing only overwrites the recorded error; the flag already read is
         // still returned.
         errorCode = exc.getErrorCode();
         errorMessage = exc.getLocalizedMessage();
       }
     }
     return autoincrement;
   }

  @Override
  public String[] buildDdl(FetchStatus table)
  {
    return BaseSqlDialect.buildDdl(table);
  }

  @Override
  public String buildColumnDefinition(FetchStatus table, ColumnInfo column)
  {
    return BaseSqlDialect.buildColumnDefinition(table, column);
  }

  @Override
  public long countRows(FetchStatus table, ColumnInfo column)
  {
    // -1 signals failure, 0 an empty result, and otherwise the result is the long in the first
    // column of the first row.
    long result = -1;
    Statement stmt = null;
    try
    {
      StringBuffer sql = new StringBuffer();
      sql.append(fragments[1]);
      sql.append(column.getName(true, this));
      sql.append(fragments[2]);
      sql.append(table.getName(true, this));
      stmt = connection.createStatement();
      stmt.executeQuery(sql.toString());
      if (stmt.getResultSet().next())
        result = stmt.getResultSet().getLong(1);
      else
        result = 0;
    }
    catch(SQLException exc)
    {
      errorCode = exc.getErrorCode();
      errorMessage = exc.getLocalizedMessage();
      result = -1;
    }
    finally
    {
    	try
    	{
    		if (stmt != null)
    			stmt.close();
    	}
    	catch(SQLException exc)
    	{
        errorCode = exc.getErrorCode();
        errorMessage = exc.getLocalizedMessage();
        // Returning from finally replaces any count already read, so a close failure reports -1
        // even after a successful query.
        return -1;
    	}
    }
    return result;
  }

  @Override
  public String buildUrl(String host, String base, String user, String pass, int port)
  {
    return BaseSqlDialect.buildUrl(host, base, user, pass, port);
  }

  public String getUrlPrefix()
  {
    return fragments[3];
  }

  @Override
  public String getDriverName()
  {
    return fragments[6];
  }

  @Override
  public int getErrorCode()
  {
    return errorCode;
  }

  @Override
  public boolean connect(String host, String base, String user, String pass, String sChaine)
  {
    // Without a host, the URL is built from the fourth argument, defaulting to the application name
    if (host.equals(""))
    {
      if (pass.equals(""))
      {
        pass = new StringBuffer().append(ApplicationManager.getInstance().getAppName()).append(fragments[5]).toString();
      }
      // A name with no dot gets suffix piece 5 added, so a bare name gains the suffix while a name
      // containing a dot is kept as is.
      if (pass.indexOf('.') == -1)
      {
        pass += fragments[5];
      }

      host = fragments[3] + pass;
    }
    else if (!host.toLowerCase().startsWith(fragments[4]))
    {
      // A host that does not already start with piece 4 (checked on its lower-cased form) gets URL
      // prefix piece 3 in front. super.connect receives the possibly rewritten host and fourth
      // argument.
      host = fragments[3] + host;
    }

    return super.connect(host, base, user, pass, sChaine);
  }

  @Override
  public Object convertValue(Object value, int type)
  {
    return BaseSqlDialect.convertValue(value, type);
  }

  @Override
  public String mapColumnType(int type)
  {
    // Type codes 42 and 44 share one type text; every other code uses the base class mapping.
    switch(type)
    {
      case 42: // '*'
      case 44: // ','
        return fragments[0];
    }
    return super.mapColumnType(type);
  }

  @Override
  public String buildLimitedQuery(String host, String base, String user, String pass, long start, long maxrow, String query, boolean includes)
  {
    return BaseSqlDialect.buildLimitedQuery(host, base, user, pass, start, maxrow, query, includes);
  }

  @Override
  public String quoteName(String name)
  {
    return BaseSqlDialect.quoteName(name);
  }

  @Override
  protected int mapErrorCode(SQLException err)
  {
    // The message is lower-cased before matching. A message starting with piece 10 maps to 70018,
    // one containing piece 11 anywhere maps to 1, and anything else maps to 99.
    String message = err.getMessage().toLowerCase();
    if (message.startsWith(fragments[10]))
      return 70018;
    int result = message.indexOf(fragments[11]);
    if (result >= 0)
      return 1;
    return 99;
  }

  // Reverses the XOR obfuscation of the string constants.
  private static String decode(char[] target) {
    // XORs each character in place with a key chosen by its index modulo 5, cycling 73, 45, 41,
    // 61, 111. So indexes 0 and 5 use 73 and index 6 uses 45. Interning lets equal decoded strings
    // share one instance.
    for(int i = 0, length = target.length; length > i; ++i)	   {
      target[i] ^= i%5==0 ? 73 : (i%5==1 ? 45 : (i%5==2 ? 41 : (i%5==3 ? 61 : 111)));
    }
    return new String(target).intern();
  }

  private static char[] toCharBuffer(String str) {
    char[] c = str.toCharArray();
    // A one-character input is XORed with 111 before decode, which then applies 73 at index 0, so
    // its net key is 73 ^ 111 = 38. Longer inputs reach decode unchanged.
    if(c.length == 1) c[0] ^= 111;
    return c;
  }
}
