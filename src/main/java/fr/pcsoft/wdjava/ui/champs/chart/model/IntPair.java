/*
 * Mutable pair of ints; both start at zero until set stores them together.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

final class IntPair
{

	int first;
	int second;

	IntPair()
	{
		first = 0;
		second = 0;
	}

	public final void set( final int first, final int second )
	{
		this.first = first;
		this.second = second;
	}
}
