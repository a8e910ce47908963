/*
 * Keeps result rows in an array filled by putRow and walks them with moveFirst, moveLast,
 * moveNext, movePrevious, skipForward and skipBackward. These methods share nIndex, aCurrentRow
 * and the sorted aBookmark array, and every bookmarked index is stepped over. Each move reports to
 * the caller through the found and out-of-range flags of a FetchStatus. The first four also test
 * the key column against sFilter through matches. savePosition stores snapshots in a map keyed by
 * Integer, and restoreSavedPosition either reapplies a snapshot or calls reset.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Classe de gestion du curseur sur une ou plusieurs ligne(s) de résultat renvoyé par HF.
 */
public class RowCursor implements ConfigVisitor, Cloneable
{
  /**
   * Message table built once at class load through stringToChars and decode. matches uses entries
   * 1 and 2 for type 37 and entry 3 as an assertion text, and copy logs entry 0 when cloning
   * fails.
   */
  private static final String[] aMessagesRowCursor = {
      decode( stringToChars("") ) ,
      decode( stringToChars("") ) ,
      decode( stringToChars("") ) ,
      decode( stringToChars("") ) ,
    };
  /**
   * The value depends only on the platform: 0.9 on Android and 3 elsewhere, fixed when the class
   * loads.
   */
  public static final float fImageScale = (DeviceUtils.getPlatform() == Platform.ANDROID ? 0.9f : 3f);
  /**
   * Les lignes de résultat.
   */
  private Object[] aoRows = new Object[0];

  /**
   * Dernière position lue par rapport au tableau de ligne.
   */
  private int nIndex = 0;

  /**
   * Dernier états du curseur
   */
  private boolean bAtEnd = false;

  /**
   * Colonnes de résultats.
   */
  private ColumnInfo colonnes;

  /**
   * Filtre.
   */
  private String sFilter = null;

  /**
   * When true, the prefix test in matches lowercases both the value and the filter. It has no
   * effect on the exact-equality branch.
   */
  private boolean bIgnoreCase = false;

  /**
   * Etat.
   */
  private boolean bOpened = true;

  /**
   * Returned by getDone. reset sets it back to false, and nothing else in this class sets it.
   */
  private boolean bClosed = false;

  /**
   * When true, a row that fails the filter ends navigation: the move methods flag out of range and
   * return null instead of the row.
   */
  private boolean bBounded = false;

  /**
   * Positions sauvegardées.
   */
  private HashMap<Integer , RowBuffer> hmLastIndex = null;

  /**
   * Valeurs de la derniere ligne consultée.
   */
  private Object[] aCurrentRow = null;

  /**
   * Type du curseur
   */
  private int nCursorType = 0;

  /**
   * Positions marquées, triées.
   */
  private int[] aBookmark = null;

  /**
   * Index du dernier marqueur ajouté.
   */
  private int nBookmarkIndex = -1;

  /**
   * Dernier état de la propriété Forward du curseur.
   */
  private boolean bForward = true;

  /**
   * Set to true by restoreSavedPosition when it falls back to reset, and cleared by reset itself.
   */
  private boolean bReadOnly = false;

  /**
   * Taille du buffer/nombre de lignes
   */
  private int nCapacity = (DeviceUtils.getPlatform() == Platform.ANDROID ? 50 : 100);

  /**
   * Key passed to the first savePosition call since the last reset, with -1 meaning none.
   * restoreSavedPosition reapplies a saved index only for keys at or above this value.
   */
  private int nLimiteFetch = -1;

