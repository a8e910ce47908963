/*
 * Callback that receives one value of type T through accept.
 */
package fr.pcsoft.wdjava.core;

public interface Receiver<T>
{
	void accept(T objet);
}
