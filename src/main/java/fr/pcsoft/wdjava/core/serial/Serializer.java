package fr.pcsoft.wdjava.core.serial;

import fr.pcsoft.wdjava.core.serial.binary.BinaryFormatError;
import fr.pcsoft.wdjava.core.serial.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.serial.text.TextSerializer;
import fr.pcsoft.wdjava.core.serial.text.TextWriter;

import java.io.IOException;

/**
 * Interface décrivant une classe pouvant être source ou destination d'une opération de sérialisation/désérialisation.
 * 
 * @see SerialFormat
 */
public interface Serializer {

   public void serialize(TextWriter s) throws IOException;

   public void serialize(BinarySerializer s) throws SerialException;

   public void deserialize(TextSerializer s) throws SerialException;

   public void deserialize(BinaryFormatError s) throws SerialException;
}
