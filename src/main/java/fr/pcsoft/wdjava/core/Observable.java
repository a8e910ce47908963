/*
 * Accepts a Receiver of T as a subscriber through subscribe.
 */
package fr.pcsoft.wdjava.core;

public interface Observable<T>
{
	void subscribe(Receiver<T> observer);
}
