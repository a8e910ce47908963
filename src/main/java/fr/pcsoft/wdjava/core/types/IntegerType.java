/*
 * Gives integer-typed values a common way to be read as int or long.
 */
package fr.pcsoft.wdjava.core.types;

/**
 * Marque les types entiers WL (entier sur 1, 2, 4 ou 8 octets).
 */
public interface IntegerType
{
	int getInt();

	long getLong();
}
