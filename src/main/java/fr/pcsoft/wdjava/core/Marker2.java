/*
 * Declares an empty interface with no methods.
 */
package fr.pcsoft.wdjava.core;

public interface Marker2
{
}
