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
  private static final String IDENTIFIER_QUOTE;
  private static final String[] SQL_STRINGS;

  public static String wrapWithClause(String paramString, int paramInt)
  {
    StringBuffer local3 = new StringBuffer();
    switch (paramInt)
    {
      default: 
        break;
      case 11: 
        local3.append(SQL_STRINGS[29]);
        local3.append(paramString);
        local3.append(SQL_STRINGS[28]);
        break;
      case 34: 
        local3.append(SQL_STRINGS[32]);
        local3.append(paramString);
        local3.append(SQL_STRINGS[30]);
        break;
      case 14: 
        local3.append(SQL_STRINGS[31]);
        local3.append(paramString);
        local3.append(SQL_STRINGS[33]);
    }
    return local3.toString();
  }
  
  @Override
  public String[] getCreateStatements(FetchStatus paramFetchStatus)
  {
    ArrayList<String> localPListe = new ArrayList<String>();
    StringBuffer localStringBuffer = new StringBuffer(SQL_STRINGS[26]);
    localStringBuffer.append(paramFetchStatus.getQualifiedTableName(true, this));
    localStringBuffer.append("");
    Iterator<ColumnInfo> localIterator = paramFetchStatus.getColumns().values().iterator();
    while (localIterator.hasNext())
    {
      ColumnInfo localRubriqueInfo = (ColumnInfo)localIterator.next();
      if (!localRubriqueInfo.isVirtual())
      {
        localStringBuffer.append(getColumnDefinition(paramFetchStatus, localRubriqueInfo));
        
        localStringBuffer.append(SQL_STRINGS[27]);
      }
      String str1 = getAdditionalColumnStatement(paramFetchStatus, localRubriqueInfo);
      if ((str1 != null) && (!str1.equals(""))) {
        localPListe.add(str1.toString());
      }
    }
    String localObject = localStringBuffer.toString().trim();
    if (localObject.lastIndexOf(',') == localObject.length() - 1) {
      localObject = localObject.substring(0, localObject.length() - 1);
    }
    localPListe.add(0, localObject + "");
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
  
  @Override
  public long getMaxValue(FetchStatus paramFetchStatus, ColumnInfo paramRubriqueInfo)
  {
    long l = 0L;
    java.sql.Statement localStatement = null;
    try
    {
      StringBuffer localStringBuffer = new StringBuffer();
      localStringBuffer.append(SQL_STRINGS[39]).append(paramRubriqueInfo.getQualifiedName(true, this)).append(SQL_STRINGS[40]).append(paramFetchStatus.getQualifiedTableName(true, this));
      localStatement = connection.createStatement();
      localStatement.executeQuery(localStringBuffer.toString());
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
  
  @Override
  public String getColumnDefinition(FetchStatus paramFetchStatus, ColumnInfo paramRubriqueInfo)
  {
    StringBuffer localStringBuffer = new StringBuffer("");
    localStringBuffer.append(paramRubriqueInfo.getQualifiedName(true, this));
    localStringBuffer.append(" ");
    
    switch (paramRubriqueInfo.getType())
    {
    case 2: 
    case 39: 
      localStringBuffer.append(SQL_STRINGS[14]);
      localStringBuffer.append(paramRubriqueInfo.getSize());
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
      localStringBuffer.append(paramRubriqueInfo.getSize());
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
    if ((paramRubriqueInfo.getDefaultValue() != null) && (!paramRubriqueInfo.isDefaultIgnored()))
    {
      localStringBuffer.append(SQL_STRINGS[23]);
      localStringBuffer.append(formatValue(paramRubriqueInfo, paramRubriqueInfo.getDefaultValue(), 0));
    }
    if ((!paramRubriqueInfo.isNullable()) && (!paramRubriqueInfo.isAutoIncrement())) {
      localStringBuffer.append(SQL_STRINGS[16]);
    }
    return localStringBuffer.toString();
  }
  
  @Override
  public boolean isFieldExcluded(FetchStatus paramFetchStatus, ColumnInfo paramRubriqueInfo)
  {
    return false;
  }
  
  @Override
  public Object getGeneratedKey()
  {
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
    return SQL_STRINGS[36];
  }
  
  public String getSqlDialect()
  {
    return SQL_STRINGS[41];
  }
  
  @Override
  public String buildConstraintName(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt)
  {
    StringBuffer localStringBuffer = new StringBuffer("");
    if (paramInt > -1)
    {
      localStringBuffer.append(SQL_STRINGS[0]);
      localStringBuffer.append(paramInt);
    }
    else
    {
      localStringBuffer.append(SQL_STRINGS[1]);
    }
    localStringBuffer.append(paramString1);
    localStringBuffer.append(SQL_STRINGS[2]);
    localStringBuffer.append(paramString2);
    localStringBuffer.append(paramString3);
    localStringBuffer.append(paramString4);
    return localStringBuffer.toString();
  }
  
  @Override
  public boolean connectAndSetIsolation(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    boolean bool = super.connectAndSetIsolation(paramString1, paramString2, paramString3, paramString4, paramString5);
    if (bool) {
      try
      {
        if ((connection != null) && (connection.getMetaData().supportsTransactionIsolationLevel(1))) {
          connection.setTransactionIsolation(1);
        }
      }
      catch (SQLException localSQLException)
      {
        WDErreurManager.reportError(Messages.getMessage(SQL_STRINGS[34], paramString1, paramString4) + "\n" + Messages.getMessage(SQL_STRINGS[35], paramString4, String.valueOf(localSQLException.getErrorCode()), localSQLException.getMessage()));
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
  protected Object readTimestampColumn(ColumnInfo paramRubriqueInfo, ResultSet paramResultSet, int paramInt)
    throws SQLException
  {
    return paramResultSet.getTimestamp(paramInt);
  }
  
  @Override
  public RequeteSqlGenerator createParser()
  {
    return new LimitRequeteBuilderAlt(this);
  }
  
  @Override
  public String buildRenameSql(String paramString1, String paramString2)
  {
    StringBuffer localStringBuffer = new StringBuffer(SQL_STRINGS[5]);
    localStringBuffer.append(paramString2);
    localStringBuffer.append(SQL_STRINGS[4]);
    localStringBuffer.append(paramString1);
    localStringBuffer.append(SQL_STRINGS[6]);
    localStringBuffer.append(paramString2);
    localStringBuffer.append(SQL_STRINGS[3]);
    return localStringBuffer.toString();
  }
  
  @Override
  public String getTypeName(int paramInt)
  {
    switch (paramInt)
    {
    case 50: 
    case 51: 
      return SQL_STRINGS[38];
    case 54: 
    case 55: 
      return SQL_STRINGS[37];
    }
    return super.getTypeName(paramInt);
  }
  
  @Override
  public String quoteIdentifier(String paramString)
  {
    String str = getSchemaName();
    String str2 = str != null && !str.equals("") && (paramString.startsWith(str)) && (paramString.endsWith(str)) && (paramString.length() > 1) ? paramString.substring(1, paramString.length() - 1) : paramString;
    return StringUtils.format(IDENTIFIER_QUOTE, new String[] { str2, paramString });
  }
  
  @Override
  public String buildSequenceSql(String paramString1, String paramString2, String paramString3, String paramString4, long paramLong1, long paramLong2, String paramString5, boolean paramBoolean)
  {
    if (paramLong1 == 0L) {
      return buildConstraintName(paramString1, paramString2, paramString3, paramString4, (int)paramLong2);
    }
    return "";
  }
  
  @Override
  public boolean executeStatement(String paramString, Object[] paramArrayOfObject)
  {
    return super.executeStatement(paramString, paramArrayOfObject);
  }
  
  // Decodes an obfuscated string literal.
  private static final String decrypt(char[] paramArrayOfChar1)
  {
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
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x31));
    }
    return arrayOfChar;
  }
}
