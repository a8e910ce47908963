/*
 * Exposes SQL functions as static entry points over SQLManager, which holds the registered
 * connections, the current connection and the named queries. sqlConnecte opens a JDBC or SQLite
 * connection and registers it; the other methods then act on a query looked up by name, or on the
 * current connection, which sqlChangeConnexion switches. Each entry point except sqlReqExiste
 * opens a WDContexte, directly or through the overload it delegates to, and releases it in a
 * finally block. None catches exceptions, so failures from SQLManager reach the caller after the
 * release.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.database.hf.connection.LocalConnection;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcConnection;
import fr.pcsoft.wdjava.database.hf.sql.SQLConnection;
import fr.pcsoft.wdjava.database.hf.sql.SQLManager;
import fr.pcsoft.wdjava.database.hf.sql.SQLQuery;
import fr.pcsoft.wdjava.database.hf.sqlite.SqliteConnection;

public class WDAPISQL
{
  private static final int defaultFlag=1;
  /**
   * Context names picked by index; several are shared, e.g. index 0 by sqlFerme and sqlModifie, 7
   * by sqlExec and sqlExecWDR, 10 by both sqlInfoGene overloads and 14 by both sqlColonne variants
   * that open a context.
   */
  private static final String[] strings={
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  decrypt(toCharArray("")
    ),
  };
  /**
   * Public static values shared by all code that reads this class, starting empty, zero or false;
   * Erreur alone starts from a value rebuilt by decrypt.
   */
  public static WDChaine Base=new WDChaine("");
  public static WDEntier4 Connexion=new WDEntier4(0);
  public static WDChaine Erreur=new WDChaine(decrypt(toCharArray("")
    ));
  public static WDChaine MesErreur=new WDChaine("");
  public static WDBooleen EnDehors=new WDBooleen(false);
  public static WDEntier4 EnCours=new WDEntier4(0);
  public static WDEntier4 NbCol=new WDEntier4(0);
  public static WDEntier4 NbLig=new WDEntier4(0);
  public static WDBooleen RecupEnCours=new WDBooleen(false);
  public static WDEntier4 Requete=new WDEntier4(0);
  /**
   * Array whose elements are typed as WDChaine.
   */
  public static WDTableauSimple TitreCol=new WDTableauSimple(1,new int[]{ 1 },0, WDChaine.getTypeInfo());

  /*!
    Ouvre une connexion SQL : une URL JDBC (serveur MySQL, MariaDB...) complétée par le nom de la base, ou une base
    SQLite de l'appareil (un chemin, un nom de base de l'application, la base de l'application si la source est vide).
    Renvoie le numéro de la connexion, 0 en cas d'échec (SQL.Erreur et SQL.MesErreur donnent l'erreur).
  */
  public static WDEntier4 sqlConnecte( String _source, String _utilisateur, String _motDePasse, String _nomBase )
  {
    // The context name is a literal here, unlike the indexed names used by the other entry points.
    WDContexte appelantGuard=ContextManager.create("SQLConnecte",1);
    try {
      // The prefix test lowercases the source first, so JDBC: and jdbc: both select
      // JdbcConnection; any other source, including a file path, goes to SqliteConnection, which
      // takes no user or password. _source must not be null because toLowerCase is called on it.
      LocalConnection connexion=_source.toLowerCase().startsWith("jdbc:")
        ? new JdbcConnection(_source,_utilisateur,_motDePasse,_nomBase)
        : new SqliteConnection(_source,_nomBase);
      boolean connectee=connexion.connect();
      if (connectee) {
        // Only a connection that reported success is registered with SQLManager.
        SQLManager.register(connexion);
      }
      // infoGene runs after both outcomes, before the identifier or 0 is returned.
      connexion.infoGene();
      // getConnectionId is read only on success; a failed connection returns 0.
      return new WDEntier4(connectee ? connexion.getConnectionId() : 0);
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlAssocie( String _nomDeRequete )
  {
    // Forwards null as the variable array.
    sqlAssocie(_nomDeRequete, null);
  }

  public static void sqlAssocie( String _nomDeRequete, WDObjet[] _renseigneEntier )
  {
    WDContexte appelantGuard=ContextManager.create(strings[11],1);
    try {
      // The query is looked up with true as the second argument; sqlReqExiste passes false and
      // tests the result for null.
      SQLManager.getQuery(_nomDeRequete,true).associate(_renseigneEntier);
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDEntier4 sqlAvance( String _nomDeRequete )
  {
    WDContexte appelantGuard=ContextManager.create(strings[15],1);
    try {
      // 0 si l'avance a reussi, 1 sinon
      return new WDEntier4(SQLManager.getQuery(_nomDeRequete,true).advance() ? 0 : 1);
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDChaine sqlColonne( WDObjet _idRequete, WDObjet _distinct )
  {
    // A WDFlags first argument is taken as a connection identifier: its int and the second
    // argument's text go to the connection overload with _racine false, and this method opens no
    // context of its own on that path.
    if(_idRequete.checkType(WDFlags.class) != null) {
      return sqlColonne(_idRequete.getInt(), _distinct.getString(), false);
    }
    WDContexte appelantGuard=ContextManager.create(strings[14],1);
    try {
      SQLQuery query=SQLManager.getQuery(_idRequete.getString(),true);
      // Otherwise the first argument names a query and the second is read as the distinct flag; an
      // unknown query gives an empty string.
      return new WDChaine((query != null) ? query.getColumns(_distinct.getBoolean()) : "");
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDChaine sqlColonne(String _nomOuIdRequete )
  {
    // Delegates with the distinct flag set to false.
    return sqlColonne(new WDChaine(_nomOuIdRequete), new WDBooleen(false));
  }

  public static WDChaine sqlColonne( int _idBase, String _nomChampOuRacine, boolean _racine )
  {
    WDContexte appelantGuard=ContextManager.create(strings[14],1);
    try {
      // An unknown connection identifier yields an empty string.
      SQLConnection base=SQLManager.getConnection(_idBase);
      return new WDChaine((base != null) ? base.getColumns(_nomChampOuRacine,_racine) : "");
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDChaine sqlFormatColonne()
  {
    WDContexte appelantGuard=ContextManager.create(strings[4],1);
    try {
      // Works on the current connection, looked up with true as the second argument.
      return new WDChaine(SQLManager.getCurrentConnection(true).getColumnFormat());
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlFerme( String nomDeRequete )
  {
    WDContexte appelantGuard=ContextManager.create(strings[0],1);
    try {
      SQLManager.closeQuery(nomDeRequete);
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDChaine sqlListeTable( boolean flgCible, boolean analyse )
  {
    WDContexte appelantGuard=ContextManager.create(strings[2],1);
    try {
      // Both flags go to the current connection; the shorter overloads default them to true and
      // false.
      return new WDChaine(SQLManager.getCurrentConnection(true).listTables(flgCible,analyse));
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlSuivant( String _nomDeRequete )
  {
    WDContexte appelantGuard=ContextManager.create(strings[18],1);
    try {
      // Moves the named query forward; sqlPrecedent, sqlDernier and sqlPremier call its other
      // cursor moves the same way.
      SQLManager.getQuery(_nomDeRequete,true).next();
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlPrecedent( String _nomDeRequete )
  {
    WDContexte appelantGuard=ContextManager.create(strings[1],1);
    try {
      SQLManager.getQuery(_nomDeRequete,true).previous();
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDObjet sqlLitMemo( String _resultatSql, int _colonne )
  {
    WDContexte appelantGuard=ContextManager.create(strings[3],1);
    try {
      // The caller's column number goes through toZeroBased before the lookup, and a null value is
      // replaced by a new WDChaine so callers never get null; sqlLitMemoTexte, sqlCol and
      // sqlLitCol repeat this body and differ only by context name.
      WDObjet wdObjet=SQLManager.getQuery(_resultatSql,true).getColumnValue(WDConversions.toZeroBased(_colonne));
      return (wdObjet == null) ? new WDChaine() : wdObjet;
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDObjet sqlLitMemoTexte( String _resultatSql, int _colonne )
  {
    WDContexte appelantGuard=ContextManager.create(strings[12],1);
    try {
      WDObjet wdObjet=SQLManager.getQuery(_resultatSql,true).getColumnValue(WDConversions.toZeroBased(_colonne));
      return (wdObjet == null) ? new WDChaine() : wdObjet;
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlPositionne( String _resultatSql, int _enregistrement )
  {
    WDContexte appelantGuard=ContextManager.create(strings[8],1);
    try {
      // The record number is converted by toZeroBased the same way before moveTo.
      SQLManager.getQuery(_resultatSql,true).moveTo(WDConversions.toZeroBased(_enregistrement));
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDObjet sqlCol( String _nomDeRequete, int _colonne )
  {
    WDContexte appelantGuard=ContextManager.create(strings[9],1);
    try {
      WDObjet wdObjet=SQLManager.getQuery(_nomDeRequete,true).getColumnValue(WDConversions.toZeroBased(_colonne));
      return (wdObjet == null) ? new WDChaine() : wdObjet;
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDObjet sqlLitCol( String _nomDeRequete, int _colonne )
  {
    WDContexte appelantGuard=ContextManager.create(strings[17],1);
    try {
      WDObjet wdObjet=SQLManager.getQuery(_nomDeRequete,true).getColumnValue(WDConversions.toZeroBased(_colonne));
      return (wdObjet == null) ? new WDChaine() : wdObjet;
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlDernier( String _resultatSql )
  {
    WDContexte appelantGuard=ContextManager.create(strings[6],1);
    try {
      SQLManager.getQuery(_resultatSql,true).last();
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlInfoGene( String _nomDeRequete )
  {
    WDContexte appelantGuard=ContextManager.create(strings[10],1);
    try {
      // Targets the named query, while the overload without arguments targets the current
      // connection.
      SQLManager.getQuery(_nomDeRequete,true).infoGene();
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlInfoGene()
  {
    WDContexte appelantGuard=ContextManager.create(strings[10],1);
    try {
      SQLManager.getCurrentConnection(true).infoGene();
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDBooleen sqlExecWDR( String _sql )
  {
    // Forwards null as the parameter array.
    return sqlExecWDR(_sql, null);
  }

  public static WDBooleen sqlExecWDR( String _sql, WDObjet[] _sqlDjParam )
  {
    WDContexte appelantGuard=ContextManager.create(strings[7],1);
    try {
      // Runs on the current connection with the optional parameters and returns the manager's
      // boolean as a WDBooleen.
      return new WDBooleen(SQLManager.execWDR(SQLManager.getCurrentConnection(true),_sql,_sqlDjParam));
    }
    finally {
      appelantGuard.release();
    }
  }

  public static WDBooleen sqlExec( String _sql, String _resultatSql )
  {
    WDContexte appelantGuard=ContextManager.create(strings[7],1);
    try {
      // The manager takes the result name before the SQL text, the reverse of this method's
      // parameter order.
      return new WDBooleen(SQLManager.exec(SQLManager.getCurrentConnection(true),_resultatSql,_sql));
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlModifie( String _nomDeRequete, int _colonne, String _valeur )
  {
    WDContexte appelantGuard=ContextManager.create(strings[0],1);
    try {
      // The column number is converted by toZeroBased and the new value is passed on as text.
      SQLManager.getQuery(_nomDeRequete,true).modify(WDConversions.toZeroBased(_colonne),_valeur);
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlDeconnecte()
  {
    WDContexte appelantGuard=ContextManager.create(strings[5],1);
    try {
      SQLManager.disconnect();
    }
    finally {
      appelantGuard.release();
    }
  }

  /*!
    Détermine si une requête existe.
  */
  public static WDBooleen sqlReqExiste( String _nomDeLaRequete )
  {
    // No context is opened; with false the lookup result is compared to null, so a missing query
    // yields false.
    return new WDBooleen(SQLManager.getQuery(_nomDeLaRequete,false) != null);
  }

  public static WDChaine sqlListeTable()
  {
    return sqlListeTable(true,false);
  }

  public static WDChaine sqlListeTable( boolean flgCible )
  {
    return sqlListeTable(flgCible,false);
  }

  public static WDBooleen sqlChangeConnexion( int _connexion )
  {
    WDContexte appelantGuard=ContextManager.create(strings[16],1);
    try {
      // Returns whether SQLManager accepted the switch to the given connection identifier.
      return new WDBooleen(SQLManager.changeConnection(_connexion));
    }
    finally {
      appelantGuard.release();
    }
  }

  public static void sqlPremier( int _nombreDeLignes, String _nomDeRequete )
  {
    // The row count is ignored and only the query name is forwarded.
    sqlPremier(_nomDeRequete);
  }
  public static void sqlPremier( String _nomDeRequete )
  {
    WDContexte appelantGuard=ContextManager.create(strings[13],1);
    try {
      SQLManager.getQuery(_nomDeRequete,true).first();
    }
    finally {
      appelantGuard.release();
    }
  }

  private static char[] toCharArray( String s )
  {
    char ac[]=s.toCharArray();
    // A one-character input is XORed with 0x3e here and again with 0x1a at position 0 in decrypt,
    // a net key of 0x24.
    if (ac.length == 1) { ac[0] = (char) (ac[0] ^ 0x3e); }
    return ac;
  }

  // dechiffrement XOR des chaines statiques
  private static String decrypt( char ac[] )
  {
    // Keys cycle through five values by position, e.g. position 6 gives 6 % 5 = 1 and key 0x65;
    // the method reads no static field, so the static initialisers above can call it whatever the
    // declaration order.
    for (int i = ac.length, k = 0; i > k; ++k) {
        int r;
        switch (k % 5) {
          case 0:    r = 0x1a; break;
          case 1:    r = 0x65; break;
          case 2:    r = 0x7c; break;
          case 3:    r = 0x7d; break;
          default:   r = 0x3e; break;
        }
        ac[k] = (char) (ac[k] ^ r);
    }
    return new String(ac).intern();
  }

}
