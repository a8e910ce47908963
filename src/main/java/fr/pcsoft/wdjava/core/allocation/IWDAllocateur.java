/*
 * Creates WD instances and reports dynamic status, WD class and WL type.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;

public interface IWDAllocateur
{
	boolean isDynamique();

	WDObjet creerInstance();

	Class getClasseWD();

	int getTypeWL();
}
