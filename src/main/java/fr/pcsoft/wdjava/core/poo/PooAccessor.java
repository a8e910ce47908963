/*
 * Marker interface that adds nothing to WDClasseInterface; implementers only fulfil that contract.
 */
package fr.pcsoft.wdjava.core.poo;

public interface PooAccessor extends WDClasseInterface {

}
