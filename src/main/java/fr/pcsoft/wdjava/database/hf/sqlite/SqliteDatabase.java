package fr.pcsoft.wdjava.database.hf.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TypeSizes;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;
import fr.pcsoft.wdjava.database.hyperfile.RowCursor;
import fr.pcsoft.wdjava.database.hyperfile.SqlDialect;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Contexte;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;

import java.io.File;
import java.util.Iterator;

/**
 * <p>
 * Implantation du SqlDialect pour SQLITE.<br>
 * <br>
 * </p>
 *
 */
public class SqliteDatabase extends SqlDialect {
  static private final String[] MESSAGES={decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars(""))};
  /**
   * La connection SQLITE.
   */
  private SQLiteDatabase database=null;
  /**
   * Le curseur de récupération des données
   */
  private Cursor cursor=null;
  /**
   * L'identifiant de la dernière ligne insérée.
   */
  private long lastInsertId=0L;

  /**
   * 
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#execute(fr.pcsoft.wdjava.database.hyperfile.FetchStatus,
   *      fr.pcsoft.wdjava.database.hyperfile.RowCursor)
   */
  @Override
  public int execute(FetchStatus fichier,RowCursor data) {
    // Verification que la base est ouverte.
    boolean b=supportsNulls();
    DebugAsserts.modForAssertTrue(b,MESSAGES[18]);
    if(!b) {
      return 0;
    }
    b=this.cursor==null||this.cursor.isClosed();
    DebugAsserts.modForAssertFalse(b,MESSAGES[20]);
    if(b) {
      // Le curseur n'a pas été alimenté, on sort tout de suite.
      return 0;
    }

    int iPos=0;
    int sizeMaxOfRow=0;
    Object[] row;
    ColumnInfo colInfo;

    try {
      while(this.cursor.moveToNext()) {
        row=new Object[fichier.getColumns().size()];

        int sizeOfRow=0;
        int shift=0;
        for(Iterator<ColumnInfo> iCol=fichier.getColumns().values().iterator();iCol.hasNext();) {
          colInfo=iCol.next();

          if(colInfo.isVirtual()) {

            shift++;
            continue;
          }
          // --- Extraction de la colonne
          int iCol1=colInfo.getIndex()-shift;

          switch(colInfo.getType()) {
            case 3:
            case 4:
            case 9:
            case 36:
            case 37:
              row[colInfo.getIndex()]=this.cursor.getShort(iCol1);
              sizeOfRow+=16;
              break;
            case 5:
            case 26:
            case 38:
              row[colInfo.getIndex()]=this.cursor.getInt(iCol1);
              sizeOfRow+=16;
              break;
            case 6:
              row[colInfo.getIndex()]=this.cursor.getFloat(iCol1);
              sizeOfRow+=16;
              break;
            case 7:
            case 41:
            case 100:
              row[colInfo.getIndex()]=this.cursor.getDouble(iCol1);
              sizeOfRow+=16;
              break;
            case 24:
            case 25:
            case 27:
              row[colInfo.getIndex()]=this.cursor.getLong(iCol1);
              sizeOfRow+=16;
              break;
            case 28:
            case 30:
              WDChaine chaine=new WDChaine(this.cursor.getBlob(iCol1));
              row[colInfo.getIndex()]=chaine;
              sizeOfRow=(int)(sizeOfRow+chaine.getDonneeBinaire().length);
              break;
            case 99:
              // Pas de valeur extraite pour ce type.
              break;
            default:
              String str=this.cursor.getString(iCol1);
              row[colInfo.getIndex()]=str;
              sizeOfRow=(int)(sizeOfRow+TypeSizes.stringSize(str));
              break;
          }
          if(this.cursor.isNull(iCol1)) {
            row[colInfo.getIndex()]=null;
            sizeOfRow=0;
          }
        }
        // On incrémente la taille des enregistrements
        sizeMaxOfRow+=sizeOfRow;
        data.putRow(row,iPos++);
      }

      if((sizeMaxOfRow!=0)&&(iPos!=0)) {
        data.setCapacity((int)Math.min(500.0f,Math.max(10.0f,RowCursor.fImageScale*1024.0f*1024.0f/(sizeMaxOfRow/iPos))));
      }
    } catch(IllegalStateException e) {
      WDErreurManager.raiseError(Messages.getMessage(MESSAGES[19],fichier.getName()));
    } catch(SQLiteException e) {
      this.position=toErrorCode(e);
      this.lastError=e.getLocalizedMessage();
      return -1;
    } finally {
      if(this.cursor!=null) {
        this.cursor.close();
        this.cursor=null;
      }
    }
    return iPos;
  }

  /**
   * Méthode permettant d'exécuter une instruction SQL.
   * 
   * @param statement
   *          String, la requête à exécuter.
   * @param parameters
   *          Object[], les valeurs des paramètres.
   * @param iType
   *          int, le type de la requête.
   * @param bExecute
   *          boolean, <code>true</code> pour exécuter la requête, sinon <code>false</code> pour une insertion dont on conserve
   *          l'identifiant de la ligne insérée.
   * @return boolean, <code>true</code> si l'exécution est un succès, sinon <code>false</code>.
   */
  public boolean executeStatement(String statement,Object[] parameters,int iType,boolean bExecute) {
    // Verification que la base est ouverte.
    boolean b=supportsNulls();
    DebugAsserts.modForAssertTrue(b,MESSAGES[2]);
    if(!b) {
      return false;
    }
    SQLiteStatement stmt=null;
    try {
      stmt=this.database.compileStatement(statement);
      if(parameters!=null&&parameters.length>0) {
        bindArguments(stmt,parameters);
      }
      if(bExecute) {
        stmt.execute();
      } else {
        this.lastInsertId=stmt.executeInsert();
      }
    } catch(SQLiteException e) {
      this.position=toErrorCode(e);
      this.lastError=e.getLocalizedMessage();
      return false;
    } finally {
      // On ferme le statement dans tous les cas.
      if(stmt!=null) {
        stmt.close();
      }
    }
    resetPosition();
    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#enableFlag(java.lang.String, boolean)
   */
  @Override
  public boolean enableFlag(String statement,boolean bExecute) {
    // Verification que la base est ouverte.
    boolean b=supportsNulls();
    DebugAsserts.modForAssertTrue(b,MESSAGES[2]);
    if(!b) {
      return false;
    }

    Cursor cursor=null;
    try {
      if(!bExecute&&!statement.trim().toUpperCase().startsWith(MESSAGES[21])) {
        this.database.execSQL(statement);
      } else {
        cursor=this.database.rawQuery(statement,null);
        this.cursor=cursor;
      }
    } catch(SQLiteException e) {
      this.position=toErrorCode(e);
      this.lastError=e.getLocalizedMessage();
      return false;
    } finally {
      // On ferme le cursor s'il n'est pas conservé.
      if(!bExecute&&cursor!=null) {
        try {
          this.cursor=null;
          cursor.close();
        } catch(SQLiteException e) {
          this.position=toErrorCode(e);
          this.lastError=e.getLocalizedMessage();
          return false;
        }
      }
    }
    resetPosition();
    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#getMaxLength(fr.pcsoft.wdjava.database.hyperfile.FetchStatus,
   *      fr.pcsoft.wdjava.database.hyperfile.ColumnInfo)
   */
  @Override
  public long getMaxLength(FetchStatus Fichier,ColumnInfo Colonne) {
    // Verification que la base est ouverte.
    boolean b=supportsNulls();
    DebugAsserts.modForAssertTrue(b,MESSAGES[2]);
    if(!b) {
      return -1;
    }

    SQLiteStatement stmt=null;
    try {
      StringBuffer buffer=new StringBuffer().append(MESSAGES[1]).append(Colonne.toSql(true,this)).append(MESSAGES[3]).append(Fichier.toSql(true,this));
      stmt=this.database.compileStatement(buffer.toString());
      return stmt.simpleQueryForLong()+1;
    } catch(SQLiteException e) {
      this.position=toErrorCode(e);
      this.lastError=e.getLocalizedMessage();
      return -1;
    } finally {
      if(stmt!=null) {
        stmt.close();
      }
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#matchFields(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public boolean matchFields(String nom,String connexion,String pass,String parametres,String nomMap) {
    try {
      DebugAsserts.modForAssertNull(this.database,MESSAGES[9]);
      if(this.database!=null) {
        // On ferme la base de données si elle a déjà été ouverte.
        this.database.close();
      }

      // --- Ouverture base de données.
      if(parametres.equals("")) {// Base par défaut
        parametres=WDConversions.toIdentifier(ApplicationManager.getInstance().getMainProject().getNomAPK(),null)+MESSAGES[6];
      }
      if(parametres.equalsIgnoreCase(nom)||nom.equals("")) {
        String identifier=WDConversions.toIdentifier(parametres,null);

        ApplicationManager app=ApplicationManager.getInstance();
        // Si le fichier existe déjà sous ce nom, on utilise ce nom
        if(new File(app.getDatabaseDir(),identifier).exists()) {
          parametres=identifier;
        }
        this.database=app.getContext().openOrCreateDatabase(parametres,Context.MODE_PRIVATE,null);
      } else {
        // On compose le chemin de la base.
        String dbPathName=StringUtils.buildPath(nom,MESSAGES[10],FileUtils.getBasePath(WDHF_Contexte.getInstance().getNomCourant()));
        File dbPath=FileUtils.toFile(dbPathName);

        if(!dbPath.exists()&&dbPathName.length()>0&&dbPathName.charAt(0)!=File.separatorChar) {
          // gérer le cas où le nom est relatif, en le cherchant dans databaseDir.
          dbPathName=FileUtils.normalizePath(ApplicationManager.getInstance().getDatabaseDir().getPath())+dbPathName;
          dbPath=new File(dbPathName);
        }
        // Création du fichier si nécessaire.
        if(!dbPath.exists()) {
          boolean mkDirs;
          try {
            dbPath.getParentFile().mkdirs();
            mkDirs=dbPath.createNewFile();
          } catch(Exception e) {
            DebugAsserts.logError(MESSAGES[12],e);
            mkDirs=false;
          }
          if(!mkDirs) {
            WDErreurManager.raiseError(Messages.getMessage(MESSAGES[8],dbPath.getPath()));
          }
        }

        // Ouvre la base, avec création si nécessaire.
        this.database=SQLiteDatabase.openDatabase(dbPath.getPath(),null,SQLiteDatabase.OPEN_READWRITE|SQLiteDatabase.CREATE_IF_NECESSARY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      }
      this.sqlBuffer=parametres;
    } catch(SQLiteException e) {
      WDErreurManager.raiseError(Messages.getMessage(MESSAGES[7],"",parametres)+"\n"+Messages.getMessage(MESSAGES[11],parametres,"",e.getMessage()));
    }

    return (this.database!=null);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#isCaseSensitive()
   */
  @Override
  public boolean isCaseSensitive() {
    if(this.cursor!=null) {
      this.cursor.close();
      this.cursor=null;
    }
    // On ferme la base si elle est ouverte.
    boolean b=supportsNulls();
    DebugAsserts.modForAssertTrue(b,MESSAGES[22]);
    if(b) {
      this.database.close();
    }
    b=this.database.isOpen();
    b=!b;
    if(b) {
      this.database=null;
    }
    return b;
  }

  /**
   * Méthode qui associe à un <code>SQLiteStatement</code> ses paramètres. Les paramètres sont positionnés en fonction de leur type.
   * 
   * @param sqlStatement
   *          <code>SQLiteStatement</code>, le statement qui va recevoir les paramètres.
   * @param parameters
   *          Object[], les valeurs des paramètres de la requête.
   * @throws SQLiteException
   *           en cas de problème lors de l'ajout des paramètres au requête.
   */
  private void bindArguments(SQLiteStatement sqlStatement,Object[] parameters) throws SQLiteException {
    for(int i=1,n=parameters.length;i<=n;i++) {
      byte[] memoBin=null;
      if(parameters[(i-1)] instanceof WDObjet) {
        boolean addMemoBinary=false;
        if(((WDObjet)parameters[(i-1)]).isMemoBinaire()) {
          memoBin=((WDObjet)parameters[(i-1)]).getDonneeBinaire();
          addMemoBinary=true;
        } else {
          String value=((WDObjet)parameters[i-1]).getString();
          try {
            memoBin=FileUtils.encodeToBytes(value,(Holder)null);
            addMemoBinary=true;
          } catch(TypedFileName fnfe) {
            DebugAsserts.logError(MESSAGES[24],fnfe);
          }
        }
        // On gère le type MEMOBIN.
        if(addMemoBinary==false) {
          sqlStatement.bindBlob(i,((WDObjet)parameters[i-1]).getDonneeBinaire());
        } else if(memoBin!=null&&memoBin.length>0) {
          sqlStatement.bindBlob(i,memoBin);
        } else {
          sqlStatement.bindNull(i);// pas de donnée binaire, c'est à null
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#subArray(java.lang.Object[], int, int)
   */
  @Override
  public Object[] subArray(Object[] cols,int nbCols,int skip) {
    // Verification que la base est ouverte.
    boolean b=supportsNulls();
    DebugAsserts.modForAssertTrue(b,MESSAGES[4]);
    if(!b) {
      return null;
    }
    b=this.cursor==null||this.cursor.isClosed();
    DebugAsserts.modForAssertFalse(b,MESSAGES[5]);
    if(b) {
      // Le curseur n'a pas été alimenté, on sort tout de suite.
      return null;
    }

    Object[] result=null;
    try {
      // - On se déplace jusqu'à la bonne ligne.
      b=true;
      int counter=0;
      while(b&&counter<skip) {
        b=this.cursor.moveToNext();
        counter++;
      }
      if(counter>=skip) {
        // - On extrait les valeurs du tableau.
        result=new Object[nbCols];
        ColumnInfo colInfo;
        int shift=0;
        for(int i=0;i<cols.length;i++) {
          colInfo=(ColumnInfo)cols[i];
          if(colInfo.isVirtual()) {
            shift++;
            continue;
          }
          // --- Extraction de la colonne
          int iCol=colInfo.getIndex()-shift;
          result[colInfo.getIndex()]=readValue(iCol,colInfo.getType());
        }
      }
    } catch(SQLiteException e) {
      this.position=toErrorCode(e);
      this.lastError=e.getLocalizedMessage();
      return null;
    } finally {
      if(this.cursor!=null) {
        this.cursor.close();
        this.cursor=null;
      }
    }
    resetPosition();
    return result;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#checkNames(java.lang.String[])
   */
  @Override
  public boolean checkNames(String[] names) {
    for(int i=0,len=names.length;i<len;i++) {
      if(!enableFlag(names[i],false)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Méthode qui retourne la valeur d'une colonne donnée à partir de son type et de son index.
   * 
   * @param iCol
   *          int, l'index de la colonne dans l'ensemble des données.
   * @param type
   *          int, le type de la colonne.
   * @return Object, la valeur de cette colonne si elle a pu être extraite, sinon <code>null</code>.
   */
  private final Object readValue(int iCol,int type) {
    Object val=null;
    if(this.cursor.isNull(iCol)) {
      // la valeur est nulle, on retourne null directement
      return null;
    }

    switch(type) {
      case 3:
      case 4:
      case 9:
      case 36:
      case 37:
        val=this.cursor.getShort(iCol);
        break;
      case 5:
      case 26:
      case 38:
        val=this.cursor.getInt(iCol);
        break;
      case 6:
        val=this.cursor.getFloat(iCol);
        break;
      case 7:
      case 41:
        val=this.cursor.getDouble(iCol);
        break;
      case 24:
      case 25:
      case 27:
        val=this.cursor.getLong(iCol);
        break;
      case 28:
      case 30:
        val=new WDChaine(this.cursor.getBlob(iCol));
        break;
      case 99:
      case 100:
        val=null;
        break;
      default:
        val=this.cursor.getString(iCol);
        break;
    }
    return val;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#lookupCode(int, boolean)
   */
  @Override
  public Integer lookupCode(int code,boolean bClose) {
    int iCol=code-1;
    // Verification que la base est ouverte.
    boolean b=supportsNulls();
    DebugAsserts.modForAssertTrue(b,MESSAGES[4]);
    if(!b) {
      return 0;
    }
    b=this.cursor==null||this.cursor.isClosed();
    DebugAsserts.modForAssertFalse(b,MESSAGES[5]);
    if(b) {
      // Le curseur n'a pas été alimenté, on sort tout de suite.
      return 0;
    }

    Integer result=null;
    try {
      // - On se déplace jusqu'à la bonne ligne.
      this.cursor.moveToNext();
      result=new Integer(this.cursor.getInt(iCol));
    } catch(SQLiteException e) {
      this.position=toErrorCode(e);
      this.lastError=e.getLocalizedMessage();
    } finally {
      if(bClose&&this.cursor!=null) {
        this.cursor.close();
        this.cursor=null;
      }
    }
    return result;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#isNullable()
   */
  @Override
  public boolean isNullable() {
    // On ferme la transaction si nécessaire
    if(!this.database.inTransaction()) {
      return false;
    } else {
      try {
        // Marquage de la fin de la transaction
        this.database.setTransactionSuccessful();
        // Application de la transaction
        this.database.endTransaction();
      } catch(IllegalStateException ise) {
        DebugAsserts.logError(MESSAGES[13],ise);
        return false;
      }
    }
    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#supportsType(java.lang.String, int)
   */
  @Override
  public boolean supportsType(String statement,int nPos) {
    return executeStatement(statement,null,nPos,true);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#reset()
   */
  @Override
  public void reset() {
    super.reset();

    if(isIndexed()==true) {
      // On ferme la connexion si elle est ouverte.
      isCaseSensitive();
    }

    this.cursor=null;
    this.database=null;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#getColumnNames(fr.pcsoft.wdjava.database.hyperfile.FetchStatus)
   */
  @Override
  public String[] getColumnNames(FetchStatus theTable) {
    return BaseSqlDialect.getColumnNames(theTable);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#close()
   */
  @Override
  public void close() {
    try {
      if(this.cursor!=null) {
        this.cursor.close();
        this.cursor=null;
      }
      if(this.database!=null) {
        this.database.close();
        this.database=null;
      }
    } catch(SQLiteException e) {
      WDErreurManager.raiseError(Messages.getMessage(MESSAGES[17])+"\n"+Messages.getMessage(MESSAGES[11],"",String.valueOf(0),e.getMessage()));
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#getKeyword(int)
   */
  @Override
  public String getKeyword(int idKeyword) {
    switch(idKeyword) {
      case 42:
      case 44:
        return MESSAGES[16];
      case 97:
        return MESSAGES[15];
      default:
        break;
    }

    return super.getKeyword(idKeyword);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#convertValue(java.lang.Object, int)
   */
  @Override
  public Object convertValue(Object value,int iType) {
    return BaseSqlDialect.convertValue(value,iType);
  }

  /**
   * Méthode qui permet de récupérer le code d'erreur associé à une <code>SQLiteException</code>.
   * 
   * @param e
   *          la <code>SQLiteException</code> à analyser.
   * @return le code d'erreur associé.
   */
  private final int toErrorCode(SQLiteException e) {
    if(e.getMessage().toLowerCase().startsWith(MESSAGES[14])) {
      return 70018;
    }
    return 99;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#getColumnSpec(fr.pcsoft.wdjava.database.hyperfile.FetchStatus, fr.pcsoft.wdjava.database.hyperfile.ColumnInfo)
   */
  @Override
  public String getColumnSpec(FetchStatus theTable,ColumnInfo theColumn) {
    return BaseSqlDialect.getColumnSpec(theTable,theColumn);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#executeWith(java.lang.String, java.lang.Object[])
   */
  @Override
  public boolean executeWith(String statement,Object[] parameters) {
    return executeStatement(statement,parameters,0,false);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#getEscape()
   */
  @Override
  public String getEscape() {
    return MESSAGES[23];
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#executeUpdate(java.lang.String, int, java.lang.Object[])
   */
  @Override
  public boolean executeUpdate(String statement,int iType,Object[] parameters) {
    return executeStatement(statement,parameters,iType,true);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#getDefault()
   */
  @Override
  public Object getDefault() {
    return new Long(this.lastInsertId);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#quoteName(java.lang.String)
   */
  @Override
  public String quoteName(String s) {
    return BaseSqlDialect.quoteName(s);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#isAutoIncrement()
   */
  @Override
  public boolean isAutoIncrement() {
    // On commence la transaction
    try {
      this.database.beginTransaction();
    } catch(IllegalStateException ise) {
      DebugAsserts.logError(MESSAGES[13],ise);
      return false;
    }
    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#buildRange(java.lang.String, java.lang.String, java.lang.String, java.lang.String, long, long,
   *      java.lang.String, boolean)
   */
  @Override
  public String buildRange(String theTable,String left,String op,String right,long lRefRec,long lRangeLen,String tableName,boolean direction) {
    return BaseSqlDialect.buildRange(theTable,left,op,right,lRefRec,lRangeLen,tableName,direction);
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#isIndexed()
   */
  @Override
  public boolean isIndexed() {
    return supportsNulls();
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#getTableName()
   */
  @Override
  public String getTableName() {
    return MESSAGES[0];
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#isPrimaryKey()
   */
  @Override
  public boolean isPrimaryKey() {
    // On ferme la transaction si nécessaire.
    if(!this.database.inTransaction()) {
      return false;
    } else {
      try {
        this.database.endTransaction();
      } catch(IllegalStateException ise) {
        DebugAsserts.logError(MESSAGES[13],ise);
        return false;
      }
    }
    return true;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#getMaxSize()
   */
  @Override
  public int getMaxSize() {
    return this.position;
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#supportsNulls()
   */
  @Override
  public boolean supportsNulls() {
    return (this.database!=null&&this.database.isOpen());
  }

  /**
   * {@inheritDoc}
   * 
   * @see fr.pcsoft.wdjava.database.hyperfile.SqlDialect#buildFragment(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int)
   */
  @Override
  public String buildFragment(String theTable,String left,String op,String right,int refStart) {
    return BaseSqlDialect.buildFragment(theTable,left,op,right,refStart);
  }

  // Décodage des chaînes par XOR sur une clé de 5 valeurs.
  static private String decode(final char[] path) {
    final int n=path.length;
    for(int i=0;n>i;i++) {
      path[i]^=(i%5==0?68:i%5==1?7:i%5==2?72:i%5==3?118:55);
    }
    return (new String(path)).intern();
  }

  static private final char[] toChars(final String path) {
    char[] eName=path.toCharArray();
    if(eName.length==1) {
      eName[0]^=55;
    }
    return eName;
  }

  @Override
  public String combine(String table,String path) {
    return table;
  }

  @Override
  public boolean hasColumn(FetchStatus table,ColumnInfo column) {
    return true;
  }

  @Override
  public boolean isReadOnly() {
    return true;
  }

  @Override
  public String getQuote() {
    return "";
  }

  @Override
  public boolean isUnique() {
    return true;
  }
}
