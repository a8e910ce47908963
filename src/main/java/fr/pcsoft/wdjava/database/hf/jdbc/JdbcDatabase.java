/*
 * Generates dialect-specific SQL text for a JDBC connection: table creation statements, column
 * definitions, rename statements, constraint names and a maximum-value query. It also sets a
 * transaction isolation level after connecting, and answers capability questions with fixed
 * values. Every SQL fragment comes from the SQL_STRINGS table, which the static initializer fills
 * once by running each literal through stringToChars and then decrypt. Methods pick fragments by
 * fixed index, so a fragment's position in the table must stay in step with every method that
 * reads it.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.ConfigVisitor;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hf.requete.parsing.LimitRequeteBuilderAlt;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteSqlGenerator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class JdbcDatabase
  extends AbstractDatabase
  implements ConfigVisitor
{
  /**
   * Format template for quoteIdentifier, which fills it with two arguments: the possibly stripped
   * name, then the name as given.
   */
  private static final String IDENTIFIER_QUOTE;
  /**
   * Holds 42 fragments, assigned only after the static block has filled every slot.
   */
  private static final String[] SQL_STRINGS;

  /**
   * Puts valeur between a prefix and a suffix pair chosen by type code: for example, type 11 gives
   * SQL_STRINGS[29] + valeur + SQL_STRINGS[28]. A type other than 11, 14 or 34 returns an empty
   * string, not valeur itself.
   */
  public static String wrapWithClause(String valeur, int type)
  {
    StringBuffer local3 = new StringBuffer();
    switch (type)
    {
      default: 
        break;
      case 11: 
        local3.append(SQL_STRINGS[29]);
        local3.append(valeur);
        local3.append(SQL_STRINGS[28]);
        break;
      case 34: 
        local3.append(SQL_STRINGS[32]);
        local3.append(valeur);
        local3.append(SQL_STRINGS[30]);
        break;
      case 14: 
        local3.append(SQL_STRINGS[31]);
        local3.append(valeur);
        local3.append(SQL_STRINGS[33]);
    }
    return local3.toString();
  }
  
  /**
   * Element 0 of the result is the table creation statement. It is followed by each column's
   * non-empty additional statement, in the order the columns map iterates.
   */
  @Override
  public String[] getCreateStatements(FetchStatus table)
  {
    ArrayList<String> localPListe = new ArrayList<String>();
    StringBuffer localStringBuffer = new StringBuffer(SQL_STRINGS[26]);
    localStringBuffer.append(table.getQualifiedTableName(true, this));
    localStringBuffer.append("");
    Iterator<ColumnInfo> localIterator = table.getColumns().values().iterator();
    while (localIterator.hasNext())
    {
      ColumnInfo localRubriqueInfo = localIterator.next();
      // Virtual columns are left out of the creation statement, but they are still asked for an
      // additional statement below.
      if (!localRubriqueInfo.isVirtual())
      {
        localStringBuffer.append(getColumnDefinition(table, localRubriqueInfo));
        
        localStringBuffer.append(SQL_STRINGS[27]);
      }
      String str1 = getAdditionalColumnStatement(table, localRubriqueInfo);
      // A null or empty additional statement is dropped, so the array holds one entry per column
      // that produced one.
      if ((str1 != null) && (!str1.equals(""))) {
        localPListe.add(str1.toString());
      }
    }
    // After trimming, one trailing comma is removed: "X," becomes "X", while "X,," becomes "X,".
    String sql = localStringBuffer.toString().trim();
    if (sql.lastIndexOf(',') == sql.length() - 1) {
      sql = sql.substring(0, sql.length() - 1);
    }
    // Inserted at the front because the loop above has already added the column-level statements.
    localPListe.add(0, sql + "");
    localPListe.trimToSize();
    String[] arrayOfString = new String[localPListe.size()];
    int j = 0;
    Iterator<String> localIterator1 = localPListe.iterator();
    while (localIterator1.hasNext())
    {
      String str = localIterator1.next();
      arrayOfString[(j++)] = str;
    }
    return arrayOfString;
  }
  
  /**
   * Runs a query built from SQL_STRINGS[39], the qualified column, SQL_STRINGS[40] and the
   * qualified table, and returns the first column of the first row. It returns 0 when no row comes
   * back and -1 when a query error occurs, in which case errorCode and errorMessage hold the
   * driver's details.
   */
  @Override
  public long getMaxValue(FetchStatus table, ColumnInfo rubrique)
  {
    long l = 0L;
    java.sql.Statement localStatement = null;
    try
    {
      StringBuffer localStringBuffer = new StringBuffer();
      localStringBuffer.append(SQL_STRINGS[39]).append(rubrique.getQualifiedName(true, this)).append(SQL_STRINGS[40]).append(table.getQualifiedTableName(true, this));
      localStatement = connection.createStatement();
      localStatement.executeQuery(localStringBuffer.toString());
      // Reads the statement's current result set rather than the value executeQuery returns.
      // getLong maps SQL NULL to 0, so a NULL first-row value also yields 0.
      if (localStatement.getResultSet().next()) {
        l = localStatement.getResultSet().getLong(1);
      }
    }
    catch (SQLException localSQLException) {
      errorCode = localSQLException.getErrorCode();
      errorMessage = localSQLException.getLocalizedMessage();
      l = -1L;
    }
    finally
    {
      // Because the return inside this finally block wins, a failure to close overrides any value
      // read and gives -1.
      if (localStatement != null) {
        try
        {
          localStatement.close();
        }
        catch (SQLException localSQLException1)
        {
          errorCode = localSQLException1.getErrorCode();
          errorMessage = localSQLException1.getLocalizedMessage();
          return -1L;
        }
      }
    }
    return l;
  }
  
  /**
   * Builds the qualified name, a space, then a type fragment chosen by type code. A code not
   * listed gets no type fragment, though the default and not-null parts below can still follow.
   */
  @Override
  public String getColumnDefinition(FetchStatus table, ColumnInfo rubrique)
  {
    StringBuffer localStringBuffer = new StringBuffer("");
    localStringBuffer.append(rubrique.getQualifiedName(true, this));
    localStringBuffer.append(" ");
    
    switch (rubrique.getType())
    {
    case 2: 
    case 39: 
      localStringBuffer.append(SQL_STRINGS[14]);
      // Only codes 2, 39 and 28 append a size: type 2 with size 50 gives name + " " +
      // SQL_STRINGS[14] + "50".
      localStringBuffer.append(rubrique.getSize());
      localStringBuffer.append("");
      break;
    case 3: 
    case 9: 
      localStringBuffer.append(SQL_STRINGS[17]);
      break;
    case 4: 
      localStringBuffer.append(SQL_STRINGS[24]);
      break;
    case 5: 
    case 26: 
      localStringBuffer.append(SQL_STRINGS[15]);
      break;
    case 6: 
      localStringBuffer.append(SQL_STRINGS[21]);
      break;
    case 7: 
    case 41: 
      localStringBuffer.append(SQL_STRINGS[10]);
      break;
    case 11: 
    case 14: 
    case 34: 
      localStringBuffer.append(SQL_STRINGS[20]);
      break;
    case 12: 
      localStringBuffer.append(SQL_STRINGS[9]);
      break;
    case 17: 
      localStringBuffer.append(SQL_STRINGS[7]);
      break;
    case 24: 
      localStringBuffer.append(SQL_STRINGS[13]);
      break;
    case 25: 
    case 27: 
    case 35: 
      localStringBuffer.append(SQL_STRINGS[18]);
      break;
    case 28: 
      localStringBuffer.append(SQL_STRINGS[12]);
      localStringBuffer.append(rubrique.getSize());
      localStringBuffer.append("");
      break;
    case 29: 
    case 40: 
      localStringBuffer.append(SQL_STRINGS[19]);
      break;
    case 30: 
      localStringBuffer.append(SQL_STRINGS[11]);
      break;
    case 36: 
      localStringBuffer.append(SQL_STRINGS[22]);
      break;
    case 37: 
      localStringBuffer.append(SQL_STRINGS[25]);
      break;
    case 38: 
      localStringBuffer.append(SQL_STRINGS[8]);
      break;
    }
    // The default clause is written only when a default exists and is not flagged as ignored.
    // formatValue renders the value with mode 0.
    if ((rubrique.getDefaultValue() != null) && (!rubrique.isDefaultIgnored()))
    {
      localStringBuffer.append(SQL_STRINGS[23]);
      localStringBuffer.append(formatValue(rubrique, rubrique.getDefaultValue(), 0));
    }
    // The not-null fragment is skipped for auto-increment columns even when they are declared not
    // nullable.
    if ((!rubrique.isNullable()) && (!rubrique.isAutoIncrement())) {
      localStringBuffer.append(SQL_STRINGS[16]);
    }
    return localStringBuffer.toString();
  }
  
  @Override
  public boolean isFieldExcluded(FetchStatus table, ColumnInfo rubrique)
  {
    // No column is ever excluded.
    return false;
  }
  
  @Override
  public Object getGeneratedKey()
  {
    // No generated key is ever reported.
    return null;
  }
  
  @Override
  public int getMaxIdentifierLength()
  {
    return 0;
  }
  
  @Override
  public boolean supportsSchemas()
  {
    return false;
  }
  
  @Override
  public String getSuffix()
  {
    // The suffix is a fixed fragment from the table.
    return SQL_STRINGS[36];
  }
  
  public String getSqlDialect()
  {
    return SQL_STRINGS[41];
  }
  
  @Override
  public String buildConstraintName(String table, String rubrique, String prefixe, String suffixe, int numero)
  {
    StringBuffer localStringBuffer = new StringBuffer("");
    if (numero > -1)
    {
      localStringBuffer.append(SQL_STRINGS[0]);
      localStringBuffer.append(numero);
    }
    else
    {
      localStringBuffer.append(SQL_STRINGS[1]);
    }
    localStringBuffer.append(table);
    localStringBuffer.append(SQL_STRINGS[2]);
    localStringBuffer.append(rubrique);
    localStringBuffer.append(prefixe);
    localStringBuffer.append(suffixe);
    return localStringBuffer.toString();
  }
  
  @Override
  public boolean connectAndSetIsolation(String host, String base, String user, String pass, String options)
  {
    // The isolation level is touched only after the inherited connection step succeeds.
    boolean bool = super.connectAndSetIsolation(host, base, user, pass, options);
    if (bool) {
      try
      {
        // Level 1 is Connection.TRANSACTION_READ_UNCOMMITTED, and it is applied only when the
        // driver's metadata reports support for it.
        if ((connection != null) && (connection.getMetaData().supportsTransactionIsolationLevel(1))) {
          connection.setTransactionIsolation(1);
        }
      }
      catch (SQLException localSQLException)
      {
        // A failure is reported through the error manager but leaves the returned value true, so
        // the connection still counts as made.
        WDErreurManager.reportError(Messages.getMessage(SQL_STRINGS[34], host, pass) + "\n" + Messages.getMessage(SQL_STRINGS[35], pass, String.valueOf(localSQLException.getErrorCode()), localSQLException.getMessage()));
      }
    }
    return bool;
  }
  
  @Override
  public boolean supportsBatchUpdates()
  {
    return false;
  }
  
  @Override
  protected Object readTimestampColumn(ColumnInfo rubrique, ResultSet rs, int colonne)
    throws SQLException
  {
    // The column info is not used; SQL NULL comes back as null.
    return rs.getTimestamp(colonne);
  }
  
  @Override
  public RequeteSqlGenerator createParser()
  {
    // Each call returns a new generator bound to this database.
    return new LimitRequeteBuilderAlt(this);
  }
  
  @Override
  public String buildRenameSql(String ancienNom, String nouveauNom)
  {
    // The new name appears twice: SQL_STRINGS[5] + new + [4] + old + [6] + new + [3].
    StringBuffer localStringBuffer = new StringBuffer(SQL_STRINGS[5]);
    localStringBuffer.append(nouveauNom);
    localStringBuffer.append(SQL_STRINGS[4]);
    localStringBuffer.append(ancienNom);
    localStringBuffer.append(SQL_STRINGS[6]);
    localStringBuffer.append(nouveauNom);
    localStringBuffer.append(SQL_STRINGS[3]);
    return localStringBuffer.toString();
  }
  
  @Override
  public String getTypeName(int type)
  {
    // Codes 50 and 51 share one name, as do 54 and 55; every other code defers to the parent.
    switch (type)
    {
    case 50: 
    case 51: 
      return SQL_STRINGS[38];
    case 54: 
    case 55: 
      return SQL_STRINGS[37];
    }
    return super.getTypeName(type);
  }
  
  @Override
  public String quoteIdentifier(String nom)
  {
    String str = getSchemaName();
    // When the schema name is non-empty, nom starts and ends with it, and nom is longer than one
    // character, exactly one character is cut from each end. For example, schema "x" and nom
    // "xabx" give "ab".
    String str2 = str != null && !str.equals("") && (nom.startsWith(str)) && (nom.endsWith(str)) && (nom.length() > 1) ? nom.substring(1, nom.length() - 1) : nom;
    return StringUtils.format(IDENTIFIER_QUOTE, new String[] { str2, nom });
  }
  
  @Override
  public String buildSequenceSql(String table, String rubrique, String prefixe, String suffixe, long debut, long numero, String type, boolean cycle)
  {
    // Only a start of 0 produces text, and it is delegated to buildConstraintName with numero cast
    // to int. The type and cycle arguments are not used. Any other start returns an empty string.
    if (debut == 0L) {
      return buildConstraintName(table, rubrique, prefixe, suffixe, (int)numero);
    }
    return "";
  }
  
  @Override
  public boolean executeStatement(String sql, Object[] values)
  {
    // Passes straight through to the parent with the same arguments.
    return super.executeStatement(sql, values);
  }
  
  // Decodes an obfuscated string literal.
  private static final String decrypt(char[] paramArrayOfChar1)
  {
    // Changes the array in place: each char is XORed with one of five keys picked by index mod 5.
    // For example, index 7 gives 7 % 5 = 2, so its key is 19. The result is interned.
    int i = paramArrayOfChar1.length;
    for (int k = 0; k < i; k++)
    {
      int j = paramArrayOfChar1[k];
      int m = k % 5;
      paramArrayOfChar1[k] = ((char)(j ^ (m == 0 ? 80 : m == 1 ? 126 : m == 2 ? 19 : m == 3 ? 72 : 49)));
    }
    return new String(paramArrayOfChar1).intern();
  }
  
  static
  {
    // The table is filled in full before SQL_STRINGS is assigned, so no method can see a partly
    // filled table.
    String[] arrayOfString = new String[42];
    IDENTIFIER_QUOTE = decrypt(stringToChars(""));
    arrayOfString[0] = decrypt(stringToChars(""));
    arrayOfString[1] = decrypt(stringToChars(""));
    arrayOfString[2] = decrypt(stringToChars(""));
    arrayOfString[3] = decrypt(stringToChars(""));
    arrayOfString[4] = decrypt(stringToChars(""));
    arrayOfString[5] = decrypt(stringToChars(""));
    arrayOfString[6] = decrypt(stringToChars(""));
    arrayOfString[7] = decrypt(stringToChars(""));
    arrayOfString[8] = decrypt(stringToChars(""));
    arrayOfString[9] = decrypt(stringToChars(""));
    arrayOfString[10] = decrypt(stringToChars(""));
    arrayOfString[11] = decrypt(stringToChars(""));
    arrayOfString[12] = decrypt(stringToChars(""));
    arrayOfString[13] = decrypt(stringToChars(""));
    arrayOfString[14] = decrypt(stringToChars(""));
    arrayOfString[15] = decrypt(stringToChars(""));
    arrayOfString[16] = decrypt(stringToChars(""));
    arrayOfString[17] = decrypt(stringToChars(""));
    arrayOfString[18] = decrypt(stringToChars(""));
    arrayOfString[19] = decrypt(stringToChars(""));
    arrayOfString[20] = decrypt(stringToChars(""));
    arrayOfString[21] = decrypt(stringToChars(""));
    arrayOfString[22] = decrypt(stringToChars(""));
    arrayOfString[23] = decrypt(stringToChars(""));
    arrayOfString[24] = decrypt(stringToChars(""));
    arrayOfString[25] = decrypt(stringToChars(""));
    arrayOfString[26] = decrypt(stringToChars(""));
    arrayOfString[27] = decrypt(stringToChars(""));
    arrayOfString[28] = decrypt(stringToChars(""));
    arrayOfString[29] = decrypt(stringToChars(""));
    arrayOfString[30] = decrypt(stringToChars(""));
    arrayOfString[31] = decrypt(stringToChars(""));
    arrayOfString[32] = decrypt(stringToChars(""));
    arrayOfString[33] = decrypt(stringToChars(""));
    arrayOfString[34] = decrypt(stringToChars(""));
    arrayOfString[35] = decrypt(stringToChars(""));
    arrayOfString[36] = decrypt(stringToChars(""));
    arrayOfString[37] = decrypt(stringToChars(""));
    arrayOfString[38] = decrypt(stringToChars(""));
    arrayOfString[39] = decrypt(stringToChars(""));
    arrayOfString[40] = decrypt(stringToChars(""));
    arrayOfString[41] = decrypt(stringToChars(""));
    SQL_STRINGS = arrayOfString;
  }
  
  private static final char[] stringToChars(String paramString)
  {
    // Only a one-character input gets an extra XOR with 0x31. Because decrypt then applies key 80
    // at index 0, that character ends up XORed with 0x31 ^ 80 = 97 in total. Longer inputs pass
    // through unchanged.
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x31));
    }
    return arrayOfChar;
  }
}
