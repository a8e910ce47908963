/*
 * Parses a binary-serialized object into a list of typed, named values. It then hands those values
 * out by name, mostly in the order in which they were written. The constructor reads the whole
 * object, including nested objects, through the recursive lireObjet, and turns any read error into
 * a SerialException. suivante keeps a cursor that advances with each read and falls back to a name
 * search when the next value does not match. deserializeMember gives a nested object a new reader
 * over its own values.
 */
package fr.pcsoft.wdjava.core.serial.binary;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lecteur de la sérialisation binaire écrite par {@link BinarySerializer}.
 * <p>
 * Il lit les valeurs d'un objet dans l'ordre où elles ont été écrites; une valeur demandée sous un autre nom que la
 * suivante est cherchée par son nom dans l'objet.
 * </p>
 */
public class BinaryFormatError {
	/**
	 * Clé du message d'erreur de format (les messages du framework sont rangés sous la clé vide).
	 */
	private static final String MESSAGE_FORMAT = "";

	/**
	 * Une valeur nommée de l'objet : entier, texte, octets ou objet imbriqué (liste de valeurs).
	 */
	private static final class Valeur {
		/**
		 * Name used to look the value up, matched without regard to case.
		 */
		final String nom;
		final int type;
		/**
		 * An Integer, a String, a byte array or, for a nested object, a List of Valeur.
		 */
		final Object valeur;

		Valeur(final String pstrNom, final int pnType, final Object pValeur) {
			nom = pstrNom;
			type = pnType;
			valeur = pValeur;
		}
	}

	private final List<Valeur> valeurs;
	/**
	 * Index of the value that the next sequential read returns.
	 */
	private int position = 0;

	/**
	 * Construit un lecteur sur les octets d'un objet sérialisé.
	 */
	public BinaryFormatError(final byte[] pOctets) throws SerialException {
		final DataInputStream entree = new DataInputStream(new ByteArrayInputStream(pOctets));
		try {
			// The data must start with DEBUT_OBJET. A truncated stream raises an IOException,
			// which the catch below also turns into a SerialException.
			if (entree.readByte() != BinarySerializer.DEBUT_OBJET) {
				throw new SerialException(Messages.getMessage(MESSAGE_FORMAT));
			}
			valeurs = lireObjet(entree);
		} catch (IOException e) {
			throw new SerialException(Messages.getMessage(MESSAGE_FORMAT));
		}
	}

	private BinaryFormatError(final List<Valeur> pValeurs) {
		valeurs = pValeurs;
	}

	private static List<Valeur> lireObjet(final DataInputStream pEntree) throws IOException {
		final List<Valeur> liste = new ArrayList<>();
		// Each entry is a type byte followed by a UTF name, and entries are read until FIN_OBJET.
		for (int type = pEntree.readByte(); type != BinarySerializer.FIN_OBJET; type = pEntree.readByte()) {
			final String nom = pEntree.readUTF();
			switch (type) {
				case BinarySerializer.ENTIER:
					liste.add(new Valeur(nom, type, Integer.valueOf(pEntree.readInt())));
					break;
				case BinarySerializer.TEXTE:
				case BinarySerializer.OCTETS:
					// Text and bytes are stored as an int length followed by that many bytes, and
					// text is decoded as UTF-8.
					final byte[] octets = new byte[pEntree.readInt()];
					pEntree.readFully(octets);
					liste.add(new Valeur(nom, type, type == BinarySerializer.TEXTE ? new String(octets, "UTF-8") : octets));
					break;
				case BinarySerializer.OBJET:
					// A nested object has to open with its own DEBUT_OBJET. The recursive call
					// then reads it up to its own FIN_OBJET.
					if (pEntree.readByte() != BinarySerializer.DEBUT_OBJET) {
						throw new IOException();
					}
					liste.add(new Valeur(nom, type, lireObjet(pEntree)));
					break;
				default:
					// An unknown type byte ends parsing with an error.
					throw new IOException();
			}
		}
		return liste;
	}

	private Valeur suivante(final String pstrNom) throws SerialException {
		// An empty name takes the next value whatever its name. Any other name is accepted here
		// only if the next value has that name.
		if (position < valeurs.size() && (pstrNom.isEmpty() || valeurs.get(position).nom.equalsIgnoreCase(pstrNom))) {
			return valeurs.get(position++);
		}
		// Otherwise the values are searched from the start, and the first match wins. The cursor
		// moves just after it. For example, with values a, b and c, reading "c" sets position to
		// 3, and then reading "b" finds index 1 and sets position to 2.
		for (int i = 0; i < valeurs.size(); i++) {
			if (valeurs.get(i).nom.equalsIgnoreCase(pstrNom)) {
				position = i + 1;
				return valeurs.get(i);
			}
		}
		throw new SerialException(Messages.getMessage(MESSAGE_FORMAT, pstrNom));
	}

	public int readInt(final String pstrNom) throws SerialException {
		final Valeur v = suivante(pstrNom);
		if (v.type == BinarySerializer.ENTIER) {
			return (Integer) v.valeur;
		}
		if (v.type == BinarySerializer.TEXTE) {
			try {
				// A text value is accepted when it parses as an integer after trimming, so " 42 "
				// gives 42. Bytes, nested objects and text that does not parse all raise the
				// format error.
				return Integer.parseInt(((String) v.valeur).trim());
			} catch (NumberFormatException e) {
				// erreur de format ci-dessous
			}
		}
		throw new SerialException(Messages.getMessage(MESSAGE_FORMAT, pstrNom));
	}

	/**
	 * Lit la valeur d'un membre dans l'objet donné : un objet imbriqué se relit lui-même.
	 */
	@SuppressWarnings("unchecked")
	public void deserializeMember(final String pstrNom, final WDObjet pMembre) throws SerialException {
		final Valeur v = suivante(pstrNom);
		switch (v.type) {
			case BinarySerializer.OBJET:
				// A nested object can only be read into a member that implements Serializer. That
				// member reads from a new reader whose cursor starts at 0.
				final Serializer objet = pMembre.checkType(Serializer.class);
				if (objet == null) {
					throw new SerialException(Messages.getMessage(MESSAGE_FORMAT, pstrNom));
				}
				objet.deserialize(new BinaryFormatError((List<Valeur>) v.valeur));
				break;
			case BinarySerializer.ENTIER:
				pMembre.setValeur((int) (Integer) v.valeur);
				break;
			case BinarySerializer.OCTETS:
				pMembre.setValeur((byte[]) v.valeur);
				break;
			default:
				// lireObjet only produces four types, so the only case left here is a text value.
				pMembre.setValeur((String) v.valeur);
				break;
		}
	}
}