  /**
   * Steps forward, skipping bookmarks, and nIndex moves with each skip so that the final increment
   * lands on the row returned. For example, with nIndex 2 and bookmark 3, nRetour goes from 3 to
   * 4, and nIndex goes from 2 to 3 and then to 4.
   */
  public Object[] moveNext( FetchStatus fetchStatus ){
    int nRetour = nIndex+1;
    while(isBookmark( nRetour )){
      nRetour++;
      nIndex++;
    }
    // Slots past the last putRow index are null, because the array is sized by capacity, so
    // reaching one counts as out of range.
    if( nRetour >= 0 && nRetour < aoRows.length ){
      final Object[] row = (Object[]) aoRows[nRetour];
      if( row != null ){
        fetchStatus.setOutOfRange( false );
        nIndex++;
        if( colonnes.isCompositeKey() ){
          // Si une clé matricielle multi rubrique est associé à la rubrique de filtre
          // le filtre s'applique sur la valeur de la clé.
          final Object rubMatMulti = WDHF_Manager.getCompositeKeyValue( colonnes.getOwner() , colonnes , colonnes.getComponentValues( row ) );
          // Composite keys are filtered on the combined key value built from the row's component
          // values, not on a single cell.
          fetchStatus.setFound( this.matches( rubMatMulti ) );
        } else{
          fetchStatus.setFound( this.matches( row[colonnes.getIndex()] ) );
        }
        // The found flag stays false, so the caller can tell a bounded stop from the end of the
        // rows.
        if( bBounded && !fetchStatus.isFound() ){
          fetchStatus.setOutOfRange( true );
          return null;
        }
        aCurrentRow = row;
        return aCurrentRow;
      }
    }
    // aCurrentRow keeps the last row reached, while both flags report failure.
    fetchStatus.setOutOfRange( true );
    fetchStatus.setFound( false );
    return null;
  }

  /**
   * Mirror of moveNext going backward. For example, with nIndex 5 and bookmark 4, the row at 3 is
   * returned and nIndex ends at 3.
   */
  public Object[] movePrevious( FetchStatus fetchStatus ){
    int nRetour = nIndex-1;
    while(isBookmark( nRetour )){
      nRetour--;
      nIndex--;
    }
    if( nRetour >= 0 && nRetour < aoRows.length ){
      final Object[] row = (Object[]) aoRows[nRetour];
      if( row != null ){
        fetchStatus.setOutOfRange( false );
        nIndex--;
        if( colonnes.isCompositeKey() ){
          // Si une clé matricielle multi rubrique est associé à la rubrique de filtre
          // le filtre s'applique sur la valeur de la clé.
          final Object rubMatMulti = WDHF_Manager.getCompositeKeyValue( colonnes.getOwner() , colonnes , colonnes.getComponentValues( row ) );
          fetchStatus.setFound( this.matches( rubMatMulti ) );
        } else{
          fetchStatus.setFound( this.matches( row[colonnes.getIndex()] ) );
        }
        if( bBounded && !fetchStatus.isFound() ){
          fetchStatus.setOutOfRange( true );
          return null;
        }
        aCurrentRow = row;
        return aCurrentRow;
      }
    }
    fetchStatus.setOutOfRange( true );
    fetchStatus.setFound( false );
    return null;
  }

  public RowCursor(ColumnInfo column , int nCursorType ){
    colonnes = column;
    this.nCursorType = nCursorType;
  }

  /**
   * sFilter may be null, which makes every row match.
   */
  public RowCursor(ColumnInfo column , int nCursorType , String sFilter , boolean bIgnoreCase , boolean bBounded ){
    colonnes = column;
    this.nCursorType = nCursorType;
    this.sFilter = sFilter;
    this.bIgnoreCase = bIgnoreCase;
    this.bBounded = bBounded;
  }

