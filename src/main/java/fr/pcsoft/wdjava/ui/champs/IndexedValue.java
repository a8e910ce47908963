/*
 * Element whose position can be read and reassigned as an integer index.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.element.ElementBase;

public interface IndexedValue extends ElementBase
{

	int getIndex();

	void setIndex(int _position);

}
