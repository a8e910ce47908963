/*
 * Serializes an object into a variable as bytes: load lets the object write itself into a fresh
 * BinarySerializer and stores the collected bytes in the destination. Nothing is kept between
 * calls, so reset has nothing to clear.
 */
package fr.pcsoft.wdjava.core.serial.binary;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.SerialFormat;
import fr.pcsoft.wdjava.core.serial.Serializer;

/**
 * Sérialisation binaire d'un objet dans une variable (format {@link fr.pcsoft.wdjava.core.serial.FormatFactory#FORMAT_BINARY}).
 */
public class BinaryReader implements SerialFormat {

	@Override
	public void load(final Serializer pObjet, final WDObjet pDestination) throws SerialException {
		// A new writer on each call keeps bytes from earlier loads out of this result.
		final BinarySerializer ecrivain = new BinarySerializer();
		pObjet.serialize(ecrivain);
		pDestination.setValeur(ecrivain.getDonnees());
	}

	@Override
	public void reset() {
	}

	@Override
	public String getFormatName() {
		return getClass().getSimpleName();
	}
}