  /**
   * A null value matches only when there is no filter. Otherwise the value is turned into text and
   * compared with sFilter.
   */
  public boolean matches( Object value ){
    if( value == null ){
      return (sFilter==null ? true : false);
    }
    String sValeur = value.toString();
    switch (colonnes.getType()){
      // For type 14 a Timestamp keeps only its date part, and for type 11 only its time part, so a
      // filter written as a date or a time can match.
      case 14:
        if( value instanceof Timestamp){
          sValeur = (new Date(((Timestamp) value).getTime())).toString();
        }
        break;
      case 11:
        if( value instanceof Timestamp){
          sValeur = (new Time(((Timestamp) value).getTime())).toString();
        }
        break;
      case 37:
        if( value instanceof Number){
          // Any number is mapped by zero or non-zero to one of two table messages before
          // comparison.
          sValeur = (((Number) value).intValue() == 0 ? aMessagesRowCursor[1] : aMessagesRowCursor[2]);
        }
        break;
      default:
        break;
    }
    boolean bCondedit = false;
    if( colonnes.isText() || colonnes.isUnicodeText() ){
      bCondedit = true;
    }
    // For a composite key, prefix matching applies only if every component column is text. A
    // single non-text component switches back to exact equality.
    if( colonnes.isCompositeKey() ){
      // Si une clé matricielle multi rubrique est associé à la rubrique de filtre
      // la condition s'applique sur chaque composante.
      final Iterator iterator = colonnes.getComponents();
      while( iterator.hasNext() ){
        final ColumnInfo rubMatMulti = (ColumnInfo) colonnes.getOwner().getColumn( iterator.next().toString() );
        DebugAsserts.assertNotNull( rubMatMulti , aMessagesRowCursor[3]);
        if( !rubMatMulti.isText() && !rubMatMulti.isUnicodeText() ){
          bCondedit = false;
          break;
        }
        bCondedit = true;
      }
    }
    if( bCondedit ){
      return ( (sFilter==null) ? true : (bIgnoreCase ?  sValeur.toLowerCase().startsWith( sFilter.toLowerCase() ) : sValeur.startsWith( sFilter )) );
    }

    // Non-text columns need the whole string to equal the filter, for example "42" matches "42"
    // but not "4".
    return ((sFilter==null) ? true : sValeur.equals( sFilter ) );
  }

  /**
   * The array is created on first use with nCapacity slots filled with Integer.MAX_VALUE, so
   * unused slots sort to the end and binarySearch stays valid. For example, marking 7 and then 3
   * gives [3, 7, MAX, ...].
   */
  public void addBookmark(){
    // Creation de l'index
    if( aBookmark==null ){
      aBookmark = new int[nCapacity];
      Arrays.fill( aBookmark , Integer.MAX_VALUE );
      nBookmarkIndex = -1;
    }
    nBookmarkIndex++;
    aBookmark[nBookmarkIndex] = nIndex;
    Arrays.sort( aBookmark );
  }

  /**
   * Méthode qui positionne les valeurs d'une ligne de résultat geré par HF.<br>
   * Cette ligne est placé à l'index donnée par {@code nIndice}.
   *
   * @param aoValues les valeurs de la prochaine ligne.
   * @param nIndice la position.
   */
  public void putRow( Object[] aoValues , int nIndice ){
    // Index 0 starts a fresh array and drops earlier rows, so filling must begin at 0 and go
    // upward.
    if( nIndice == 0 ){
      aoRows = new Object[nCapacity];
    }
    // Growth doubles the capacity and copies, for example index 50 with capacity 50 gives a
    // 100-slot array. Indices more than one past the current size are not handled by a single
    // doubling.
    if( nIndice >= nCapacity ){
      nCapacity *= 2;
      final Object[] array = new Object[nCapacity];
      System.arraycopy( aoRows , 0 , array , 0 , aoRows.length );
      aoRows = array;
    }
    aoRows[nIndice] = aoValues;
  }

  /**
   * Clears the rows, bookmarks, fetch limit and position, and restores the default flags.
   * hmLastIndex, sFilter and aCurrentRow are kept.
   */
  public void reset(int nCursorType ){
    if( aoRows != null ){
      final int iTaille = aoRows.length;
      for( int i = 0; i < iTaille; i++ ){
        aoRows[i] = null;
      }
      aoRows = new Object[0];
    }
    this.aBookmark = null;
    nLimiteFetch = -1;
    nIndex = 0;
    this.nCursorType = nCursorType;
    bClosed = false;//alreadyCalled
    bAtEnd = false;
    bReadOnly = false;
    bOpened = true;
  }

