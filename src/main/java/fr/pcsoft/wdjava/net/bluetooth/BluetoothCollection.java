/*
 * Base for read-only collections of Bluetooth items. isReadOnly reports true, and each mutating or
 * position-lookup operation overridden here raises an error built from one message key and the
 * concrete type name. createParcours still returns a TypeCheckingIterator, so the collection can
 * be walked. The message key is built once at class load by passing a literal through toKeyChars
 * and then decodeString. Subclasses supply element access and counts.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

/**
 * Classe de base des collections de données associées à un {@code BluetoothDevice}.
 * <p>
 * Les opérations de modification de la collection déclenchent une erreur ;
 * le parcours reste possible.
 */
public abstract class BluetoothCollection<T extends BluetoothDeviceHolder> extends WDCollectionBase
{
	/**
	 * Message key shared by every refusal below. It is resolved once at class load and combined
	 * with getNomType(), so each error names the concrete collection type.
	 */
	private static final String errorKey;
	static
	{
		// toKeyChars runs first, so its one-character adjustment happens before the five-mask
		// cycle of decodeString.
		errorKey = decodeString(toKeyChars(""));
	}
  /**
   * @{inheritDoc}
   */
  @Override
  public void removeRange(int indiceDebut, int nbElement)
  {
  	// Only raiseError is called here; whether control comes back depends on WDErreurManager.
  	WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
  }

  /**
   * @{inheritDoc}
   */
  @Override
  public boolean isReadOnly()
  {
    return true;
  }

  /**
   * @{inheritDoc}
   */
  @Override
  public int indexOfElement(WDObjet source, int nPos)
  {
    WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
    // The 0 is reached only if raiseError returns, and it is not a real position.
    return 0;
  }

  /**
   * @{inheritDoc}
   */
  @Override
  public void replaceElement(WDObjet element, WDObjet valeur, int nPos)
  {
    WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
    
  }
  
  /**
   * @{inheritDoc}
   */
  @Override
  public void moveElement(int indiceDebut, int nbElement)
  {
  	WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
  }

  /**
   * @{inheritDoc}
   */
  @Override
  public void release2()
  {
  	WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
  }

  /**
   * @{inheritDoc}
   */
  @Override
  public int indexOf(WDObjet indice)
  {
  	WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
    return 0;
  }

  /**
   * @{inheritDoc}
   */
  @Override
  public void reset()
  {
  	WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
  }
  
  /**
   * @{inheritDoc}
   */
  @Override
  public void clearAll()
  {
    WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
  }
  
  /**
   * @{inheritDoc}
   */
  @Override
  public void setIterator(int indice, Marker2 marker)
  {
  	WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));  
  }

  /**
   * @{inheritDoc}
   */
  @Override
  public int insertFromIterator(Marker2 source, int indiceDebut, int nbElement, WDObjet[] tabElement)
  {
    WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
    return 0;
  }
	
  /**
   * @{inheritDoc}
   */
  @Override
  public int insertElements(int nNum, WDObjet[] dest)
  {
    WDErreurManager.raiseError(Messages.getMessage(errorKey,getNomType()));
    return 0;
  }

  /**
   * @{inheritDoc}
   */
  @Override
  public IWDParcours createParcours(WDObjet wdIterateur, WDObjet wdStartValue, WDObjet wdEndValue, WDObjet wdStep, boolean bAvecDepart, boolean bAvecArrivee)
  {
  	// wdStep is not passed on; the iterator gets this collection twice, plus the bounds and the
  	// two inclusion flags.
  	return new TypeCheckingIterator(this, this, wdIterateur, wdStartValue, wdEndValue, bAvecDepart, bAvecArrivee);
  }

  /**
   * Rewrites chars in place by XORing each character with one of five fixed masks, chosen by its
   * index modulo 5, so the pattern repeats every five characters. The result is interned, so equal
   * keys share one String instance.
   */
  private static String decodeString(char[] chars)
	{
		int length = chars.length,key;
		char mod;
		for (int index = 0; length > index; index++)
		{			
		  // Position in the five-mask cycle: index 7 gives 2, so it uses the third mask.
		  key = index % 5;
		  if (key == 0)
		    mod = 25;
		  else if (key == 1)
		    mod = 50;
		  else if (key == 2)
		    mod = 60;
		  else if (key == 3)
		    mod = 74;
		  else
		    mod = 51;
		  chars[index] = (char)(chars[index] ^ mod);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns a new array from raw. Only a one-character input has its character XORed here as
	 * well; longer inputs pass through unchanged to decodeString.
	 */
	private static char[] toKeyChars(String raw)
	{
		char[] chars = raw.toCharArray();
		if (chars.length == 1)
		  chars[0] = (char)(chars[0] ^ 51);
		return chars;
	}
  
}
