/*
 * Mutable one-value box backed by a one-slot array; getValue casts to T unchecked.
 */
package fr.pcsoft.wdjava.core;

public class Holder<T>
{
	Object values[]=new Object[1];

	public T getValue()
	{
		return (T)values[0];
	}

	public void setValue(T value)
	{
		values[0]=value;
	}
}
