/*
 * Generates connection URLs, row-limited query text, prefixed names and table-definition text, and
 * queries the inherited JDBC connection for autoincrement flags and row counts. buildDdl calls
 * buildColumnDefinition for each plain column and collects key clauses in a separate buffer that
 * it joins after the column list. Every text piece comes from the fragments array, decoded once at
 * class initialization, and several indexes are reused across methods. Query methods store any
 * SQLException's code and message in the inherited errorCode and errorMessage fields, which
 * getErrorCode then maps to the layer's own codes.
 */
package fr.pcsoft.wdjava.database.hf.jdbc;

import fr.pcsoft.wdjava.database.hyperfile.ConfigVisitor;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

public class MySqlDialect extends AbstractDatabase implements ConfigVisitor {

    /**
     * Pieces are shared across methods, which matters when editing. Piece 6 precedes the port, the
     * row offset and an appended limit. Piece 32 separates column definitions, key components and
     * the two limit numbers. Piece 26 opens sized text types. Piece 2 sits between column and
     * table in isAutoIncrement and after the host in buildUrl.
     */
    private static final String[] fragments = {
            decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer("")), decode(toCharBuffer("")),
            decode(toCharBuffer(""))
    };

    @Override
    public boolean isAutoIncrement(FetchStatus fetchstatus, ColumnInfo columninfo){
        // The query is piece 0, the quoted column, piece 2, the quoted table, then piece 1. Only
        // the result metadata is inspected.
        StringBuffer sql = new StringBuffer();
        sql.append(fragments[0]);
        sql.append(columninfo.getName(true, this));
        sql.append(fragments[2]);
        sql.append(fetchstatus.getName(true, this));
        sql.append(fragments[1]);

        Statement stmt = null;
        boolean result = false;
        try
        {
            stmt = connection.createStatement();
            stmt.executeQuery(sql.toString());
            ResultSetMetaData metaData = stmt.getResultSet().getMetaData();
            result = metaData.isAutoIncrement(1);
        }
        catch(SQLException sqlexception)
        {
            // On a failed query the flag keeps its initial false, and the driver's code and
            // message are stored for getErrorCode.
            errorCode = sqlexception.getErrorCode();
            errorMessage = sqlexception.getLocalizedMessage();
        }
        finally{
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException sqlexception1)
            {
                // A close failure overwrites the stored error, but the flag already read is still
                // returned.
                errorCode = sqlexception1.getErrorCode();
                errorMessage = sqlexception1.getLocalizedMessage();
            }
        }
        return result;
    }

    @Override
    public String buildUrl(String host, String character, String user, String pass, int port){
        StringBuffer sb = new StringBuffer("");
        sb.append(fragments[31]);
        sb.append(host);
        sb.append(fragments[2]);
        sb.append(character);
        sb.append(user);
        sb.append(pass);
        // A negative port leaves out both piece 6 and the number, so -1 means no port in the URL;
        // port 0 is still appended.
        if(port > -1)
        {
            sb.append(fragments[6]);
            sb.append(port);
        }
        return sb.toString();
    }

    public String getUrlPrefix(){
        return fragments[3];
    }

    @Override
    public boolean supportsDefaults(){
        return true;
    }

    @Override
    public String buildLimitedQuery(String host, String character, String user, String pass, long start, long maxrow, String query, boolean includes){
        // The connection arguments are ignored. The query gets piece 6, the offset, piece 32 and
        // the row count, so start 20 and maxrow 10 append 20 and then 10.
        StringBuffer sb = new StringBuffer("");
        sb.append(query);
        sb.append(fragments[6]);
        sb.append(start);
        sb.append(fragments[32]);
        sb.append(maxrow);
        return sb.toString();
    }

    @Override
    public String quoteName(String name){
        // Only a prefix is added: the name follows piece 7, with nothing appended after it.
        return fragments[7] + name;
    }

    @Override
    public boolean checkWithLimit(String queryString, int limit){
        // A positive limit is appended after piece 6 before the base check. A limit of 0 or less
        // leaves the text unchanged, and the original limit value is passed on either way.
        if(limit > 0) {
            queryString += fragments[6];
            queryString += limit;
        }
        return super.checkWithLimit(queryString,limit);
    }

    @Override
    public int getErrorCode(){
        // Translates the stored code: 1062 (duplicate entry) becomes 1, 1054 (unknown column)
        // becomes 3, and 1146 (missing table) becomes 70018. Anything else, including 0, becomes
        // 99.
        switch(this.errorCode) {
            default:
                return 99;
            case 1062:
                return 1;
            case 1054:
                return 3;
            case 1146:
                return 70018;
        }
    }

    @Override
    public String getDriverName(){
        return fragments[33];
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(char[] values)
    {
        // XORs each character in place with the key for its index modulo 5: 0x75, 89, 69, 21, then
        // 1. For example, index 7 uses 69.
        for(int index = 0, length = values.length; index < length; index++) {
            char value = values[index];
            switch(index % 5)
            {
                case 0: // '\0'
                    value ^= 0x75;
                    break;
                case 1: // '\001'
                    value ^= 89;
                    break;
                case 2: // '\002'
                    value ^= 69;
                    break;
                case 3: // '\003'
                    value ^= 21;
                    break;
                default:
                    value ^= 1;
                    break;
            }
            values[index] = value;
        }

        return new String(values).intern();
    }

    private static char[] toCharBuffer(String str)
    {
        char[] buffer = str.toCharArray();
        // One-character inputs are XORed with 1 first, giving a net key of 0x75 ^ 1 = 0x74 at
        // index 0.
        if(buffer.length == 1)
            buffer[0] ^= 1;
        return buffer;
    }

    @Override
    public String buildColumnDefinition(FetchStatus fetchstatus, ColumnInfo columninfo){
        // result tells whether a default value may be emitted. Types 38 and 24, and text types
        // longer than 256, clear it.
        boolean result = true;
        StringBuffer sb = new StringBuffer("");
        // The definition starts with the quoted name and a space, then the type text chosen by the
        // column's type code; a code not listed below adds no type text.
        sb.append(columninfo.getName(true, this));
        sb.append(" ");
        switch(columninfo.getType()) {
            // Several codes share one text: 29 and 40, 4 and 37, and 5 and 35, 17 and 41. Types 2
            // and 39 share the sized form of type 28 while short.
            case 29: // '\035'
                sb.append(fragments[10]);
                break;
            case 25: // '\031'
                sb.append(fragments[24]);
                break;
            case 28: // '\034'
                sb.append(fragments[26]);
                // Type 28 always writes its size after piece 26, whatever that size is.
                sb.append(columninfo.getSize());
                sb.append("");
                break;
            case 3: // '\003'
                sb.append(fragments[11]);
                break;

            case 38: // '&'
                sb.append(fragments[15]);
                result = false;
                break;
            case 40: // '('
                sb.append(fragments[10]);
                break;
            case 37: // '%'
                sb.append(fragments[22]);
                break;
            case 4: // '\004'
                sb.append(fragments[22]);
                break;
            case 36: // '$'
                sb.append(fragments[27]);
                break;
            case 5: // '\005'
                sb.append(fragments[29]);
                break;
            case 35: // '#'
                sb.append(fragments[29]);
                break;

            case 30: // '\036'
                sb.append(fragments[25]);
                break;
            case 12: // '\f'
                sb.append(fragments[30]);
                break;
            case 17: // '\021'
            case 41: // ')'
                sb.append(fragments[20]);
                break;
            case 11: // '\013'
                sb.append(fragments[16]);
                break;
            case 24: // '\030'
                sb.append(fragments[19]);
                result = false;
                break;
            case 34: // '"'
                sb.append(fragments[23]);
                break;
            case 6: // '\006'
                sb.append(fragments[13]);
                break;
            case 9: // '\t'
                sb.append(fragments[28]);
                break;
            case 2: // '\002'
            case 39: // '\''
                int length = columninfo.getSize();
                // Up to 256 characters the size is written after piece 26, as for type 28. From
                // 257 on, piece 17 is used and any default is suppressed, so size 300 gets piece
                // 17 and no default clause.
                if(length <= 256)
                {
                    sb.append(fragments[26]);
                    sb.append(length);
                    sb.append("");
                } else
                {
                    sb.append(fragments[17]);
                    result = false;
                }
                break;

            case 7: // '\007'
                sb.append(fragments[12]);
                break;
            case 26: // '\032'
                sb.append(fragments[8]);
                break;
            case 27: // '\033'
                sb.append(fragments[9]);
                break;
            case 14: // '\016'
                sb.append(fragments[21]);
                break;
        }
        // With a default and the flag still set, piece 14 and the formatted default are added and
        // the not-null clause is skipped. Otherwise piece 18 is added only for a not-null column,
        // so a size-300 text column with a default and not-null ends with piece 18.
        Object object = columninfo.getDefaultValue();
        if(object != null && result)
        {
            sb.append(fragments[14]);
            sb.append(formatValue(columninfo, object, 0));
        } else
        if(columninfo.isNotNull())
            sb.append(fragments[18]);
        return sb.toString();
    }

    @Override
    public String[] buildDdl(FetchStatus fetchstatus){
        // The text opens with piece 36 and the quoted table name. Column definitions go into ddl,
        // while key clauses build up in indices and are appended after the column list.
        StringBuffer ddl = new StringBuffer(fragments[36]);
        ddl.append(fetchstatus.getName(true, this));
        ddl.append("");
        StringBuffer indices = new StringBuffer();
        // first_pk records that piece 38 has already been used once, so later unique or
        // auto-identifier columns get piece 37 instead.
        boolean first_pk = false;
        for(Iterator iterator = fetchstatus.getColumns().values().iterator(); iterator.hasNext();)
        {
            ColumnInfo column = (ColumnInfo)iterator.next();
            // Composite key columns get no definition of their own; they only add a clause built
            // from their components.
            if(!column.isCompositeKey())
            {
                ddl.append(buildColumnDefinition(fetchstatus, column));
                ddl.append(fragments[32]);
            }
            // The first unique-key column gets piece 38 and later ones get piece 37. Other
            // non-auto-identifier columns get piece 37 for key type 1, piece 35 for key type 2,
            // and nothing otherwise.
            if(column.isUniqueKey())
            {
                if(first_pk)
                {
                    indices.append(fragments[37]);
                } else
                {
                    indices.append(fragments[38]);
                    first_pk = true;
                }
            } else
            if(!column.isAutoIdentifier())
            {
                if(column.getKeyType() == 1)
                    indices.append(fragments[37]);
                else
                if(column.getKeyType() == 2)
                    indices.append(fragments[35]);
            } else
            if(first_pk || fetchstatus.hasPrimaryKey())
            {
                // An auto-identifier column gets piece 37 once piece 38 was used or the table
                // reports a primary key; otherwise it takes piece 38 itself.
                indices.append(fragments[37]);
            } else
            {
                indices.append(fragments[38]);
                first_pk = true;
            }
            if(column.isCompositeKey())
            {
                indices.append(column.getName(true, this));
                indices.append("");
                int p = 0;
                // Component names are joined with piece 32, so components a, b, c give a, piece
                // 32, b, piece 32, c.
                for(Iterator iter=column.getComponents();iter.hasNext();)
                {
                    if(0 < p++)
                        indices.append(fragments[32]);
                    indices.append((String)iter.next());
                }
                indices.append("");
            } else
            if(column.isKey() || column.isUniqueKey())
            {
                indices.append("");
                indices.append(column.getName(true, this));
                int type = column.getType();
                // For text types 2 and 39 longer than 256, the clause also gets the column size
                // and piece 34. Shorter ones and other types get only the name.
                if(type == 2 || type == 39)
                {
                    int len = column.getSize();
                    if(len > 256)
                    {
                        indices.append("");
                        indices.append(column.getSize());
                        indices.append(fragments[34]);
                    } else
                    {
                        indices.append("");
                    }
                } else
                {
                    indices.append("");
                }
            }
        }
        // Surrounding whitespace is trimmed, and if the column list then ends with a comma, that
        // single comma is dropped before the key clauses are joined.
        String sql = ddl.toString().trim();
        if(sql.lastIndexOf(',') == sql.length() - 1)
            sql = sql.substring(0, sql.length() - 1);
        sql = sql + indices.toString().trim();
        sql = sql + "";
        // The whole table definition is returned as one statement in a one-element array.
        return new String[] {
                sql
        };
    }

    @Override
    public long countRows(FetchStatus fetchstatus, ColumnInfo columninfo){
        // Returns -1 on a query or close failure, 0 when no row comes back, and otherwise the
        // first column's long. A close failure overrides a count already read.
        long count = -1L;
        Statement stmt = null;
        try
        {
            StringBuffer sql = new StringBuffer();
            sql.append(fragments[5]);
            sql.append(columninfo.getName(true, this));
            sql.append(fragments[4]);
            sql.append(fetchstatus.getName(true, this));
            stmt = connection.createStatement();
            stmt.executeQuery(sql.toString());
            if(stmt.getResultSet().next())
                count = stmt.getResultSet().getLong(1);
            else
                count = 0L;
        }
        catch(SQLException sqlexception)
        {
            errorCode = sqlexception.getErrorCode();
            errorMessage = sqlexception.getLocalizedMessage();
            count = -1L;
        }
        finally{
            try
            {
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException sqlexception1)
            {
                errorCode = sqlexception1.getErrorCode();
                errorMessage = sqlexception1.getLocalizedMessage();
                return -1L;
            }
        }
        return count;
    }
}
