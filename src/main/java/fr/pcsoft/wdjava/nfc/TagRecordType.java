/*
 * Kinds of record a tag can hold: text, URI, media, empty, or unrecognized.
 */
package fr.pcsoft.wdjava.nfc;

/**
 * Types d'enregistrement d'un tag NFC.
 */
public enum TagRecordType
{
	TEXTE, URI, MEDIA, VIDE, INCONNU
}
