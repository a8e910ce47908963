/*
 * Receives class members one at a time and deserializes each into its own member object through a
 * BinaryFormatError deserializer, using the member's serialization name when it has one.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.binary.BinaryFormatError;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class MemberDeserializer implements Receiver<WDClasse.Membre> {

	/**
	 * Référence vers le gestionnaire de classe.
	 */
	final WDClasse				owner;
	/**
	 * Référence vers le désérialiseur utilisé.
	 */
	final BinaryFormatError		deserialiseur;
	
	MemberDeserializer(WDClasse p_owner,BinaryFormatError p_deserialiseur) {
		owner         = p_owner;
		deserialiseur = p_deserialiseur;
	}

	@Override
	public void accept(WDClasse.Membre p_refMembre) {
		try {
			// The serialization name wins when it is set; a member whose serialization name is
			// empty is looked up by its WL member name instead.
			String l_strNomSerialisation = ((!StringUtils.isEmpty(p_refMembre.m_strNomSerialisation))?p_refMembre.m_strNomSerialisation:p_refMembre.m_strNomMembreWL);
			deserialiseur.deserializeMember(l_strNomSerialisation,p_refMembre.m_refMembre);
		} catch (SerialException e) {
			// SerialException is wrapped in an unchecked IllegalStateException, so a failure stops
			// whatever is feeding members to this receiver.
			throw new IllegalStateException(e);
		}
	}
};
