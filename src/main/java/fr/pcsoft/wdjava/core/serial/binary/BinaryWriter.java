/*
 * Deserializes a variable's bytes into an object: the source's binary data is wrapped in a
 * BinaryFormatError that the object's own deserialize reads from.
 */
package fr.pcsoft.wdjava.core.serial.binary;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.ValueWriter;

/**
 * Désérialisation binaire : les valeurs lues dans une variable sont écrites dans l'objet.
 */
public class BinaryWriter implements ValueWriter {

	@Override
	public void write(final WDObjet pSource, final Serializer pObjet) throws SerialException {
		pObjet.deserialize(new BinaryFormatError(pSource.getDonneeBinaire()));
	}
}
