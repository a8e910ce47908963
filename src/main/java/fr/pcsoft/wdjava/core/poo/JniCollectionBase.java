/*
 * Exposes a collection that lives on the native side through JNI. Each count, search, replace,
 * clear and append goes to WDJNIHelper with owner.handle, the subclass's getElementIndex() and
 * isByReference(), and any WDJNIException is passed to WDErreurManager.raiseException. getKind
 * maps the element type code from getTypeElement to a value kind. indexOfElement and
 * replaceElement switch on that kind to pick the native overload and the WDObjet getter that
 * converts the argument. Element and property reads return JniIndexedProxy and JniNamedProxy
 * objects, while insert, move, swap, removeAll, reset, setIterator and insertFromIterator raise
 * messages[3].
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDPoint;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

public abstract class JniCollectionBase extends WDCollectionBase
{
  /**
   * Native object whose handle is the first argument of every WDJNIHelper call here; JniPoint also
   * reaches it through its proxy's parent.
   */
  final JniObject owner;

  @Override
  public long getNbElementTotal()
  {
    try
    {
      // The count comes from the native collection. If the call throws, the exception goes to
      // raiseException, and 0 is returned when control comes back.
      return WDJNIHelper
          .b( owner.handle, getElementIndex(), isByReference() );
    }
    catch( WDJNIException e2 )
    {
      WDErreurManager.raiseException( e2 );
    }
    return 0;
  }

  @Override
  public int insertFromIterator( Marker2 iteratorP, int iIndexPositionP, int iNbElementsP, WDObjet[] wdObjets_argsP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[3],
        getNomType() ) );
    return 0;
  }

  @Override
  public void setIterator( int iIndiceElementP, Marker2 iteratorP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[3],
        getNomType() ) );
  }

  @Override
  public IWDParcours createParcours( WDObjet wdElementDebutP, WDObjet wdElementFinP, WDObjet wdIndiceStepP,
      WDObjet wdNbElementParcoursP, boolean bForceDebutNonStrictP, boolean bForceFinNonStrictP )
  {
    // Iteration is delegated to a TableauElementChecker that receives this collection twice, then
    // the start, end and step objects and the two non-strict flags.
    return new TableauElementChecker( this, this, wdElementDebutP,
        wdElementFinP, wdIndiceStepP, bForceDebutNonStrictP, bForceFinNonStrictP );
  }

  @Override
  public void moveElement( int iStartP, int iEndP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[3],
        getNomType() ) );
  }

  @Override
  public void removeAll()
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[3],
        getNomType() ) );
  }

  @Override
  public void reset()
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[3],
        getNomType() ) );
  }

  @Override
  public void swapElements( int nOldIndexP, int nNewIndexP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[3],
        getNomType() ) );
  }

  @Override
  public int insertElements( int nIndexP, WDObjet[] wdObjets_argsP )
  {
    WDErreurManager.raiseError( Messages.getMessage(
        messages[3],
        getNomType() ) );
    return 0;
  }

  protected JniCollectionBase( JniObject ePoo_ownerP )
  {
    super();
    owner = ePoo_ownerP;
  }

  /**
   * isByReference() and getElementIndex() follow owner.handle in every native call, so each
   * subclass fixes which native collection and access mode are used.
   */
  protected abstract boolean isByReference();

  @Override
  public Class getElementClass()
  {
    // The element class comes from getClasseWD, so a subclass narrows it by overriding that
    // method. It drives the checkType tests for object elements, reflective creation in
    // createNewInstance and the class name in createValueAt.
    return getClasseWD();
  }

  /**
   * Classe des éléments, sous le nom qu'emploient les collections de nœuds HTML (valeurs quelconques par défaut).
   */
  public Class getClasseWD()
  {
    return WDObjet.class;
  }

  protected abstract int getElementIndex();

  /**
   * Value kinds returned by getKind; each selects the WDObjet getter and the WDJNIHelper overload
   * used to exchange a value.
   */
  private static final int KIND_STRING  = 1;
  private static final int KIND_INT     = 2;
  private static final int KIND_LONG    = 3;
  private static final int KIND_BOOLEAN = 4;
  private static final int KIND_DOUBLE  = 5;
  private static final int KIND_BINARY  = 6;
  private static final int KIND_OBJECT  = 7;
  private static final int KIND_POINT   = 8;

  // Maps the element type code to the kind of value exchanged with the native side
  final int getKind()
  {
    // Worked cases: type code 8 gives KIND_INT, 150 gives KIND_POINT, and a code missing from the
    // cases, such as 111, falls through to KIND_OBJECT.
    switch( getTypeElement() )
    {
      case 16:
      case 17:
      case 19:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 81:
        return KIND_STRING;

      case 4:
      case 8:
      case 14:
        return KIND_INT;

      case 5:
      case 9:
        return KIND_LONG;

      case 1:
        return KIND_BOOLEAN;

      case 12:
        return KIND_DOUBLE;

      case 28:
      case 30:
        return KIND_BINARY;

      case 150:
        return KIND_POINT;
    }
    return KIND_OBJECT;
  }

  @Override
  public WDObjet getElementByIndice( long lIndexP )
  {
    // The long index is cast to int before WDConversions.toOneBased. The proxy keeps this
    // collection and the converted index, which JniPoint later uses to write back.
    return new JniIndexedProxy( this, WDConversions
        .toOneBased( (int) lIndexP ) );
  }

  @Override
  public void razVariable()
  {
    // Resetting the variable empties the native collection through clearAll.
    clearAll();
  }

  private WDObjet createNewInstance()
  {
    try
    {
      // Reflective no-argument construction of the element class. Any failure, including a class
      // without an accessible no-argument constructor, is logged with messages[4] and yields null.
      return (WDObjet) getElementClass().newInstance();
    }
    catch( Exception e )
    {
      DebugAsserts.logError( messages[4], e );
    }
    return null;
  }

  @SuppressWarnings ("unchecked")
  WDObjet createValueAt( long lIndiceP )
  {
    // Builds the element through the allocation factory from the element class name and the given
    // index.
    return WDAllocationFactory.creerObjetNomLong( getElementClass()
        .getName(), lIndiceP );
  }

  @Override
  public int indexOfElement( WDObjet p0, int flags )
  {
    try
    {
      // A null argument selects the native search that takes no value.
      if( p0 == null )
      {
        return WDJNIHelper.d( owner.handle, getElementIndex(), isByReference() );
      }
      switch( getKind() )
      {
        // Only KIND_STRING reaches default, since getKind returns 1 to 8 and every other kind has
        // its own case; the value is passed as a string.
        default:
          return WDJNIHelper.b( owner.handle, getElementIndex(), isByReference(), p0.getString() );
        case KIND_INT:
          return WDJNIHelper.e( owner.handle, getElementIndex(), isByReference(), p0.getInt() );
        case KIND_BOOLEAN:
          return WDJNIHelper.a( owner.handle, getElementIndex(), isByReference(), p0.getBoolean() );
        case KIND_LONG:
          return WDJNIHelper.a( owner.handle, getElementIndex(), isByReference(), p0.getLong() );
        case KIND_DOUBLE:
          return WDJNIHelper.a( owner.handle, getElementIndex(), isByReference(), p0.getDouble() );
        case KIND_BINARY:
          return WDJNIHelper.a( owner.handle, getElementIndex(), isByReference(), p0.getDonneeBinaire() );
        case KIND_OBJECT:
        {
          // Object elements must pass checkType against the element class. Bit 0 of flags picks
          // the native search on the handle: flags 1 or 3 use b, flags 0 or 2 use e. An argument
          // of the wrong class raises messages[1] with its type name and returns 0.
          JniObject rhs = (JniObject) p0.checkType( getElementClass() );
          if( rhs != null )
          {
            if( ( flags & 0x1 ) > 0 )
            {
              return WDJNIHelper.b( owner.handle, getElementIndex(), isByReference(), rhs.handle );
            }
            return WDJNIHelper.e( owner.handle, getElementIndex(), isByReference(), rhs.handle );
          }
          else
          {
            WDErreurManager.raiseError( Messages.getMessage(
                messages[1],
                p0.getNomType() ) );
            return 0;
          }
        }
        case KIND_POINT:
        {
          // A value that is not already a WDPoint is assigned to a fresh WDPoint, so any value
          // WDPoint.setValeur accepts can be searched for.
          WDPoint pt = (WDPoint) p0.checkType( WDPoint.class );
          if( pt == null )
          {
            pt = new WDPoint();
            pt.setValeur( p0 );
          }
          return WDJNIHelper.a( owner.handle, getElementIndex(), isByReference(), pt );
        }
      }
    }
    catch( WDJNIException e )
    {
      WDErreurManager.raiseException( e );
    }
    return 0;
  }

  @Override
  public void replaceElement( WDObjet eElementRefP, WDObjet eElementNewP, int flags )
  {
    // The position comes from the second argument and the value to write from the first. getInt
    // runs before the null test, so eElementNewP must not be null.
    int nIndex = eElementNewP.getInt();
    try
    {
      // With no value, the native call receives only the position.
      if( eElementRefP == null )
      {
        WDJNIHelper.c( owner.handle, getElementIndex(), isByReference(), nIndex );
        return;
      }

      switch( getKind() )
      {
        case KIND_INT:
          WDJNIHelper.b( owner.handle, getElementIndex(), isByReference(), nIndex, eElementRefP.getInt() );
          break;
        case KIND_LONG:
          WDJNIHelper.c( owner.handle, getElementIndex(), isByReference(), nIndex, eElementRefP.getLong() );
          break;
        case KIND_BOOLEAN:
          WDJNIHelper.b( owner.handle, getElementIndex(), isByReference(), nIndex, eElementRefP.getBoolean() );
          break;
        case KIND_DOUBLE:
          WDJNIHelper.b( owner.handle, getElementIndex(), isByReference(), nIndex, eElementRefP.getDouble() );
          break;
        case KIND_BINARY:
          WDJNIHelper.b( owner.handle, getElementIndex(), isByReference(), nIndex, eElementRefP.getDonneeBinaire() );
          break;
        case KIND_OBJECT:
        {
          // As in indexOfElement, bit 0 of flags chooses the native setter for the object handle,
          // and an element of the wrong class raises messages[1].
          final JniObject rhs = (JniObject) eElementRefP.checkType( getElementClass() );
          if( rhs != null )
          {
            if( ( flags & 0x1 ) > 0 )
            {
              WDJNIHelper.a( owner.handle, getElementIndex(), isByReference(), nIndex, rhs.handle );
              return;
            }
            WDJNIHelper.b( owner.handle, getElementIndex(), isByReference(), nIndex, rhs.handle );
            return;
          }
          else
          {
            WDErreurManager.raiseError( Messages.getMessage(
                messages[1],
                eElementRefP.getNomType() ) );
            return;
          }
        }
        case KIND_POINT:
        {
          // Unlike indexOfElement, a value that is not a WDPoint is not converted here. It raises
          // messages[2] with the value's type name and text formatted from messages[0].
          WDPoint pt = (WDPoint) eElementRefP.checkType( WDPoint.class );
          if( pt != null )
          {
            WDJNIHelper.a( owner.handle, getElementIndex(), isByReference(), nIndex, pt );
            return;
          }
          else
          {
            WDErreurManager.raiseError( Messages.getMessage(
                messages[2],
                eElementRefP.getNomType(),
                Messages.getFormattedText( messages[0], new String[0] ) ) );
            return;
          }
        }
        default:
          // Reached only for KIND_STRING, which is written as the value's string form.
          WDJNIHelper.a( owner.handle, getElementIndex(), isByReference(), nIndex, eElementRefP.getString() );
          break;
      }
    }
    catch( WDJNIException e2 )
    {
      WDErreurManager.raiseException( e2 );
    }
  }

  @Override
  public int indexOf( WDObjet valP )
  {
    // The argument is always read as an int and searched for with the int overload, whatever
    // getKind returns.
    int iValue = valP.getInt();

    try
    {
      return WDJNIHelper.a( owner.handle, getElementIndex(), isByReference(), iValue );
    }
    catch( WDJNIException ex )
    {
      WDErreurManager.raiseException( ex );

      return 0;
    }
  }

  @Override
  public WDObjet getPropertyValue( String sNomMembreP, boolean bAutoriseRetourExceptionP )
  {
    // Member reads yield a proxy bound to this collection and the member name.
    return new JniNamedProxy( this, sNomMembreP );
  }

  @Override
  public void clearAll()
  {
    try
    {
      // Clears the native collection; resetValues and razVariable both route here.
      WDJNIHelper.e( owner.handle, getElementIndex(), isByReference() );
    }
    catch( WDJNIException ex )
    {
      WDErreurManager.raiseException( ex );
    }
  }

  @Override
  public boolean isIterable()
  {
    return true;
  }

  @SuppressWarnings ("unchecked")
  @Override
  public WDObjet newElement()
  {
    // Codes other than 111 are created by the allocation factory from the code alone. The type-111
    // path can yield null when reflective creation fails.
    final int nTypeElement = getTypeElement();
    // Element type 111: the value is a new instance of the element class
    if( nTypeElement == 111 )
    {
      return createNewInstance();
    }
    return WDAllocationFactory.creerObjetSansAllocateur( nTypeElement );
  }

  @Override
  public void release()
  {}

  /**
   * Vide la collection native avant de la remplir de nouveau.
   */
  public void resetValues()
  {
    clearAll();
  }

  /**
   * Ajoute une valeur à la fin de la collection native (un objet natif par son identifiant).
   * @param flags 1 : l'élément est ajouté par référence
   */
  public void appendElement( WDObjet valeurP, int flags )
  {
    try
    {
      // Only object-kind elements whose value passes checkType are appended by native handle, with
      // bit 0 of flags as the by-reference flag. Every other case, including an object-kind value
      // of the wrong class, passes the WDObjet itself to appendValue.
      final JniObject objet = getKind() == KIND_OBJECT ? (JniObject) valeurP.checkType( getElementClass() ) : null;
      if( objet != null )
      {
        WDJNIHelper.appendObject( owner.handle, getElementIndex(), isByReference(), objet.handle, ( flags & 0x1 ) > 0 );
      }
      else
      {
        WDJNIHelper.appendValue( owner.handle, getElementIndex(), isByReference(), valeurP );
      }
    }
    catch( WDJNIException e )
    {
      WDErreurManager.raiseException( e );
    }
  }

  /**
   * Message texts for this class, decoded once at class load with this class's own key; the error
   * paths above use indexes 0 to 4.
   */
  private static final String[] messages = new String[] {
      decodeString( toCharKey( "" ) ),
      decodeString( toCharKey( "" ) ),
      decodeString( toCharKey( "" ) ),
      decodeString( toCharKey( "" ) ),
      decodeString( toCharKey( "" ) ) };

  private static String decodeString( char[] auiCharP )
  {
    for( int q = auiCharP.length, i = 0; q > i; i++ )
    {
      // Same scheme as in CollectionBase but with a different five-entry key: each character is
      // XORed in place by its position modulo 5, and the result is interned.
      auiCharP[i] ^= new int[] { 0x1C, 0x7C, 0x55, 0x0B, 0x35 }[i % 5];
    }
    return new String( auiCharP ).intern();
  }

  private static char[] toCharKey( String sChaineP )
  {
    char[] auiCharP = sChaineP.toCharArray();
    if( auiCharP.length == 1 )
    {
      auiCharP[0] ^= 0x35;
    }
    return auiCharP;
  }
}