  /**
   * The RowBuffer captures aCurrentRow and nIndex at call time. A second save with the same key
   * replaces the first one.
   */
  public void savePosition( Integer nPosition ){
    // S'il n'y pas encore de sauvegarde de position
    if( hmLastIndex==null ){
      hmLastIndex = new HashMap<Integer , RowBuffer>();
    }
    final Object[] row = aCurrentRow;
    final RowBuffer oneRow = new RowBuffer( this , row , nIndex );
    if( nLimiteFetch==-1 ){
      nLimiteFetch = nPosition.intValue();
    }
    hmLastIndex.put( nPosition , oneRow );
  }

  /**
   * Drops the rows, the column, the filter, the saved positions and the bookmarks. After this,
   * isEmpty is true.
   */
  public void release(){
    if( aoRows != null ){
      final int iTaille = aoRows.length;
      for( int i = 0; i < iTaille; i++ ){
        aoRows[i] = null;
      }
      aoRows = null;
    }
    colonnes = null;
    sFilter = null;
    if( hmLastIndex != null ){
      hmLastIndex.clear();
      hmLastIndex = null;
    }
    aCurrentRow = null;
    this.aBookmark = null;
  }

  /**
   * XORs each char with one of five keys picked by its position modulo 5, then interns the
   * resulting string.
   */
  private static String decode( char[] aChar ){
    char cTmp;
    final int nTaille = aChar.length;
    for( int i = 0 ; nTaille > i ; i++ ){
      cTmp = aChar[i];
      switch(i%5){
        case 0:
          cTmp^=0X28;
          break;
        case 1:
          cTmp^=0x21;
          break;
        case 2:
          cTmp^=0x29;
          break;
        case 3:
          cTmp^=0x4d;
          break;
        case 4:
          cTmp ^= 0x70;
          break;
      }
      aChar[i]=cTmp;
    }
    return new String(aChar).intern();
  }

  /**
   * A one-char string also gets an extra XOR with the key used for position 4 in decode.
   */
  private static char[] stringToChars( String sChaine ){
    final char[] aChars = sChaine.toCharArray();
    if( aChars.length == 1){
      aChars[0] ^= 0x70;
    }
    return aChars;
  }

  /**
   * True after release, when the rows are null, or after reset, when they have length 0. A filled
   * array with trailing null slots counts as non-empty.
   */
  public boolean isEmpty(){
    return ( aoRows == null || aoRows.length == 0);
  }

  /**
   * The arrays and the map are copied one level deep, so the row arrays and the RowBuffer entries
   * stay shared with this cursor. Only colonnes is replaced.
   */
  public RowCursor copy( ColumnInfo cColonne ){
    try {
      final RowCursor cloned = (RowCursor) this.clone();
      cloned.colonnes = cColonne;
      if( aoRows != null ){
        cloned.aoRows = (Object[]) aoRows.clone();
      }
      if( hmLastIndex != null ){
        cloned.hmLastIndex = (HashMap<Integer , RowBuffer>) hmLastIndex.clone();
      }
      if( aCurrentRow != null ){
        cloned.aCurrentRow = (Object[]) aCurrentRow.clone();
      }
      if( this.aBookmark != null ){
        cloned.aBookmark = (int[]) aBookmark.clone();
      }
      return cloned;
    }catch (CloneNotSupportedException ex){
      // If cloning fails, the error is logged and this same instance is returned in place of a
      // copy.
      DebugAsserts.logError( aMessagesRowCursor[0], ex );
    };
    return this;
  }

