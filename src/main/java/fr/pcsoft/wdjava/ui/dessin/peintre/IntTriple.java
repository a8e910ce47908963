/*
 * Immutable holder of three ints, set once in the constructor and read through public final
 * fields.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

class IntTriple
{
	public final int first;

	public final int second;

	public final int third;

	public IntTriple(int first, int second, int third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
