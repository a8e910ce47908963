/*
 * Presents the characteristics of one Bluetooth LE service as a read-only collection. Name lookups
 * go through service.findCharacteristics and either return the nth match or wrap the first match,
 * with the match count, in a CharacteristicReference. Index lookups and the total count read
 * service.getGattCharacteristics() and wrap each raw Android characteristic in a new
 * WDBTLECaracteristique bound to service.device. The two error message keys are built once at
 * class load, and the base class refuses all changes.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import java.util.List;

/**
 * Classe associée à la collection <code>Caracteristique</code> d'un service
 * Bluetooth LE.
 */
final class CharacteristicCollection extends BluetoothCollection< WDBTLECaracteristique>
{
	/**
	 * Owning service. Every lookup queries it again, so results follow its current lists rather
	 * than a copy.
	 */
	final WDBTLEService service;
	final private static String[] messageKeys;
	
	static
	{
		// Index 0 is used when a name matches nothing, and index 1 when a rank is out of range.
		messageKeys = new String[] { decodeString(toKeyChars("")),				decodeString(toKeyChars("")) };
	}	
	/**
	 * @inheritDoc
	 */
	@Override
	public void razVariable()
	{

	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void release()
	{

	}
	
	/**
	 * @inheritDoc
	 */
	@Override 
	public WDObjet get(String name, int nRang)
	{
    // nRang is 1-based. With 3 matches, ranks 1 to 3 map to indexes 0 to 2 through toZeroBased,
    // while a rank of 0 or 4 raises the range error with the rank as text.
    List<WDBTLECaracteristique> characteristics = service.findCharacteristics(name);
    if (characteristics == null || characteristics.isEmpty())
      WDErreurManager.raiseError(Messages.getMessage( messageKeys[0],name));
    if (nRang > 0 && nRang<= characteristics.size())
    	return characteristics.get(WDConversions.toZeroBased(nRang));
    WDErreurManager.raiseError(Messages.getMessage(messageKeys[1], String.valueOf(nRang)));
    return null;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public WDObjet getElement(String name, boolean bErrorIfNotFound)
	{
    // Unlike get, a name with no match raises an error only when bErrorIfNotFound is set;
    // otherwise the method returns null.
    List<WDBTLECaracteristique> characteristics = service.findCharacteristics(name);
    if (characteristics != null && !characteristics.isEmpty())
    {
    	WDBTLECaracteristique firstCharacteristic = characteristics.get(0);
    	int counter = characteristics.size();
    	// The reference starts on the first match and reports how many matched: two
    	// characteristics with the same name give an occurrence of 2.
    	return new CharacteristicReference(this, firstCharacteristic, counter);
    }
    if (bErrorIfNotFound)
    	WDErreurManager.raiseError(Messages.getMessage(messageKeys[0], name));
    return null;
  }

	/**
	 * @inheritDoc
	 */
	@Override
	public WDObjet createElement()
	{
		return new WDBTLECaracteristique();
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public Class getElementClass()
	{
		return WDBTLECaracteristique.class;
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public int getTypeElement()
	{
		return 111;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public long getNbElementTotal()
	{
		// A null list from the service counts as zero elements.
		List l = service.getGattCharacteristics();
		return l != null ? l.size() : 0;	
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public WDObjet getElementByIndice(long index)
	{
		List l = service.getGattCharacteristics();
		// index is 0-based here, unlike the 1-based rank of get. Out-of-range values return null
		// without raising an error.
		if (index >= 0 && index < l.size())
		{
			BluetoothGattCharacteristic charac = (BluetoothGattCharacteristic)l.get((int)index);
			// Each call builds a new wrapper, so two calls for the same index return distinct
			// objects.
			return new WDBTLECaracteristique(service.device, charac);
		}
		return null;	
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public WDObjet get(WDObjet indice0, int indiceRang)
	{
		// Uses the string form of the index value for a name lookup.
		return get(indice0.getString(),indiceRang);
	}

	CharacteristicCollection(WDBTLEService service)
	{
		this.service = service;
	}

	/**
	 * Same in-place five-mask transform as in the base class, with this class's own mask values,
	 * followed by interning.
	 */
	private static String decodeString(char[] chars)
	{
		int length = chars.length,key;
		char xorKey;
		for (int index = 0; length > index; index++)
		{			
		  key = index % 5;
		  if (key == 0)
		    xorKey = 116;
		  else if (key == 1)
		    xorKey = 99;
		  else if (key == 2)
		    xorKey = 105;
		  else if (key == 3)
		    xorKey = 18;
		  else
		    xorKey = 71;
		  chars[index] = (char)(chars[index] ^ xorKey);
		}
		return new String(chars).intern();
	}

	/**
	 * Only a one-character input gets an extra XOR before decoding.
	 */
	private static char[] toKeyChars(String raw)
	{
		char[] chars = raw.toCharArray();
		if (chars.length == 1)
		  chars[0] = (char)(chars[0] ^ 71);
		return chars;
	}
}
