/*
 * Deserializes a variable holding XML: the source's string is parsed by a TextSerializer, which
 * throws SerialException on malformed text, and the object then reads itself from that reader.
 */
package fr.pcsoft.wdjava.core.serial.text;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.ValueWriter;

/**
 * Désérialisation XML : le document lu dans une variable est relu par l'objet.
 */
public class TextFormatError implements ValueWriter {

	@Override
	public void write(final WDObjet pSource, final Serializer pObjet) throws SerialException {
		pObjet.deserialize(new TextSerializer(pSource.getString()));
	}
}
