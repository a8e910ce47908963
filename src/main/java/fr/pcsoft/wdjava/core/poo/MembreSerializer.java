/*
 * Writes one serializable member of a class through a TextWriter, for use as a Receiver over
 * WDClasse.Membre entries. Members with a null value or marked non-serializable are skipped. With
 * inheritance set, only members declared directly on classWL are written.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.serial.text.TextWriter;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;

class MembreSerializer implements Receiver<WDClasse.Membre> {
	final boolean inheritance;
	final Class classWL;
	final TextWriter serialiseur;
	/**
	 * One-slot out-parameter: an IOException is stored here instead of thrown, and a later failure
	 * overwrites an earlier one.
	 */
	final IOException[] exception;
	final WDClasse owner;

	MembreSerializer(WDClasse classe, boolean bInheritance, Class classeWL,
			TextWriter serialiseurMembres, IOException[] exceptions) {
		super();
		owner=classe;
		inheritance=bInheritance;
		classWL=classeWL;
		serialiseur=serialiseurMembres;
		exception=exceptions;
	}

	@Override
	public void accept(WDClasse.Membre membre) {
		if (membre.m_refMembre != null) {
			if (!membre.m_bSerialisable) {
				return;
			}
			String s = membre.m_strNomMembre;
			if (inheritance) {
				try {
					classWL.getDeclaredField(membre.m_strNomMembre);
				} catch (NoSuchFieldException e) {
					return;
				}
			}
			// An explicit serialisation name wins; otherwise one is derived from the member name.
			String s1 = StringUtils.isEmpty(membre.m_strNomSerialisation) ? ClassNameResolver.toSerialisationName(s)
					: membre.m_strNomSerialisation;
			try {
				serialiseur.setCurrentName(s1);
				serialiseur.writeMember(s1, membre.m_refMembre);
			} catch (IOException e) {
				exception[0] = e;
			} finally {
				serialiseur.setCurrentName(null);
			}
		}
	}
}