  /**
   * Starts from the last slot of the array, which is capacity-sized. So a row is found only when
   * that slot, or the last non-bookmarked one below it, holds data.
   */
  public Object[] moveLast( FetchStatus fetchStatus ){
    int iLast = aoRows.length-1;
    while(isBookmark( iLast )){
      iLast--;
    }
    if( iLast >= 0 && iLast<aoRows.length ){
      final Object[] row = (Object[]) aoRows[iLast];
      if( row != null ){
        fetchStatus.setOutOfRange( false );
        nIndex = iLast;
        if( colonnes.isCompositeKey() ){
          // Si une clé matricielle multi rubrique est associé à la rubrique de filtre
          // le filtre s'applique sur la valeur de la clé.
          final Object rubMatMulti = WDHF_Manager.getCompositeKeyValue( colonnes.getOwner() , colonnes , colonnes.getComponentValues( row ) );
          fetchStatus.setFound( this.matches( rubMatMulti ) );
        } else{
          fetchStatus.setFound( this.matches( row[colonnes.getIndex()] ) );
        }
        if( bBounded && !fetchStatus.isFound() ){
          fetchStatus.setOutOfRange( true );
          return null;
        }
        aCurrentRow = row;
        return aCurrentRow;
      }
    }
    fetchStatus.setOutOfRange( true );
    fetchStatus.setFound( false );
    return null;
  }

  /**
   * Starts at 0 and moves past any bookmarks at the front, for example bookmarks 0 and 1 make
   * index 2 the first row tried.
   */
  public Object[] moveFirst( FetchStatus fetchStatus ){
    int iFirst = 0;
    while(isBookmark( iFirst )){
      iFirst++;
    }
    if( iFirst >= 0 && iFirst<aoRows.length ){
      final Object[] row = (Object[]) aoRows[iFirst];
      if( row != null ){
        fetchStatus.setOutOfRange( false );
        nIndex = iFirst;
        if( colonnes.isCompositeKey() ){
          // Si une clé matricielle multi rubrique est associé à la rubrique de filtre
          // le filtre s'applique sur la valeur de la clé.
          final Object rubMatMulti = WDHF_Manager.getCompositeKeyValue( colonnes.getOwner() , colonnes , colonnes.getComponentValues( row ) );
          fetchStatus.setFound( this.matches( rubMatMulti ) );
        } else{
          fetchStatus.setFound( this.matches( row[colonnes.getIndex()] ) );
        }
        if( bBounded && !fetchStatus.isFound() ){
          fetchStatus.setOutOfRange( true );
          return null;
        }
        aCurrentRow = row;
        return aCurrentRow;
      }
    }
    fetchStatus.setOutOfRange( true );
    fetchStatus.setFound( false );
    return null;
  }

  /**
   * Adds one extra step back for each bookmark between the target and nIndex. For example, nIndex
   * 10, iLimit 3 and bookmark 8 give 7, then 6. There is no filter test here, so found is always
   * true when a row exists.
   */
  public Object[] skipBackward( int iLimit , FetchStatus fetchStatus ){
    int iPrevious = nIndex - iLimit;
    if( aBookmark != null ){
      for( int i = nBookmarkIndex; i >= 0; i-- ){
        final int nBookmark = aBookmark[i];
        if( nBookmark <= nIndex && nBookmark >= iPrevious ){
          iPrevious--;
        }
      }
    }
    if( iPrevious >= 0 && iPrevious<aoRows.length ){
      final Object[] row = (Object[]) aoRows[iPrevious];
      if( row != null ){
        fetchStatus.setOutOfRange( false );
        fetchStatus.setFound( true );
        nIndex = iPrevious;
        aCurrentRow = row;
        return row;
      }
    }
    fetchStatus.setOutOfRange( true );
    fetchStatus.setFound( false );
    return null;
  }

  /**
   * For example, nIndex 2, iLimit 3 and bookmark 4 give a target of 5, then 6. Bookmarks are read
   * in ascending order up to nBookmarkIndex.
   */
  public Object[] skipForward( int iLimit , FetchStatus fetchStatus ){
    int iPNext = nIndex + iLimit;
    if( aBookmark != null ){
      for( int i = 0; i <= nBookmarkIndex; i++ ){
        final int iBookmark = aBookmark[i];
        if( iBookmark >= nIndex && iBookmark <= iPNext ){
          iPNext++;
        }
      }
    }
    if( iPNext >= 0 && iPNext<aoRows.length ){
      final Object[] row = (Object[]) aoRows[iPNext];
      if( row != null ){
        fetchStatus.setOutOfRange( false );
        fetchStatus.setFound( true );
        nIndex = iPNext;
        aCurrentRow = row;
        return row;
      }
    }
    fetchStatus.setOutOfRange( true );
    fetchStatus.setFound( false );
    return null;
  }

