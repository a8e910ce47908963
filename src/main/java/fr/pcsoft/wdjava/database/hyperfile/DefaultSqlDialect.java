/*
 * Concrete SQL dialect that keeps SqlDialect's string escaping, wraps names containing a space in
 * brackets, and hands query text generation to a LimitRequeteBuilder. Its formatValue answers a
 * null with the class's own null text. A numeric column gets the value's toString, and any other
 * column goes through the inherited escapeString with the given mode. convertValue passes every
 * value through unchanged.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.database.hf.requete.parsing.LimitRequeteBuilder;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteSqlGenerator;

public class DefaultSqlDialect
extends SqlDialect
{
  /**
   * Text returned for a null value.
   */
  private final static String m_sNullText = xorDecode(stringToChars(""));

  /**
   * Function converting the value passed as parameter to a valid string value, identified
   * by the column descriptor passed as parameter.
   */
  @Override
  public String formatValue(ColumnInfo info,
      Object value,
      int mode)
  {
    String buff;

    // Tested before toString is called, so a null value never reaches value.toString().
    if (value==null)
      return m_sNullText;

    // Unlike the base formatValue, there is no per-type switch and no infinity handling. A numeric
    // column returns exactly the toString text, so a Double 1.5 gives 1.5. Every other column is
    // escaped, so O'Brien gives O''Brien inside the string delimiters.
    buff=value.toString();
    if (info.isNumeric())
    // numeric values are returned as is
            {
      if (buff.equals(""))
      {
        buff="";
      }
      return buff;
    }
    else
      return escapeString(buff, mode);
  }



  /**
   * Encloses the name as the base class does, then in brackets if it contains a space.
   */
  @Override
  public String wrapWith(String name)
  {
    // The base wrapWith applies getQuote's delimiter first. Brackets then go around that whole
    // result only when it contains a space, so a b becomes [a b] with any delimiters inside, while
    // ab keeps the base form.
    String quoted = super.wrapWith(name);
    if (quoted.indexOf(' ') >= 0)
    {
      quoted = new StringBuilder(quoted.length()+2).append('[').append(quoted).append(']').toString();
    }
    return quoted;
  }

    @Override
    public RequeteSqlGenerator newParser()
    {
        // Statements for this dialect are generated by a LimitRequeteBuilder bound to this
        // instance instead of the base RequeteSqlGenerator.
        return new LimitRequeteBuilder(this);
    }

    @Override
	public int execute(FetchStatus query, RowCursor currentResult) {
		return 0;
	}

	@Override
	public Integer lookupCode(int wxCode, boolean exceptionMode) {
		return null;
	}

	@Override
	public final Object convertValue(Object value, int column) {
		return value;
	}

	@Override
	public String combine(String qualify, String name) {
		return null;
	}

	@Override
	public boolean matchFields(String pattern, String rights, String owner, String procedure, String full) {
		return false;
	}

	@Override
	public String buildFragment(String str1, String str2, String str3, String str4, int wxCode) {
		return null;
	}

	@Override
	public String buildRange(String startExpr, String stopExpr, String idxName, String tableName, long start,
			long stop, String idxStart, boolean ascending) {
		return null;
	}

	@Override
	public boolean hasColumn(FetchStatus columns, ColumnInfo result) {
		return false;
	}

	@Override
	public boolean executeUpdate(String sql, int autoincrement, Object[] values) {
		return false;
	}

	@Override
	public boolean enableFlag(String type, boolean sql) {
		return false;
	}

	@Override
	public boolean executeWith(String sql, Object[] values) {
		return false;
	}

	@Override
	public boolean checkNames(String[] m_colNames) {
		return false;
	}

	@Override
	public Object[] subArray(Object[] a, int start, int i) {
		return null;
	}

	@Override
	public String[] getColumnNames(FetchStatus actualQuery) {
		return null;
	}

	@Override
	public String getColumnSpec(FetchStatus query, ColumnInfo field) {
		return null;
	}

	@Override
	public String quoteName(String value) {
		return null;
	}

	@Override
	public boolean supportsType(String sType, int type) {
		return false;
	}

	@Override
	public long getMaxLength(FetchStatus queryClause, ColumnInfo columnInfo) {
		return 0;
	}

	@Override
	public boolean supportsNulls() {
		return false;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public Object getDefault() {
		return null;
	}

	@Override
	public boolean isNullable() {
		return false;
	}

	@Override
	public int getMaxSize() {
		return 0;
	}

	@Override
	public boolean isCaseSensitive() {
		return false;
	}

	@Override
	public String getQuote() {
		return "";
	}

	@Override
	public boolean isAutoIncrement() {
		return false;
	}

	@Override
	public boolean isPrimaryKey() {
		return false;
	}

	@Override
	public boolean isIndexed() {
		return false;
	}

	@Override
	public boolean isUnique() {
		return false;
	}

	@Override
	public void close() {
	}

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public String getEscape() {
		return null;
	}



    /**
     * Rebuilds a string by XOR-ing each character with one of five keys chosen by its position
     * modulo 5. It writes into the given array and interns the result, so equal texts share one
     * pooled instance.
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
    chars[i]  = (char) (b ^ (key ==0 ? 8 : key ==1? 98 : key ==2? 56 :key ==3 ? 36:7));
  }
  return new String(chars).intern();
}


/**
 * toCharArray gives a fresh array; only a one-character string gets an extra XOR on that character
 * before xorDecode applies the positional keys.
 */
private static char [] stringToChars(String s)
{
  char [] chars=s.toCharArray();
  if (chars.length==1)
  chars[0]^=7;
  return chars;
}
}
