package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Classe interne d'assistance de l'accès aux caractéristiques Bluetooth LE. Le
 * but est de pouvoir pointer sur une caractéristique comme on peut le faire
 * avec une occurrence d'une collection.
 */
class CharacteristicReference extends WDAbstractObjet
{
	final CharacteristicCollection owner;
	final WDBTLECaracteristique firstCharacteristic;
	final int nMatchingCharacteristicsCount;
	private WDObjet characteristic;

	/**
	 * @inheritDoc
	 */
	@Override
	public void release()
	{
		characteristic = null;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public WDObjet getRefProxy()
	{
		return characteristic;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public WDEntier4 getOccurrence()
	{
		return new WDEntier4(nMatchingCharacteristicsCount);
	}

	CharacteristicReference(CharacteristicCollection owner, WDBTLECaracteristique characteristic, int counter)
	{
		this.owner = owner;
		firstCharacteristic = characteristic;
		nMatchingCharacteristicsCount = counter;
		this.characteristic = firstCharacteristic;
	}
}
