/*
 * Base dialect that turns query descriptions into SQL text. buildClause assembles the join that
 * reads a linked column of a FetchStatus, formatValue renders a value by its column type code,
 * getKeyword maps operator codes to keywords, and escapeString and wrapWith delimit constants and
 * names. Every fragment comes from the static m_sSqlTexts table by index, so changing an index
 * changes what each caller emits. Subclasses supply the quote, the escape clause and the abstract
 * driver hooks, and may override newParser. Each instance carries a mutable SQL buffer, position
 * and last error, which reset and resetPosition clear.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.jdbc.MySqlDialect;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteSqlGenerator;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Iterator;

/***************************************************************************\
 *                                                                         *
 *  Base SQL dialect: builds, quotes and escapes the SQL fragments used    *
 *  by the queries.                                                        *
 *                                                                         *
 \ *************************************************************************/
public abstract class SqlDialect
implements ConfigVisitor, Cloneable
{
  /**
   * Factory for the query text generator, which is handed this dialect; subclasses override it to
   * supply another generator, as DefaultSqlDialect does.
   */
  public RequeteSqlGenerator newParser()
  {
    return new RequeteSqlGenerator(this);
  }


  /**
   * Backslash escape character; escapeString writes the same character as a literal before _ and %
   * rather than reading this constant.
   */
  protected static final char ESCAPE_CHAR = '\\';

  /**
   * Encoded SQL fragments used to build the statements.
   */
  private static final String[] m_sSqlTexts =
  {
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")),
      xorDecode(stringToChars(""))

  };



  public abstract int execute(FetchStatus context, RowCursor currentResult);

  /**
   * Builds the SQL text reading a linked column of the statement.
   */
  public static String buildClause(FetchStatus statement, ColumnInfo column)
  {
    // Starts empty, so a column matching none of the three cases below yields an empty string.
    StringBuffer fullSql=new StringBuffer();
    // Both table expressions come from the same statement. The one built with flag true goes after
    // fragment 2, and the one with flag false goes right after the opening fragment.
    String mainTable=statement.getTableExpression(true, null);
    int  i=0;
    String endJoin=statement.getTableExpression(false, null);

    // A linked column joins on every key of getLinkKeys; the other two cases join on the single
    // column name obtained with flag true.
    if (column.isLinked())
    {

      // Link type 1 or a unique link selects opening fragment 3. Any other linked column uses
      // fragment 0, the same choice the later branches make for types 1 and 2.
      if (((column.getLinkType() == 1)|| (column.isUniqueLink())))
        fullSql=new StringBuffer(m_sSqlTexts[3]);
      else
        fullSql=new StringBuffer(m_sSqlTexts[0]);

      fullSql
      .append(endJoin)
      .append("")
      .append(column.getSqlName(false,null))
      .append(m_sSqlTexts[4])
      .append(m_sSqlTexts[2])
      .append(mainTable)
      .append("");
      // keys of the link, separated
      for (Iterator<String> iterator=column.getLinkKeys().keySet().iterator();iterator.hasNext();)
      {
        // i counts emitted keys, so separator fragment 1 goes only between keys. Keys a, b, c give
        // a, fragment 1, b, fragment 1, c, in the order the key set iterates.
        if (i>0)
          fullSql.append(m_sSqlTexts[1]);

        fullSql.append(iterator.next());
        i++;
      }

      fullSql.append("");
    }
    else if (column.isUniqueLink() || (column.isCompositeLink()) ||
        (column.getLinkType() == 1))
    {

      // Reached only for non-linked columns that are unique, composite or of link type 1, and all
      // of these use opening fragment 3.
      fullSql=new StringBuffer(m_sSqlTexts[3]);
      fullSql
      .append(endJoin)
      .append("")
      .append(column.getSqlName(false,null))
      .append(m_sSqlTexts[4])
      .append(m_sSqlTexts[2])
      .append(mainTable)
      .append("")
      .append(column.getSqlName(true,null))
      .append("")  ;
    }
    else
      if (column.getLinkType() == 2)
      {
        // Link type 2 on a plain column uses opening fragment 0; any other link type falls through
        // with the empty buffer.
        fullSql=new StringBuffer(m_sSqlTexts[0]);
        fullSql
        .append(endJoin)
        .append("")
        .append(column.getSqlName(false,null))
        .append(m_sSqlTexts[4])
        .append(m_sSqlTexts[2])
        .append(mainTable)
        .append("")
        .append(column.getSqlName(true,null))
        .append("");
      }
    return fullSql.toString();
  }



  /**
   * Function converting the value passed as parameter to its SQL text, according to
   * the column descriptor passed as parameter.
   */
  public String formatValue(ColumnInfo info, Object value, int mode)
  {
    String sData;

    // A null returns fragment 21 before any type test, so info is never read for nulls. Type 30
    // further down returns the same fragment for any value.
    if (value==null)
      return m_sSqlTexts[21];


    if (info.isNumeric())
    {
      // Special treatment for infinite values

      if (value instanceof Number)
      {
        // Only Number instances are tested. Positive infinity maps to the column's maximum and
        // negative infinity to its minimum, so Double.NEGATIVE_INFINITY on a column whose minimum
        // is -32768 gives -32768.
        if (Double.isInfinite(((Number)value).doubleValue()))
        {
          if (((Number)value).doubleValue()==Double.POSITIVE_INFINITY)
            return info.getMaxValue().toString();
          else
            return info.getMinValue().toString();
        }
      }
      // The type code decides how the value is read. A Number is used directly, a WDObjet goes
      // through its typed getter, and anything else is parsed from its text by WDConversions.
      switch (info.getType())
      {
        // Codes 6 and 7 keep a Number's own toString, so an Integer 3 stays 3 rather than 3.0.
        case 6:
        case 7:
          return (value instanceof Number) ? value.toString() :
            (value instanceof WDObjet) ? String.valueOf(((WDObjet)value).getDouble()) : WDConversions.parseDecimal(value.toString())+"";
        // Codes 17 and 41 force a Number through doubleValue, so an Integer 3 becomes 3.0. A
        // WDObjet gives its BigDecimal for 41 and its currency for 17.
        case 17:
        case 41:
          return (value instanceof Number) ? String.valueOf(((Number)value).doubleValue()) :
            (value instanceof WDObjet) ? String.valueOf(info.getType()== 41 ? ((WDObjet)value).getBigDecimal() : ((WDObjet)value).getCurrency()) :
                          WDConversions.parseDecimal(value.toString())+"";
        case 3:
        case 4:
        case 5:
        case 9:
        case 26:
        case 36:
        case 38:

          // These codes narrow a Number through intValue: a Double 2.9 gives 2, and a Long
          // 4294967297 wraps to 1.
          return (value instanceof Number) ? String.valueOf(((Number)value).intValue()) :
          (value instanceof WDObjet) ? String.valueOf(((WDObjet)value).getInt()) :
                          WDConversions.parseInt(value.toString())+"";
        case 24:
        case 25:
        case 27:
          // Codes 24, 25 and 27 use longValue, so fractional Numbers are truncated and 2.9 gives
          // 2.
          return (value instanceof Number) ? String.valueOf(((Number)value).longValue()) :
                          (value instanceof WDObjet) ? String.valueOf(((WDObjet)value).getLong()) : WDConversions.parseLong(value.toString())+"";
        case 37:
          // Code 37 emits the first literal when the value is true and the second otherwise. Truth
          // comes from Boolean.booleanValue, WDObjet.getBoolean, or WDConversions.isTrue on the
          // text.
          return ((value instanceof Boolean ? ((Boolean)value).booleanValue() : (value instanceof WDObjet) ? ((WDObjet)value).getBoolean() : WDConversions.isTrue(value.toString())) ? "" : "");

        default:
          // General case for other numbers
          return value.toString();

      }
    }
    else
    {
      // For non-numeric columns, sData is used both inside the date and time fragments and, after
      // a break, by escapeString.
      sData=value.toString();
      // Each date or time case returns only when the Java type matches; otherwise break leaves the
      // switch and the text is escaped as a string constant.
      switch (info.getType())
      {
        // Type 14 wraps a java.sql.Date in fragments 63 and 64, and a Timestamp in 61 and 64. A
        // Timestamp is not a java.sql.Date, so it reaches the second test.
        case 14:
          if (value instanceof Date)
            return m_sSqlTexts[63] + sData + m_sSqlTexts[64];
          else
            if (value instanceof Timestamp)
              return m_sSqlTexts[61] + sData + m_sSqlTexts[64];
            else
              break;
        // Type 11 wraps a Time in fragment 62, or a Timestamp in 61, each closed by 64.
        case 11:
          if (value instanceof Time)
            return m_sSqlTexts[62] + sData + m_sSqlTexts[64];
          else
            if (value instanceof Timestamp)
              return m_sSqlTexts[61] + sData + m_sSqlTexts[64];
            else
              break;
        // Type 34 always opens with fragment 61. A Date or Time is first converted to a Timestamp
        // from its millisecond value, so its text takes Timestamp's date, time and fraction
        // layout.
        case 34:
          if (value instanceof Timestamp)
            return m_sSqlTexts[61] + sData + m_sSqlTexts[64];
          else
            if (value instanceof Date)
              return m_sSqlTexts[61] + new Timestamp(((Date)value).getTime()) + m_sSqlTexts[64];
            else
              if (value instanceof Time)
                return m_sSqlTexts[61] + new Timestamp(((Time)value).getTime()) + m_sSqlTexts[64];
              else
                break;
        case 30:
          return m_sSqlTexts[21];
        default:
          break;
      }
    }
    // Text value: escaped as a string constant.
    return escapeString(sData, mode);
  }

  /**
   * Returns the SQL keyword for the operator code passed as parameter. For an unknown
   * code, an error is reported and an empty string is returned.
   */
  public String getKeyword(int operator)
  {
    String sSQL;
    // Codes map to fixed m_sSqlTexts entries. The pairs 72 and 110, 50 and 51, and 54 and 55 each
    // share an entry, and code 33 returns fragment 21, the text formatValue gives for null.
    switch (operator)
    {
      case 7: sSQL = m_sSqlTexts[26]; break;
      case 8: sSQL = m_sSqlTexts[41]; break;
      case 71: sSQL = m_sSqlTexts[31]; break;
      case 72:
      case 110: sSQL = m_sSqlTexts[32]; break;
      case 84: sSQL = m_sSqlTexts[35]; break;
      case 88: sSQL = m_sSqlTexts[33]; break;
      case 94: sSQL = m_sSqlTexts[39]; break;
      case 97: sSQL = m_sSqlTexts[55]; break;
      case 100: sSQL = m_sSqlTexts[11]; break;
      case 103: sSQL = m_sSqlTexts[42]; break;
      case 106: sSQL = m_sSqlTexts[43]; break;
      case 144: sSQL = m_sSqlTexts[49]; break;
      case 131: sSQL = m_sSqlTexts[17]; break;
      case 132: sSQL = m_sSqlTexts[27]; break;
      case 22: sSQL = m_sSqlTexts[7]; break;
      case 23: sSQL = m_sSqlTexts[40]; break;
      case 24: sSQL = m_sSqlTexts[50]; break;
      case 25: sSQL = m_sSqlTexts[28]; break;
      case 26: sSQL = m_sSqlTexts[16]; break;
      case 27: sSQL = m_sSqlTexts[25]; break;
      case 28: sSQL = m_sSqlTexts[30]; break;
      case 29: sSQL = m_sSqlTexts[29]; break;
      case 30: sSQL = m_sSqlTexts[58]; break;
      case 31: sSQL = m_sSqlTexts[45]; break;
      case 32: sSQL = m_sSqlTexts[34]; break;
      case 33: sSQL = m_sSqlTexts[21]; break;
      case 34: sSQL = m_sSqlTexts[54]; break;
      case 35: sSQL = m_sSqlTexts[38]; break;
      case 36: sSQL = m_sSqlTexts[13]; break;
      case 37: sSQL = m_sSqlTexts[46]; break;
      case 38: sSQL = m_sSqlTexts[51]; break;
      case 39: sSQL = m_sSqlTexts[14]; break;
      case 42: sSQL = m_sSqlTexts[48]; break;
      case 43: sSQL = m_sSqlTexts[18]; break;
      case 44: sSQL = m_sSqlTexts[22]; break;
      case 45: sSQL = m_sSqlTexts[6]; break;
      case 46: sSQL = m_sSqlTexts[56]; break;
      case 50:
      case 51: sSQL = m_sSqlTexts[8]; break;
      case 52: sSQL = m_sSqlTexts[59]; break;
      case 53: sSQL = m_sSqlTexts[5]; break;
      case 54:
      case 55: sSQL = m_sSqlTexts[47]; break;
      case 56: sSQL = m_sSqlTexts[53]; break;
      case 57: sSQL = m_sSqlTexts[20]; break;
      case 59: sSQL = m_sSqlTexts[36]; break;
      case 60: sSQL = m_sSqlTexts[10]; break;
      case 61: sSQL = m_sSqlTexts[23]; break;
      case 62: sSQL = m_sSqlTexts[15]; break;
      case 63: sSQL = m_sSqlTexts[44]; break;
      case 64: sSQL = m_sSqlTexts[37]; break;
      case 65: sSQL = m_sSqlTexts[9]; break;
      case 66: sSQL = m_sSqlTexts[19]; break;
      case 67: sSQL = m_sSqlTexts[24]; break;
      case 68: sSQL = m_sSqlTexts[12]; break;
      case 69: sSQL = m_sSqlTexts[52]; break;
      default:
        // Unknown codes pass fragment 57 to DebugAsserts.fail, then fall back to the empty string
        // so the result is never null.
        DebugAsserts.fail(m_sSqlTexts[57]);
        sSQL = "";
        break;
    }
    return sSQL;
  }

  /**
   * Duplicates the object. If cloning fails, the error is reported and this object
   * itself is returned.
   */
  public SqlDialect copy()
  {
        try
        {
          // SqlDialect implements Cloneable, so the inherited Object.clone copies each field
          // value, including sqlBuffer, position, lastError and m_sTableName.
          return (SqlDialect)clone();
        }
        catch (CloneNotSupportedException e)
        {
          // On failure the caller gets this same instance, so later changes through the result
          // also affect the original.
          DebugAsserts.logError(m_sSqlTexts[60], e);
          return this;
        }
  }

  /**
   * Accesses the SQL buffer in reading.
   */
  public String getSqlBuffer()
  {
    // Returns the field as is: empty at construction and null after reset.
    return sqlBuffer;
  }

  /**
   * Function building the final text for a string constant as a function of the value
   * passed as parameter and the hint. Also cares about adding the string delimiters,
   * and escaping the constant-specific characters ("'" for example).
   */
  public final String escapeString(String value,int hint)
  {
    char nextChar;
    // Hints 2, 64 and 128 turn on backslash escaping of _ and %; any other hint copies those
    // characters unchanged.
    boolean bUseEscape=(hint == 2) || (hint == 64) || (hint == 128);
    boolean bEscaped=false;

    // The capacity of 2 plus the length only presizes the buffer; doubled quotes and escapes make
    // it grow.
    StringBuffer buffer=new StringBuffer(2+value.length());

    buffer.append("");
    // Hints 64 and 128 add another literal after the opening one, and hints 2 and 64 add one
    // before the closing one. So 64 gets both, 128 only the leading one and 2 only the trailing
    // one.
    if ((hint == 64) || (hint == 128))
      buffer.append("");

    for (int i=0,l=value.length(); i<l; i++)
    {
      nextChar=value.charAt(i);
      if ((nextChar == '_') || (nextChar == '%'))
      // _ and % are escaped only for the hints using escape
      {
        // With escaping on, 50% becomes 50\% and bEscaped is set, so the escape clause is appended
        // at the end.
        if (bUseEscape)
        {
          buffer
          .append('\\')
          .append(nextChar);
          bEscaped=true;
        }
        else
          buffer.append(nextChar);
      }
      else if (nextChar=='\'')
      {
        // Single quotes are always doubled, so O'Brien becomes O''Brien.
        buffer
        .append(nextChar)
        .append(nextChar);
      }
      else if (nextChar=='\\')
      {
        // Backslashes are doubled only on a MySqlDialect instance, where a\b becomes a\\b; other
        // dialects copy them once.
        if (this instanceof MySqlDialect)
        {
          buffer
          .append(nextChar)
          .append(nextChar);
        }
        else
          buffer.append(nextChar);
      }
      else
        buffer.append(nextChar);
    }

    if ((hint == 2) || (hint == 64))
      buffer.append("");


    buffer.append("");
    // We only add an escape character if we have the % or _ character in there!
    if (bEscaped)
    {
      // Added only when at least one _ or % was escaped and getEscape is non-empty. It goes after
      // the closing literal, separated by a space.
      String sEscapeChar=getEscape();
      if (!StringUtils.isEmpty(sEscapeChar))
        buffer.append(' ').append(sEscapeChar);
    }

    return buffer.toString();
  }

  /**
   * Returns the same name, but enclosed in the quote characters of this dialect, if any.
   */
  public String wrapWith(String name)
  {
    // getQuote is trimmed first. When the trimmed delimiter is empty per StringUtils.isEmpty the
    // name is returned unchanged; with a quote of " the name a b becomes "a b".
    String sDelimiter=getQuote().trim();
    return StringUtils.isEmpty(sDelimiter) ? name :new StringBuffer(name.length()+2*sDelimiter.length()).append(sDelimiter).append(name).append(sDelimiter).toString();
  }

  /**
   * Sets sqlBuffer and lastError to null rather than the empty string they start with, so
   * getSqlBuffer and getLastError return null until reassigned; position is left alone.
   */
  public void reset()
  {
    sqlBuffer=null;
    lastError=null;
  }
  /**
   * Rewinds position to 0 and sets lastError to the empty string, leaving sqlBuffer untouched.
   */
  public void resetPosition()
  {
    position=0;
    lastError="";

  }

  public String buildColumnList(FetchStatus workStatement)
  {
    ColumnInfo fo;
    // The result always begins with a space, even when no column is listed.
    StringBuffer buf=new StringBuffer(" ");
    int i=0;
    Iterator<ColumnInfo> iter=workStatement.getColumns().values().iterator();
    while (iter.hasNext())
    {
      fo=iter.next();
      // linked columns are not listed
      if (!fo.isLinked())
      {
        // i counts only listed columns, so the separator never precedes the first entry. With
        // plain A, linked B and plain C, the result is a space, A's select expression, the
        // separator, then C's.
        if (i>0)
          buf.append("");
        buf.append(fo.getSelectExpression());
        i++;
      }
    }

    return buf.toString();
  }


  /**
   * Buffer containing the SQL currently being constructed.
   */
  protected String sqlBuffer="";

  /**
   * Current position.
   */
  protected int position=0;

  /**
   * Textual representation of the last error which occurs.
   */
  protected String lastError="";

  /**
   * Table name, if used.
   */
  protected String  m_sTableName=null;

  public abstract void close();


  public abstract String getTableName();

  /**
   * Escape clause appended after a string constant containing escaped characters.
   */
  public abstract String getEscape();

  /**
   * Returns the last error which occurred, in the form of a string.
   *
   * @return Last error raised (or empty string if no error).
   */
  public String getLastError()
  {
    return lastError;
  }


  public int getPosition()
  {
    // Within this class only resetPosition writes position after its initial 0.
    return position;
  }

  public abstract boolean enableFlag(String type, boolean sql);
  public abstract boolean executeWith(String sql,Object[] values);
  public abstract boolean executeUpdate(String sql,int autoincrement,Object[] values);
  public abstract boolean checkNames(String[] m_colNames);
  public abstract Object[] subArray(Object[] a, int start, int i);



  public abstract String[] getColumnNames(FetchStatus actualQuery);

  /**
   * Method returning the name to use for a given field in the given statement.
   *
   * @param query Statement containing the field.
   * @param field Field we want to name
   * @return Name to use in the SQL Statement.
   */
  public abstract String getColumnSpec(FetchStatus query, ColumnInfo field);

  public abstract String quoteName(String value);
  public abstract boolean supportsType(String sType, int type);
  public abstract Object convertValue(Object value, int type);
  public abstract long getMaxLength(FetchStatus queryClause, ColumnInfo columnInfo);
  public abstract boolean supportsNulls();

  public abstract boolean isReadOnly();
  public abstract Object getDefault();
  public abstract boolean isNullable();

  public abstract int getMaxSize();

  public abstract boolean isCaseSensitive();
  /**
   * Read by wrapWith, which trims it and wraps names only when something remains.
   */
  public abstract String getQuote();
  public abstract boolean isAutoIncrement();

  public abstract boolean isPrimaryKey();
  public abstract boolean isIndexed();
  public abstract boolean isUnique();

  public abstract Integer lookupCode(int wxCode,boolean counter);
  public abstract String combine(String qualify, String name);
  public abstract boolean matchFields(String pattern, String rights, String owner, String procedure, String full);

  public abstract String buildRange(String startExpr, String stopExpr, String idxName, String tableName, long start, long stop, String idxStart, boolean ascending);

  public abstract boolean hasColumn(FetchStatus columns, ColumnInfo result);

  public abstract String buildFragment(String str1,  String str2,  String str3,  String str4, int wxCode);



  /**
   * Same positional scheme as DefaultSqlDialect's helper but with its own five keys. It rewrites
   * the array in place and interns the result, so each m_sSqlTexts entry is a pooled string.
   */
  private static String xorDecode(char[] chars)
  {
    char b;
    int key;
    int len=chars.length;
    for (int i = 0; len>i; i++)
    {
      b = chars[i];
      key = i % 5;
      chars[i]  = (char) (b ^ (key ==0 ? 86 : key ==1? 34 : key ==2? 11 :key ==3 ? 71:90));
    }
    return new String(chars).intern();
  }


  /**
   * toCharArray gives a fresh array; only a one-character string gets an extra XOR on that
   * character before xorDecode applies the positional keys.
   */
  private static char [] stringToChars(String s)
  {
    char [] chars=s.toCharArray();
    if (chars.length==1)
      chars[0]^=0x5a;
    return chars;
  }

}
