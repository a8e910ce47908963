/*
 * Writes each serializable member of a class instance to a binary serializer, one member per
 * accept call. The name used is the serialization name, or the WL member name when the
 * serialization name is empty; members not marked serializable are skipped.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class MemberSerializer implements Receiver<WDClasse.Membre> {
	final WDClasse classe;
	final BinarySerializer serialiseur;
	
	MemberSerializer(WDClasse classe, final BinarySerializer serialiseur) {
		this.classe=classe;
		this.serialiseur=serialiseur;
	}
	
	@Override
	public void accept(WDClasse.Membre array) {
		if (!array.m_bSerialisable) return;
		try {
			String st = StringUtils.isEmpty(array.m_strNomSerialisation)?array.m_strNomMembreWL:array.m_strNomSerialisation;
			serialiseur.serialiser(st,array.m_refMembre);
		} catch (SerialException ex) {
			// accept declares no checked exception, so the SerialException is wrapped in an
			// unchecked one, which also stops the walk over the remaining members.
			throw new IllegalStateException(ex);
		}
	}
}