  /**
   * Relies on aBookmark staying sorted, which addBookmark guarantees by sorting after every
   * insertion.
   */
  public boolean isBookmark( int index){
    return (aBookmark==null?false:Arrays.binarySearch( aBookmark , index )>=0);
  }

  /**
   * Restaure une position sauvegardée.
   *
   * @param nCursorType la clé de la position sauvegardée.
   * @param new_type le type de curseur en cas de remise à zéro.
   * @param notifie conserver ou non la position sauvegardée.
   */
  public void restoreSavedPosition( Integer nCursorType , int new_type , boolean notifie ){
    // Without any saved positions, the cursor is reinitialised and there is no current row.
    if( hmLastIndex == null ){
      reset( new_type );
      aCurrentRow = null;
      return;
    }
    RowBuffer lastSavedPosition = hmLastIndex.get( nCursorType );
    // The saved index is reused only when a save exists for this key and the key is not below the
    // first saved key.
    if( nLimiteFetch!=-1 &&
        nCursorType.intValue() >= nLimiteFetch &&
        lastSavedPosition!=null ){
      nIndex = lastSavedPosition.getIndex(); // on se repositionne à l'ancienne à
      // l'index.
      aCurrentRow = (Object[])lastSavedPosition.getValues();
    } else{
      // Otherwise the cursor starts over in read-only mode, but still shows the saved values as
      // the current row when there are any.
      reset( new_type );
      setReadOnly( true );
      if( lastSavedPosition!=null && (Object[])lastSavedPosition.getValues()!=null ){
        aCurrentRow = (Object[])lastSavedPosition.getValues();
      } else{
        aCurrentRow = null;
      }
    }
    // With notifie false, the snapshot for this key is used once and then removed.
    if( !notifie ){
      discardSavedPosition( nCursorType );
    }
  }

  public void setAtEnd( boolean b ){
    bAtEnd = b;
  }

  public void setCapacity( int nCapacity ){
    this.nCapacity = nCapacity;
  }

  public void setCursorType( int nCursorType ){
    this.nCursorType = nCursorType;
  }

  /**
   * No bounds check is made here. The next moveNext tries position + 1 and moveFirst ignores this
   * value.
   */
  public void setPosition( int position ){
    nIndex = position;
  }

  public void setOpen( boolean view ){
    bOpened = view;
  }

  public int getCursorType(){
    return nCursorType;
  }

  public boolean getDone(){
    return bClosed;
  }

  public void setFilter( String filter ){
    sFilter = filter;
  }

  /**
   * Removing a missing key, or calling this with no map yet, does nothing.
   */
  public void discardSavedPosition( Integer nCursorType ){
    if( hmLastIndex != null ){
      hmLastIndex.remove( nCursorType );
    }
  }

  public boolean getForward(){
    return bForward;
  }

  public boolean getBounded(){
    return bBounded;
  }

  public boolean getIgnoreCase(){
    return bIgnoreCase;
  }

  public Object[] getCurrentRow(){
    return aCurrentRow;
  }

  public boolean getOpen(){
    return bOpened;
  }

  public boolean getReadOnly(){
    return bReadOnly;
  }

  public boolean getAtEnd(){
    return bAtEnd;
  }

  public void setReadOnly( boolean bVar ){
    bReadOnly = bVar;
  }

  public void setForward( boolean bVar ){
    bForward = bVar;
  }

  public void setCurrentRow( Object[] values ){
    aCurrentRow = values;
  }

  public int getCapacity(){
    return nCapacity;
  }

  public Object[] getRows(){
    return aoRows;
  }

  public String getFilter(){
    return sFilter;
  }

  public int getPosition(){
    return nIndex;
  }
}
