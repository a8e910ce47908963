/*
 * Serializes an object into a variable as XML text: load lets the object write itself into a new
 * TextWriter and stores the accumulated text in the destination.
 */
package fr.pcsoft.wdjava.core.serial.text;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.SerialFormat;
import fr.pcsoft.wdjava.core.serial.Serializer;

import java.io.IOException;

/**
 * Sérialisation XML d'un objet dans une variable (format {@link fr.pcsoft.wdjava.core.serial.FormatFactory#FORMAT_XML}).
 */
public class TextReader implements SerialFormat {

	@Override
	public void load(final Serializer pObjet, final WDObjet pDestination) throws SerialException {
		final TextWriter ecrivain = new TextWriter();
		try {
			// An IOException from the object's serialize is rethrown as a SerialException carrying
			// only the message. In that case the destination is left untouched.
			pObjet.serialize(ecrivain);
		} catch (IOException e) {
			throw new SerialException(e.getMessage());
		}
		pDestination.setValeur(ecrivain.toString());
	}

	@Override
	public void reset() {
	}

	@Override
	public String getFormatName() {
		return getClass().getSimpleName();
	}
}
