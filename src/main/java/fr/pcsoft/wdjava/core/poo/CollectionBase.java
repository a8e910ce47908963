/*
 * Gives a native-owned collection a read-only surface that raises errors: it keeps the JniObject
 * owner passed at construction, reports itself as iterable but not evaluable, and hands iteration
 * to an ElementParcours built over itself. Every adding, inserting, moving, swapping, replacing,
 * clearing and searching override raises an error through WDErreurManager with messages[2]
 * formatted with getNomType(). Index access, and property access when allowed, use messages[1],
 * and assigning a value uses messages[0]. Reading its value gives back the collection itself, its
 * total count is fixed at 0, and release and razVariable do nothing.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

public abstract class CollectionBase extends WDCollectionBase implements IWDCollection
{
  /**
   * Native object this collection belongs to; the constructor sets it once.
   */
  final JniObject  owner;

  protected CollectionBase( JniObject eOwnerP )
  {
    super();
    owner = eOwnerP;
  }

  @Override
  public boolean isIterable()
  {
    return true;
  }

  @Override
  public IWDParcours createParcours( WDObjet objetDebutP, WDObjet objetFinP, WDObjet objetFinInclusP,
      WDObjet objetStepP, boolean borneDebutP, boolean borneFinP )
  {
    // The start object is narrowed with checkType(JniObject.class), and the step is read as an
    // int. A null objetStepP gives step 0, and a step object holding 2 gives 2. borneDebutP is
    // passed through unchanged.
    return new ElementParcours(
        this,
        objetDebutP.checkType( JniObject.class ),
        objetStepP != null ? objetStepP.getInt()
            : 0, borneDebutP );
  }

  protected abstract int getIndex();

  @Override
  public int addElements( WDObjet... aeElementsP )
  {
    // Adding is refused with messages[2] filled with this collection's type name; 0 is returned
    // only if raiseError lets control come back.
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );

    return 0;
  }

  @Override
  public void swapElements( int nIndexP, int nCountP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );
  }

  @Override
  public void addElement( WDObjet eElementP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );
  }

  @Override
  public void addElementsAfter( WDObjet eElementRefP, WDObjet... aeElementsP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );
  }

  @Override
  public int insertElements( int nIndexP, WDObjet[] aeElementsP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );

    return 0;
  }

  @Override
  public int insertFromIterator( Marker2 itP, int nIndexP, int nCountP, WDObjet[] aIteratorsP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );

    return 0;
  }

  @Override
  public void replaceElement( WDObjet eElementRefP, WDObjet eElementNewP, int nIndexP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );
  }

  @Override
  public void setIterator( int nIndexP, Marker2 itP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );
  }

  @Override
  public void removeAll()
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );
  }

  @Override
  public WDObjet getElementByIndice( long nIndexP )
  {
    // Indexed access raises messages[1] with no type-name argument, unlike the structural
    // operations; null is the fallback result.
    WDErreurManager.raiseError( Messages.getMessage( messages[1] ) );

    return null;
  }

  @Override
  public WDObjet getPropertyValue( String sNomMembreP, boolean bAutoriseRetourExceptionP )
  {
    // The error is raised only when the caller allows it. Either way the result is null, so a
    // caller that disallows errors must handle a null property.
    if( bAutoriseRetourExceptionP )
    {
      WDErreurManager.raiseError( Messages.getMessage( messages[1] ) );
    }

    return null;
  }

  @Override
  public int indexOf( WDObjet eElementP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );

    return 0;
  }

  @Override
  public int indexOfElement( WDObjet eElementP, int nElementIndexP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );

    return 0;
  }

  @Override
  public void reset()
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );

  }

  @Override
  public void moveElement( int nOldIndexP, int nNewIndexP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );
  }

  @Override
  public boolean isEvaluable()
  {
    return false;
  }

  @Override
  public int getTypeVar()
  {
    return 109;
  }

  @Override
  public void setValeur( WDObjet p0 )
  {
    WDErreurManager.raiseError( Messages.getMessage( messages[0] ) );
  }

  @Override
  public WDObjet getValeur()
  {
    // The collection stands for its own value, so reading it yields this same object.
    return this;
  }

  @Override
  public long getNbElementTotal()
  {
    // The element count is fixed at 0 here, whatever the native owner holds.
    return 0L;
  }

  @Override
  public void release()
  {}

  @Override
  public void clearAll()
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[2],
        getNomType() ) );
  }

  @Override
  public void razVariable()
  {}

  /**
   * Message texts used by the raiseError calls above, built once at class load by running
   * toCharKey then decodeString on each entry.
   */
  private static final String[] messages = new String[] {
      decodeString( toCharKey( "" ) ),
      decodeString( toCharKey( "" ) ),
      decodeString( toCharKey( "" ) ) };

  private static String decodeString( char[] auiCharP )
  {
    // Each character is XORed in place with a five-entry key chosen by i % 5, so characters 0 and
    // 5 share key entry 0; the result is interned.
    for( int q = auiCharP.length, i = 0; q > i; i++ )
    {
      auiCharP[i] ^= new int[] { 0x57, 0x3B, 0x33, 0x51, 0x77 }[i % 5];
    }
    return new String( auiCharP ).intern();
  }

  private static char[] toCharKey( String sChaineP )
  {
    char[] auiCharP = sChaineP.toCharArray();
    // Only a one-character input gets an extra XOR before decodeString; empty and longer inputs
    // come back as a plain character copy.
    if( auiCharP.length == 1 )
    {
      auiCharP[0] ^= 0x77;
    }
    return auiCharP;
  }
}
