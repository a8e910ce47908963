/*
 * Names the three kinds of standard collection, which decide their read order.
 */
package fr.pcsoft.wdjava.core.types.collection;

/**
 * Genre d'une collection standard : pile (dernier entré, premier lu), file (premier entré, premier lu) ou liste.
 */
public enum CollectionKind
{
	STACK,
	QUEUE,
	LIST
}
