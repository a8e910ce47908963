/*
 * Builds a binary record stream in memory, and every public write goes through ecrire. Each record
 * is a one-byte type tag; a valued record then adds a name and its value. A nested serializable
 * value writes an OBJET tag with its name, then writes itself into this same writer, so its
 * records follow inline. getDonnees can be called at any point and returns a copy of everything
 * written so far.
 */
package fr.pcsoft.wdjava.core.serial.binary;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.types.WDBuffer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Ecrivain de la sérialisation binaire : un objet est une suite de valeurs nommées entre un début et une fin d'objet.
 * <p>
 * Une valeur est un entier, un texte, un buffer ou un objet imbriqué (un {@link Serializer}, qui s'écrit lui-même).
 * {@link BinaryFormatError} relit ce format.
 * </p>
 */
public class BinarySerializer {
	/**
	 * Type tags, each written as the first byte of a record; the begin and end tags carry nothing
	 * after them.
	 */
	static final int DEBUT_OBJET = 1;
	static final int FIN_OBJET = 2;
	static final int ENTIER = 3;
	static final int TEXTE = 4;
	static final int OCTETS = 5;
	static final int OBJET = 6;

	/**
	 * The DataOutputStream writes through to this buffer, which getDonnees reads.
	 */
	private final ByteArrayOutputStream octets = new ByteArrayOutputStream();
	private final DataOutputStream sortie = new DataOutputStream(octets);

	/**
	 * Début d'un objet.
	 */
	public void beginObject() throws SerialException {
		ecrire(DEBUT_OBJET, null, null);
	}

	/**
	 * Fin de l'objet en cours.
	 */
	public void endObject() throws SerialException {
		ecrire(FIN_OBJET, null, null);
	}

	public void writeInt(final String pstrNom, final int pnValeur) throws SerialException {
		ecrire(ENTIER, pstrNom, Integer.valueOf(pnValeur));
	}

	/**
	 * Ecrit une valeur nommée : un objet sérialisable s'écrit lui-même, un buffer en octets, toute autre valeur en texte.
	 */
	public void serialiser(final String pstrNom, final WDObjet pValeur) throws SerialException {
		// The order of the checks decides the tag: a serializable value comes before a buffer, and
		// anything else falls back to its string form.
		final Serializer objet = pValeur.checkType(Serializer.class);
		if (objet != null) {
			ecrire(OBJET, pstrNom, null);
			objet.serialize(this);
		} else if (pValeur.checkType(WDBuffer.class) != null) {
			ecrire(OCTETS, pstrNom, pValeur.getDonneeBinaire());
		} else {
			ecrire(TEXTE, pstrNom, pValeur.getString());
		}
	}

	public void writeProperty(final String pstrNom, final WDObjet pValeur) throws SerialException {
		serialiser(pstrNom, pValeur);
	}

	/**
	 * @return Les octets écrits
	 */
	public byte[] getDonnees() {
		return octets.toByteArray();
	}

	private void ecrire(final int pnType, final String pstrNom, final Object pValeur) throws SerialException {
		try {
			sortie.writeByte(pnType);
			if (pnType == DEBUT_OBJET || pnType == FIN_OBJET) {
				return;
			}
			// A null name is written as an empty string, so every valued record has a name field,
			// prefixed by writeUTF with its two-byte length.
			sortie.writeUTF(pstrNom != null ? pstrNom : "");
			// OBJET falls into default: only the tag and the name are written here, and the nested
			// content follows from the caller.
			switch (pnType) {
				case ENTIER:
					sortie.writeInt((Integer) pValeur);
					break;
				case TEXTE:
					// Text is stored as UTF-8 bytes behind a length, so a one-character string
					// like "é" is written with length 2.
					ecrireOctets(((String) pValeur).getBytes("UTF-8"));
					break;
				case OCTETS:
					ecrireOctets((byte[]) pValeur);
					break;
				default:
					break;
			}
		} catch (IOException e) {
			// The IOException becomes a SerialException that keeps only the message.
			throw new SerialException(e.getMessage());
		}
	}

	private void ecrireOctets(final byte[] pOctets) throws IOException {
		// The length is a four-byte big-endian int ahead of the raw bytes; 3 bytes give 00 00 00
		// 03 followed by the three bytes.
		sortie.writeInt(pOctets.length);
		sortie.write(pOctets);
	}
}
